/*
 * Full-screen detail screen with no title bar that slides in with a custom animation and fills in
 * a layout of two product entries, each with a picture, star rating, name and count view. Only the
 * star images get fixed backgrounds here. The cancel button closes the screen with a matching exit
 * animation.
 */
package com.garlaria.newsapp.fragment;

import android.annotation.SuppressLint;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlaria.newsapp.R;
import com.garlaria.newsapp.guide.BaseActivity;

/**
 * 
 * 热销
 * 
 */
@SuppressLint("NewApi")
public class AboutRecommendActivity extends BaseActivity {
	/**
	 * Bound in initView and given its click listener in initListener, so initListener must run
	 * after initView or it would dereference null.
	 */
	Button hide;// 取消按钮
	ImageView free_image;// 二手回收图片
	ImageView free_star;// 等级分
	TextView free_name;// 名称
	TextView free_count;// 建立
	ImageView free_image1;// 二手回收图片
	ImageView free_star1;// 等级分
	TextView free_name1;// 名称
	TextView free_count1;// 建立数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, which Android enforces by
		// throwing, so the call order here cannot be swapped.
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置进入动画
		overridePendingTransition(R.anim.com_in, R.anim.come_out);
		// 布局文件
		setContentView(R.layout.recomend_detail);
		// 初始化数据
		initView();
		// Runs after initView because the listener is attached to the hide button that initView
		// looks up.
		initListener();
	}

	private void initListener() {
		/**
		 * 取消按钮
		 */
		hide.setOnClickListener(new View.OnClickListener() {

			// overridePendingTransition is called right after finish() so the given exit animation
			// replaces the default one for this close.
			@Override
			public void onClick(View v) {
				// 关闭本activity
				finish();
				// 设置推出动画
				overridePendingTransition(R.anim.gone_in, R.anim.gone_out);

			}
		});
	}

	/**
	 * 初始化数据
	 */
	public void initView() {
		int[] attrIds = { 34, 35, 36, 37, 38, 39 };
		// Reads the listed attribute ids from the current theme; the TypedArray is indexed by
		// position in attrIds, not by id value.
		TypedArray ta = obtainStyledAttributes(attrIds);
		// the drawable of attribute 37, the fourth of attrIds
		Drawable drawable = ta.getDrawable(3);
		// The TypedArray must be recycled once read; the drawable fetched above stays usable after
		// recycling.
		ta.recycle();
		/**
		 * 二手回收
		 */
		hide = (Button) findViewById(R.id.hide);
		free_image = (ImageView) findViewById(R.id.free_image);
		free_image1 = (ImageView) findViewById(R.id.free_image1);

		free_star = (ImageView) findViewById(R.id.free_star);
		free_star1 = (ImageView) findViewById(R.id.free_star1);
		free_name = (TextView) findViewById(R.id.free_name);
		free_name1 = (TextView) findViewById(R.id.free_name1);
		free_count = (TextView) findViewById(R.id.free_count);
		free_count1 = (TextView) findViewById(R.id.free_count1);		
		// The first entry always shows the zero image and the second the three image; nothing here
		// depends on data.
		free_star.setBackgroundResource(R.drawable.zero);
		free_star1.setBackgroundResource(R.drawable.three);

	}

}
