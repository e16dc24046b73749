/*
 * Holds one news item's views and fills its content text from the model on the main thread.
 * doInBackground stores the model and posts message 1, which clips the trimmed text to 80
 * characters; it returns bm, which only getBitmapNet sets. getBitmapNet blocks its caller while a
 * worker thread decodes an image from the URL. Messages 5 and 7 give the item the same background
 * and white text, but this class never sends them.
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

@SuppressLint({"HandlerLeak", "ResourceAsColor" })
public class ContentLoaderTask extends AsyncTask<NewsModel, Void, Bitmap> {

	TextView title, time, content,from;
	RelativeLayout item_lay;
	
	private final WeakReference<LinearLayout> layoutReference;
	
	ProgressBar pb;
	
	private NewsModel param;
	LinearLayout lay;
	Context context;
	Bitmap bm,netBitmap;
	URL uri;
	Thread thread;

	public ContentLoaderTask(Context context, LinearLayout linearLayout, TextView title,
			TextView time, TextView content,RelativeLayout item_lay,TextView from,ProgressBar pb) {
		
		this.context=context;
		lay = linearLayout;
		this.title = title;
		this.time = time;
		this.content = content;
		this.item_lay = item_lay;
		this.from=from;
		this.pb=pb;
		layoutReference = new WeakReference<LinearLayout>(linearLayout);
	}

	@Override
	protected Bitmap doInBackground(NewsModel... params) {
		// param must be set before message 1 is posted, because the handler reads its text.
		this.param = params[0];
		handler.sendEmptyMessage(1);
		// Returns whatever bm holds, which is null unless getBitmapNet has already run.
		return bm;
	}
	
	// The decode runs on its own thread, stores the new bitmap in bm and sends message 1; the call
	// waits for it and returns bm.
	public Bitmap getBitmapNet(String url) throws IOException {  
		uri = new URL(url);
		
		thread=new Thread(new Runnable() {
		
			@Override
			public void run() {
				BitmapFactory.Options options = new BitmapFactory.Options();  
		        options.inJustDecodeBounds = false;  
		        // 设置缩放比例  
		        options.inSampleSize = 1;
		       
				try (InputStream in = uri.openStream()) {
					// If the stream throws IOException, bm is null.
					bm = BitmapFactory.decodeStream(in, null, options);
				} catch (IOException e) {
					e.printStackTrace();
					bm = null;
				}
				// This also posts message 1, which reads param, so doInBackground must already
				// have stored a model.
				handler.sendEmptyMessage(1);
			}
		});
		
		thread.start();
		try {
			// The caller waits for the decode; if it is interrupted, it returns bm as it stands,
			// which may still be the earlier value.
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return bm;  
    }  
	
	@SuppressLint("HandlerLeak")
	public Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if(param.getTableText()!=null)
					if(param.getTableText().trim().length()>=80){
						content.setText(param.getTableText().trim().substring(0, 80));
					}else{
						content.setText(param.getTableText());
					}
				break;
			case 5:
				item_lay.setBackgroundResource(R.color.color10);
				title.setTextColor(context.getResources().getColor(R.color.white));
				content.setTextColor(context.getResources().getColor(R.color.white));
				break;

			case 7:
				item_lay.setBackgroundResource(R.color.color10);
				title.setTextColor(context.getResources().getColor(R.color.white));
				content.setTextColor(context.getResources().getColor(R.color.white));
				break;
			}
		}
	};

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// The decoded bitmap is not used here, whether or not the task was cancelled.
		if (isCancelled()) {
			return;
		}
	}
}
