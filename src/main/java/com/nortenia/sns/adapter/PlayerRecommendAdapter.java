/*
 * Fills a ListView with recommended players from a list of FriendsObj, showing each row's name, a
 * fixed label chosen by the is_mobile flag, an avatar and an add button. Avatars go through the
 * shared AsyncImageLoader. A drawable it returns right away is shown at once. Otherwise a
 * placeholder picked by the sex field stays until the loader's callback finds the row's ImageView
 * by its URL tag inside the ListView. Tapping add passes the row position and the item's list id
 * to the AddPlayer given to the constructor. The caller's list is held by reference, not copied.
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
import com.nortenia.sns.home.AddPlayer;
import com.nortenia.sns.structure.FriendsObj;
import com.taldenex.app.android.widget.ImageViewRoundAbs;

import java.util.ArrayList;
import java.util.List;

import org.nortenia.LoadImage.AsyncImageLoader;

public class PlayerRecommendAdapter extends BaseAdapter {

	/**
	 * The empty list here is replaced by the constructor argument, so a null argument makes
	 * getCount throw.
	 */
	public List<FriendsObj> datas = new ArrayList<FriendsObj>();
	public LayoutInflater inflater;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Used only to find the row ImageView by its URL tag when an image arrives after its row has
	 * been bound.
	 */
	private ListView listView;
	private AddPlayer addPlayer;

	public PlayerRecommendAdapter(Context context, List<FriendsObj> mapList,
			ListView listV, AddPlayer add) {
		this.inflater = LayoutInflater.from(context);
		asyncImageLoader = AsyncImageLoader.getInstance();
		this.datas = mapList;
		listView = listV;
		this.addPlayer = add;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int index) {
		return (FriendsObj) datas.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder as a tag, so the findViewById lookups only
		// run for newly inflated rows.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.friends_list_item, null);
			// The layout holds a rounded wrapper view, and the holder keeps the inner ImageView so
			// the drawable can be set on it directly.
			holder.friendLogo = ((ImageViewRoundAbs) convertView
					.findViewById(R.id.firendLogo)).getImageView();
			holder.firendName = (TextView) convertView
					.findViewById(R.id.firendName);
			holder.friendDesc = (TextView) convertView
					.findViewById(R.id.friendDesc);
			holder.addFriendsBut = (TextView) convertView
					.findViewById(R.id.addFriendsBut);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FriendsObj fo = datas.get(position);

		if (fo != null) {
			holder.firendName.setText(fo.getListTitle());
			holder.friendDesc.setText(fo.getListDesc());
			holder.friendDesc.setText(fo.getIs_mobile().equalsIgnoreCase("1") ? "通讯录好友"
					: "微博好友");
			// 设置图片
			String imageUrl = fo.getImgUrl();
			ImageView imageView = holder.friendLogo;
			// The tag must be set before the load starts. If this row is recycled for another URL,
			// a late image for the old URL finds no view with its tag and is dropped instead of
			// landing on the wrong row.
			imageView.setTag(imageUrl);
			Drawable cachedImage = asyncImageLoader.loadDrawableF(imageUrl,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							ImageView imageViewByTag = (ImageView) listView
									.findViewWithTag(imageUrl);
							if (imageViewByTag != null
									&& imageDrawable != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}
						}
					});
			// A non-null return is treated as an image that is already available; on null the
			// callback fills the view later.
			if (cachedImage != null) {
				imageView.setImageDrawable(cachedImage);
			} else {
				if (fo.getSex().equalsIgnoreCase("1")) {
					imageView.setImageResource(R.drawable.mr_nan);
				} else {
					imageView.setImageResource(R.drawable.mr_nv);
				}
			}
			// The listener is set again on every bind, so a recycled row captures the current
			// position and item rather than those of its previous item.
			holder.addFriendsBut.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 添加好友
					addPlayer.addPlayer(position, fo.getListId(), "", 10);
				}
			});
		}

		return convertView;
	}

	private static class ViewHolder {
		public ImageView friendLogo;
		public TextView firendName;
		public TextView friendDesc;
		public TextView addFriendsBut;
	}

}
