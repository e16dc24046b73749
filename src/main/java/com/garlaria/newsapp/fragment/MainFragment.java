/*
 * Headline tab that shows up to 18 fixed slots filled from the shared Const.models list, fetched
 * on a worker thread in onResume when the list is empty. Worker threads post numbered messages to
 * the handler, which toggles the progress bar, shows the timeout dialog, rebinds the slots or
 * opens the detail screen. A tap on a slot loads that item's detail XML, parses it into
 * Const.deModels and starts NewsDetailsActivity with the first detail model.
 */
package com.garlaria.newsapp.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garlaria.newsapp.R;
import com.garlaria.newsapp.utils.Const;
import com.garlaria.newsapp.utils.NetWorkUtil;
import com.garlaria.newsapp.utils.RequestUtils;
import com.garlaria.newsapp.utils.XmlPraseUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 要闻
 * 
 * 
 */
public class MainFragment extends BaseFragment {
	/**
	 * Position of the tapped slot, written on the worker thread and read by message 21 when
	 * building the detail screen's extras.
	 */
	int index;
	List<LinearLayout> views;
	View view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The dialog is also shown by message 24 when a detail request times out while the
		// progress bar is visible.
		dialog = NetWorkUtil.onCreateDialog(handler, 23, getActivity(), "网络超时!");// 初始化网络连接对话框
		display = getActivity().getWindowManager().getDefaultDisplay();
		view = inflater.inflate(R.layout.lay2, container, false);
		initView();
		initData();
		return view;
	}

	public void initView() {
		views = new ArrayList<LinearLayout>();
		lay2_pb = (ProgressBar) view.findViewById(R.id.lay2_pro_bar);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// Places the bar a third of the way down and half way across; on a 1080x1920 display
		// topMargin is 640 and leftMargin 540.
		params.topMargin = display.getHeight() / 3;
		params.leftMargin = display.getWidth() / 2;
		lay2_pb.setLayoutParams(params);
		lay2_pb.setVisibility(View.GONE);
		views.clear();
		// Looks up news1 to news18 by reflection; a missing id is logged and skipped, so later
		// layouts move down one slot in views.
		for (int i = 0; i < 18; i++) {
			LinearLayout lay;
			try {
				Field field = R.id.class.getField("news" + (i + 1));
				// The fields of R.id are static, so getInt ignores the R.id instance passed to it
				// and just returns the id value.
				lay = (LinearLayout) view.findViewById(field.getInt(new R.id()));
				views.add(lay);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public void initData() {
		// Nothing is bound while the list is empty; message 26 calls this again after the fetch in
		// onResume.
		if (Const.models == null || Const.models.size() == 0) {
			return;
		} else {
			for (int m = 0; m < views.size(); m++) {
				// The tag stores the slot's position in views, which the touch handler parses back
				// into index to choose the model.
				views.get(m).setTag("" + m);
				// Two-child slots show title and body text; other slots show only the title in
				// their first child. Slots past the end of the list are blanked.
				if (views.get(m).getChildCount() == 2) {
					TextView view1 = (TextView) views.get(m).getChildAt(0);
					TextView view2 = (TextView) views.get(m).getChildAt(1);
					if (m >= Const.models.size()) {
						view1.setText("");
						view2.setText("");
					} else {
						view1.setText(Const.models.get(m).getTableTitle());
						String text = Const.models.get(m).getTableText();
						if (text != null) {
							// Body text is cut to its first 30 characters, e.g. a 45-character
							// text shows characters 0 to 29; a null text leaves the second view
							// unchanged.
							if (text.length() > 30) {
								view2.setText(text.substring(0, 30));
							} else {
								view2.setText(text);
							}
						}

					}
				} else {
					TextView view1 = (TextView) views.get(m).getChildAt(0);
					if (m >= Const.models.size())
						view1.setText("");
					else
						view1.setText(Const.models.get(m).getTableTitle());
				}
				views.get(m).setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(final View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							// The down position is kept in fields shared by all slots and compared
							// with the up position to tell a tap from a swipe.
							startX = event.getX();
							startY = event.getY();
							break;
						case MotionEvent.ACTION_UP:
							endX = event.getX();
							endY = event.getY();
							// A tap is an up event less than 10 pixels sideways from the down
							// event; vertical movement is not checked.
							if (Math.abs(startX - endX) < 10) {
								if (!NetWorkUtil.getNetWork(getActivity())) {
									lay2_pb.setVisibility(View.GONE);
								}
								new Thread(new Runnable() {

									@Override
									public void run() {
										// The tag parsed back here is the slot position set in
										// initData, so slot m opens Const.models entry m.
										index = Integer
												.parseInt(v.getTag().toString());
										// A blank slot past the end of the list posts 25, which
										// shows a no-data toast instead of loading anything.
										if (index >= Const.models.size()) {
											handler.sendEmptyMessage(25);
										} else {
											handler.sendEmptyMessage(22);// 开启圆
																			// 圈进度框
											String result = RequestUtils
													.getXmlFromUrl(
															Const.models.get(
																	index)
																	.getTableUrl(),
															handler, 23, 24);
											// A parse failure is only logged, so message 21 is not
											// sent and the detail screen does not open.
											try {
												Const.deModels = XmlPraseUtil
														.parseNewsDetailsModel(result);
												handler.sendEmptyMessage(21);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
								}).start();
							}
							break;
						}
						// Returning true consumes every event, including the down event, which is
						// needed for the listener to receive the later up event.
						return true;
					}
				});
			}
		}

	}

	@Override
	public void onResume() {
		// The list is fetched again only when it is null or empty, so returning to the tab keeps
		// the data already loaded.
		if (Const.models == null || Const.models.size() == 0) {
			initView();
			new Thread(new Runnable() {
				public void run() {

					try {

						String url = "http://api.newsportal.example/GetList.aspx?Command-Request-Type=gethotlist";

						// Replaces the shared Const.models, and 26 binds it. If the request or the
						// parse fails, the old value stays and the error is only logged.
						Const.models = XmlPraseUtil
								.parseNewsModel(
										Const.width,
										RequestUtils
												.getXmlFromUrl(url, handler, 0,
														505));
						handler.sendEmptyMessage(26);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
			// Runs right after start() without waiting for the fetch. While the list is still
			// empty it returns early, and message 26 binds the list once it has loaded.
			initData();
		}
		super.onResume();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 22:// 开启进度条
				lay2_pb.setVisibility(View.VISIBLE);
				break;
			case 23:// 关闭进度条
				lay2_pb.setVisibility(View.GONE);
				break;
			case 21:// 数据解析成功
				// The detail screen opens only while the timeout dialog is not showing, so a late
				// response after a timeout does not open it.
				if (!dialog.isShowing()) {
					Bundle b = new Bundle();
					b.putSerializable("newsDetails", Const.deModels.get(0));
					b.putInt("index", index);
					b.putInt("colum", 1);
					getActivity().startActivity(
							new Intent(getActivity(),
									NewsDetailsActivity.class).putExtras(b));// 返回数据的解析成功，初始化Model，跳到新的activity
				}
				break;
			case 26:// 热点列表加载完毕
				initData();
				break;
			case 25:// 内容模块为空
				Toast.makeText(getActivity(), "没有数据", 1000).show();
				break;
			// Hides the progress bar when there is no network connection.
			case 10003:// 进行网络验证
				if (!NetWorkUtil.getNetWork(getActivity()))
					lay2_pb.setVisibility(View.GONE);
				break;
			case 24:// 网络连接超时
				// The timeout dialog appears only while a load is in progress, shown by the
				// progress bar not being GONE.
				if (lay2_pb.getVisibility() != View.GONE)
					dialog.show();
				break;
			default:
				break;
			}
		}

	};
	private float endX;
	private float startX;
	float startY;
	float endY;
	Display display;
	Dialog dialog;
	ProgressBar lay2_pb;

}
