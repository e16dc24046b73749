/*
 * Sets a news item's title from a background task and restyles the item by its layout tag.
 * doInBackground stores the NewsModel, posts code 1 so the Handler writes the title, then posts 7
 * for tag "2" or 5 for tag "7"; both codes give a color10 background with white title and content
 * text. The Handler is bound to the thread that built the task, so these view changes run there.
 * getBitmapNet downloads on its own thread into the shared bm field.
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
public class TitleLoaderTask extends AsyncTask<NewsModel, Void, Bitmap> {
	public TitleLoaderTask(Context context, LinearLayout linearLayout, TextView title, TextView time,TextView content,RelativeLayout item_lay,TextView from,ProgressBar pb) {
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
	        	 // param is assigned before code 1 is posted, so the title comes from the model
	        	 // passed to execute.
	        	 title.setText(param.getTableTitle());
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
		param=params[0];
		handler.sendEmptyMessage(1);
		// lay must carry a non-null tag, or toString throws; tags other than "2" and "7" leave the
		// colors as they are.
		if(lay.getTag().toString().equals("2")){
			handler.sendEmptyMessage(7);
		}else if(lay.getTag().toString().equals("7")){
			handler.sendEmptyMessage(5);
		}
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
		        	// An IOException is only logged, and code 1 is sent anyway, writing the title
		        	// again.
		        	bm = BitmapFactory.decodeStream(uri.openStream(),null, options);
				} catch (IOException e) {
					e.printStackTrace();
				}	        
				handler.sendEmptyMessage(1);
			}
		});
		thread.start();

		// Returns at once without joining the thread, so bm may not yet hold the new image.
		return bm;
	}

	URL uri;
	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// The result is discarded whether or not the task was cancelled.
		if (isCancelled()) {}
	}

}
