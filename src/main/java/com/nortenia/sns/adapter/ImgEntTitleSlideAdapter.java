/*
 * Feeds an endlessly repeating strip of title text. The reported count is Integer.MAX_VALUE and
 * each position wraps onto the title array, so scrolling keeps cycling through the same titles.
 */
package com.nortenia.sns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortenia.sns.R;

public class ImgEntTitleSlideAdapter extends BaseAdapter {
	public LayoutInflater inflater;
	private String[] title;

	public ImgEntTitleSlideAdapter(Context ctx, String[] title) {
		inflater = LayoutInflater.from(ctx);
		this.title = title;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return title[position];

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.img_title_style, null);
			holder.imgTitle = (TextView) convertView.findViewById(R.id.imgTitle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The position wraps by modulo: with three titles, position 7 maps to 7 % 3 = 1 and shows
		// title[1]. A null entry leaves the recycled view's text unchanged.
		int i = position % title.length;
		if (i < title.length && title[i] != null) {
			holder.imgTitle.setText(title[i]);
		}
		return convertView;
	}

	private static class ViewHolder {
		public TextView imgTitle;
	}

}
