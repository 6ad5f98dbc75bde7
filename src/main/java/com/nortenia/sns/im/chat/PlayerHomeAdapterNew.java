/*
 * Shows Member rows and highlights in red, via Html, the part of each name that matches
 * searchText. getView binds the row and then calls showKeyword. showKeyword tries the name, then
 * the pinyin initials, then the full pinyin, all ignoring case, and maps a full-pinyin hit back to
 * name characters with searchKeyword. setSearchText must be called with non-null text before any
 * row is bound, and the member list must be non-null, since both are dereferenced without checks.
 */
package com.nortenia.sns.im.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldenex.app.android.constant.AppConstant;
import com.taldenex.app.android.utils.PinyinUtil;
import com.taldenex.app.android.widget.ImageViewRoundAbs;
import com.nortenia.sns.R;
import com.nortenia.sns.bean.Member;
import com.nortenia.sns.circles.CirclesDiscussActivity;
import com.nortenia.sns.main.PersionalHomeActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlayerHomeAdapterNew extends BaseAdapter {

	private Context context;
	protected static final String TAG = "PlayerHomeAdapter";
	private LayoutInflater layoutInflater;
	private List<Member> members;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private final DisplayImageOptions options;
	private String searchText;

	public PlayerHomeAdapterNew(List<Member> members, Context context) {
		super();
		this.members = members;
		this.context = context;
		this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Avatars use the empty_photo placeholder and skip memory caching when
		// AppConstant.IsLowMemory is true.
		this.options = new DisplayImageOptions.Builder().cacheInMemory(!AppConstant.IsLowMemory).showImageOnLoading(R.drawable.empty_photo).build();

	}

	public void setSearchText(String searchText) {
		this.searchText = searchText;
	}

	@Override
	public int getCount() {

		return members.size();
	}

	@Override
	public Member getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewItem holder;
		if (convertView == null) {

			convertView = layoutInflater.inflate(R.layout.player_home_list_adapter, null);
			holder = new ListViewItem();
			holder.all_messageBtn = (RelativeLayout) convertView.findViewById(R.id.all_messageBtn);
			holder.listName = (TextView) convertView.findViewById(R.id.name);
			holder.last_content = (TextView) convertView.findViewById(R.id.last_content);
			holder.userIcon = (ImageViewRoundAbs) convertView.findViewById(R.id.headImage);
			holder.messageBtn = (ImageView) convertView.findViewById(R.id.messageBtn);
			holder.msg_unread = (TextView) convertView.findViewById(R.id.msg_notify_icons);
			convertView.setTag(holder);
		} else {
			holder = (ListViewItem) convertView.getTag();
		}

		final Member member = members.get(position);
		holder.last_content.setText(member.getInfo());
		// Here the badge only changes visibility; its text is not set.
		if (member.getTotalUnread() > 0) {
			holder.msg_unread.setVisibility(View.VISIBLE);
		} else {
			holder.msg_unread.setVisibility(View.INVISIBLE);
		}

		holder.userIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PersionalHomeActivity.class);
				Bundle bundle2 = new Bundle();
				bundle2.putString("from", "talk");
				bundle2.putString("playerid", member.getUid());
				bundle2.putString("playername", member.getName());
				intent.putExtras(bundle2);
				context.startActivity(intent);
			}
		});

		// Tapping anywhere on the row opens the discussion screen; the avatar listener above opens
		// the personal home instead.
		holder.all_messageBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CirclesDiscussActivity.class);
				intent.putExtra("id", member.getUid());
				intent.putExtra("uc_uid", member.getUid());
				intent.putExtra("headImageUrl", member.getHeadImageUrl());
				intent.putExtra("playername", member.getName());
				context.startActivity(intent);
			}
		});

		if (member.getHeadImageUrl() != null) {
			holder.userIcon.getImageView().setScaleType(ImageView.ScaleType.FIT_XY);
			imageLoader.displayImage(member.getHeadImageUrl(), holder.userIcon.getImageView(), options);
		}
		showKeyword(member, holder);
		return convertView;
	}

	/**
	 * Maps a pinyin index to the name character whose pinyin covers it, given ascending end
	 * indices. An exact hit returns its position; a miss returns the insertion point decoded from
	 * binarySearch's -(insertion+1). Example: ends [4, 7] and index 5 give -2, which decodes to 1.
	 */
	private int searchKeyword(ArrayList<Integer> endArray, int index) {

		int endIndex = Collections.binarySearch(endArray, index);

		if (endIndex < 0) {
			endIndex = -(endIndex + 1);
		}
		return endIndex;
	}

	private void showKeyword(Member member, ListViewItem holder) {
		int start = 0;
		int end = 0;
		start = member.getName().toUpperCase().indexOf(searchText.toUpperCase());
		if (start == -1) {
			// The match index is then used directly as a name index, so this branch relies on one
			// initial per character.
			start = member.getPinyinHead().toUpperCase().indexOf(searchText.toUpperCase());
			if (start == -1) {
				start = member.getPinyin().toUpperCase().indexOf(searchText.toUpperCase());
				if (start != -1) {

					// end is inclusive in this branch, unlike the exclusive end used for name and
					// initial matches.
					end = start + searchText.length() - 1;
					ArrayList<Integer> rangeArray = new ArrayList<Integer>();

					// 计算姓名中每个字对应拼音的结束下标
					char[] nameArray = member.getName().toCharArray();

					// 结束下标：
					int endIndex = -1;
					// Each end index is the running pinyin length minus one, so the mapping relies
					// on getPinyin() being these per-character pinyin joined together. If they
					// give "zhang" and "san" for 张三, the ends are [4, 7]. Searching "san" in
					// "zhangsan" then gives start 5 and end 7, both mapping to character 1, so 三
					// is highlighted.
					for (char temp : nameArray) {
						String str = String.valueOf(temp);
						String pinYin = PinyinUtil.getPinYin(str);
						endIndex += pinYin.length();
						rangeArray.add(endIndex);
					}

					// 查找
					int realStart = searchKeyword(rangeArray, start);
					int realEnd = searchKeyword(rangeArray, end);

					String name = member.getName().substring(realStart, realEnd + 1);
					// String.replace marks every occurrence of the matched text, so a repeated
					// character or phrase in the name is highlighted each time.
					String nameNew = member.getName().replace(name, "<font color='red'>" + name + "</font>");
					holder.listName.setText(Html.fromHtml(nameNew));

					return;
				} else {
					return;
				}
			} else {
				end = start + searchText.length();
			}

		} else {
			end = start + searchText.length();
		}

		// Name or initials hit: end is exclusive. For example, searching "ab" in "xAbc" gives
		// start 1 and end 3, so "Ab" is highlighted.
		String name = member.getName().substring(start, end);
		String nameNew = member.getName().replace(name, "<font color='red'>" + name + "</font>");
		holder.listName.setText(Html.fromHtml(nameNew));

	}

	/**
	 * Holds the row's views in the convertView tag so rebound rows skip findViewById.
	 */
	public static class ListViewItem {

		public RelativeLayout all_messageBtn;
		public TextView listName;
		public ImageViewRoundAbs userIcon;
		public ImageView messageBtn;
		public TextView last_content;
		public TextView msg_unread;

	}

}
