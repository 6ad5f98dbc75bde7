/*
 * Binds a waterfall-style feed of MainObj entries held in a LinkedList. Each picture is sized to
 * half the usable screen width, with a height in proportion to the image's own dimensions. Callers
 * fill the list through addItemLast or addItemTop and empty it with removeAll. None of these call
 * notifyDataSetChanged, so the caller must trigger the refresh. Each bound row wires two click
 * handlers: the author avatar opens a personal home page, or a login list when logged out, and the
 * picture opens a detail page or an advertising page depending on the item type.
 */
package com.nortenia.sns.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taldenex.app.android.activity.AdvertisingInfoActivity;
import com.taldenex.app.android.activity.DetailPageActivity;
import com.taldenex.app.android.constant.AppConstant;
import com.taldenex.app.android.imageutils.AsyncImageLoader;
import com.taldenex.app.android.widget.BaseTextView;
import com.taldenex.app.android.widget.ImageViewRoundAbs;
import com.nortenia.sns.R;
import com.nortenia.sns.SnsApp;
import com.nortenia.sns.home.NewLoginListActivity;
import com.nortenia.sns.main.PersionalHomeActivity;
import com.nortenia.sns.structure.MainObj;

import java.util.LinkedList;
import java.util.List;

public class FlowAdapter extends BaseAdapter {

	private final Activity mContext;

	private final LinkedList<MainObj> mInfos;

	private final int item_width;

	/**
	 * Application-wide loader obtained through getInstance with the application context, so its
	 * image cache is shared beyond this adapter.
	 */
	private final AsyncImageLoader mAsyncImageLoader;

	/**
	 * Shared by every picture click; each click overwrites it before starting the activity.
	 */
	private Intent intent;

	private boolean isLogin = true;

	public FlowAdapter(Activity mContext) {
		this.mContext = mContext;
		mInfos = new LinkedList<MainObj>();
		mAsyncImageLoader = AsyncImageLoader.getInstance(mContext
				.getApplicationContext());
		// Column width is half of what remains after the spacing: for a 720-pixel screen and
		// 20-pixel spacing, (720 - 20) / 2 = 350 pixels per item.
		Resources resources = mContext.getResources();
		// 减去左右间隔
		item_width = (AppConstant.screenWidth - resources
				.getDimensionPixelOffset(R.dimen.spacing)) / 2;
	}

	/**
	 * Empties the image caches and then calls onDestroy on the loader; it does nothing when the
	 * loader or its cache is null.
	 */
	public void clearMemory() {
		if (mAsyncImageLoader != null
				&& mAsyncImageLoader.getImageCache() != null) {
			mAsyncImageLoader.getImageCache().clearCaches();
			mAsyncImageLoader.onDestroy();
		}
	}

	public void setisLogin(Boolean isLogin) {
		this.isLogin = isLogin;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MainObj info = mInfos.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.infos_list, null);
			holder = new ViewHolder();
			holder.waterfall_dynamic = (RelativeLayout) convertView
					.findViewById(R.id.waterfall_dynamic);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.news_pic);
			holder.tvTitle = (BaseTextView) convertView
					.findViewById(R.id.tvTitle);
			holder.name = (BaseTextView) convertView.findViewById(R.id.uname);
			holder.active = (BaseTextView) convertView
					.findViewById(R.id.uactivity);
			holder.item_uhead = (ImageViewRoundAbs) convertView
					.findViewById(R.id.item_uhead);
			holder.ivSeg = (ImageView) convertView.findViewById(R.id.ivSeg);
			holder.tvBrowse = (BaseTextView) convertView
					.findViewById(R.id.tvBrowse);
			holder.tvLike = (BaseTextView) convertView
					.findViewById(R.id.tvLike);
			holder.tvType = (BaseTextView) convertView
					.findViewById(R.id.tvType);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvBrowse.setText(info.getWannaPlay());
		holder.tvLike.setText(info.getSayGood());
		// The author strip and divider are shown only for entries that have an active name;
		// otherwise both are hidden.
		if (info.getActiveName() != null) {
			holder.ivSeg.setVisibility(View.VISIBLE);
			holder.waterfall_dynamic.setVisibility(View.VISIBLE);
			holder.name.setText(info.getName());
			// The action label depends on the activity type. Type "4" picks one of two labels
			// depending on whether the item type is "ent", and every other activity type gets a
			// third label.
			if ("4".equals(info.getActiveType())) {
				if (info.getType().equals("ent")) {
					holder.active.setText("关注");
				} else {
					holder.active.setText("喜欢");
				}
			} else {
				holder.active.setText("评论");
			}

			mAsyncImageLoader.loadBitmap(info.getUserHeadImageUrl(),
					holder.item_uhead.getImageView());
			holder.item_uhead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Login state is read from the application instance at click time.
					SnsApp app = SnsApp.getInstance();
					if (app.IsLogin() == true) {
						Intent intent = new Intent(mContext,
								PersionalHomeActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("from", "dynamic");
						// 他人主页才传 other_uid
						if (!app.getLoginToken().getUserId()
								.equals(info.getUid())) {
							bundle.putString("other_uid", info.getUid());
						}
						bundle.putString("name", info.getName());
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					} else {
						// The logged-out path passes the target user's uid, name and avatar URL as
						// extras, then plays the push_up transition pair.
						Intent intent = new Intent(mContext
								.getApplicationContext(),
								NewLoginListActivity.class);
						intent.putExtra("from", "mPersionalHomeActivity");
						intent.putExtra("other_uid", info.getUid());
						intent.putExtra("playname", info.getName());
						intent.putExtra("headImageUrl", info.getUserHeadImageUrl());
						mContext.startActivity(intent);
						mContext.overridePendingTransition(
								R.anim.push_up_init, R.anim.push_up_outit);
					}
				}
			});
		} else {
			holder.ivSeg.setVisibility(View.GONE);
			holder.waterfall_dynamic.setVisibility(View.GONE);
		}
		holder.tvTitle.setText(info.getTitle());
		int itemHeight = 0;
		int width = info.getImg_width();
		int height = info.getImg_height();
		// The height keeps the image's aspect ratio in integer arithmetic and adds 15 pixels: with
		// item_width 350 and a 400 x 600 image, 350 * 600 / 400 = 525, giving 540. The
		// multiplication happens before the division, so the intermediate product must fit in an
		// int.
		itemHeight = (int) item_width * (int) height / (int) width + 15;

		// The fixed size is applied before the load starts, so the row takes its final height
		// while the bitmap is still pending.
		holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(
				item_width, itemHeight));

		mAsyncImageLoader.loadBitmap(info.getImgUrl(), holder.imageView);

		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = info.getId();

				// "ent", "film" and "show" items open the detail page; any other type is treated
				// as an advertisement and also passes its url.
				if (info.getType().equals("ent")
						|| info.getType().equals("film")
						|| info.getType().equals("show")) {
					intent = new Intent(mContext, DetailPageActivity.class);
				} else {
					intent = new Intent(mContext,
							AdvertisingInfoActivity.class);
					// 广告链接
					intent.putExtra("url", info.getUrl());
				}
				// Both target activities receive the same kind, id, title and image URL extras.
				intent.putExtra("kind", info.getType());
				intent.putExtra("id", id);
				intent.putExtra("title", info.getTitle());
				intent.putExtra("imgurl", info.getImgUrl());

				mContext.startActivity(intent);
			}
		});
		// The type tag is updated only when screenWidth is above 480. Otherwise it keeps its
		// inflated or last-bound state.
		if (AppConstant.screenWidth > 480) {
			if ("film".equals(info.getType())) {
				holder.tvType.setVisibility(View.VISIBLE);
				holder.tvType.setText("电影");
			} else if ("show".equals(info.getType())) {
				holder.tvType.setVisibility(View.VISIBLE);
				holder.tvType.setText("演出");
			} else {
				holder.tvType.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		BaseTextView tvTitle;
		BaseTextView name, active;
		RelativeLayout waterfall_dynamic;
		ImageViewRoundAbs item_uhead;
		ImageView ivSeg;
		BaseTextView tvBrowse, tvLike, tvType;
	}

	@Override
	public int getCount() {
		return mInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void removeAll() {
		if (mInfos != null) {
			mInfos.clear();
		}
	}

	/**
	 * Appends the batch in the order given.
	 */
	public void addItemLast(List<MainObj> datas) {
		mInfos.addAll(datas);
	}

	/**
	 * Each entry is pushed to the front in turn, so the batch lands reversed: adding [a, b] to [x]
	 * yields [b, a, x].
	 */
	public void addItemTop(List<MainObj> datas) {
		for (MainObj info : datas) {
			mInfos.addFirst(info);
		}
	}
}
