/*
 * Binds a list of Member objects to rows for PlayerHomeActivity, showing name, info line, unread
 * badge, avatar and a divider. Rows are recycled through a ListViewItem holder stored in each
 * view's tag. Tapping the row or the avatar calls toPersionalHome. Tapping the message button
 * opens CirclesDiscussActivity for result; when the member has unread messages it also broadcasts
 * that member and hides the badge. The adapter keeps the list it was given rather than a copy.
 */
package com.nortenia.sns.im.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldenex.app.android.constant.AppConstant;
import com.taldenex.app.android.widget.ImageViewRoundAbs;
import com.nortenia.sns.R;
import com.nortenia.sns.bean.Member;
import com.nortenia.sns.circles.CirclesDiscussActivity;
import com.nortenia.sns.main.PersionalHomeActivity;
import com.nortenia.sns.player.PlayerHomeActivity;
import com.nortenia.sns.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PlayerHomeAdapter extends BaseAdapter {

	private final PlayerHomeActivity context;
	protected static final String TAG = "PlayerHomeAdapter";

	private final List<Member> members;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private final DisplayImageOptions options;

	public PlayerHomeAdapter(List<Member> members, PlayerHomeActivity context) {
		super();
		this.context = context;
		this.members = members;
		// Memory caching of avatars is turned off when AppConstant.IsLowMemory is true; the header
		// placeholder shows while an image loads.
		this.options = new DisplayImageOptions.Builder().cacheInMemory(!AppConstant.IsLowMemory).showImageOnLoading(R.drawable.placeholder_header)
				.build();
	}

	@Override
	public int getCount() {
		// A null list is shown as zero rows.
		if (members == null) {
			return 0;
		} else {
			return members.size();
		}
	}

	@Override
	public Member getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListViewItem item;
		// Only a new row inflates the layout and looks up its views; a recycled row reuses the
		// holder from its tag.
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(R.layout.player_home_list_adapter, null);
			item = new ListViewItem();
			item.all_messageBtn = (RelativeLayout) convertView.findViewById(R.id.all_messageBtn);
			item.listName = (TextView) convertView.findViewById(R.id.name);
			item.last_content = (TextView) convertView.findViewById(R.id.last_content);
			item.userIcon = (ImageViewRoundAbs) convertView.findViewById(R.id.headImage);
			item.messageBtn = (ImageView) convertView.findViewById(R.id.messageBtn);
			item.msg_unread = (TextView) convertView.findViewById(R.id.msg_notify_icons);
			item.player_home_list_divider=(ImageView) convertView.findViewById(R.id.player_home_list_divider);
			item._player_home_list_divider=(ImageView) convertView.findViewById(R.id._player_home_list_divider);
			convertView.setTag(item);
		} else {
			item = (ListViewItem) convertView.getTag();
		}

		final Member member = members.get(position);

		if (member != null) {
			item.listName.setText(member.getName());

			if (TextUtils.isEmpty(member.getInfo())) {
				item.last_content.setVisibility(View.GONE);
			} else {
				item.last_content.setVisibility(View.VISIBLE);
			}
			item.last_content.setText(member.getInfo());
			// Badge rule: 1 to 9 show the number, 10 or more show "N", and 0 or less hides the
			// badge with INVISIBLE so the row keeps its layout.
			if (member.getTotalUnread() > 0) {
				item.msg_unread.setVisibility(View.VISIBLE);
				if(member.getTotalUnread()>9){
					item.msg_unread.setText("N");
				}else{
					item.msg_unread.setText(member.getTotalUnread() + "");	
				}
			} else {
				item.msg_unread.setVisibility(View.INVISIBLE);
			}

		}
		System.out.println("member.getInfo()>>>" + member.getInfo());

		// Listeners are set again on every bind, because a recycled row would otherwise still act
		// on the member it showed before.
		item.all_messageBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toPersionalHome(member);
			}
		});

		item.userIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toPersionalHome(member);
			}
		});

		// A final copy of the holder lets the click listener below hide this row's badge.
		final ListViewItem item1 = item;

		item.messageBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(context, CirclesDiscussActivity.class);
				intent.putExtra("id", member.getUid());
				intent.putExtra("uc_uid",member.getUid());
				intent.putExtra("headImageUrl", member.getHeadImageUrl());
				intent.putExtra("playername", member.getName());
				
				// The broadcast carries the whole Member under "refresh", so Member must be
				// Serializable or Parcelable to be put in the intent.
				if(member.getTotalUnread()!=0){
                    Intent intentBaroad = new Intent("com.cn.taldenex.init.layout");
                    intentBaroad.putExtra("refresh", member);
                item1.msg_unread.setVisibility(View.INVISIBLE);
                    context.sendBroadcast(intentBaroad);				
				}
				// The result comes back to PlayerHomeActivity under request code 2000.
				context.startActivityForResult(intent, 2000);
			}
		});

		if (member.getHeadImageUrl() != null) {
			String url = member.getHeadImageUrl();
			item.userIcon.getImageView().setScaleType(ImageView.ScaleType.FIT_XY);
			imageLoader.displayImage(url, item.userIcon.getImageView(), options);

		}
		
		LogUtil.loge("members.size()的值是"+members.size());
		// Only the last row swaps dividers: with 5 members, position 4 hides the normal divider
		// and shows the alternate one. Both dividers are set on every bind so a recycled row does
		// not keep the other style.
		if(members.size()-1==position){
			LogUtil.loge("最后的值是"+member.getName());
			item.player_home_list_divider.setVisibility(View.GONE);
			item._player_home_list_divider.setVisibility(View.VISIBLE);
		}else{
			item.player_home_list_divider.setVisibility(View.VISIBLE);
			item._player_home_list_divider.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * 跳到个人主页
	 */
	public void toPersionalHome(Member member) {
		Intent intent = new Intent(context, PersionalHomeActivity.class);
		Bundle bundle2 = new Bundle();
		bundle2.putString("from", "talk");
		bundle2.putString("playerid", member.getUid());
		bundle2.putString("headImageUrl", member.getHeadImageUrl());
		bundle2.putString("playername", member.getName());
		intent.putExtras(bundle2);
		context.startActivity(intent);
	}

	public static class ListViewItem {
		public RelativeLayout all_messageBtn;
		public TextView listName;
		public ImageViewRoundAbs userIcon;
		public ImageView messageBtn;
		public TextView last_content;
		public TextView msg_unread;
		public ImageView player_home_list_divider;
		public ImageView _player_home_list_divider;
	}
}
