/*
 * Builds one channel screen whose list lives in the shared Const.maps cache, keyed by the channel
 * string colum_type. Background threads fetch and parse lists or details, then post numbered
 * messages to handler, which does all view work on the main thread: 4 draws page zero, 5 swaps the
 * spinner for the content, 2 appends and draws the next page, 6 opens the details screen and 7
 * rebuilds after a pull. InitLayout must run before any message that touches bom, load_more or the
 * columns. Each item's tag is its index into the cached list, and a tap uses it.
 */
package com.garlaria.newsapp.waterfall_pull;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.garlaria.newsapp.R;
import com.garlaria.newsapp.bean.NewsModel;
import com.garlaria.newsapp.fragment.BaseFragment;
import com.garlaria.newsapp.fragment.NewsDetailsActivity;
import com.garlaria.newsapp.fragment.ViewPagerFragment;
import com.garlaria.newsapp.utils.Const;
import com.garlaria.newsapp.utils.MyProgressDialog;
import com.garlaria.newsapp.utils.NetWorkUtil;
import com.garlaria.newsapp.utils.RequestUtils;
import com.garlaria.newsapp.utils.XmlPraseUtil;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows one channel's news as a five-column waterfall, drawn fifteen items per page from the list
 * cached in Const.maps. It supports pull-to-refresh and a "load more" bar, and a tap opens the
 * details screen.
 */
@SuppressLint({ "NewApi", "ShowToast" })
public class ChannelFragment extends BaseFragment implements View.OnClickListener{

	// LOAD and REFRESH choose how isLoadData behaves: REFRESH drops the cached list first and
	// skips the three-second wait.
	private final String LOAD="load" ;
	private final String REFRESH="refresh" ;

	// The channel id read from the "index" argument, or -1 without arguments; initData acts only
	// on the ids it lists.
	private int type;
	// The column width in pixels, set in onCreateView; it is also passed to the parser with every
	// list fetch.
	private int itemWidth;
	private Display display;
	// 瀑布流容器
	public static LinearLayout waterfall_container;
	
	// Holds one vertical layout per column, in the same order as the children of
	// waterfall_container.
	private ArrayList<LinearLayout> waterfall_items;
	// Holds the page fetched by "load more" until AddItemToContainer appends it to the cached
	// list; message 7 empties it.
	ArrayList<NewsModel> newsList = new ArrayList<NewsModel>();

	TextView title, time, content,from;
	RelativeLayout item_lay;
	private int column_count = 5; // 显示列数
	private int page_count = 15; // 每次加载数量
	// The last page drawn: message 4 resets it to 0 and message 2 advances it by one.
	private int current_page = 0; // 当前页
	private List<String> image_filenames;

	ImageView im;

	Bitmap bm;

	int num;

	public int nowClickIndex = -1;
	// Set to 1 while a finger moves over the scroll view and back to -1 when it lifts.
	public int MOVE_FLAGE = -1;

	List<String> tis = new ArrayList<String>();

	LinearLayout bom;
	ProgressBar load_more;
	static MyProgressDialog progressDialog = null;
	URL uri;

	boolean isAdd = true;

	TextView load_text;
	ProgressBar pb;

	// 上拉刷新
	private PullToRefreshScrollView mPullRefreshScrollView;
	private ScrollView mScrollView;

	// 滚动条和内容
	ProgressBar main_pro;
	LinearLayout channel_main_full;

	// The Const.maps key of the shown channel, set by isLoadData on the loading thread before it
	// posts message 4.
	String colum_type;
	
	NewsModel  news;

	ProgressDialog pd;
	Dialog dialog;
	View view;

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 7:
				// Dropping the leftover "load more" page keeps message 4 from appending it again
				// after the reload.
				newsList.clear();
				initData(type,REFRESH);
				InitLayout(view);
				break;

			// 滑动到底部，显示加载更多
			case 1:
				bom.setVisibility(View.VISIBLE);
				break;

			// 加载更多完成
			case 2:
				bom.setVisibility(View.GONE);
				load_more.setVisibility(View.GONE);
				load_text.setText("加载更多");
				try {
					Log.i("info", "current_page--->:" + current_page);
					// The page number is advanced before drawing, so after page 0 the first "load
					// more" draws page 1, items 15 to 29.
					AddItemToContainer(++current_page, page_count);
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			// 正在加载更多监听
			case 3:
				load_more.setVisibility(View.VISIBLE);
				load_text.setText("正在加载");
				break;

			// 主页面加载完毕
			case 4:
				current_page = 0;
				// The first list fetch asks for server page "1", so resetting main_index makes the
				// next "load more" ask for "2".
				main_index=1;
				try {
					AddItemToContainer(current_page, page_count);
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;

			// 页面加载初始化效果完成
			case 5:
				main_pro.setVisibility(View.GONE);
				channel_main_full.setVisibility(View.VISIBLE);
				thread.interrupt();
				break;

			// 页面跳转
			case 6:
				// An empty details list means the fetch or parse gave nothing, so the network
				// dialog shows instead of the details screen.
				if (Const.deModels.size() == 0) {
					dialog.show();
					return;
				}
				
				if (getActivity() != null) {
					Bundle b = new Bundle();
					b.putSerializable("newsDetails", Const.deModels.get(0));
					// index is the tapped item's position in the cached list, taken from its tag
					// in onClick.
					b.putInt("index", index);
					b.putInt("colum", type);
					getActivity().startActivity(
							new Intent(getActivity(),
									NewsDetailsActivity.class).putExtras(b));
					t1.interrupt();
				}
				break;
			case 8:
				// Message 8 is also the code handed to NetWorkUtil.onCreateDialog and
				// RequestUtils.getXmlFromUrl; here it closes the progress dialog.
				progressDialog.dismiss(); 
				break;
				
			case 601:
				dialog.show();
				break;
				
			case 600:
				dialog.show();
				break;
			}
		}
	};

	// Stores the channel id in the arguments, where onCreate reads it back as type.
	public static ChannelFragment instanse(int index) {
		ChannelFragment channel = new ChannelFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		channel.setArguments(bundle);
		return channel;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		type = b != null ? b.getInt("index") : -1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The dialog is static, so missDialog can dismiss it without an instance. Each view makes
		// it anew on its own activity, which an earlier activity's dialog, e.g. before a rotation,
		// could not be shown on.
		progressDialog = MyProgressDialog.createDialog(getActivity());
		progressDialog.setMessage("正在加载中...");

		display = getActivity().getWindowManager().getDefaultDisplay();
		// The margins give each column 5 + 5 pixels, 50 over five columns; on a 1080-pixel-wide
		// screen each column is (1080 - 50) / 5 = 206.
		itemWidth = (display.getWidth() - 50) / column_count;

		dialog = NetWorkUtil.onCreateDialog(handler, 8, getActivity(), "网络超时");

		view = inflater.inflate(R.layout.activity_ptr_scrollview, container,
				false);
		// 判断网络

		if (getActivity() != null) {
			// With a network the list loads now; without one, only ViewPagerFragment is told and
			// Const.count is reset, and onResume tries again later.
			if (NetWorkUtil.getNetWork1(getActivity())) {//判断网络是否正常
				ViewPagerFragment.handler.sendEmptyMessage(602);
				
				initData(type,LOAD);
				Const.isHasNet=true;
			} else {
				ViewPagerFragment.handler.sendEmptyMessage(509);
				Const.count=1;
			}
		}

		// The loading thread only posts messages, and the handler runs them after this method
		// returns, by which time these views exist.
		InitLayout(view);

		return view;
	}

	Thread t1, thread;

	// Returns the first cached item's title, or the key itself when that channel is not cached.
	public String getTitle(String type) {
		return Const.maps.get(type) == null ? type : Const.maps.get(type)
				.get(0).getTableTitle();
	}
	
	int main_index=1;
	// Runs on the loading thread. The list parameter is only a local: a fetch of server page "1"
	// happens only when the cache has no entry, and the result is stored under index. Then message
	// 4 draws page 0, the thread waits (3 s on LOAD, none on REFRESH), and message 5 reveals the
	// content.
	public void isLoadData(List<NewsModel> list,String index,String load) throws Exception{
		colum_type = index;
		isAdd=true;
		if(load.equals(REFRESH)){
			Const.maps.remove(index);
		}
		// A cache hit skips the network, so returning to a channel reuses its list, including
		// pages appended by "load more".
		if (Const.maps.get(index) == null) {
			list = (ArrayList<NewsModel>) XmlPraseUtil.parseNewsModel(itemWidth,
					RequestUtils.doNewsList(index, ViewPagerFragment.handler,
							504,"1"));
			Const.maps.put(index, (ArrayList<NewsModel>) list);
		}
			handler.sendEmptyMessage(4);
			if(load.equals(REFRESH)){
				Thread.sleep(0);
			}else{
				Thread.sleep(3000);
			}
			handler.sendEmptyMessage(5);
	}

	// This runs on a background thread. Exceptions are swallowed, so if loading throws before
	// message 5, the progress bar stays visible.
	public void initData(final int index,final String load) {
		thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Each listed id picks a Const list and a cache key; any other id leaves the
					// thread doing nothing, so the spinner stays.
					if (index == 119) {
						isLoadData(Const.models119, "70",load);
					}else if(index == 70){
						isLoadData(Const.models70, "119",load);
					}else if (index == 8) {
						isLoadData(Const.models8, "8",load);
					}else if(index == 7) {
						isLoadData(Const.models7, "7",load);
					}else if(index == 123) {
						isLoadData(Const.models123, "123",load);
					}else if(index == 124) {
						isLoadData(Const.models124, "124",load);
					}else if(index == 125) {
						isLoadData(Const.models125, "125",load);
					}
				} catch (Exception e) {
				}
			}

		});

		thread.start();
	}

	// 布局初始化
	private void InitLayout(View v) {
		bom = (LinearLayout) view.findViewById(R.id.bom);
		load_more = (ProgressBar) view.findViewById(R.id.load_pro_bar);
		load_text = (TextView) view.findViewById(R.id.load_text);



		//进度条
		main_pro = (ProgressBar) view.findViewById(R.id.waterfull_pro_bar);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        // The spinner is placed by margins, a third of the way down and halfway across; on a
        // 1920-pixel-tall screen its top margin is 640.
        params.topMargin = display.getHeight()/3;
              //设置 param 的各个属性  
              params.leftMargin = display.getWidth()/2;
        main_pro.setLayoutParams(params);
		channel_main_full = (LinearLayout) view.findViewById(R.id.channle_main_full);
		// The content stays hidden behind the spinner until message 5 arrives.
		main_pro.setVisibility(View.VISIBLE);
		channel_main_full.setVisibility(View.GONE);
		// 监听事件
		bom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Message 3 shows the busy bar, and after two seconds the next server page
				// (++main_index, so "2" on the first tap) is parsed into newsList. Message 2 then
				// appends and draws it. If the fetch throws, message 2 is never sent and the bar
				// keeps its loading text.
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							handler.sendEmptyMessage(3);
							// 拉取下一页数据
							Thread.sleep(2000);
							
							newsList.clear();

							newsList = (ArrayList<NewsModel>) XmlPraseUtil
									.parseNewsModel(
											itemWidth,
											RequestUtils
													.doNewsList(colum_type,
															handler, 504,++main_index+""));

							handler.sendEmptyMessage(2);

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}).start();
			}
		});
		// 上拉刷新
		mPullRefreshScrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.pull_refresh_scrollview);

		// A pull runs GetDataTask, which posts message 7 to reload the channel.
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// 开始刷新
				new GetDataTask().execute();
			}
		});

		mScrollView = mPullRefreshScrollView.getRefreshableView();
		
		
		mScrollView.setOnTouchListener(new onScrollViewTouchlistener());

		waterfall_container = (LinearLayout) view
				.findViewById(R.id.waterfall_container);
		// A fresh column list for each layout pass; initWaterFull fills it.
		waterfall_items = new ArrayList<LinearLayout>();

		// 开启瀑布流布局
		initWaterFull();
	}

	// 初始化瀑布流容器
	public void initWaterFull() {

		// Clearing both together keeps waterfall_items aligned with the container's children, so
		// column indexes stay 0 to column_count - 1.
		waterfall_items.clear();
		waterfall_container.removeAllViews();

		// Without an activity no columns are made; AddImage also checks for an activity before it
		// uses a column.
		if (getActivity() != null) {
			for (int i = 0; i < column_count; i++) {
				LinearLayout itemLayout = new LinearLayout(getActivity());
				LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(
						itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
				// These 5-pixel side margins are the 50 pixels subtracted when itemWidth is
				// computed.
				itemParam.leftMargin = 5;
				itemParam.rightMargin = 5;
				itemParam.topMargin = 5;
				itemParam.bottomMargin = 5;

				itemLayout.setPadding(2, 2, 2, 2);
				itemLayout.setOrientation(LinearLayout.VERTICAL);
				itemLayout.setLayoutParams(itemParam);
				waterfall_items.add(itemLayout);
				waterfall_container.addView(itemLayout);
			}

		}
	}

	/**
	 * 动态加载元素
	 * 
	 * @throws IOException
	 */
	@SuppressLint("ResourceAsColor")
	private void AddItemToContainer(int pageindex, int pagecount)
			throws IOException {
		int j = 0;
		if (Const.maps == null && Const.maps.get(colum_type) == null) {
			Toast.makeText(getActivity(), "数据异常，请重新启动", Toast.LENGTH_LONG)
					.show();
		} else if (Const.maps.get(colum_type) != null) {

			// The fetched page is appended to the cached list itself, so the page arithmetic below
			// also covers the new items.
			if (newsList.size()!=0 && newsList!=null) {
				for (int i = 0; i < newsList.size(); i++) {
					Const.maps.get(colum_type).add(Const.maps.get(colum_type).size(),
							newsList.get(i));
				}
			}
				
			int imagecount = Const.maps.get(colum_type).size();

			// With 40 cached items, 40 / 15 = 2, so pages 0 to 2 are drawn (page 2 is items 30 to
			// 39) and page 3 shows the end message. With exactly 30 items, page 2 passes this
			// check but draws nothing.
			if (pageindex > imagecount / pagecount) {
				Toast.makeText(getActivity(), "加载完毕", 200).show();
				bom.setVisibility(View.GONE);
			} else {

				// Page n covers indexes n × 15 to n × 15 + 14, for example page 1 covers 15 to 29.
				// Items go round-robin across the columns, and j starts at 0 on every call, so
				// each page begins in the first column.
				for (int i = pageindex * pagecount; i < (pageindex + 1)
						* pagecount && i < imagecount; i++) {

					if (j >= column_count) {
						j = 0;
					}
					NewsModel model = Const.maps.get(colum_type).get(i);

					AddImage(model, j++, i);
				}
			}
		}
	}

	/**
	 * 加载元素
	 */
	private void AddImage(NewsModel news, int columnIndex, int contentIndex)
			throws IOException {

		if (getActivity() != null) {
			LinearLayout item = (LinearLayout) LayoutInflater.from(
					getActivity()).inflate(R.layout.waterfallitem, null);

			LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			itemParam.bottomMargin = 10;
			item.setLayoutParams(itemParam);
			// onClick parses this tag back into the index of the item in the cached list.
			item.setTag(contentIndex);

			// 进度条
			pb = (ProgressBar) item.findViewById(R.id.pro_bar);
			title = (TextView) item.findViewById(R.id.title);
			time = (TextView) item.findViewById(R.id.time);
			from = (TextView) item.findViewById(R.id.from);

			content = (TextView) item.findViewById(R.id.content);

			item_lay = (RelativeLayout) item.findViewById(R.id.item_lay);
			im = (ImageView) item.findViewById(R.id.waterfall_image);

			item.setOnClickListener(this);
			waterfall_items.get(columnIndex).addView(item);

			title.setText(news.getTableTitle());

			time.setText(news.getTime());
			from.setText("");
			// The preview is the first 50 characters of the trimmed text; shorter text is shown as
			// it is, untrimmed.
			if (news.getTableText() != null)
				if (news.getTableText().trim().length() >= 50) {
					content.setText(news.getTableText().trim().substring(0, 50));
				} else {
					content.setText(news.getTableText());
				}

			ImageLoaderTask task = new ImageLoaderTask(getActivity(), item,
					title, time, content, item_lay, from, pb);
			task.execute(news);
		}
	}

	// True when the scroll offset reaches the child's height minus the viewport: with a 3000-pixel
	// child and a 1200-pixel view, from scrollY 1800 on. With no child it is false.
	private boolean isScrollToBottom() {
		// 判断scrollview 滑动列表是否到底部
		View scrollViewChild = mScrollView.getChildAt(0);
		if (null != scrollViewChild) {
			return mScrollView.getScrollY() >= (scrollViewChild.getHeight() - mScrollView
					.getHeight());
		}
		return false;
	}

	// Waits three seconds on a worker thread, then posts message 7; onPostExecute runs afterwards
	// on the main thread and ends the pull animation.
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				 Thread.sleep(3000);
				 handler.sendEmptyMessage(7);
			} catch (InterruptedException e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// 刷新上拉操作
			mPullRefreshScrollView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	class onScrollViewTouchlistener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Returning false leaves the event to the ScrollView, so scrolling and pulling still
			// work.
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE: {
				MOVE_FLAGE = 1;
				break;
			}
			case MotionEvent.ACTION_UP: {

				// Checked only when the finger lifts, so the "load more" bar appears after a drag
				// ends at the bottom.
				if (isScrollToBottom()) {
					handler.sendEmptyMessage(1);
				}
				MOVE_FLAGE = -1;
			}
				break;
			default:
				break;
			}

			return false;
		}
	}

	@Override
	public void onClick(View v) {
		// The dialog shows at once; with no network it is closed right away and nothing is
		// fetched.
		progressDialog.show();
		if (!NetWorkUtil.getNetWork(getActivity())) {
			progressDialog.dismiss(); 
		} else {
			// index is written on the main thread before t1 starts, and both t1 and message 6 read
			// it.
			index= Integer.parseInt(v.getTag().toString());
			t1 = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// Fetches the tapped item's details URL, parses it into the shared
						// Const.deModels, then posts message 6. An exception only logs, and no
						// message 6 is sent.
						String result = RequestUtils.getXmlFromUrl(Const.maps
								.get(colum_type).get(index).getTableUrl(),
								handler, 8,600);
						Const.deModels = XmlPraseUtil
								.parseNewsDetailsModel(result);

						handler.sendEmptyMessage(6);
					} catch (Exception e) {
						e.printStackTrace();

					}
				}
			});
			t1.start();

		}

	}

	private int index;

	// Static, so it clears the container of whichever view set waterfall_container last.
	public static void removeData() {
		waterfall_container.removeAllViews();
	}

	// Both dialogs are static, so they must have been created before this is called.
	public static void missDialog() {
		progressDialog.dismiss(); 
		ViewPagerFragment.dialog.dismiss();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		
		// Retries only while no network has been recorded. Const.count is 1 after an offline start
		// and grows by one on each online resume, and each of those reloads. At 3 the flag is set:
		// offline start, resume online (2, reload), resume again (3, reload, flag set), and later
		// resumes skip this block.
		if(getActivity()!=null && !Const.isHasNet){
			if (NetWorkUtil.getNetWork1(getActivity())) {
				ViewPagerFragment.handler.sendEmptyMessage(602);
				Const.count++;
				Log.i("info", "count-->:"+Const.count);
				if(Const.count==3){
					Const.isHasNet=true;
				}
				initData(type,REFRESH);
				InitLayout(view);
			}else{
				ViewPagerFragment.handler.sendEmptyMessage(509);
				Const.count=1;
			}
		}
		
		
		super.onResume();
	}

}
