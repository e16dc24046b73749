/*
 * Adapts a list of channel title strings to a list view: each row inflates menu_item and shows the
 * title at its position in menu_title.
 */
package com.garlaria.newsapp.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlaria.newsapp.R;

import java.util.List;

/**
 * 频道菜单
 * 
 */
public class MenuAdapter extends BaseAdapter {
	LayoutInflater mInflater;
	List<String> titles;

	public MenuAdapter(Context context, List<String> titles) {
		mInflater = LayoutInflater.from(context);
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return titles.size();
	}

	@Override
	public Object getItem(int position) {
		return titles.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, since the titles carry no ids of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is offered; a recycled row just gets its text
		// replaced.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.menu_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.menu_title)).setText(titles.get(position));
		return convertView;
	}
}
