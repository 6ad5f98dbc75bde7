/*
 * Shows FriendsObj entries as friend rows with name, source text, a round avatar and an action
 * button whose look and click depend on the relation code. Row actions go to the AddPlayer given
 * through setAddplayer. Tapping the avatar opens PersionalHomeActivity for a result and then calls
 * addPlayer. The action button calls addPlayer with type 5 or 2, and the refuse button calls
 * refusePlayer. Avatars load through Universal Image Loader with options built once in the
 * constructor.
 */
package com.nortenia.sns.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldenex.app.android.constant.AppConstant;
import com.taldenex.app.android.widget.ImageViewRoundAbs;
import com.nortenia.sns.R;
import com.nortenia.sns.circles.Igroup;
import com.nortenia.sns.home.AddPlayer;
import com.nortenia.sns.main.PersionalHomeActivity;
import com.nortenia.sns.structure.FriendsObj;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyInvitedAdapter extends BaseAdapter {
	public LayoutInflater inflater;
	public List<FriendsObj> datas = new ArrayList<FriendsObj>();
	ImageLoader imageLoader = ImageLoader.getInstance();


	/**
	 * Receives the row actions. Only the avatar click checks it for null, so it must be set before
	 * the action or refuse buttons can be tapped.
	 */
	private AddPlayer addplayer;
	public AddPlayer getAddplayer() {
		return addplayer;
	}

	public void setAddplayer(AddPlayer addplayer) {
		this.addplayer = addplayer;
	}

	private final DisplayImageOptions options;
	private Activity context;

	public MyInvitedAdapter(Activity context, List<FriendsObj> data,
			Igroup igroupint) {
		this.context=context;
		this.inflater = LayoutInflater.from(context);
		this.datas = data;

		// Memory caching is turned off when AppConstant.IsLowMemory is set, and the placeholder
		// header shows while an avatar loads.
		DisplayImageOptions.Builder build = new DisplayImageOptions.Builder()
				.cacheInMemory(!AppConstant.IsLowMemory)
				.showImageOnLoading(R.drawable.placeholder_header);
		this.options = build.build();
	}

	/**
	 * Replaces the list reference only; rows change once the list view is told the data changed.
	 */
	public void setData(List<FriendsObj> datas) {
		this.datas = datas;
	}

	public int getCount() {
		return datas.size();
	}

	public Object getItem(int position) {
		return datas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position,  View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		// The friend is read before binding so that every listener below captures this row's entry
		// and position rather than those of a recycled view's earlier row.
		final FriendsObj fobj = datas.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.friends_list_item_new,
					null);
			holder.friendName = (TextView) convertView
					.findViewById(R.id.firendName);
			holder.friendLogo = (ImageViewRoundAbs) convertView
					.findViewById(R.id.firendLogo);
			holder.firend_name_from = (TextView) convertView
					.findViewById(R.id.firend_name_from);

			holder.addFriendsBut = (TextView) convertView
					.findViewById(R.id.addFriendsBut);
			holder.refuseFriendsBut = convertView.findViewById(R.id.refuseFriendsBut);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Bound on every call so a recycled row opens its current friend
		holder.friendLogo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(context, PersionalHomeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("from", "recommend");
				bundle.putString("playerid", fobj.getuId());
				bundle.putString("headImageUrl", fobj.getImgUrl());
				bundle.putString("playername", fobj.getListTitle());
				intent.putExtras(bundle);
				// Request code 1000 lets the calling activity pick out this result. addPlayer then
				// gets this position, null ids and type 0.
				context.startActivityForResult(intent, 1000);
				if (addplayer != null) {
					addplayer.addPlayer(position, null, null, 0);
				}
			}
		});
		if (fobj != null) {
			holder.friendName.setText(fobj.getListTitle());
			holder.firend_name_from.setText(fobj.getUser_scoure());
			setTextViewByType(position, holder.addFriendsBut, fobj);
			// A friend request ("invite") can also be refused.
			holder.refuseFriendsBut.setVisibility("invite".equals(fobj.getMsgType()) ? View.VISIBLE : View.GONE);
			// The listener is rebound on every call, even when the button is hidden, so a recycled
			// row refuses its current friend.
			holder.refuseFriendsBut.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addplayer.refusePlayer(position, fobj.getuId(), fobj.getNotifyId());
				}
			});
			setLogo(holder, fobj);
		}
		return convertView;
	}

	/**
	 * Maps the relation code to background, text, colour and click. Relation 0 gives tc_addfriend,
	 * empty text and a click sending type 5. Relation 2 gives "同意" in blue and a click sending
	 * type 2. Relations 1 and 3 show gray text with no click.
	 */
	private void setTextViewByType(final int position,TextView addFriendsBut, final FriendsObj fobj) {
		String text = "";
		int resId=0;
		// Clearing first matters for relations 1 and 3 and unknown codes, which set no listener;
		// otherwise a recycled button would keep the previous row's action.
		addFriendsBut.setOnClickListener(null);
		if("accept".equals(fobj.getMsgType())){
			addFriendsBut.setBackgroundResource(R.drawable.king);
			addFriendsBut.setText(fobj.getListTitle());
		}
		if (fobj.getRelation() == 0) {
			resId=R.drawable.tc_addfriend;
			addFriendsBut.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					addplayer.addPlayer(position, fobj.getuId(),
							fobj.getNotifyId(), 5);
				}
			});
		}
		if (fobj.getRelation() == 1) {
			resId=R.drawable.king;
			text = "待验证    ";
			// Text colour is set only for relations 1, 2 and 3, so a relation-0 row keeps whatever
			// colour its recycled view last had.
			addFriendsBut
					.setTextColor( context.getResources()
							.getColor(R.color.gray));
		}
		if (fobj.getRelation() == 2) {
			resId=R.drawable.king;
			addFriendsBut.setTextColor(context.getResources().getColor(R.color.blue));
			addFriendsBut.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					addplayer.addPlayer(position, fobj.getuId(),
							fobj.getNotifyId(), 2);
				}
			});
			text = "同意     ";
		}
		if (fobj.getRelation() == 3) {
			resId=R.drawable.king;
			text = "已成为好友     ";
			addFriendsBut
					.setTextColor(context.getResources()
							.getColor(R.color.gray));
		}
		    // For a relation outside 0–3, resId is still 0 and the text is empty.
		    addFriendsBut.setBackgroundResource(resId);
			addFriendsBut.setText(text);
	}

	private void setLogo(ViewHolder holder, FriendsObj fobj) {
		// 异步提取图片
		String imgPath = fobj.getImgUrl();
		// The avatar's inner ImageView is tagged with its URL, then handed to the image loader
		// with the shared options.
		ImageView imageView = holder.friendLogo.getImageView();
		imageView.setTag(imgPath);
       imageLoader.displayImage(imgPath, imageView, options);
	}

	private static class ViewHolder {
		public TextView friendName;
		public ImageViewRoundAbs friendLogo;
		public TextView addFriendsBut;
		public TextView firend_name_from;
		public View refuseFriendsBut;

	}
}
