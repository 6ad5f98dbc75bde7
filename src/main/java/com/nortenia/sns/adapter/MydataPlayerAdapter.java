/*
 * Lists a user's Dynamic items with their text, time and an optional picture. Every row first gets
 * the placeholder, then any drawable the loader returns at once. The async callback later finds
 * the row by its URL tag in the list.
 */
package com.nortenia.sns.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortenia.sns.R;
import com.nortenia.sns.bean.Dynamic;

import java.util.List;

import org.nortenia.LoadImage.AsyncImageLoader;

/**
 * Rows of a user's played items: the title (Dynamic content), its time and its image, which is
 * loaded through AsyncImageLoader when the item has one.
 */
public class MydataPlayerAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List<Dynamic> datas;
	private final ListView listView;
	private final AsyncImageLoader asyncImageLoader = AsyncImageLoader.getInstance();

	public MydataPlayerAdapter(Context context, List<Dynamic> datas, ListView listView) {
		this.inflater = LayoutInflater.from(context);
		this.datas = datas;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.mydata_player_adapter, parent, false);
		Dynamic dynamic = datas.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(dynamic.getContent());
		((TextView) convertView.findViewById(R.id.time)).setText(dynamic.getTime());
		ImageView icon = (ImageView) convertView.findViewById(R.id.image_icon);
		String url = dynamic.getImageUrl();
		// The tag is set even for an empty URL, so a recycled row drops its old URL and an earlier
		// load's callback cannot find it.
		icon.setTag(url);
		// The image is reset before loading, so a recycled row never shows the previous item's
		// picture, and rows without a URL keep the placeholder.
		icon.setImageResource(R.drawable.empty_photo);
		// No load is started for a null or empty URL.
		if (!TextUtils.isEmpty(url)) {
			Drawable cached = asyncImageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					// Looked up by tag because the row may have been reused for another item by
					// the time the image arrives. A null view means no visible row holds this URL.
					ImageView view = (ImageView) listView.findViewWithTag(imageUrl);
					if (view != null && imageDrawable != null)
						view.setImageDrawable(imageDrawable);
				}
			});
			if (cached != null)
				icon.setImageDrawable(cached);
		}
		return convertView;
	}
}
