/*
 * Shows one news story in a WebView, with its column label, title, time, source and editor above
 * it. A popup side menu offers font size, day/night mode, sharing and search, and six tiles open
 * pages in the browser. onCreate reads the story model, its position and its column from the
 * intent, then initView builds the page and initListener wires the touches. Both run again from
 * the handler whenever a swipe loads a neighboring story. Swipes reach a GestureDetector through
 * dispatchTouchEvent, which moves index and calls changeData on a worker thread; results come back
 * through the handler's message codes. Day or night mode lives in the shared preference key
 * "title", read through AppActivity, and setBackground must read it before updateModel flips it.
 */
package com.garlaria.newsapp.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.garlaria.newsapp.R;
import com.garlaria.newsapp.bean.NewsDetailsModel;
import com.garlaria.newsapp.bean.NewsModel;
import com.garlaria.newsapp.guide.AppActivity;
import com.garlaria.newsapp.guide.BaseActivity;
import com.garlaria.newsapp.search.SearchFragment;
import com.garlaria.newsapp.utils.Const;
import com.garlaria.newsapp.utils.MyProgressDialog;
import com.garlaria.newsapp.utils.NetWorkUtil;
import com.garlaria.newsapp.utils.RequestUtils;
import com.garlaria.newsapp.utils.XmlPraseUtil;

import java.net.URL;
import java.util.ArrayList;

/**
 * Implements OnGestureListener itself so the detector built in onCreate reports flings here; only
 * onFling acts, and the other callbacks return false or do nothing.
 */
@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
public class NewsDetailsActivity extends BaseActivity implements
		OnGestureListener {

	TextView details_title, details_time, details_from, details_author,
			news_colum;

	Button details_back, mmm;
	// content holds the day page and nightContent the night page, both rebuilt by initWebView for
	// each story; the mode shows in the WebView by loading one or the other.
	StringBuilder content, nightContent;
	Dialog dialog;
	ProgressBar pb;
	View show_menu;

	// Popup menu width, one twelfth of the screen width, set in onCreate before showWindow uses
	// it.
	int menu_width;
	// Press and release points recorded by the WebView touch listener to tell a tap from a drag.
	private float startX, endX;
	float startY, endY;
	RelativeLayout toBig, toSmall, readModel, fenxiang, search;
	ImageView im1, im2, im3, readModel_img;
	PopupWindow pw;
	LinearLayout bottom_menu_lay, top_news_lay, top_news_lay1, top_detail_bm,
			menu_show_ext;
	RelativeLayout show_pop;
	WindowManager windowManager;
	ImageButton imb;
	WebSettings ws;
	NewsDetailsModel model;
	ScrollView scroll_lay;
	MyProgressDialog progressDialog = null;

	FrameLayout rec1, rec2, rec3, rec4, rec5, rec6;
	FrameLayout power, exam, search_grade, course, free_course, tercher_course;
	LinearLayout center_news_menu, lay_bom_1;
	Display display;

	Animation in, out, up, down;

	@SuppressLint("HandlerLeak")
	Bitmap bm;

	WebView wb;
	Button show_btn;
	// Stories of the current column, taken from the shared lists in Const; index points into this
	// list when swiping.
	ArrayList<NewsModel> newsList;
	// 保存当前是节点的第几条
	int index;
	// Column code from the intent; it picks newsList and the label in initView and changes what
	// the search row does.
	int colum;
	private GestureDetector detector;

	// The intent must carry extras, since getExtras is used directly; "newsDetails" is the story
	// shown first. Order matters here: display and menu_width are read by initView through
	// showWindow, and detector must exist before any touch reaches dispatchTouchEvent.
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.news_details_top);

		// Timeout dialog built with the handler and code 104; the handler's 506 case shows it, and
		// while it is showing a 102 reload is skipped.
		dialog = NetWorkUtil.onCreateDialog(handler, 104,
				NewsDetailsActivity.this, "网络超时");

		// 右边slipview menu
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		Bundle bundle = getIntent().getExtras();

		model = (NewsDetailsModel) bundle.getSerializable("newsDetails");
		index = bundle.getInt("index");
		colum = bundle.getInt("colum");
		// 获取手机的宽度，高度,分辨率等
		display = getWindowManager().getDefaultDisplay();

		// For example, a 720 px wide screen gives a 60 px popup.
		menu_width = display.getWidth() / 12;


		// 滑动
		detector = new GestureDetector(this);

		initView();
		initListener();
	}

	public void initView() {
		// Everything below runs only with a network; otherwise no views are looked up and the
		// fields stay null, which initListener checks for.
		if (NetWorkUtil.getNetWork(NewsDetailsActivity.this)) {
			// On a reload through message 102 the dialog from the first run is reused.
			if (progressDialog == null) {
				progressDialog = MyProgressDialog
						.createDialog(NewsDetailsActivity.this);
				progressDialog.setMessage("正在切换...");
			}
			wb = (WebView) findViewById(R.id.wb);
			initWebView();

			// showWindow builds the popup only once; later calls return the same pw, so its row
			// listeners keep working after a reload.
			pw = showWindow();

			details_back = (Button) findViewById(R.id.details_back);
			pb = (ProgressBar) findViewById(R.id.details_pro_bar);

			top_news_lay = (LinearLayout) findViewById(R.id.top_news_lay);
			LayoutParams pm = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			// The content area sits between a top bar of height/8 and a bottom menu of height/11,
			// both sized further down; a 1280 px high screen gives margins of 160 and 116.
			pm.topMargin = (display.getHeight() / 8);
			pm.bottomMargin = (display.getHeight() / 11);
			top_news_lay.setLayoutParams(pm);

			top_news_lay1 = (LinearLayout) findViewById(R.id.top_news_lay1);

			news_colum = (TextView) findViewById(R.id.news_colum);
			details_title = (TextView) findViewById(R.id.details_title);
			details_title.getPaint().setFakeBoldText(true);
			details_time = (TextView) findViewById(R.id.details_time);
			details_from = (TextView) findViewById(R.id.details_from);
			details_author = (TextView) findViewById(R.id.details_author);

			LayoutParams params = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The bar's top-left corner is placed at the screen center, so the bar sits slightly
			// right of and below center.
			params.topMargin = display.getHeight() / 2;
			params.leftMargin = display.getWidth() / 2;
			pb.setLayoutParams(params);

			power = (FrameLayout) findViewById(R.id.recommend_title1);
			addListener(power);
			exam = (FrameLayout) findViewById(R.id.recommend_title2);
			addListener(exam);
			search_grade = (FrameLayout) findViewById(R.id.recommend_title3);
			addListener(search_grade);
			course = (FrameLayout) findViewById(R.id.recommend_title4);
			addListener(course);
			free_course = (FrameLayout) findViewById(R.id.recommend_title5);
			addListener(free_course);
			tercher_course = (FrameLayout) findViewById(R.id.recommend_title6);
			addListener(tercher_course);

			// The column code picks which shared list supplies neighbors for swiping and which
			// label is shown; for column 2 the label is the story's own node name. A code not
			// listed leaves newsList as it was, null on the first run, and swipes then load
			// nothing.
			switch (colum) {
			case 2:
				newsList = (ArrayList) Const.news_models;
				news_colum.setText(model.getNodeName());
				break;
			case 1:
				newsList = (ArrayList) Const.models;
				news_colum.setText(getResources().getString(R.string.title0));
				break;
			case 7:
				newsList = Const.maps.get("7");
				news_colum.setText(getResources().getString(R.string.title4));
				break;
			case 8:
				newsList = Const.maps.get("8");
				news_colum.setText(getResources().getString(R.string.title3));
				break;
			case 70:
				newsList = Const.maps.get("119");
				news_colum.setText(getResources().getString(R.string.title2));
				break;
			case 119:
				newsList = Const.maps.get("70");
				news_colum.setText(getResources().getString(R.string.title1));
				break;
			case 123:
				newsList = Const.maps.get("123");
				news_colum.setText(getResources().getString(R.string.title5));
				break;
			case 124:
				newsList = Const.maps.get("124");
				news_colum.setText(getResources().getString(R.string.title6));
				break;
			case 125:
				newsList = Const.maps.get("125");
				news_colum.setText(getResources().getString(R.string.title7));
				break;
			}

			new ImageGetter() {
				@Override
				public Drawable getDrawable(String source) {
					Drawable drawable = null;
					URL url;
					try {
						url = new URL(source);
						drawable = Drawable.createFromStream(url.openStream(),
								"");
					} catch (Exception e) {
						return drawable;
					}
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight());
					return drawable;
				}
			};

			// Header texts come straight from the model; a reload through 102 replaces them with
			// the new story's values.
			details_title.setText(model.getZtitle());
			details_time.setText(model.getLasthitsdate());
			details_from.setText(model.getSource());
			details_author.setText(model.getBianji());
			out = AnimationUtils.loadAnimation(NewsDetailsActivity.this,
					R.anim.out);
			in = AnimationUtils.loadAnimation(NewsDetailsActivity.this,
					R.anim.in);

			LayoutParams params1 = new LayoutParams(
					LayoutParams.WRAP_CONTENT, display.getHeight());
			params1.leftMargin = (display.getWidth() - 200);

			show_menu = LayoutInflater.from(NewsDetailsActivity.this).inflate(
					R.layout.show_menu, null);
			center_news_menu = (LinearLayout) show_menu
					.findViewById(R.id.center_news_menu111);
			show_btn = (Button) findViewById(R.id.show_btn);
			center_news_menu.setVisibility(View.GONE);

			top_detail_bm = (LinearLayout) findViewById(R.id.top_details_bg);
			// Top bar height matches the topMargin given to top_news_lay above.
			LayoutParams pm1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
					display.getHeight() / 8);
			top_detail_bm.setLayoutParams(pm1);

			rec1 = (FrameLayout) findViewById(R.id.recommend_title1);
			rec2 = (FrameLayout) findViewById(R.id.recommend_title2);
			rec3 = (FrameLayout) findViewById(R.id.recommend_title3);
			rec4 = (FrameLayout) findViewById(R.id.recommend_title4);
			rec5 = (FrameLayout) findViewById(R.id.recommend_title5);
			rec6 = (FrameLayout) findViewById(R.id.recommend_title6);

			im1 = (ImageView) findViewById(R.id.menu_img1);
			im2 = (ImageView) findViewById(R.id.menu_img2);
			im3 = (ImageView) findViewById(R.id.menu_img3);
			imb = (ImageButton) findViewById(R.id.center_lay_11);

			lay_bom_1 = (LinearLayout) findViewById(R.id.lay_bom_1);

			bottom_menu_lay = (LinearLayout) findViewById(R.id.bottom_menu_lay);
			// Bottom menu pinned to the bottom edge, with height/11 matching the bottomMargin of
			// top_news_lay.
			FrameLayout.LayoutParams pm2 = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, display.getHeight() / 11);
			pm2.gravity = Gravity.BOTTOM;
			bottom_menu_lay.setLayoutParams(pm2);

			// Applies the saved day or night colors to the views found above; it must come after
			// all of them are assigned, because it touches each one.
			restoreModel();

		}

	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// 104 hides the loading bar; changeData hands this code to RequestUtils.
			case 104:
				pb.setVisibility(View.GONE);
				break;

			// 506 shows the timeout dialog, at most once at a time.
			case 506:
				if (!dialog.isShowing()) {
					dialog.show();
				}
				break;
			// 102 follows a successful parse in changeData: the first parsed model becomes the
			// current story and the page and listeners are rebuilt in place.
			case 102:
				if (!dialog.isShowing()) {
					model = Const.deModels.get(0);
					initView();
					initListener();
				}
				break;
			// 103 tells the user there are no more stories in that direction.
			case 103:
				Toast.makeText(NewsDetailsActivity.this, "已经没有了", Toast.LENGTH_SHORT).show();
				break;
			// 507 ends the mode switch started by the read-mode row. setBackground reads the old
			// mode to load the page for the new one, then updateModel flips the preference and
			// view colors; swapping these two calls would load the page for the mode being left.
			case 507:
				progressDialog.dismiss();
				center_news_menu.setVisibility(View.VISIBLE);
				setBackground();
				updateModel();
				break;
			case 508:
				lay_bom_1.setVisibility(View.VISIBLE);
				break;

			}
		}

	};
	// Mirrors whether the popup is showing; each tap on the WebView toggles it.
	boolean isShow = false;
	int n = 18;
	// big and small latch at the largest and smallest font so repeated taps don't change the size;
	// each is cleared when a size step in either direction succeeds.
	int big = 0;
	int small = 0;
	// Address chosen by the most recent tile tap.
	String url = "";

	public void initListener() {
		// Offline, initView has shown the no-network dialog and found no views.
		if (details_back == null) {
			return;
		}
		// Back clears the WebView's cache, history and form data before closing the screen.
		details_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				wb.clearCache(true);
				wb.clearHistory();
				wb.clearFormData();
				finish();
			}
		});

		// 菜单显示隐藏
		wb.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startX = event.getX();
					startY = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					endX = event.getX();
					endY = event.getY();
					// A tap is a release within 10 px horizontally and 150 px vertically of the
					// press. A press at (100,300) released at (105,420) counts; released at
					// (115,300) it does not.
					if (Math.abs(startX - endX) < 10
							&& (Math.abs(startY - endY) < 150)) {
						if (!isShow) {
							// Places the popup flush with the right edge: a 720 px screen and a 60
							// px popup give x = 660; y is the screen height minus 20.
							int xPos = windowManager.getDefaultDisplay()
									.getWidth() - pw.getWidth();
							pw.showAtLocation(top_news_lay, Gravity.NO_GRAVITY,
									xPos, display.getHeight() - 20);
							isShow = true;
						} else {
							pw.dismiss();
							isShow = false;
						}
					}
					break;
				}
				// Returns false so the WebView still scrolls and follows links on the same touch.
				return false;
			}
		});

		// This button opens AboutRecommendActivity.
		show_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(NewsDetailsActivity.this,
						AboutRecommendActivity.class);
				startActivity(intent);

			}
		});
	}

	public void initWebView() {
		// webview加载数据
		if (model != null) {
			Log.i("info", "size---->:" + model.getZcontent().length());
			// Both page versions are built before any load, since restoreBackground below may pick
			// either.
			initHtml();
			initNightHtml();
			// This first load is followed by restoreBackground's load at the end, which picks the
			// page for the saved mode.
			wb.loadDataWithBaseURL(null, content.toString(), "text/html",
					"utf-8", null);

			ws = wb.getSettings();
			ws.setLoadWithOverviewMode(true);
			// Color 0 is fully transparent, so the layout background shows behind the page.
			wb.setBackgroundColor(0); // 设置背景色
			// Size starts from the shared Const.FONT_SIZE, which the popup buttons update, so a
			// chosen size carries over to the next story.
			ws.setDefaultFontSize(Const.FONT_SIZE);
			ws.setJavaScriptEnabled(true);
			ws.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
			wb.setWebViewClient(new WebViewClient() {

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
				}
			});
			restoreBackground();
		}
	}

	/** 读取内容,以及状态变化 **/
	public void changeData(final int pos) {
		// Shows the loading bar, then on a worker thread fetches the details for entry pos of
		// newsList. It parses them into the shared Const.deModels and posts 102 so the main thread
		// rebuilds the page; offline it only hides the bar again.
		pb.setVisibility(View.VISIBLE);
		if (!NetWorkUtil.getNetWork(this)) {
			pb.setVisibility(View.GONE);
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// RequestUtils receives the handler with codes 104 and 506, matching the
					// handler's loading-bar and timeout cases.
					String result = RequestUtils.getXmlFromUrl(
							newsList.get(pos).getTableUrl(), handler, 104, 506);
					try {
						Const.deModels = XmlPraseUtil
								.parseNewsDetailsModel(result);
						handler.sendEmptyMessage(102);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// At either end of the list it also posts 103; with 5 stories, loading pos 0
					// or pos 4 shows the toast along with the story.
					if ((pos <= 0) || (pos >= newsList.size() - 1)) {
						handler.sendEmptyMessage(103);
					}
				}
			}).start();
		}
	}

	/** 显示弹出窗口 **/
	public PopupWindow showWindow() {
		// Inflates the popup only on the first call, keeps handles to its rows and attaches their
		// listeners; the popup is menu_width wide and the full screen height.
		if (pw == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.news_details_pop_menu, null);
			toBig = (RelativeLayout) view.findViewById(R.id.toBig);
			toSmall = (RelativeLayout) view.findViewById(R.id.toSmall);
			readModel = (RelativeLayout) view.findViewById(R.id.read_model);
			readModel_img = (ImageView) view
					.findViewById(R.id.read_model_img);
			fenxiang = (RelativeLayout) view.findViewById(R.id.fenxiang);
			search = (RelativeLayout) view.findViewById(R.id.search);
			pw = new PopupWindow(view, menu_width, display.getHeight());
			initPopListener();
		}
		return pw;
	}

	/** 更新模式 **/
	public void updateModel() {
		// Toggles the mode. A preference of "R.color.black" marks day mode (black text, as
		// restoreModel applies); this branch switches the views to night colors and stores
		// "R.color.title1_color", and the else branch does the reverse.
		if ((AppActivity.sharedata.getString("title", null)).equals("R.color.black")) {
			AppActivity.editor.putString("title", "R.color.title1_color");
			setTheme(R.style.Theme_black);
			details_title.setTextColor(getColor(R.color.title1_color));
			details_author.setTextColor(getColor(R.color.title1_color));
			details_from.setTextColor(getColor(R.color.title1_color));
			details_time.setTextColor(getColor(R.color.title1_color));

			news_colum.setBackgroundColor(getColor(R.color.red_m1));

			rec1.setBackgroundColor(getColor(R.color.show_menu_color1));
			rec2.setBackgroundColor(getColor(R.color.show_menu_color1));
			rec3.setBackgroundColor(getColor(R.color.show_menu_color1));
			rec4.setBackgroundColor(getColor(R.color.blues1));
			rec5.setBackgroundColor(getColor(R.color.red_m1));
			rec6.setBackgroundColor(getColor(R.color.greens1));

			im1.setBackgroundResource(R.drawable.mf1);
			im2.setBackgroundResource(R.drawable.mf1);
			im3.setBackgroundResource(R.drawable.mf1);

			imb.setBackgroundResource(R.drawable.hui1);
			readModel_img
					.setBackgroundResource(R.drawable.sun);

			bottom_menu_lay.setBackgroundColor(getColor(R.color.top_bar_bg));
			lay_bom_1.setBackgroundColor(getColor(R.color.top_bar_bg));

			top_detail_bm.setBackgroundColor(getColor(R.color.top_bar_bg));
			top_news_lay.setBackgroundColor(getColor(R.color.top_bar_bg));
		} else {
			AppActivity.editor.putString("title", "R.color.black");
			setTheme(R.style.Theme_white);
			details_title.setTextColor(getResources().getColor(
					R.color.black));
			details_author.setTextColor(getColor(R.color.black));
			details_from.setTextColor(getColor(R.color.black));
			details_time.setTextColor(getColor(R.color.black));

			news_colum.setBackgroundColor(getColor(R.color.red_m));

			rec1.setBackgroundColor(getColor(R.color.show_menu_color));
			rec2.setBackgroundColor(getColor(R.color.show_menu_color));
			rec3.setBackgroundColor(getColor(R.color.show_menu_color));
			rec4.setBackgroundColor(getColor(R.color.blues));
			rec5.setBackgroundColor(getColor(R.color.red_m));
			rec6.setBackgroundColor(getColor(R.color.greens));

			im1.setBackgroundResource(R.drawable.mf);
			im2.setBackgroundResource(R.drawable.mf);
			im3.setBackgroundResource(R.drawable.mf);

			imb.setBackgroundResource(R.drawable.hui);
			readModel_img.setBackgroundResource(R.drawable.moon);

			bottom_menu_lay.setBackgroundColor(getColor(R.color.gray));
			lay_bom_1.setBackgroundColor(getColor(R.color.gray));

			top_detail_bm.setBackgroundColor(getColor(R.color.gray));
			top_news_lay.setBackgroundColor(getColor(R.color.white));
		}
		// Commit saves the new mode so restoreModel on a later screen or reload sees it.
		AppActivity.editor.commit();
	}

	/** 更新模式 **/
	public void restoreModel() {
		// Applies the saved mode without toggling it: "R.color.black" gets the day colors, and
		// anything else gets the night colors and is rewritten as "R.color.title1_color". The
		// branch bodies mirror updateModel's under the opposite condition, so a color change must
		// be made in both methods.
		Log.i("info", "sharedata11--->:" + AppActivity.sharedata.getString("title", null));
		if ((AppActivity.sharedata.getString("title", null)).equals("R.color.black")) {
			AppActivity.editor.putString("title", "R.color.black");
			setTheme(R.style.Theme_white);
			details_title.setTextColor(getResources().getColor(
					R.color.black));
			details_author.setTextColor(getColor(R.color.black));
			details_from.setTextColor(getColor(R.color.black));
			details_time.setTextColor(getColor(R.color.black));

			news_colum.setBackgroundColor(getColor(R.color.red_m));

			rec1.setBackgroundColor(getColor(R.color.show_menu_color));
			rec2.setBackgroundColor(getColor(R.color.show_menu_color));
			rec3.setBackgroundColor(getColor(R.color.show_menu_color));
			rec4.setBackgroundColor(getColor(R.color.blues));
			rec5.setBackgroundColor(getColor(R.color.red_m));
			rec6.setBackgroundColor(getColor(R.color.greens));

			im1.setBackgroundResource(R.drawable.mf);
			im2.setBackgroundResource(R.drawable.mf);
			im3.setBackgroundResource(R.drawable.mf);

			imb.setBackgroundResource(R.drawable.hui);
			readModel_img.setBackgroundResource(R.drawable.moon);

			bottom_menu_lay.setBackgroundColor(getColor(R.color.gray));
			lay_bom_1.setBackgroundColor(getColor(R.color.gray));

			top_detail_bm.setBackgroundColor(getColor(R.color.gray));
			top_news_lay.setBackgroundColor(getColor(R.color.white));
		} else {
			AppActivity.editor.putString("title", "R.color.title1_color");
			setTheme(R.style.Theme_black);
			details_title.setTextColor(getColor(R.color.title1_color));
			details_author.setTextColor(getColor(R.color.title1_color));
			details_from.setTextColor(getColor(R.color.title1_color));
			details_time.setTextColor(getColor(R.color.title1_color));

			news_colum.setBackgroundColor(getColor(R.color.red_m1));

			rec1.setBackgroundColor(getColor(R.color.show_menu_color1));
			rec2.setBackgroundColor(getColor(R.color.show_menu_color1));
			rec3.setBackgroundColor(getColor(R.color.show_menu_color1));
			rec4.setBackgroundColor(getColor(R.color.blues1));
			rec5.setBackgroundColor(getColor(R.color.red_m1));
			rec6.setBackgroundColor(getColor(R.color.greens1));

			im1.setBackgroundResource(R.drawable.mf1);
			im2.setBackgroundResource(R.drawable.mf1);
			im3.setBackgroundResource(R.drawable.mf1);

			imb.setBackgroundResource(R.drawable.hui1);
			readModel_img
					.setBackgroundResource(R.drawable.sun);

			bottom_menu_lay.setBackgroundColor(getColor(R.color.top_bar_bg));
			lay_bom_1.setBackgroundColor(getColor(R.color.top_bar_bg));

			top_detail_bm.setBackgroundColor(getColor(R.color.top_bar_bg));
			top_news_lay.setBackgroundColor(getColor(R.color.top_bar_bg));
		}
		AppActivity.editor.commit();
	}

	/** 弹出窗口的点击监听 **/
	public void initPopListener() {
		// Each size button first reads the live WebView size into Const.FONT_SIZE so the shared
		// value tracks the page. At 24, a tap sets 25; the next tap shows the toast and sets big;
		// later taps keep 25 silently.
		toBig.setOnClickListener(new OnClickListener() {

			@SuppressLint("ShowToast")
			@Override
			public void onClick(View v) {

				Const.FONT_SIZE = ws.getDefaultFontSize();
				if (Const.FONT_SIZE == 25 && big == 0) {
					Toast.makeText(NewsDetailsActivity.this, "已经最大", 2000)
							.show();
					big = 1;
				} else if (big == 1) {
					ws.setDefaultFontSize(Const.FONT_SIZE);
				} else {
					ws.setDefaultFontSize(Const.FONT_SIZE + 1);
					big = 0;
					small = 0;
				}
			}
		});

		toSmall.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirrors toBig at 12. From 25 with big set, a toSmall tap sets 24 and clears big.
				Const.FONT_SIZE = ws.getDefaultFontSize();
				if (Const.FONT_SIZE == 12 && small == 0) {
					small = 1;
					Toast.makeText(NewsDetailsActivity.this, "已经最小", 2000)
							.show();
				} else if (small == 1) {
					ws.setDefaultFontSize(Const.FONT_SIZE);
				} else {
					ws.setDefaultFontSize(Const.FONT_SIZE - 1);
					big = 0;
					small = 0;
				}
			}
		});
		readModel.setOnClickListener(new OnClickListener() {

			@SuppressLint("JavascriptInterface")
			@Override
			public void onClick(View v) {
				// Shows the progress dialog, waits 500 ms on a worker thread, then posts 507, so
				// the dialog is drawn before the page reload and recoloring run on the main
				// thread.
				progressDialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(500);
							handler.sendEmptyMessageDelayed(507, 0);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		});
		fenxiang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shares the story's content URL as plain text through the system chooser, titled
				// with this screen's title.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
				intent.putExtra(Intent.EXTRA_TEXT, model.getContenturl());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(intent, getTitle()));
			}
		});

		search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// For columns other than 2 it opens SearchFragment; in every case this screen
				// closes.
				if (colum != 2) {
					Intent intent = new Intent();
					intent.setClass(NewsDetailsActivity.this,
							SearchFragment.class);
					startActivity(intent);
				}
				finish();
			}
		});

	}

	public void addListener(FrameLayout layout) {
		// Gives each of the six tiles the same listener. It picks an address by the clicked view's
		// id, stores it in url and opens it with ACTION_VIEW, so a browser handles the page.
		final Intent intent = new Intent();
		intent.setClass(NewsDetailsActivity.this, RecommentWebViewActivity.class);
		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.recommend_title1:
					url = "http://edu.newsportal.example/EvaluateTest/";
					break;
				case R.id.recommend_title2:
					url = "http://exam.newsportal.example/";
					break;
				case R.id.recommend_title3:
					 url =
					 "http://edu.newsportal.example/chcontents/zkzx/cfrk/index.html";
					break;
				case R.id.recommend_title4:
					 url =
					 "http://edu.newsportal.example/chcontents/bkzl/index.html?type=2";
					break;
				case R.id.recommend_title5:
					 url =
					 "http://edu.newsportal.example/chcontents/mfsp/index.html";
					break;
				case R.id.recommend_title6:
					 url =
					 "http://edu.newsportal.example/Coursebook.aspx?courseclass=498";
					break;
				}
				Uri uri = Uri.parse(url);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		});
	}

	/** 设置背景出色 ***/
	public void setBackground() {
		// Loads the page for the mode being switched to: while the preference still marks day
		// ("R.color.black") it loads the night page. This holds only when it runs before
		// updateModel, as in handler case 507.
		Log.i("info", "sharedata--->:" + AppActivity.sharedata.getString("title", null));
		if ((AppActivity.sharedata.getString("title", null)).equals("R.color.black")) {
			wb.loadDataWithBaseURL(null, nightContent.toString(), "text/html",
					"utf-8", null);
		} else {
			wb.loadDataWithBaseURL(null, content.toString(), "text/html",
					"utf-8", null);
		}
	}

	/** 设置背景出色 ***/
	public void restoreBackground() {
		// Loads the page for the current mode: the day page when the preference is
		// "R.color.black", the night page otherwise.
		Log.i("info", "sharedata--->:" + AppActivity.sharedata.getString("title", null));
		if ((AppActivity.sharedata.getString("title", null)).equals("R.color.black")) {
			wb.loadDataWithBaseURL(null, content.toString(), "text/html",
					"utf-8", null);
		} else {
			wb.loadDataWithBaseURL(null, nightContent.toString(), "text/html",
					"utf-8", null);
		}
	}

	public void initHtml() {
		// Wraps the story's trimmed HTML in an XHTML page whose body class "withe" gives a white
		// background and black text. The chcolor script swaps the class of the body with id
		// "bodyID".
		content = new StringBuilder();
		content.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
		content.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">");
		content.append("<head>");
		content.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=gb2312\" />");
		content.append("<style type=\"text/css\">.withe{ background-Color:#fff; color:#000;}</style>");
		content.append("<script type=\"text/javascript\">");
		content.append("function chcolor(classname){document.getElementById(\"bodyID\").className=classname;}");
		content.append("</script>");
		content.append("</head>");

		content.append("<body class=\"withe\" id=\"bodyID\">");
		content.append(model.getZcontent().trim());
		content.append("</body>");
		content.append("</html>");
	}

	public void initNightHtml() {
		// Same page as initHtml with body class "gray", a dark background and dim grey text; only
		// the style differs, so structural edits belong in both builders.
		nightContent = new StringBuilder();
		nightContent.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
		nightContent.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">");
		nightContent.append("<head>");
		nightContent.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=gb2312\" />");
		nightContent.append("<style type=\"text/css\">.gray{ background-Color:#2d3138; color:#505257;}</style>");
		nightContent.append("<script type=\"text/javascript\">");
		nightContent.append("function chcolor(classname){document.getElementById(\"bodyID\").className=classname;}");
		nightContent.append("</script>");
		nightContent.append("</head>");

		nightContent.append("<body class=\"gray\" id=\"bodyID\">");
		nightContent.append(model.getZcontent().trim());
		nightContent.append("</body>");
		nightContent.append("</html>");
	}

	/**
	 * 实现滑动
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no view consumed also go to the detector.
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every event passes through the detector before normal dispatch, so flings over the
		// WebView are seen even though the WebView consumes them; super still delivers the event.
		detector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A mostly horizontal fling to the right moves to the previous story, and one to the left
		// moves to the next. With 5 stories, a right fling at index 0 gives -1, which is reset to
		// 0 with nothing loaded; a left fling at index 4 gives 5, which is reset to 4.
		if ((e1.getX() - e2.getX() < 0)
				&& (Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY()
						- e2.getY()))) {
			index--;
			if (newsList != null) {
				if (index >= 0 && index < newsList.size()) {
					changeData(index);
				} else {
					index = 0;
				}
			}
		} else if ((e1.getX() - e2.getX() > 0)
				&& (Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY()
						- e2.getY()))) {
			index++;
			if (newsList != null) {
				if (index <= newsList.size() - 1 && index >= 0) {
					changeData(index);
				} else {
					index = newsList.size() - 1;
				}
			}
		}
		// Returns true for every fling, including vertical ones that change nothing.
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	protected void onDestroy() {
		// Both exist once initView has run with a network.
		if (pw != null) {
			// Dismissing before super.onDestroy keeps the popup and dialog from outliving the
			// window they are attached to.
			progressDialog.dismiss();
			pw.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Reports the resume to MobileProbe under the page label only when getNetWork1 is true;
		// onPause mirrors this.
		if (NetWorkUtil.getNetWork1(NewsDetailsActivity.this)) {
			MobileProbe.onResume(this, "详情页");
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (NetWorkUtil.getNetWork1(NewsDetailsActivity.this)) {
			MobileProbe.onPause(this, "详情页");
		}
		super.onPause();
	}
	/** 去除文字中的下划线 **/
	private void stripUnderlines(TextView textView) {
        // Renders the story HTML into a spannable and swaps each link span for URLSpanNoUnderline
        // over the same range, so links keep their target but lose the underline.
        Spannable s = new SpannableString(Html.fromHtml(model.getZcontent()));
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            // Start and end are read before removal, because a removed span no longer has a
            // position.
            s.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }
        textView.setText(s);
    }

    // Link span that keeps URLSpan's drawing (link color), then turns the underline off; super
    // must run first or its underline setting would win.
    private class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }
}
