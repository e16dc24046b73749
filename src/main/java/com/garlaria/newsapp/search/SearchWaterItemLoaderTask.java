/*
 * Fills one search result item: its text fields are set first, then its picture is downloaded off
 * the main thread and shown, or the item falls back to text only. doInBackground posts numbered
 * messages to handler, whose handleMessage runs on the thread that built the task and switches the
 * image, progress bar and summary views. onPostExecute then sizes and sets the decoded picture and
 * posts the last message. The task must be created on a thread with a Looper, because handler is
 * built in a field initializer.
 */
package com.garlaria.newsapp.search;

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
public class SearchWaterItemLoaderTask extends AsyncTask<NewsModel, Void, Bitmap> {

	// Used only to find the picture view; once the layout is collected, imageView stays null and
	// onPostExecute skips the picture.
	protected final WeakReference<LinearLayout> layoutReference;

	Context context;

	protected NewsModel param;
	URL uri;
	Bitmap netBitmap;
	ImageView imageView;
	Thread thread;

	RelativeLayout item_lay;

	TextView title, time, content, from;
	LinearLayout layout;
	ProgressBar progressBar;
	Bitmap bitmap;

	protected SearchWaterItemLoaderTask(Context context,
			LinearLayout linearLayout, TextView title, TextView time,
			TextView content, RelativeLayout item_lay, TextView from,
			ProgressBar progressBar) {
		super();
		this.context = context;
		this.layout = linearLayout;
		this.title = title;
		this.time = time;
		this.content = content;
		this.item_lay = item_lay;
		this.from = from;
		this.progressBar = progressBar;
		this.layoutReference = new WeakReference<LinearLayout>(linearLayout);
	}

	@Override
	protected Bitmap doInBackground(NewsModel... params) {
		// Only the first model is used; message 5 is queued first, so the text shows before any
		// download starts.
		param = params[0];
		// 发送标题等消息
		handler.sendEmptyMessage(5);
		if (layoutReference != null && layoutReference.get() != null) {
			imageView = (ImageView) layoutReference.get().findViewById(
					R.id.waterfall_image);
		}
		try {

			// A picture field equal to this one fixed address counts as no picture, so no download
			// is attempted.
			if (param.getTablePic().equals("http://js.edu.newsportal.example")) {
				// 无图片，只显示文字
				handler.sendEmptyMessage(3);
			} else {
				// 加载图片
				handler.sendEmptyMessage(4);
				netBitmap = getBitmapNet(param.getTablePic());
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		// Returns the field that getBitmapNet filled, which is null when no download ran or
		// decoding failed.
		return bitmap;
	}

	protected Bitmap getBitmapNet(String url) throws IOException {
		// A malformed address throws here and is caught in doInBackground.
		uri = new URL(url);

		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		try (InputStream in = uri.openStream()) {
			// decodeStream returns null for data it cannot decode, and onPostExecute then shows
			// nothing new.
			bitmap = BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			e.printStackTrace();
			// 无法下载图片，只显示文字
			handler.sendEmptyMessage(3);
		}

		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// A cancelled task never shows its picture, even if the download finished.
		if (isCancelled()) {
			bitmap = null;
		}

		if (layoutReference != null && layoutReference.get() != null
				&& imageView != null && bitmap != null) {

			ViewGroup.LayoutParams lp = imageView.getLayoutParams();
			// Only the height is forced, to the shared Const.height, and the width keeps its
			// layout value; Const.height is 0 until some code assigns it.
			lp.height = Const.height;

			imageView.setLayoutParams(lp);
			imageView.setImageBitmap(bitmap);
			// 显示图片，隐藏进度条
			handler.sendEmptyMessage(2);
		}
	}

	// Message codes: 2 image shown, 3 text only (also when the picture can't be downloaded), 4 image
	// loading, 5 fill title, time and summary text.
	protected Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				netBitmap = bitmap;
				break;
			case 2:
				// 加载图结束
				imageView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				break;
			case 3:
				// 隐藏图片，显示正文
				imageView.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				content.setVisibility(View.VISIBLE);
				break;
			case 4:
				imageView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				content.setVisibility(View.GONE);
				break;
			case 5:
				title.setText(param.getTableTitle());
				time.setText(param.getTime());
				from.setText("");
				if (param.getTableText() != null) {
					// Trimmed text of 50 or more characters is cut to its first 50, e.g. a
					// 120-character summary shows characters 0 to 49; shorter text is shown
					// untrimmed, so leading spaces stay.
					if (param.getTableText().trim().length() >= 50) {
						content.setText(param.getTableText().trim()
								.substring(0, 50));
					} else {
						content.setText(param.getTableText());
					}
				}
				break;

			default:
				break;
			}

		}

	};

}
