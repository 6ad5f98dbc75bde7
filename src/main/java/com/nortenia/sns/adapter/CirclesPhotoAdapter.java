/*
 * Shows a circle's photos in a grid. A drawable returned at once is placed immediately; otherwise
 * a placeholder stays until the loader's callback arrives.
 */
package com.nortenia.sns.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nortenia.sns.R;
import com.nortenia.sns.bean.Photo;

import java.util.List;

import org.nortenia.LoadImage.AsyncImageLoader;

/**
 * Grid of a circle's photos. Each cell loads Photo.getSavepath() through AsyncImageLoader; the
 * cell's ImageView is tagged with the URL so the callback finds it in the grid.
 */
public class CirclesPhotoAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List<Photo> datas;
	private final GridView gridView;
	private final AsyncImageLoader asyncImageLoader = AsyncImageLoader.getInstance();

	public CirclesPhotoAdapter(Activity activity, List<Photo> datas, GridView gridView) {
		this.inflater = LayoutInflater.from(activity);
		this.datas = datas;
		this.gridView = gridView;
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
			convertView = inflater.inflate(R.layout.circles_photo_gridview_adapter, parent, false);
		ImageView image = (ImageView) convertView.findViewById(R.id.image_photo);
		String url = datas.get(position).getSavepath();
		// The tag is set before the load, so a recycled cell is retagged with its new URL and the
		// callback for its old photo no longer finds it.
		image.setTag(url);
		Drawable cached = asyncImageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				// The view is looked up by tag when the callback runs, instead of keeping the
				// ImageView, because the cell may have scrolled away or been reused. A null result
				// means no cell in the grid still wants this image.
				ImageView view = (ImageView) gridView.findViewWithTag(imageUrl);
				if (view != null && imageDrawable != null)
					view.setImageDrawable(imageDrawable);
			}
		});
		// A non-null returned drawable is shown at once; otherwise the placeholder stands until
		// the callback.
		if (cached != null)
			image.setImageDrawable(cached);
		else
			image.setImageResource(R.drawable.empty_photo);
		return convertView;
	}
}
