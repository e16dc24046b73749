/*
 * Main activity holding an eight-page pager: the headline fragment at page 0 and seven channel
 * fragments built from fixed channel ids. Page changes store the position in a static field and
 * post message 10, and the static handler restyles the header with the matching title. A popup
 * side menu lists the channel titles and jumps to the page after the chosen row. Timeout and
 * no-network dialogs live in static fields, so other code can show or hide them through this
 * handler's message codes. A second back press exits the whole process.
 */
package com.garlaria.newsapp.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.garlaria.newsapp.R;
import com.garlaria.newsapp.search.MenuAdapter;
import com.garlaria.newsapp.search.SearchFragment;
import com.garlaria.newsapp.utils.Const;
import com.garlaria.newsapp.utils.NetWorkUtil;
import com.garlaria.newsapp.waterfall_pull.ChannelFragment;
import com.garlaria.newsapp.waterfall_pull.CheckVerson;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主界面
 * 
 * 包含所有频道
 * 
 * 
 */
@SuppressLint({ "HandlerLeak", "ShowToast" })
public class ViewPagerFragment extends CheckVerson {
	ViewPager vp;
	// Views are static so the static handler and the static header methods can reach them; they
	// point at the views of the latest initView call.
	static TextView secont_title;
	static LinearLayout main_first;
	static RelativeLayout main_top;
	static LinearLayout second_back;
	public static Dialog dialog1;
	public static Dialog dialog;
	ListView menu_list;
	static PopupWindow pw;
	Boolean isShow = false;
	// Set by the first back press and cleared by the timer task; a press while it is set exits the
	// app.
	private static Boolean isExit = false;
	private static Boolean hasTask = false;
	LinearLayout layout;
	static Button menu;
	int menu_width;
	// Current page index, set in onPageSelected and read by message 10, the back button and
	// upDateTitle.
	static int pos;
	// Holds seven channel titles for pages 1 to 7, so page p uses titles.get(p - 1); page 0 uses
	// title0 instead.
	static List<String> titles;
	private ArrayList<Fragment> fragmentsList;
	Display display;
	Button back;
	static Resources res;
	static TextView title;
	static ImageView search;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.viewpager);
		// The version check and the timeout dialog are set up only when getNetWork1 reports a
		// connection, which is why the handler checks dialog for null.
		if (NetWorkUtil.getNetWork1(this)) {
			// 检查版本
			new Thread(new Runnable() {
				@Override
				public void run() {
					CheckVerson();
				}
			}).start();
			dialog = NetWorkUtil.onCreateDialog(handler, 508, this, "网络超时");

		}
		// Created in every case so message 509 can show the no-network dialog and 602 can hide it.
		dialog1 = NetWorkUtil.onCreateDialog(handler, 602, this, "没有网络!");
		res = getResources();
		display = this.getWindowManager().getDefaultDisplay();
		// The menu list width equals the popup width below, a quarter of the display; e.g. 270 px
		// on a 1080-wide screen.
		menu_width = display.getWidth() / 4;
		initView();

		Log.i("info", "oncreate");
	}

	public void initView() {
		back = (Button) findViewById(R.id.back);
		search = (ImageView) findViewById(R.id.search);
		main_top = (RelativeLayout) findViewById(R.id.main_top);
		// The header takes one eighth of the display height, e.g. 240 px on a 1920-high screen.
		LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, display.getHeight() / 8);
		main_top.setLayoutParams(p1);
		Log.i("info", "width-->:" + display.getWidth() + "x" + display.getHeight());
		main_first = (LinearLayout) findViewById(R.id.main_first);
		second_back = (LinearLayout) findViewById(R.id.main_second);
		secont_title = (TextView) findViewById(R.id.second_title);

		layout = (LinearLayout) findViewById(R.id.right_menu);
		vp = (ViewPager) findViewById(R.id.viewPager);
		title = (TextView) findViewById(R.id.title);
		menu = (Button) findViewById(R.id.menu_btn);

		// Page order is fixed: headline fragment first, then channels 119, 70, 8, 7, 123, 124 and
		// 125, matching titles in order.
		fragmentsList = new ArrayList<Fragment>();
		MainFragment lay2 = new MainFragment();
		ChannelFragment channelFragment0 = ChannelFragment
				.instanse(119);
		ChannelFragment channelFragment1 = ChannelFragment
				.instanse(70);
		ChannelFragment channelFragment2 = ChannelFragment
				.instanse(8);
		ChannelFragment channelFragment3 = ChannelFragment
				.instanse(7);
		ChannelFragment channelFragment4 = ChannelFragment
				.instanse(123);
		ChannelFragment channelFragment5 = ChannelFragment
				.instanse(124);
		ChannelFragment channelFragment6 = ChannelFragment
				.instanse(125);

		fragmentsList.add(lay2);
		fragmentsList.add(channelFragment0);
		fragmentsList.add(channelFragment1);
		fragmentsList.add(channelFragment2);
		fragmentsList.add(channelFragment3);
		fragmentsList.add(channelFragment4);
		fragmentsList.add(channelFragment5);
		fragmentsList.add(channelFragment6);

		titles = new ArrayList<String>();
		titles.add(getResources().getString(R.string.title1));
		titles.add(getResources().getString(R.string.title2));
		titles.add(getResources().getString(R.string.title3));
		titles.add(getResources().getString(R.string.title4));
		titles.add(getResources().getString(R.string.title5));
		titles.add(getResources().getString(R.string.title6));
		titles.add(getResources().getString(R.string.title7));

		vp.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),
				fragmentsList));

		main_top.setBackgroundResource(R.drawable.top_bg);
		vp.setCurrentItem(0);
		title.setText(getResources().getString(R.string.title0));
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Moves one page left; at page 0 this asks for page -1, which the pager clamps to
				// 0.
				vp.setCurrentItem(pos - 1);
			}
		});
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int postion) {
				// Every page change sets Const.isHasNet to true before the header update.
				Const.isHasNet = true;
				pos = postion;
				Const.vp_pos = pos;
				// The header is restyled in the handler from pos, not from this callback's
				// argument.
				handler.sendEmptyMessage(10);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showWindow(layout);

			}
		});
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ViewPagerFragment.this, SearchFragment.class);
				startActivity(intent);
			}
		});

	}

	@SuppressLint("HandlerLeak")
	public static Handler handler = new Handler() {
		@SuppressLint("ResourceAsColor")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Dismisses the timeout dialog when it exists; it stays null when there was no network
			// in onCreate.
			case 508:
				if (null != dialog) {
					dialog.dismiss();
				}
				break;
			case 602:
				if (null != dialog1 && dialog1.isShowing()) {
					Log.i("info", "<----------dismiss-------->");

					dialog1.dismiss();
				}

				break;
			case 509:
				if (null != dialog1 && !dialog1.isShowing()) {
					dialog1.show();
				}
				break;
			case 504:
				if (null != dialog) {
					dialog.show();
				}
				break;
			case 10001:
				if (null != pw) {
					pw.dismiss();
				}
				break;
			// Page 0 gets the main header look and the other pages get the white second header
			// with their channel title.
			case 10:
				if (pos == 0) {
					title.setText(res.getString(R.string.title0));
					main_top.setBackgroundResource(R.drawable.top_bg);
					main_first.setVisibility(View.VISIBLE);
					second_back.setVisibility(View.GONE);
					search.setBackgroundResource(R.drawable.search);
					menu.setBackgroundResource(R.drawable.menu);
				} else if (pos == 8) {
					secont_title.setText(res.getString(R.string.title8));
					updateTop();
				} else {
					upDateTitle(pos);
					updateTop();
				}
				break;
			default:
				break;
			}
		};
	};
	Timer tExit = new Timer();
	// Clears isExit after the delay so the next back press starts a new two-press exit, and sets
	// hasTask, which stops onKeyDown from scheduling it again.
	TimerTask task = new TimerTask() {

		@Override
		public void run() {
			isExit = false;
			hasTask = true;
		}
	};

	/**
	 * 显示菜单
	 * 
	 * 
	 */
	public void showWindow(View parent) {
		// The window and list are built on this screen's first call; later calls reuse them. A
		// window left by an earlier screen, e.g. before a rotation, drives that screen's pager.
		if (pw == null || menu_list == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.popupwindow, null);
			menu_list = (ListView) view.findViewById(R.id.menu_list);
			LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(
					menu_width, LinearLayout.LayoutParams.WRAP_CONTENT);
			menu_list.setLayoutParams(itemParam);
			menu_list.setAdapter(new MenuAdapter(this, titles));// 设置list的内容。
			pw = new PopupWindow(view, display.getWidth() / 4,
					display.getHeight());
		}
		// The listener is attached again on each call, so a row click drives this activity's
		// pager.
		if (menu_list != null) {
			menu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int pos, long id) {
					// Menu row r opens page r + 1 because page 0 is the headline fragment, which
					// has no row; false turns off the scroll animation.
					vp.setCurrentItem(pos + 1, false);
					// The popup closes 400 ms later through message 10001, after the page switch
					// has begun.
					handler.sendEmptyMessageDelayed(10001, 400);
				}
			});// 进行点击事件的处理！
		}
		pw.setFocusable(true);// 获取焦点
		// 这段代码可以控制是否在点击弹出框以外的区域，隐藏弹出框
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// Offset is half the screen width minus half the popup width; on a 1080-wide screen that
		// is 540 - 135 = 405.
		int xPos = wm.getDefaultDisplay().getWidth() / 2 - pw.getWidth() / 2;
		pw.showAsDropDown(parent, xPos, 0);
	}

	@Override
	protected void onResume() {
		if (NetWorkUtil.getNetWork1(this)) {
			MobileProbe.onResume(this, "资讯_频道页");
		}

		// Any no-network dialog still open is dismissed each time the screen comes back to the
		// front.
		if (null != dialog1) {
			dialog1.dismiss();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (NetWorkUtil.getNetWork1(this)) {
			MobileProbe.onPause(this, "资讯_频道页");
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Log.i("info", "onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		// A page saved in Const.vp_pos is restored once, and -1 marks that nothing is waiting.
		if (Const.vp_pos >= 0) {
			vp.setCurrentItem(Const.vp_pos);
			Const.vp_pos = -1;
		}
		// While Const.Tag is false, each fragment resume runs initView again, rebuilding the pages
		// and listeners; onKeyDown sets it to true before exiting.
		if (!Const.Tag) {
			initView();
			Const.Tag = false;
		}

	}

	// Expects i from 1 to 7; i is a page index, shifted down one because titles has no entry for
	// page 0.
	public static void upDateTitle(int i) {
		title.setText(titles.get(i - 1));
		secont_title.setText(titles.get(i - 1));
	}

	// Switches the header to the second style: white background, second row shown and the
	// alternate search and menu images.
	public static void updateTop() {
		main_top.setBackgroundColor(Color.parseColor("#ffffff"));
		main_first.setVisibility(View.GONE);
		second_back.setVisibility(View.VISIBLE);
		search.setBackgroundResource(R.drawable.search1);
		menu.setBackgroundResource(R.drawable.colum1);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isExit) {
				isExit = true;
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();

				// The exit timer is scheduled only while hasTask is false, and the task sets it
				// true when it runs.
				if (!hasTask) {
					tExit.schedule(task, 2000);
				}
			} else {
				// 保存标志位
				Const.Tag = true;
				// After finish, System.exit ends the whole process instead of just closing this
				// activity.
				finish();
				System.exit(0);
			}
		}
		return false;
	}

}
