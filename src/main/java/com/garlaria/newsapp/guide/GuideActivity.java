/*
 * Shows the guide layout without a title bar. A tap on its begin_news button starts the
 * ViewPagerFragment activity and finishes this one, so Back does not return to the guide.
 */
package com.garlaria.newsapp.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.garlaria.newsapp.R;
import com.garlaria.newsapp.fragment.ViewPagerFragment;

/**
 * 引导页
 * 
 */
public class GuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide);
		findViewById(R.id.begin_news).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(GuideActivity.this, ViewPagerFragment.class));
				finish();
			}
		});
	}
}
