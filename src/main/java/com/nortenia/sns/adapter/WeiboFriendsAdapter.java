/*
 * Uses one row layout for three item kinds, chosen by FriendsObj.getType. Type 0 is a friend whose
 * relationship state comes from isAttention. Type 1 is a row with its logo, add button and bottom
 * view hidden. Any other type is a phone contact with an invite action. Actions go to
 * Igroup.addGroup with the row position, the item's list id and an action code: 0 to add, 2 to
 * agree, 4 to invite. After each row is bound, a non-empty search text marks the matching part of
 * the name in red. The match is tried against the title, then the pinyin initials, then the full
 * pinyin. Avatars load through the shared Universal Image Loader with the options built in the
 * constructor.
 */
package com.nortenia.sns.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldenex.app.android.constant.AppConstant;
import com.taldenex.app.android.utils.BaseUtil;
import com.taldenex.app.android.utils.PinyinUtil;
import com.taldenex.app.android.widget.ImageViewRoundAbs;
import com.nortenia.sns.R;
import com.nortenia.sns.circles.Igroup;
import com.nortenia.sns.structure.FriendsObj;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WeiboFriendsAdapter extends BaseAdapter {
	/**
	 * Reported by getViewTypeCount, so the ListView keeps one recycle pool per type.
	 * getItemViewType must therefore stay within 0 to 2.
	 */
	private final int TYPE_COUNT = 3;
	private final int TYPE_1 = 0;
	private final int TYPE_2 = 1;
	private final int TYPE_3 = 2;
	public List<FriendsObj> datas = new ArrayList<FriendsObj>();
	public LayoutInflater inflater;
	ImageLoader imageLoader = ImageLoader.getInstance();
	ListView listView;
	private Igroup igroup;
	Context context;
	/**
	 * Memory caching is turned off when AppConstant.IsLowMemory is set. A placeholder shows while
	 * an image loads, and mr_nv shows for an empty URI or a failed load.
	 */
	private final DisplayImageOptions options;
	/**
	 * Read only when a row is first inflated. Changing it after rows exist affects only rows
	 * inflated later.
	 */
	private boolean isAddress = false;
	private String searchText;

	public WeiboFriendsAdapter(Context context, List<FriendsObj> mapList,
			ListView listV, Igroup igroup) {
		this.inflater = LayoutInflater.from(context);
		this.datas = mapList;
		listView = listV;
		this.igroup = igroup;
		this.context = context;
		options = new DisplayImageOptions.Builder().cacheInMemory(AppConstant.IsLowMemory ? false : true)
				.showImageOnLoading(R.drawable.placeholder_header)
				.showImageForEmptyUri(R.drawable.mr_nv)
				.showImageOnFail(R.drawable.mr_nv).build();
	}

	public void setSearchText(String text) {
		searchText = text;
	}

	public void setIsAddress(boolean is) {
		isAddress = is;
	}

	@Override
	public int getItemViewType(int position) {
		FriendsObj fo = datas.get(position);
		// Type 0 maps to TYPE_1 and type 1 to TYPE_2. Every other value, such as 5 or -1, falls to
		// TYPE_3.
		int i = fo.getType() == 0 ? TYPE_1
				: fo.getType() == 1 ? TYPE_2 : TYPE_3;

		return i;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	public String selectedId;

	public void setSelected(String id) {
		selectedId = id;
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the list to refresh.
	 */
	public void setData(List<FriendsObj> list) {
		datas = list;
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
		// Because view types are reported, convertView always comes from a row of the same type.
		// Views hidden for one type therefore never show up on another type's item.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.friends_list_item, null);
			holder.friendName = (TextView) convertView
					.findViewById(R.id.firendName);
			holder.friendLogo = (ImageViewRoundAbs) convertView
					.findViewById(R.id.firendLogo);
			holder.friendDesc = (TextView) convertView
					.findViewById(R.id.friendDesc);
			if (isAddress) {
				holder.friendDesc.setVisibility(View.VISIBLE);
			} else {
				holder.friendDesc.setVisibility(View.GONE);
			}
			holder.addFriendsBut = (TextView) convertView
					.findViewById(R.id.addFriendsBut);
			holder.hasAdded = (TextView) convertView
					.findViewById(R.id.hasAdded);
			holder.bottomView = (RelativeLayout) convertView
					.findViewById(R.id.bottomView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FriendsObj fobj = datas.get(position);
		if (fobj != null) {
			switch (getItemViewType(position)) {
			case TYPE_1:
				holder.friendName.setText(fobj.getListTitle());
				holder.friendDesc.setText(fobj.getListDesc());
				setLogo(holder, fobj);
				// "0" shows the add button, which calls addGroup with code 0. "1" and "3" show a
				// grey label that does nothing. "2" shows a blue agree label that calls addGroup
				// with code 2.
				if (fobj.getIsAttention().equals("0")) {
					holder.addFriendsBut.setVisibility(View.VISIBLE);
					holder.hasAdded.setVisibility(View.GONE);
					holder.addFriendsBut.setText("");
					holder.addFriendsBut.getBackground().setAlpha(1000);
					holder.addFriendsBut
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// 添加
									igroup.addGroup(position, fobj.getListId(),
											0);
								}
							});
				} else if (fobj.getIsAttention().equals("1")) {
					holder.addFriendsBut.setVisibility(View.GONE);
					holder.hasAdded.setVisibility(View.VISIBLE);
					holder.hasAdded.setBackgroundDrawable(null);
					holder.hasAdded.setText("待认证");
					holder.hasAdded.setTextColor(context.getResources()
							.getColor(R.color.gray));
					// The no-op listener replaces any listener left on a recycled row, for example
					// the agree action, so tapping this label does nothing.
					holder.hasAdded.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

						}
					});
				} else if (fobj.getIsAttention().equals("2")) {
					holder.addFriendsBut.setVisibility(View.GONE);
					holder.hasAdded.setVisibility(View.VISIBLE);
					holder.hasAdded.setBackgroundDrawable(null);
					holder.hasAdded.setText("同意 ");
					holder.hasAdded.setTextColor(context.getResources()
							.getColor(R.color.blue));
					holder.hasAdded.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 添加
							igroup.addGroup(position, fobj.getListId(), 2);
						}
					});
				} else if (fobj.getIsAttention().equals("3")) {
					holder.addFriendsBut.setVisibility(View.GONE);
					holder.hasAdded.setVisibility(View.VISIBLE);
					holder.hasAdded.setBackgroundDrawable(null);
					holder.hasAdded.setText("互为好友");
					holder.hasAdded.setTextColor(context.getResources()
							.getColor(R.color.gray));
					holder.hasAdded.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

						}
					});
				}
				break;
			case TYPE_2:
				// Every TYPE_2 row is hidden the same way, so a recycled TYPE_2 view needs no
				// restoring.
				holder.bottomView.setVisibility(View.GONE);
				holder.friendLogo.setVisibility(View.GONE);
				holder.addFriendsBut.setVisibility(View.GONE);
				break;
			case TYPE_3:
				holder.friendName.setText(fobj.getListTitle());
				holder.addFriendsBut.setVisibility(View.GONE);
				holder.hasAdded.setBackgroundDrawable(null);
				holder.hasAdded.setTextColor(context.getResources().getColor(
						R.color.blue));
				holder.hasAdded.setText("邀请  ");
				// For phone contacts the description line shows the phone number; it is visible
				// only when isAddress was set at inflation.
				holder.friendDesc.setText(fobj.getTelPhone());
				holder.hasAdded.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 添加手机联系人
						igroup.addGroup(position, fobj.getListId(), 4);
						// Besides the addGroup call with code 4, each invite tap sends an
						// analytics event and writes a log line.
						MobclickAgent.onEvent(context, "friend_112");
						BaseUtil.LogE("邀请-----------------------------");
					}
				});
				setLogo(holder, fobj);
				// When isAttention is "1", both the add and invite views are hidden, so no invite
				// can be sent from the row.
				if (fobj.getIsAttention().equals("1")) {
					holder.addFriendsBut.setVisibility(View.GONE);
					holder.hasAdded.setVisibility(View.GONE);
				} else {
					holder.hasAdded.setVisibility(View.VISIBLE);
				}
				break;
			}

		}
		// Runs after the switch, so the highlighted name replaces the plain title that was just
		// set.
		if (!TextUtils.isEmpty(searchText)) {
			showKeyword(fobj, holder);
		}
		return convertView;
	}

	/**
	 * Tries three matches in order and stops at the first hit. Matching ignores case, and every
	 * occurrence of the matched substring in the title is wrapped in a red font tag. For example,
	 * searching "nn" in "Anna" finds position 1 and marks "nn".
	 */
	private void showKeyword(FriendsObj fobj, ViewHolder holder) {
		String name = fobj.getListTitle();
		int pos = name.toUpperCase().indexOf(searchText.toUpperCase());
		if (pos != -1) {
			// show keyword name
			pos = pos + searchText.length();
			String keyword = fobj.getListTitle().substring(
					pos - searchText.length(), pos);
			String newName = fobj.getListTitle().replace(keyword,
					"<font color='red'>" + keyword + "</font>");
			holder.friendName.setText(Html.fromHtml(newName));
			return;
		}
		// Assumes one initial per title character, so a hit at position p in the initials marks
		// title character p. For example, with initials "ZS" and a search for "s", the second
		// character is marked.
		pos = fobj.getPinyinHead().toUpperCase()
				.indexOf(searchText.toUpperCase());
		if (pos != -1) {
			// show keyword name
			pos = pos + searchText.length();
			String keyword = fobj.getListTitle().substring(
					pos - searchText.length(), pos);
			String newName = fobj.getListTitle().replace(keyword,
					"<font color='red'>" + keyword + "</font>");
			holder.friendName.setText(Html.fromHtml(newName));
			return;
		}
		// pos2 stores, for each title character, the index where its pinyin ends in the full
		// pinyin string. Take pinyins "zhang" and "san": pos2 is [4, 7]. Searching "san" gives
		// start 5 and end 7, which map to characters 1 and 1, so the second character is marked.
		// Searching "gs" gives start 4 and end 5, which map to 0 and 1, so both characters are
		// marked.
		pos = fobj.getPinyin().toUpperCase().indexOf(searchText.toUpperCase());
		if (pos != -1) {
			// show keyword name
			// start的字符在哪个中文字，end的字符在哪个中文字
			int start = pos;
			int end = pos + searchText.length() - 1;
			// 每个中文字结束的index占的位
			int index = -1;
			ArrayList<Integer> pos2 = new ArrayList<Integer>();
			for (Character c : fobj.getListTitle().toCharArray()) {
				String pinyin = PinyinUtil.getPinYin(String.valueOf(c));
				index += pinyin.length();
				pos2.add(index);
			}
			int startIndex = searchKeyword(pos2, start);
			int endIndex = searchKeyword(pos2, end);
			String keyword = fobj.getListTitle().substring(startIndex,
					endIndex + 1);
			String newName = fobj.getListTitle().replace(keyword,
					"<font color='red'>" + keyword + "</font>");
			holder.friendName.setText(Html.fromHtml(newName));
			return;
		}
	}

	/**
	 * Returns the index of the character whose pinyin span contains the given position. On an
	 * exact hit that is the found index. Otherwise binarySearch returns -(insertion point) - 1,
	 * and the insertion point is the first span end beyond the position. For example, position 5
	 * in [4, 7] gives -2, which becomes 1.
	 */
	private int searchKeyword(ArrayList<Integer> pos, int index) {

		int i = Collections.binarySearch(pos, index);
		if (i < 0) {
			return -(i + 1);
		}
		return i;
	}

	/**
	 * The ImageView is tagged with its path before displayImage is called.
	 */
	private void setLogo(ViewHolder holder, FriendsObj fobj) {
		String imgPath = fobj.getImgUrl();
		final ImageView imageView = holder.friendLogo.getImageView();
		/*
		 * 解决listview中图片错位问题
		 */
		imageView.setTag(imgPath);
		imageLoader.displayImage(imgPath, imageView, options);
	}

	/**
	 * Unlike the other adapters, this one keeps the rounded wrapper itself, because TYPE_2 hides
	 * the whole wrapper; setLogo fetches the inner ImageView from it each time.
	 */
	private static class ViewHolder {
		public TextView friendName;
		public ImageViewRoundAbs friendLogo;
		public TextView friendDesc;
		public TextView addFriendsBut;
		public TextView hasAdded;
		public RelativeLayout bottomView;
	}

}
