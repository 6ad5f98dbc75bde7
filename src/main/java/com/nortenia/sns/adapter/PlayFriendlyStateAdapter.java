/*
 * Lists InterFlowListObj entries as rows with name, time, an avatar and a state badge. Avatars
 * come from the shared AsyncImageLoader. A cached drawable is shown at once; otherwise the default
 * mr_nan image shows until the callback finds the row again by its URL tag in the list view.
 * Badges change only for states 2 and 3.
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

public class PlayFriendlyStateAdapter extends BaseAdapter {
	public LayoutInflater inflater;
	public List<InterFlowListObj> datas = new ArrayList<InterFlowListObj>();
	private final AsyncImageLoader asyncImageLoader;
	/**
	 * Kept so the load callback, which may run after the row is rebound, can search the whole list
	 * for a view still tagged with the loaded URL.
	 */
	private final ListView listView;
	private final Context context;

	public PlayFriendlyStateAdapter(Context context,
			List<InterFlowListObj> data, ListView listView) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.datas = data;
		this.asyncImageLoader = AsyncImageLoader.getInstance();
		this.listView = listView;
	}

	public void setData(List<InterFlowListObj> datas) {
		this.datas = datas;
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
			convertView = inflater.inflate(R.layout.play_friendly_state_list_item, null);
			holder.listName = (TextView) convertView
					.findViewById(R.id.playFriendsName);
			holder.listDesc = (TextView) convertView
					.findViewById(R.id.playFriendsDesc);
			holder.playFriendsLogo = (ImageView) convertView
					.findViewById(R.id.playFriendsLogo);
			holder.playFriendsState = (ImageView) convertView
					.findViewById(R.id.playFriendsState);
			holder.time = (TextView) convertView
					.findViewById(R.id.playFriendsStateTime);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Rows whose entry is null are returned without rebinding, keeping a recycled view's
		// earlier content.
		InterFlowListObj ifobj = datas.get(position);
		if (ifobj != null) {
			holder.listName.setText(ifobj.getListTitle());
			holder.time.setText(ifobj.getTime());

			String imgPath = ifobj.getImgUrl();
			ImageView imageView = holder.playFriendsLogo;
			// The tag must be set before loading; if the row is later rebound to another URL, the
			// late image finds no matching view and is dropped.
			imageView.setTag(imgPath);
			Drawable cachedImage = asyncImageLoader.loadDrawableF(
					imgPath, new AsyncImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(Drawable imageDrawable,
								 String imageUrl) {
							ImageView imageViewByTag = (ImageView) listView
									.findViewWithTag(imageUrl);

							// A missing view means the row was rebound or scrolled away, and a
							// null drawable means the load gave nothing; either way the current
							// image is kept.
							if ((imageViewByTag != null)
									&& (imageDrawable != null)) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}

						}

					});

			// The default image is set explicitly so a recycled row doesn't briefly show its
			// previous avatar.
			if (cachedImage != null) {
				imageView.setImageDrawable(cachedImage);
			} else {
				imageView.setImageResource(R.drawable.mr_nan);
			}
			// State 2 sets xihuan_03 and state 3 sets tianjia_02. Other states leave the badge's
			// background as it was, which on a recycled row is the previous entry's badge.
			switch (ifobj.getPlayFriendState()) {
			case 2:
				holder.playFriendsState.setBackgroundResource(R.drawable.xihuan_03);
				break;
			case 3:
				holder.playFriendsState.setBackgroundResource(R.drawable.tianjia_02);
				break;
			default:
				break;
			}
		}

		return convertView;
	}

	private static class ViewHolder {
		public TextView listName;
		public TextView listDesc;
		public ImageView playFriendsLogo;
		public ImageView playFriendsState;
		public TextView time;

	}
}
