/*
 * Shows recommended friends, each with a name, an avatar and a check box for adding them, and
 * reports ticks to an OnCtrlListener. The ticked friends are kept in a set inside the adapter, so
 * a recycled row takes its state from that set and not from the check box it last showed. The
 * first row shows the title view, and the last row swaps its image view for the alternate one.
 */
package com.taldenex.app.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldenex.app.android.bean.FriendBean;
import com.taldenex.app.android.widget.ImageViewRoundAbs;
import com.nortenia.sns.R;
import com.nortenia.sns.util.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * <p>
 * Title: FriendRecommendAdapter
 * </p>
 * <p>
 * Description: 推荐好友
 * </p>
 */
public class FriendRecommendAdapter extends BaseAdapter {

	/**
	 * Views of one row, looked up once at inflation and kept in the row's tag.
	 */
	public static class ViewHolder {
		TextView firend_recommend_name;
		TextView friend_recommend_title;
		ImageViewRoundAbs friend_recommend_head;
		CheckBox friend_recommend_add_friend;

		// 空头像
		ImageView _friend_recommend_img;
		ImageView friend_recommend_img;

		// 空添加
		ImageView _friend_recommend_add_friend;

	}

	private Context context;
	private ArrayList<FriendBean> lists;
	private final ImageLoader inageLoader = ImageLoader.getInstance();
	// Friends ticked in this list, so a recycled row shows its own friend's state.
	private final HashSet<FriendBean> checked = new HashSet<FriendBean>();

	public FriendRecommendAdapter(Context context, ArrayList<FriendBean> lists) {
		super();
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.friend_recommend_list_item, null);
			holder = new ViewHolder();
			holder.friend_recommend_head = (ImageViewRoundAbs) convertView
					.findViewById(R.id.friend_recommend_head);
			holder.friend_recommend_add_friend = (CheckBox) convertView
					.findViewById(R.id.friend_recommend_add_friend);
			holder.firend_recommend_name = (TextView) convertView
					.findViewById(R.id.firend_recommend_name);
			holder.friend_recommend_title = (TextView) convertView
					.findViewById(R.id.friend_recommend_title);
			holder._friend_recommend_add_friend = (ImageView) convertView
					.findViewById(R.id._friend_recommend_add_friend);
			holder.friend_recommend_img = (ImageView) convertView
					.findViewById(R.id.friend_recommend_img);
			holder._friend_recommend_img = (ImageView) convertView
					.findViewById(R.id._friend_recommend_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// Only the first row shows the title; both branches set visibility because rows are
		// recycled.
		if (position == 0) {
			holder.friend_recommend_title.setVisibility(View.VISIBLE);
		} else {
			holder.friend_recommend_title.setVisibility(View.GONE);
		}
		final FriendBean friendBean = lists.get(position);
		if (friendBean != null) {
			holder.firend_recommend_name.setText(friendBean.getName());
			// 是否好友
			holder.friend_recommend_add_friend.setOnCheckedChangeListener(null);
			holder.friend_recommend_add_friend.setChecked(checked.contains(friendBean));
			// Relation 3 hides the check box and shows the alternate image. Relation 0 shows the
			// check box and attaches a listener. For any other value, visibility stays as the
			// recycled row had it and no listener is attached.
			if ("3".equals(friendBean.getRelation())) {
				holder._friend_recommend_add_friend.setVisibility(View.VISIBLE);
				holder.friend_recommend_add_friend.setVisibility(View.GONE);
			} else if ("0".equals(friendBean.getRelation())) {
				holder._friend_recommend_add_friend.setVisibility(View.GONE);
				holder.friend_recommend_add_friend.setVisibility(View.VISIBLE);
				// The listener captures this row's friend and position, and passes null as the
				// view.
				holder.friend_recommend_add_friend
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								LogUtil.loge("isChecked" + isChecked);
								// The set is updated before the callback, so checked is already
								// current when onAddFriend or onRemoveFriend runs.
								if (isChecked) {
									checked.add(friendBean);
									if (onCtrlListener != null) {
										onCtrlListener.onAddFriend(null,
												position, friendBean);
									}
								} else {
									checked.remove(friendBean);
									if (onCtrlListener != null) {
										onCtrlListener.onRemoveFriend(null,
												position, friendBean);
									}
								}
							}
						});
			}
			// Loads the avatar with the loader's default display options.
			inageLoader.displayImage(friendBean.getUhead(),
					holder.friend_recommend_head.getImageView());
		}
		// 推荐列表头像
		if (lists.size() - 1 == position) {
			// Only the last position, lists.size() - 1, shows the alternate image; for 5 rows that
			// is position 4.
			holder.friend_recommend_img.setVisibility(View.GONE);
			holder._friend_recommend_img.setVisibility(View.VISIBLE);
		} else {
			holder.friend_recommend_img.setVisibility(View.VISIBLE);
			holder._friend_recommend_img.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * When null, ticks still update checked but no callback runs.
	 */
	private OnCtrlListener onCtrlListener;

	public static interface OnCtrlListener {
		public void onAddFriend(View view, int position, FriendBean friendBean);

		public void onRemoveFriend(View view, int position, FriendBean friendBean);
	}

	public OnCtrlListener getOnCtrlListener() {
		return onCtrlListener;
	}

	public void setOnCtrlListener(OnCtrlListener onCtrlListener) {
		this.onCtrlListener = onCtrlListener;
	}

}
