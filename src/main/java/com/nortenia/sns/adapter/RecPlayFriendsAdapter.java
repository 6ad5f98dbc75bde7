/*
 * Binds FriendsObj items to ListView rows showing a name, a description, an avatar and either an
 * add button or an "added" label. Which of the two appears depends on the item's isAttention
 * value. Avatars use the same pattern as the recommend list: the AsyncImageLoader result is shown
 * at once when it is non-null. Otherwise the fixed mr_nan placeholder is shown, and the callback
 * later finds the row's ImageView through its URL tag in the ListView. setData swaps in a new
 * backing list.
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
import com.nortenia.sns.structure.FriendsObj;
import com.taldenex.app.android.widget.ImageViewRoundAbs;

import java.util.ArrayList;
import java.util.List;

import org.nortenia.LoadImage.AsyncImageLoader;

public class RecPlayFriendsAdapter extends BaseAdapter {
	/**
	 * Replaced by the constructor argument or by setData. A null list makes getCount throw.
	 */
	public List<FriendsObj> datas = new ArrayList<FriendsObj>();
	public LayoutInflater inflater;
	private AsyncImageLoader asyncImageLoader;
	private ListView listView;

	public RecPlayFriendsAdapter(Context context, List<FriendsObj> mapList,
			ListView listV) {
		this.inflater = LayoutInflater.from(context);
		this.datas = mapList;
		asyncImageLoader = AsyncImageLoader.getInstance();
		listView = listV;
	}

	/**
	 * Only replaces the reference. The ListView sees the new list only after the caller calls
	 * notifyDataSetChanged.
	 */
	public void setData(List<FriendsObj> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		int count = datas.size();
		return count;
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.friends_list_item, null);
			holder.listName = (TextView) convertView
					.findViewById(R.id.firendName);
			holder.listDesc = (TextView) convertView
					.findViewById(R.id.friendDesc);
			holder.friendLogo = ((ImageViewRoundAbs) convertView
					.findViewById(R.id.firendLogo)).getImageView();
			holder.addFrien = (TextView) convertView
					.findViewById(R.id.addFriendsBut);
			// This label takes the place of the add button when isAttention is "0".
			holder.hasAdd = (TextView) convertView.findViewById(R.id.hasAdded);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FriendsObj fobj = datas.get(position);
		if (fobj != null) {
		  String imageUrl = fobj.getImgUrl();
		  ImageView imageView = holder.friendLogo;
		  // Tagging the ImageView with its URL lets the async callback skip a row that was
		  // recycled to show another item before the image arrived.
		  imageView.setTag(imageUrl);
		  Drawable cachedImage = asyncImageLoader.loadDrawableF(imageUrl,
		    new AsyncImageLoader.ImageCallback() {
		      @Override
		      public void imageLoaded(Drawable imageDrawable,
		        String imageUrl) {
		        ImageView imageViewByTag = (ImageView) listView
		          .findViewWithTag(imageUrl);
		        if (imageViewByTag != null && imageDrawable != null) {
		          imageViewByTag.setImageDrawable(imageDrawable);
		        }
		      }
		    });
		  if (cachedImage != null) {
		    imageView.setImageDrawable(cachedImage);
		  } else {
		    // Unlike the recommend list, the fallback here does not depend on sex; every row
		    // waiting for an image shows mr_nan.
		    imageView.setImageResource(R.drawable.mr_nan);
		  }
			// Both views get their visibility set in each branch, because a recycled row may still
			// show the state of its previous item. Only "0" shows the added label; any other
			// value, such as "1", shows the add button.
			if(fobj.getIsAttention().equals("0")){
				holder.addFrien.setVisibility(View.GONE);
				holder.hasAdd.setVisibility(View.VISIBLE);
			}else{
				holder.addFrien.setVisibility(View.VISIBLE);
				holder.hasAdd.setVisibility(View.GONE);
				holder.addFrien.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// TODO 添加
						
					}
				});

				addListener(holder.addFrien);
			}
			holder.listName.setText(fobj.getListTitle());// 名称
			holder.listDesc.setText(fobj.getListDesc());// 描述

		}
		return convertView;
	}

	public TextView addListener(TextView addFrien) {
		return addFrien;

	}

	private static class ViewHolder {
		public TextView listName;
		public TextView listDesc;
		public ImageView friendLogo;
		public TextView addFrien;
		public TextView hasAdd;

	}
}
