/*
 * Sets a news item's time label from a background task. doInBackground stores the NewsModel and
 * posts code 1, and the Handler, bound to the thread that built the task, writes param.getTime()
 * into the time view. Codes 5 and 7 instead give the item a color10 background with white title
 * text. getBitmapNet starts a download thread that fills the shared bm field and posts code 1
 * again when it ends.
 */
package com.garlaria.newsapp.waterfall_pull;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlaria.newsapp.R;
import com.garlaria.newsapp.bean.NewsModel;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URL;

@SuppressLint({ "HandlerLeak", "ResourceAsColor" })
public class TimeLoaderTask extends AsyncTask<NewsModel, Void, Bitmap> {
	public TimeLoaderTask(Context context, LinearLayout linearLayout, TextView title, TextView time,TextView content,RelativeLayout item_lay,TextView from,ProgressBar pb) {
		this.context=context;
		lay=linearLayout;
		this.title=title;
		this.time=time;
		this.content=content;
		this.item_lay=item_lay;
		this.from=from;
		this.pb=pb;
		
		layoutReference = new WeakReference<LinearLayout>(linearLayout);
	}
	
	private final WeakReference<LinearLayout> layoutReference;
	LinearLayout lay;
	ProgressBar pb;
	TextView from;
	TextView content;
	Context context;
	TextView time;
	TextView title;
	RelativeLayout item_lay;
	
	private NewsModel param;
	
 	 Bitmap bm;
 	 Bitmap netBitmap;
 	 Thread thread;
 	 
	  public Handler handler = new Handler()
	    {
	      public void handleMessage(Message msg)
	      {
	        switch (msg.what)
	        {
	        case 1:
	        	 // param is assigned before code 1 is posted, so the time shown comes from the
	        	 // model passed to execute.
	        	 time.setText(param.getTime());
	        	break;
	        case 7:
	        	item_lay.setBackgroundResource(R.color.color10);
	        	title.setTextColor(context.getResources().getColor(R.color.white));
	          break;
	        case 5:
	        	item_lay.setBackgroundResource(R.color.color10);
	        	title.setTextColor(context.getResources().getColor(R.color.white));
	          break;
	        }
	      }
	    };
	@Override
	protected Bitmap doInBackground(NewsModel... params) {
		param=params[0];
		handler.sendEmptyMessage(1);
		return bm;
	}

	public Bitmap getBitmapNet(String url) throws IOException{

		uri = new URL(url);
		thread=new Thread(new Runnable() {
			@Override
			public void run() {
		        BitmapFactory.Options options = new BitmapFactory.Options();  
		        options.inJustDecodeBounds = false;  
		        options.inSampleSize = 1; 
		        try {
		        	// Runs on the new thread; on an IOException bm keeps its earlier value and
		        	// code 1 is still sent.
		        	bm = BitmapFactory.decodeStream(uri.openStream(),null, options);
				} catch (IOException e) {
					e.printStackTrace();
				}	        
				handler.sendEmptyMessage(1);
			}
		});
		thread.start();
		// Returns without waiting for the thread, so the result is bm as it stands now, not
		// necessarily the new download.
		return bm;
	}

	URL uri;
	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// The result is discarded whether or not the task was cancelled.
		if (isCancelled()) {}
	}

}
