/*
 * Grid adapter over a NewsModel list, held by reference. Rows are inflated from search_gv_item and
 * reuse a ViewHolder through the view tag. A row whose picture address equals a fixed placeholder
 * hides its image and shows at most 20 characters of text. Any other row gets its bitmap on a new
 * thread, and the result is posted back through handler only if the row still shows that address.
 */
package com.garlaria.newsapp.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlaria.newsapp.R;
import com.garlaria.newsapp.bean.NewsModel;
import com.garlaria.newsapp.utils.RequestUtils;

import java.io.IOException;
import java.util.List;

@SuppressLint("HandlerLeak")
public class MyGridviewAdapter extends BaseAdapter {
	LayoutInflater mInflater;
	List<NewsModel> models;
	ViewHolder holder;
	/**
	 * Created on the thread that builds the adapter. getView's downloads post their bitmaps through
	 * it.
	 */
	Handler handler=new Handler();
	public MyGridviewAdapter(Context context, List<NewsModel> models) {
		mInflater = LayoutInflater.from(context);
		this.models=models;
	}

	public int getCount() {
		return models.size();
	}

	@Override
	public Object getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id comes from the model's hashCode rather than its position.
		return models.get(position).hashCode();
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// A recycled convertView already carries its holder as its tag; only new views are
		// inflated.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.search_gv_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	 
		holder.im=(ImageView) convertView.findViewById(R.id.waterfall_image);
		holder.pb=(ProgressBar)convertView.findViewById(R.id.pro_bar);
		// Clears the old bitmap so a reused row shows the default background until its own
		// download arrives.
		holder.im.setBackgroundResource(R.drawable.colum1);
		holder.im.setImageBitmap(null);
		holder.pb.setVisibility(View.GONE);
		holder.title=(TextView)convertView.findViewById(R.id.title);
		holder.content=(TextView)convertView.findViewById(R.id.content);
		holder.time=(TextView)convertView.findViewById(R.id.time);
		holder.source=(TextView)convertView.findViewById(R.id.from);
		// 无图片的条目只显示前20个字
		if(models.get(pos).getTablePic().equals("http://js.edu.newsportal.example")){
			holder.im.setVisibility(View.GONE);
			if(models.get(pos).getTableText().length()>=20){
			 holder.content.setText(models.get(pos).getTableText().subSequence(0, 20));
			}else{
			 holder.content.setText(models.get(pos).getTableText());
			}
		}else{
		      holder.im.setVisibility(View.VISIBLE);
		      // Each download keeps its own row's picture address and image view; the row shows it
		      // only if it has not been reused for another item meanwhile.
		      final String pic=models.get(pos).getTablePic();
		      final ImageView im=holder.im;
		      // The address tag marks which item the view currently belongs to.
		      im.setTag(pic);
		      new Thread(new Runnable() {				
					@Override
					public void run() {
					  try {
						final Bitmap bm=RequestUtils.getBitmapNet(pic);
						handler.post(new Runnable() {
							public void run() {
								// If the view was rebound to another item, its tag no longer
								// matches and the stale bitmap is dropped.
								if (pic.equals(im.getTag())) {
									im.setImageBitmap(bm);
								}
							}
						});
					} catch (IOException e) {
						e.printStackTrace();
					} 
					}
				}).start();		     
		// Rows with a picture show their full text.
		holder.content.setText(models.get(pos).getTableText());
		}
		holder.title.setText(models.get(pos).getTableTitle());
		holder.time.setText(models.get(pos).getTime());	
		// The source field is always cleared.
		holder.source.setText("");
		return convertView;
	}
    class ViewHolder{
    	ImageView im;
    	ProgressBar pb;
    	TextView title,content,time,source;
    }
}
