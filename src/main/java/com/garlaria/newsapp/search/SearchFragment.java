/*
 * Runs a news search screen: keyword chips, a five-column grid of results, a side menu, and a
 * details screen opened from a tapped result. Network calls run on plain threads, which store
 * their results in fields or in `Const` and post a code to `handler`. All view changes then happen
 * on the UI thread in `handler`. At startup a thread fetches the keyword list and posts 17 to
 * build the chip rows. A search thread fills `news` and posts 16 to lay out the first page. A tap
 * on a result starts a thread that fills `Const.deModels` and posts 18 to open
 * `NewsDetailsActivity`.
 */
package com.garlaria.newsapp.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.garlaria.newsapp.R;
import com.garlaria.newsapp.bean.NewsBean;
import com.garlaria.newsapp.bean.NewsModel;
import com.garlaria.newsapp.fragment.NewsDetailsActivity;
import com.garlaria.newsapp.fragment.ViewPagerFragment;
import com.garlaria.newsapp.utils.Const;
import com.garlaria.newsapp.utils.MyProgressDialog;
import com.garlaria.newsapp.utils.NetWorkUtil;
import com.garlaria.newsapp.utils.RequestUtils;
import com.garlaria.newsapp.utils.XmlPraseUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity that is both the click listener for every result card and an unused touch listener; the
 * annotation allows calls above the minimum API level.
 */
@SuppressLint("NewApi")
public class SearchFragment extends Activity implements OnClickListener,OnTouchListener{
	EditText edit;
	static Button menu;
	Button search,back;
	Bitmap bm;
	ImageView im;
	/**
	 * Number of result columns; `initWaterFull` creates this many vertical layouts and
	 * `AddItemToContainer` cycles through them.
	 */
	private int column_count=5;//定义列数
	/**
	 * Items laid out per page; only page 0 is requested, so a search shows at most its first 15
	 * results.
	 */
	private int page_count=15;//定义每页要显示的数目
	private int current_page=0;//当前页数
	/**
	 * Set in `onCreate` as (screen width - 50) / column_count, e.g. (1080 - 50) / 5 = 206 px per
	 * column.
	 */
	private int itemWidth;//每一项的宽度
	/**
	 * One horizontal row per group of `count` keyword chips, rebuilt on message 17.
	 */
	private ArrayList<LinearLayout> title_items;
	/**
	 * Column layouts of the result grid; cleared and refilled by `initWaterFull`.
	 */
	private ArrayList<LinearLayout> waterfall_items=new ArrayList<LinearLayout>();//定义列数
	LinearLayout search_result_msg;
	RelativeLayout main_top;
	List<NewsModel> models=new ArrayList<NewsModel>();
	String base_url="http://api.news.example/searchZx.aspx/GetList?key=";
	URL uri;
	/**
	 * Menu entries shown by `MenuAdapter` in the popup; static and refilled on each `onCreate`.
	 */
	static List<String> titles;
	/**
	 * Endpoint fetched once in `initView` to get the keyword list.
	 */
	String xml_url="http://api.news.example/searchZx.aspx/GetKeys";
	Display display;
	TextView secTitle,search_text;
	PopupWindow pw;
	ProgressBar pb;
	MyProgressDialog progressDialog,progressDialog1;
	/**
	 * Index of the tapped result, taken from the card's tag; read later by the detail thread and
	 * by case 18.
	 */
	int n_pos;
	Dialog dialog;
	RelativeLayout item_lay;
	int num;
	TextView title,time,from,content;
	LinearLayout layout,search_water_full_container;
	/**
	 * Search results, written by the search thread and read on the UI thread once message 16
	 * arrives.
	 */
	List<NewsModel> news=null;
	List<NewsBean> beans=null;
	/**
	 * Keyword strings parsed from `xml_url`; each index matches a color id in `list`.
	 */
	String[] names=null;
	/**
	 * Single hand-off point from worker threads and `RequestUtils` to the UI; every case below
	 * runs on the main thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// Search started: shows the results header and echoes the trimmed query.
			case 11:
				secTitle.setText(getResources().getString(R.string.title9));
				search_text.setText(edit.getText().toString().trim());
				break;
			// Posted when the text box becomes empty; restores the default header.
			case 12:
				secTitle.setText(getResources().getString(R.string.title8));
				break;
			case 2001:
				Log.i("info", "text-->"+text);
				edit.setText(text);
				break;
			case 10002:
				pw.dismiss();
				break;
			// Code passed to every `RequestUtils` call; closes the search dialog and, if one was
			// created, the loading dialog.
			case 13:
				progressDialog.dismiss();
				if(progressDialog1!=null){
					progressDialog1.dismiss();
				}
				break;
			// Code passed to `RequestUtils` alongside 13; shows the network-timeout dialog built
			// in `onCreate`.
			case 14:
				dialog.show();
				break;
			// Search finished: rebuilds empty columns, resets to page 0 and adds the first page,
			// then reveals the result header.
			case 16:
				if(news.size()==0){
					Toast.makeText(SearchFragment.this,
							"没有您要搜索的结果...",1000).show();
				}
				initWaterFull();
				current_page=0;
				try {
					AddItemToContainer(current_page, page_count);
				} catch (IOException e) {
					e.printStackTrace();
				}
				search_text.setText(edit.getText());
				search_result_msg.setVisibility(View.VISIBLE);
				break;
			case 19:
				edit.setText(text.subSequence(0, 30));
				break;
			// Opens details only while the timeout dialog is hidden, sending the first parsed
			// detail model, the tapped index and column 2.
			case 18:
				if(!dialog.isShowing()){
					Bundle b=new Bundle();
					b.putSerializable("newsDetails", Const.deModels.get(0));
					b.putInt("index", n_pos);
					b.putInt("colum", 2);
					startActivity(new Intent(SearchFragment.this,
							NewsDetailsActivity.class).putExtras(b));
				}
				break;
			// Rows are the ceiling of names.length / count, e.g. 20 keywords with 8 per row gives
			// 20 % 8 = 4, so 20 / 8 + 1 = 3 rows.
			case 17:
				int rowCount;
				if(names.length%count!=0){
					rowCount=names.length/count+1;
				}else{
					rowCount=names.length/count;
				}
				title_items=new ArrayList<LinearLayout>();
				LinearLayout bom=(LinearLayout) findViewById(R.id.search_bottom);
				// Looks up R.color fields color1, color2, … by reflection so that `list.get(i)`
				// holds the background for keyword i.
				for (int i = 0; i < names.length; i++) {
					Field field;
					try {
						field = R.color.class.getField("color"
								+ (i + 1));
						list.add(field.getInt(new R.color()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				for (int i = 0; i < rowCount; i++) {
					LinearLayout itemLayout = new LinearLayout(SearchFragment.this);
					LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					itemParam.leftMargin = 5;
					itemParam.rightMargin = 5;
					itemParam.topMargin = 5;
					itemParam.bottomMargin = 5;
					itemLayout.setPadding(2, 2, 2, 2);
					itemLayout.setOrientation(LinearLayout.HORIZONTAL);
					title_items.add(itemLayout);
					bom.addView(itemLayout);
					// Row i covers indices i*count to i*count+count-1, e.g. row 1 takes 8..15,
					// stopping at the last keyword.
					for(int j=(i*count);j<(count*(i+1));j++){
						if(j<names.length){
							AddText(names[j], i,j);
						}else{
							break;
						}
					}
				}
				break;
			}
		}
	};
	/**
	 * When the Activity is created,execute the method
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before `setContentView`, because Android rejects window features once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		NetWorkUtil.getNetWork(this);
		display=getWindowManager().getDefaultDisplay();
		// Timeout dialog shown by handler case 14.
		dialog=NetWorkUtil.onCreateDialog(handler, 8, this, "网络超时");
		itemWidth=(display.getWidth()-50)/column_count;
		if(progressDialog==null){
			progressDialog=MyProgressDialog.createDialog(this);
			progressDialog.setMessage("正在搜索...");
		}
		// Seven fixed menu titles from resources, listed in the order the popup menu shows them.
		titles=new ArrayList<String>();
		titles.add(getResources().getString(R.string.title1));
		titles.add(getResources().getString(R.string.title2));
		titles.add(getResources().getString(R.string.title3));
		titles.add(getResources().getString(R.string.title4));
		titles.add(getResources().getString(R.string.title5));
		titles.add(getResources().getString(R.string.title6));
		titles.add(getResources().getString(R.string.title7));
		// Must follow the `display` assignment, since `initView` sizes the top bar from the
		// display height.
		initView();
		initListener();
	}
	/**
	 * binding the view with control
	 */
	public void initView(){
		search_result_msg=(LinearLayout) findViewById(R.id.search_result_msg);
		search=(Button) findViewById(R.id.search_btn);
		edit=(EditText) findViewById(R.id.search_txt_edit);
		back=(Button) findViewById(R.id.back);
		menu=(Button)findViewById(R.id.menu_btn);
		layout=(LinearLayout)findViewById(R.id.right_menu);
		main_top=(RelativeLayout)findViewById(R.id.main_top);
		secTitle=(TextView) findViewById(R.id.second_title);
		secTitle.setText(getResources().getString(R.string.title8));
		search_text=(TextView) findViewById(R.id.search_text);
		// Top bar takes one seventh of the screen height.
		LayoutParams p1=new LayoutParams(LayoutParams.MATCH_PARENT,
				display.getHeight()/7);
		main_top.setLayoutParams(p1);
		// Fetches and parses the keyword list off the UI thread; message 17 builds the chips once
		// `names` is filled.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String xml=RequestUtils.getXmlFromUrl(xml_url, handler, 13, 14);
				try {
					beans=XmlPraseUtil.parse(xml);
					names=new String[beans.size()];
					for (int i = 0; i < beans.size(); i++) {
						names[i] = beans.get(i).getKeyName();
					}
					handler.sendEmptyMessage(17);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		// Creates the empty columns so a later search has containers to fill.
		initWaterFull();
	}
	/**
	 * init the water full image
	 */
	public void initWaterFull(){
		search_water_full_container=(LinearLayout) findViewById(R.id.search_waterfall_container);
		// Clears both the list and the container, so a new search never shows cards from an
		// earlier one.
		waterfall_items.clear();
		search_water_full_container.removeAllViews();
		for (int i = 0; i < column_count; i++) {
			LinearLayout itemLayout = new LinearLayout(this);
			LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(
					itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			itemParam.leftMargin = 5;
			itemParam.rightMargin = 5;
			itemParam.topMargin = 5;
			itemParam.bottomMargin = 5;
			itemLayout.setPadding(2, 2, 2, 2);
			itemLayout.setOrientation(LinearLayout.VERTICAL);
			itemLayout.setLayoutParams(itemParam);
			waterfall_items.add(itemLayout);
			search_water_full_container.addView(itemLayout);
		}
	}
	/**
	 * add the image to the linearlayout
	 * @param pageindex
	 * @param pagecount
	 * @throws IOException
	 */
	private void AddItemToContainer(int pageindex, int pagecount)
			throws IOException {

		// Fills slots in a round-robin. For page 0 of 15 with 7 results, indices 0..6 go to
		// columns 0,1,2,3,4,0,1; an empty or null list adds nothing.
		int column = 0;
		if (news == null || news.size() == 0) {
			return;
		}
		int imagecount = news.size();
		for (int i = pageindex * pagecount; i < (pageindex + 1) * pagecount
				&& i < imagecount; i++) {
			if (column >= column_count) {
				column = 0;
			}
			NewsModel model = news.get(i);
			AddImage(model, column++, i);
		}
	}
	/**
	 * set the image with path,view id
	 * @param news
	 * @param columnIndex
	 * @param contentIndex
	 * @throws IOException
	 */
	private void AddImage(NewsModel news,int columnIndex, int contentIndex)
			throws IOException {

		// Builds one result card; text fields get a first value here, and a background task
		// receives the same views.
		LinearLayout item = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.waterfallitem, null);

		LayoutParams itemParam = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.MATCH_PARENT);
		itemParam.bottomMargin = 10;
		item.setLayoutParams(itemParam);
		// tag 属性 存储 对应数据的index
		item.setTag(contentIndex);
		// These fields are overwritten per card, so only the views passed to the task below stay
		// tied to this card.
		pb = (ProgressBar) item.findViewById(R.id.pro_bar);
		title = (TextView) item.findViewById(R.id.title);
		time = (TextView) item.findViewById(R.id.time);
		from=(TextView) item.findViewById(R.id.from);
		content=(TextView) item.findViewById(R.id.content);
		item_lay=(RelativeLayout)item.findViewById(R.id.item_lay);
		im=(ImageView)item.findViewById(R.id.waterfall_image);
		item.setOnClickListener(this);
		waterfall_items.get(columnIndex).addView(item);
		title.setText(news.getTableTitle());
		time.setText(news.getTime());
		from.setText("");
		if(news.getTableText()!=null){
			// Shows the first 50 characters of the trimmed text when it is at least that long,
			// otherwise the text unchanged.
			if(news.getTableText().trim().length()>=50){
				content.setText(news.getTableText().trim().substring(0,50));
			}else{
				content.setText(news.getTableText());
			}	
		}			
		SearchWaterItemLoaderTask task = new SearchWaterItemLoaderTask(this,item,
				title,time,content,item_lay,from,pb);
		task.execute(news);
	}
	/**
	 * search the list data from the url
	 */
	public void searchData(){
		// Does nothing when `getNetWork` reports no network; an empty or blank query only shows a
		// toast.
		if(NetWorkUtil.getNetWork(this)){
			if(edit.getText().toString().trim().length()!=0){
				progressDialog.show();
				handler.sendEmptyMessage(11);
				new Thread(new Runnable() {
					public void run() {
						try {
							// Runs on the worker thread; `news` and `Const.news_models` are set
							// before code 16 is posted, so case 16 sees the new list.
							String xml=RequestUtils.doSearchList(handler, 13, 14, edit.getText().toString().trim());
			                news=XmlPraseUtil.parseNewsModel(display.getWidth(),xml);
							Const.news_models=news;
							handler.sendEmptyMessage(16);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}else{
				Toast.makeText(getApplicationContext(), "请输入搜索内容!", 
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Set the Listener to the button,text
	 */
	public void initListener(){
		search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("info", "edit---->:"+edit.getText());
				searchData();
				// Clears the flag so the 30-character toast can appear again after this search.
				isEdit=false;
			}
		});
		edit.addTextChangedListener(new TextWatcher() {
			private int selectionStart;
			private int selectionEnd;
			private CharSequence temp;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp=s;
				// Keeps the latest text for handler cases 2001 and 19.
				text=s.toString();
				if(s.length()==0){
					handler.sendEmptyMessage(12);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = edit.getSelectionStart();
				selectionEnd = edit.getSelectionEnd();
				Log.i("gongbiao1", selectionStart+"");
				// Over 30 characters, it deletes the character just before the cursor. With 31
				// characters and the cursor at 31, it deletes 30..31, leaving 30. The `setText`
				// call runs this watcher again, and at 30 or fewer characters nothing more
				// happens. The toast shows only once until `isEdit` is cleared.
				if (temp.length() > 30) {
					if(!isEdit){
						if(temp.length()>30){
							Toast.makeText(SearchFragment.this, 
									"不能超过30个字符..", Toast.LENGTH_SHORT).show();
							isEdit=true;
						}
					}
					s.delete(selectionStart-1, selectionEnd);
					int tempSelection = selectionStart;
					edit.setText(s);
					edit.setSelection(tempSelection);
               }
			}
		});
		menu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow(layout);
			}
		});
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * Color resource ids filled in handler case 17, indexed like `names`.
	 */
	List<Integer> list=new ArrayList<Integer>();
	/**
	 * Keywords per chip row.
	 */
	int count=8;
	/**
	 * add the text to the linearlayout
	 * @param title
	 * @param index
	 * @param title_index
	 */
	public void AddText(String title,int index,int title_index){
		// Builds one keyword chip in row `index`. Tapping it copies its text into the box and
		// searches at once.
		final TextView t=new TextView(this);
		LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		itemParam.leftMargin = 5;
		itemParam.rightMargin = 5;
		itemParam.topMargin = 5;
		itemParam.bottomMargin = 5;
		t.setPadding(20, 5, 20, 5);
		t.setText(names[title_index]);
		t.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.size18));
		t.setBackgroundResource(list.get(title_index));
		t.setLayoutParams(itemParam);
		title_items.get(index).addView(t);
		t.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				edit.setText(t.getText());
				searchData();
			}
		});
	}
	/**
	 * Show the popwindow for the menu
	 * @param parent
	 */
	 public void showWindow(View parent) {  
	        // The popup and its list are built once and reused; only the item listener is set
	        // again on each call.
	        if (pw == null) {  
	            LayoutInflater layoutInflater = (LayoutInflater)  
	                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	            View view = layoutInflater.inflate(R.layout.popupwindow, null);  
	            menu_list=(ListView) view.findViewById(R.id.menu_list);
	            LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams
	        			(display.getWidth()/4,LayoutParams.WRAP_CONTENT);
	            menu_list.setLayoutParams(itemParam);
	            menu_list.setAdapter(new MenuAdapter(this, titles));
	            pw = new PopupWindow(view,  
	                    display.getWidth()/4, display.getHeight());  
	        }  
	        menu_list.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int pos, long id) {
					Intent intent=new Intent();
					intent.setClass(SearchFragment.this, ViewPagerFragment.class);
					// Stores the chosen 1-based menu position in `Const` and closes this screen;
					// the popup is dismissed 400 ms later through code 10002.
					Const.vp_pos=pos+1;
					handler.sendEmptyMessageDelayed(10002, 400);
					finish();
				}
			});
	        pw.setFocusable(true);  
	        pw.setBackgroundDrawable(new BitmapDrawable());  
	        pw.setOutsideTouchable(true);  
	        WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
	    	// Offset from the anchor, e.g. a 1080 px screen with a 270 px popup gives 540 - 135 =
	    	// 405.
	    	int xPos = windowManager.getDefaultDisplay().getWidth() / 2 
	    			- pw.getWidth() / 2;  
	        pw.showAsDropDown(parent, xPos, 0); 
	    } 
	ListView menu_list;
	private boolean isEdit=false;
	 @Override
	protected void onResume() {
		 // Analytics calls run only when `getNetWork1` returns true, in both `onResume` and
		 // `onPause`.
		 if(NetWorkUtil.getNetWork1(this)){
				MobileProbe.onResume(this, "搜索页");
			}
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		// Dismisses a shown popup so its window is not left attached after the Activity is
		// destroyed.
		if(pw!=null){
			pw.dismiss();
		}
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		if(NetWorkUtil.getNetWork1(this)){
			MobileProbe.onPause(this, "搜索页");
		}
		super.onPause();
	}
	 @Override
	public void onClick(View v) {
		 n_pos=Integer.parseInt(v.getTag().toString());
			if (!NetWorkUtil.getNetWork(this)) {
				progressDialog.dismiss();
			} else {
				if (progressDialog1 == null) {
					progressDialog1 = MyProgressDialog.createDialog(this);
					progressDialog1.setMessage("正在加载中...");
				}
				progressDialog1.show();
				new Thread(new Runnable() {
					public void run() {
						try {
							String result=RequestUtils.getXmlFromUrl(news.get(n_pos).getTableUrl(), 
									handler, 13, 14);
							Const.deModels = XmlPraseUtil.parseNewsDetailsModel(result);
							handler.sendEmptyMessage(18);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
		}
	}
	/**
	 * Current text-box content, updated by the text watcher.
	 */
	String text="";
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()){
		default:
			return false;
		}
	}
}
