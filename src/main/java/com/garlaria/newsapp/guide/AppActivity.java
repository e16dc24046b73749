/*
 * Launch screen. onCreate stores shared preferences in static fields, writes display-derived sizes
 * into Const and reads the "lauch" flag. If a network is active, a background thread fetches and
 * parses the hot-news list into Const.models, waits two seconds, then opens the activity picked by
 * toActivity unless the timeout dialog is showing. Message 505 on handler shows that dialog.
 * Without a network, an alert offers the wireless settings or the home screen instead.
 */
package com.garlaria.newsapp.guide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.Window;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.garlaria.newsapp.R;
import com.garlaria.newsapp.fragment.ViewPagerFragment;
import com.garlaria.newsapp.utils.Const;
import com.garlaria.newsapp.utils.NetWorkUtil;
import com.garlaria.newsapp.utils.RequestUtils;
import com.garlaria.newsapp.utils.XmlPraseUtil;

import java.util.HashMap;

@SuppressLint("NewApi")
public class AppActivity extends Activity { 
  public static SharedPreferences sharedata;
  public static SharedPreferences.Editor editor;
  String data;
  private Display display;
  private int itemWidth;
  Dialog dialog;
  
  public int mTheme = R.style.AppTheme_Default;//主题设置
  
 //字体，标题，横线等设置
  public String title="R.color.black";
  public int title_bg=R.color.gray;
  public int colum_bg=R.color.red_m;
  public int hui=R.drawable.hui,xuxian=R.drawable.xuxian;
	//侧滑和下面的页面
	public int power=R.color.show_txt_btn;
	//图标背景色设定
	public int free=R.color.show_txt_btn;
	public int rec=R.color.show_txt_btn;
	public int free_course=R.color.show_txt_btn;
	public int teacher=R.color.show_txt_btn;
	public int rec_bg=R.color.blues;
	public int free_course_bg=R.color.red_m;
	public int teacher_bg=R.color.greens;
	
  
	/**
	 * Built while the activity is constructed on the main thread, so dialog.show() runs there. It
	 * relies on dialog being set in onCreate before any 505 arrives, which holds because the
	 * worker thread starts after that assignment.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 505:
				 dialog.show();
				break;

			default:
				break;
			} 
		};
	};
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.setContentView(R.layout.lay5);
    NetWorkUtil.getNetWork(this);
    // The web view takes the size unscaled: 18, not the 18sp in pixels.
    Const.FONT_SIZE=Math.round(getResources().getDimension(R.dimen.size18)/getResources().getDisplayMetrics().scaledDensity);
    editor=getSharedPreferences("data", MODE_PRIVATE).edit();
    sharedata =getSharedPreferences("data", MODE_PRIVATE);
    
    display = getWindowManager().getDefaultDisplay();
    // Five columns with 50 px reserved in total: a 1080 px wide display gives (1080-50)/5 = 206.
    itemWidth = (display.getWidth()-50) / 5;  // 设置GridView组件每columnWidth的宽度
    Const.width=itemWidth;
    // One fifth of the display height, e.g. 1920 gives 384.
    Const.height=display.getHeight()/5;
      // Must run before toActivity, which decides the destination from data.
      getLauch("lauch");  
     dialog = NetWorkUtil.onCreateDialog(null,0, AppActivity.this,"网络超时"); 
     ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
  	 NetworkInfo info = manager.getActiveNetworkInfo();
  	 if(info!=null&&info.isAvailable()){
 	 new Thread(new Runnable() {
 			
 			@Override
 			public void run() {
 				try {
 					String url="http://api.newsportal.example/GetList.aspx?Command-Request-Type=gethotlist";
 					// handler and 505 are handed to the request, matching the case handled above.
 					Const.models=XmlPraseUtil.parseNewsModel(Const.width,RequestUtils.getXmlFromUrl(url, handler, 0, 505));
 					// Reset to an empty map only after a successful parse.
 					Const.maps= new HashMap<>(); 
 				} catch (Exception e1) {
 					
 					try {
 						e1.printStackTrace();
 					} catch (Exception e) {
 						e.printStackTrace();
 						return;
 					}
 				}
 				try {
					// The pause leaves time for a 505 message to show the dialog. While it is
					// showing, the screen stays put and does not navigate.
					Thread.sleep(2000);//睡眠
					Log.i("info","isShow-->:"+AppActivity.this.dialog.isShowing());
					if(!AppActivity.this.dialog.isShowing()){
						startActivity(toActivity());//跳转
						AppActivity.this.finish();
					}
				} catch (Exception e) {
 					e.printStackTrace();
 				}
 			}
 		}).start();
  	}else{
  		// No active network: the launch thread never starts, so nothing navigates on its own.
  		onCreateDialog(this).show();
  	}
	 
  }
  /**
   * "确定" opens wireless settings and finishes this screen; "取消" sends the user home but leaves the
   * activity alive.
   */
  public Dialog onCreateDialog(final Context context) { 
      AlertDialog.Builder dia = new AlertDialog.Builder(context); 
      dia.setTitle("提示"); 
      dia.setMessage("没有网络!"); 
      dia.setIcon(android.R.drawable.ic_dialog_alert); 
      dia.setNegativeButton("确定", new DialogInterface.OnClickListener() { 
       
          @Override 
          public void onClick(DialogInterface dialog, int which) { 
           //跳转至网络设置页面
           context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS)); 
           AppActivity.this.finish(); 
          } 
         }).setPositiveButton("取消", new DialogInterface.OnClickListener() { 
       
          @Override 
          public void onClick(DialogInterface dialog, int which) { 
           //跳转至桌面
           Intent intent = new Intent(Intent.ACTION_MAIN); 
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
            intent.addCategory(Intent.CATEGORY_HOME); 
            
            context.startActivity(intent);
          }
         }); 
         return dia.create();
      } 
  public void getLauch(String name){
	  data=sharedata.getString(name, null);
  }
  /**
   * A null data means the flag was never written, so this is the first launch. The flag and title
   * are committed synchronously, so the next launch goes to ViewPagerFragment.
   */
  public Intent toActivity(){
		Intent i=new Intent();
		if(data==null){//首次启动时进入引导页
			editor.putString("lauch", "first");
            editor.putString("title", title);
            editor.commit();
		 
			i.setClass(this, GuideActivity.class);
		}else{
			i.setClass(this, ViewPagerFragment.class);
		}
		return i;
	}
  	@Override
	protected void onResume() {
		// MobileProbe is called only when NetWorkUtil.getNetWork1 returns true; onPause applies
		// the same check.
		if(NetWorkUtil.getNetWork1(this))
		{MobileProbe.onResume(AppActivity.this,"启动页");}
		super.onResume();
	}
	@Override
	protected void onPause() {
		if(NetWorkUtil.getNetWork1(this))
		{MobileProbe.onPause(AppActivity.this, "启动页");}
		super.onPause();		
	}

}
