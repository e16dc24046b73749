/*
 * Fills one waterfall news item from a NewsModel and loads its picture. doInBackground posts codes
 * to a Handler bound to the constructing thread: 5 fills title, time and a text excerpt, 7 or 8
 * picks a background from the layout tag, and 3 or 4 set the visibility before the picture is
 * downloaded on the background thread. onPostExecute then sizes and shows the decoded bitmap, or
 * falls back to text. The bitmap travels through the shared bm field, which getBitmapNet writes
 * and doInBackground returns.
 */
package com.garlaria.newsapp.waterfall_pull;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlaria.newsapp.R;
import com.garlaria.newsapp.bean.NewsModel;
import com.garlaria.newsapp.utils.Const;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

@SuppressLint({ "HandlerLeak", "ResourceAsColor" })
public class ImageLoaderTask extends AsyncTask<NewsModel, Void, Bitmap> {
	// Protected, so instances come from subclasses or this package; it stores each view and keeps
	// the layout both in lay and weakly in layoutReference.
	protected ImageLoaderTask(Context context, LinearLayout linearLayout, TextView title, TextView time,TextView content,RelativeLayout item_lay,TextView from,ProgressBar pb) {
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
	
	protected final WeakReference<LinearLayout> layoutReference;
	LinearLayout lay;
	ProgressBar pb;
	// Found in doInBackground as the layout's waterfall_image child; if the layout was already
	// collected it stays null and onPostExecute changes nothing.
	ImageView im;
	TextView from;
	TextView content;
	Context context;
	TextView time;
	TextView title;
	RelativeLayout item_lay;
	
 	protected NewsModel param;
	
 	 Bitmap bm;
 	 Bitmap netBitmap;
 	 Thread thread;
 	 
	  protected Handler handler = new Handler()
	    {
	      public void handleMessage(Message msg)
	      {
	        switch (msg.what)
	        {
	        case 1:
	        	netBitmap=bm;
	        	break;
	        // Codes 2, 3 and 4 set three visibility states: picture loaded, no picture or a failed
	        // download (text shown instead), and loading.
	        case 2:
        		im.setVisibility(View.VISIBLE);
	        	pb.setVisibility(View.GONE);
	          break;
	        case 3:
        		im.setVisibility(View.GONE);
	        	pb.setVisibility(View.GONE);
	        	content.setVisibility(View.VISIBLE);
	          break;
	        case 4:
        		im.setVisibility(View.VISIBLE);
	        	pb.setVisibility(View.VISIBLE);
	        	content.setVisibility(View.GONE);
	          break;
	        case 5:
	        	title.setText(param.getTableTitle());
	        	time.setText(param.getTime());
	        	from.setText("");
	        	if(param.getTableText()!=null){
	        		// Trimmed text of 50 or more characters is cut to its first 50, so 80 trimmed
	        		// characters show characters 0 to 49; shorter text is shown untrimmed, and
	        		// null text leaves content unchanged.
	        		if(param.getTableText().trim().length()>=50){
	        			content.setText(param.getTableText().trim().substring(0, 50));
	        		}else{
	        			content.setText(param.getTableText());
	        		}
	        	}
	        	break;
	        case 7:
	        	item_lay.setBackgroundResource(R.color.pull_color1);
	        	break;
	        case 8:
	        	item_lay.setBackgroundResource(R.color.pull_color2);
	        	title.setTextColor(context.getResources().getColor(R.color.white));
	        	content.setTextColor(context.getResources().getColor(R.color.white));
	          break;
	        }
	      }
	    };
	@Override
	protected Bitmap doInBackground(NewsModel... params) {
		param=params[0];
		handler.sendEmptyMessage(5);
		// If the weakly held layout was collected, im stays null and no tag background is applied.
		if (layoutReference != null && layoutReference.get() != null) {
			im = (ImageView) layoutReference.get().findViewById(R.id.waterfall_image);
			// Tag "2" selects pull_color1 through code 7, and "7" selects pull_color2 with white
			// text through code 8; other tags keep the current style. The tag must be non-null, or
			// toString throws.
			if(lay.getTag().toString().equals("2")){
				handler.sendEmptyMessage(7);
			}else if(lay.getTag().toString().equals("7")){
				handler.sendEmptyMessage(8);
			}
		}
		try {
				// the bare site address means the item has no picture
				if(param.getTablePic().equals("http://news.example")){
					handler.sendEmptyMessage(3);
				}else{
					handler.sendEmptyMessage(4);
					// Runs synchronously on this background thread. A malformed URL throws from
					// getBitmapNet and is only logged below, so bm keeps its previous value.
					netBitmap=getBitmapNet(param.getTablePic());
				}
			   
		} catch (IOException e) {
			e.printStackTrace();
		} 
		// On a fresh task with no picture, bm is still null here, which sends onPostExecute to
		// code 3.
		return bm;
	}

	protected Bitmap getBitmapNet(String url) throws IOException{

		// A malformed url throws MalformedURLException before any stream is opened.
		uri = new URL(url);
		        BitmapFactory.Options options = new BitmapFactory.Options();  
		        options.inJustDecodeBounds = false;  
		        options.inSampleSize = 1; 
		        try (InputStream in = uri.openStream()) {
		        	// The one stream is checked, decoded and closed. A failure is caught below, and bm
		        	// keeps its earlier value.
		        	if(in!=null){
		        		bm = BitmapFactory.decodeStream(in,null, options);
		        	} 
				} catch (IOException e) {
					e.printStackTrace();
				}
		return bm;
	}

	URL uri;
	protected void onPostExecute(Bitmap bitmap) {
		if (isCancelled()) {
			bitmap = null;
		}

		// The result is used only while the layout is alive and im was found; otherwise it is
		// dropped.
		if (layoutReference != null && layoutReference.get() != null && im != null ) {
				if(bitmap!=null){
					//填充数据
					ViewGroup.LayoutParams lp = im.getLayoutParams();
					// The picture height is fixed to Const.height while the width keeps its
					// existing layout value.
					lp.height = Const.height;
					im.setLayoutParams(lp);
					im.setImageBitmap(bitmap);
					// Sent only after a bitmap is set.
					handler.sendEmptyMessage(2);
				}else{
					// 没有图片或下载失败，只显示文字
					handler.sendEmptyMessage(3);
				}
		}
	}

}
