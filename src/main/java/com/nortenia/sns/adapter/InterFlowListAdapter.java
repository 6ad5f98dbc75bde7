/*
 * Shows a list of InterFlowListObj rows with a name, description, time and an asynchronously
 * loaded logo. The logo view is tagged with its image URL before loading starts. The load callback
 * then finds its target by searching the owning ListView for that tag, so a row that has been
 * recycled to another URL is not painted with the old image. setData swaps in a new list without
 * notifying, leaving the refresh to the caller.
 */
package com.nortenia.sns.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortenia.sns.R;
import com.nortenia.sns.structure.InterFlowListObj;

import java.util.ArrayList;
import java.util.List;

import org.nortenia.LoadImage.AsyncImageLoader;

public class InterFlowListAdapter extends BaseAdapter {

	public LayoutInflater inflater;
	public List<InterFlowListObj> datas = new ArrayList<InterFlowListObj>();
	private AsyncImageLoader asyncImageLoader;
	private ListView listView;

	public InterFlowListAdapter(Context ctx, List<InterFlowListObj> data,
			ListView listView) {
		inflater = LayoutInflater.from(ctx);
		this.datas = data;
		// Shared loader from getInstance; its cache decides whether a drawable comes back at once
		// or only through the callback.
		asyncImageLoader = AsyncImageLoader.getInstance();

		this.listView = listView;
	}
	public void setData(List<InterFlowListObj> list){
		this.datas = list;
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.interflow_list_item, null);
			holder.listName = (TextView) convertView
					.findViewById(R.id.interflowName);
			holder.listDesc = (TextView) convertView
					.findViewById(R.id.interflowDesc);
			holder.interflowdLogo = (ImageView) convertView
					.findViewById(R.id.interflowLogo);
			holder.time = (TextView) convertView.findViewById(R.id.interflowTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		InterFlowListObj ifobj = datas.get((int) position);
		if (ifobj != null) {
			holder.listName.setText(ifobj.getListTitle());
			holder.listDesc.setText(ifobj.getListDesc());
			holder.time.setText(ifobj.getTime());
			String imageUrl = ifobj.getImgUrl();
			ImageView interflowdLogo = holder.interflowdLogo;
			// The tag must be set before loadDrawable is called, since the callback locates the
			// view by this URL.
			interflowdLogo.setTag(imageUrl);

			Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl,
					new AsyncImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							// If no view currently carries this URL, or the drawable is null,
							// nothing is drawn.
							ImageView imageViewByTag = (ImageView) listView
									.findViewWithTag(imageUrl);
							if (imageViewByTag != null && imageDrawable != null) {
								imageViewByTag.setBackgroundDrawable(imageDrawable);
							}
						}
					});
			// A cached drawable goes straight to the image. Otherwise the image is cleared and the
			// logo resource is shown as background until the callback sets the loaded drawable as
			// the background.
			if (cachedImage != null) {
				interflowdLogo.setImageDrawable(cachedImage);
			} else {
				interflowdLogo.setImageDrawable(null);
				interflowdLogo.setBackgroundResource(R.drawable.logo);
			}
		}
		return convertView;
	}

	private static class ViewHolder {
		public TextView listName;
		public TextView listDesc;
		public TextView time;
		public ImageView interflowdLogo;
	}

}
