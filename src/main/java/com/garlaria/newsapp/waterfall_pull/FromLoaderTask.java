/*
 * Clears a news item's source label from a background task. doInBackground stores the NewsModel
 * and posts code 1 to a Handler, which runs the change on the thread that built the task. The task
 * returns the shared bm field, which only getBitmapNet fills, by decoding a URL's image on a
 * separate thread and waiting for it. Handler codes 5 and 7 restyle the item with a color10
 * background and white title and content text.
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
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

@SuppressLint({ "HandlerLeak", "ResourceAsColor" })
public class FromLoaderTask extends AsyncTask<NewsModel, Void, Bitmap> {
	// Stores the context and each view; the layout is kept both strongly in lay and weakly in
	// layoutReference.
	public FromLoaderTask(Context context, LinearLayout linearLayout, TextView title, TextView time,TextView content,RelativeLayout item_lay,TextView from,ProgressBar pb) {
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
 	 
	  // Created while the task is constructed, so it is bound to that thread's Looper and its
	  // cases run there, not on the background thread that sends them. Codes other than 1, 5 and 7
	  // are ignored.
	  public Handler handler = new Handler()
	    {
	      public void handleMessage(Message msg)
	      {
	        switch (msg.what)
	        {
	        case 1:
	        	 from.setText("");
	        	break;
	        case 7:
	        	item_lay.setBackgroundResource(R.color.color10);
	        	title.setTextColor(context.getResources().getColor(R.color.white));
	        	content.setTextColor(context.getResources().getColor(R.color.white));
	 	     break;
	        case 5:
	        	item_lay.setBackgroundResource(R.color.color10);
	        	title.setTextColor(context.getResources().getColor(R.color.white));
	        	content.setTextColor(context.getResources().getColor(R.color.white));
	          break;
	        }
	      }
	    };

	@Override
	protected Bitmap doInBackground(NewsModel... params) {
		// Only the first NewsModel is used; calling execute with no arguments throws
		// ArrayIndexOutOfBoundsException here.
		param=params[0];
		handler.sendEmptyMessage(1);
		// bm stays null unless getBitmapNet ran earlier on this instance.
		return bm;
	}

	public Bitmap getBitmapNet(String url) throws IOException{

		// A malformed url throws MalformedURLException, an IOException, before any thread starts.
		uri = new URL(url);
		thread=new Thread(new Runnable() {
			@Override
			public void run() {
		        BitmapFactory.Options options = new BitmapFactory.Options();  
		        options.inJustDecodeBounds = false;  
		        // Sample size 1 decodes every pixel at the image's full size.
		        options.inSampleSize = 1; 
		        try (InputStream in = uri.openStream()) {
		        	bm = BitmapFactory.decodeStream(in,null, options);
				} catch (IOException e) {
					e.printStackTrace();
					bm = null;
				}	        
				// Sent even after a failed download, which leaves bm null.
				handler.sendEmptyMessage(1);
			}
		});
		thread.start();
		// The caller gets the bitmap that this download decodes.
		try {
			// Blocks the calling thread for the whole download; if interrupted, the method returns
			// whatever bm holds at that moment.
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return bm;
	}

	URL uri;
	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// The result is discarded whether or not the task was cancelled.
		if (isCancelled()) {}
	}

}
