/*
 * Lists the logged-in user's comment notifications from the ImNotify content provider as inflated
 * rows in a vertical container, and opens the commented post's detail screen on tap. onResume
 * queries rows whose isread and isreply are both 0, adds one view per row, and sets both flags to
 * 1 as each row is shown. The next resume therefore finds nothing new and leaves the rows already
 * on screen. The more button repeats the query with both flags at 1, which also returns the rows
 * just marked, and then hides itself.
 */
package com.nortenia.sns.dynamic;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldenex.app.android.utils.BaseUtil;
import com.taldenex.app.android.utils.StringUtils;
import com.taldenex.app.android.widget.ImageViewRoundAbs;
import com.nortenia.sns.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.nortenia.base.BaseActivity;
import org.nortenia.entity.ImNotify;

public class FriendsCommentsActivity extends BaseActivity {
	private ContentResolver cr;
	private ImageLoader asyncImageLoader;
	private TextView comment_more;
	// 从缓存中读取的评论消息
	private ArrayList<ImNotify> imNotifies = null;
	// 查询到的消息条数
	private int count;

	private LinearLayout waterfall_container;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_comment_page);
		cr = getContentResolver();
		asyncImageLoader = ImageLoader.getInstance();
		comment_more = (TextView) findViewById(R.id.comment_more);
		// The activity itself is the click listener; onClick below dispatches on the view id, for
		// this button and for back.
		comment_more.setOnClickListener(this);
		waterfall_container = (LinearLayout) findViewById(R.id.waterfall_container);
		iniTopBar();
	}

	private void iniTopBar() {
		((TextView) findViewById(R.id.titleText))
				.setText(R.string.friends_comments);
		findViewById(R.id.titleLogo).setVisibility(View.GONE);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.rightBut).setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		// 读取缓存中未读的评论：uid 登录用户，isread/isreply 为 0
		initListView(0);
		super.onResume();
	}

	// -----------------------------缓存读取评论信息--------------------------------------
	private void loadDynamic(int isready) {
		Cursor cursor = null;
		imNotifies = new ArrayList<ImNotify>();
		// The one argument fills both isread and isreply, so a row matches only when both flags
		// equal it; with 0, a row with isread 0 but isreply 1 is left out.
		String selection = "uc_uid = " + loginToken.getUserId()
				+ " and isread=" + isready + " and isreply=" + isready
				+ " and msg_type = 'comment'";
		try {
			cursor = cr.query(ImNotify.IMNOTIFY_URI, null, selection, null,
					null);
			if (cursor != null) {
				count = cursor.getCount();
				// On an empty result moveToFirst is false and imNotifies stays an empty list.
				if (cursor.moveToFirst()) {
					do {
						ImNotify imNotify = new ImNotify();
						int idColumn = cursor.getColumnIndex("server_id");
						long server_id = cursor.getLong(idColumn);
						imNotify.setServer_id(server_id);
						idColumn = cursor.getColumnIndex("id");
						long id = cursor.getLong(idColumn);
						imNotify.setId(id);
						idColumn = cursor.getColumnIndex("uid");
						long uc_uid = cursor.getLong(idColumn);
						imNotify.setUc_uid(uc_uid);
						idColumn = cursor.getColumnIndex("notifyId");
						int notifyId = cursor.getInt(idColumn);
						imNotify.setNotifyId(notifyId);
						idColumn = cursor.getColumnIndex("content");
						String content = cursor.getString(idColumn);
						imNotify.setContent(content);
						idColumn = cursor.getColumnIndex("name");
						String name = cursor.getString(idColumn);
						// The stored name is passed through StringUtils.EllipsisEnd with limit 12,
						// and this shortened form is what the "name" extra later carries to the
						// detail screen.
						imNotify.setName(StringUtils.EllipsisEnd(name, 12));
						idColumn = cursor.getColumnIndex("ctime");
						long ctime = cursor.getLong(idColumn);
						imNotify.setCtime(ctime);
						idColumn = cursor.getColumnIndex("uhead");
						String uhead = cursor.getString(idColumn);
						imNotify.setUhead(uhead);
						idColumn = cursor.getColumnIndex("sex");
						int sex = cursor.getInt(idColumn);
						imNotify.setSex(sex);
						idColumn = cursor.getColumnIndex("isreply");
						int isreply = cursor.getInt(idColumn);
						imNotify.setIsreply(isreply);
						idColumn = cursor.getColumnIndex("litpic");
						String litpic = cursor.getString(idColumn);
						imNotify.setLitpic(litpic);
						idColumn = cursor.getColumnIndex("weibo_id");
						long weibo_id = cursor.getLong(idColumn);
						imNotify.setWeibo_id(weibo_id);
						imNotifies.add(imNotify);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			// Any exception ends the read loop; rows already added are kept, and the cursor is
			// still closed in finally.
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	// 初始化
	private void initListView(int isready) {
		BaseUtil.LogI("initListView");
		loadDynamic(isready);
		// With no rows the container is not cleared, so rows from an earlier load stay visible.
		if (imNotifies != null && imNotifies.size() > 0) {
			waterfall_container.removeAllViews();
			BaseUtil.LogI("waterfall_container.removeAllViews();");
			BaseUtil.LogI("imNotifies size：" + imNotifies.size());
			for (ImNotify imNotify : imNotifies) {
				// Each row is marked read right after its view is added, so a row shown once is
				// not returned by the next unread query.
				waterfall_container.addView(getItemView(imNotify));
				// 改为已读
				upDateImNotify(imNotify);
			}
		}
	}

	// 更新未读消息
	private void upDateImNotify(ImNotify imNotifie) {
		try {
			// Updates a single row by appending its local id to the provider URI; if the update
			// fails the exception is swallowed, the flags stay 0 and the row shows again on the
			// next resume.
			Uri uri = ContentUris.withAppendedId(ImNotify.IMNOTIFY_URI,
					imNotifie.getId());
			ContentValues values = new ContentValues();
			// 标记为已读
			values.put("isread", 1);
			values.put("isreply", 1);
			cr.update(uri, values, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public LinearLayout getItemView(final ImNotify imNotify) {

		LinearLayout item = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.friend_comment_page_item, null);
		/**
		 * 初始化条目中的控件
		 */
		TextView name_textView = (TextView) item
				.findViewById(R.id.name_textView);
		name_textView.setText(imNotify.getName());
		TextView content_textView = (TextView) item
				.findViewById(R.id.content_textView);
		content_textView.setText(imNotify.getContent());
		TextView time_textView = (TextView) item
				.findViewById(R.id.time_textView);
		// ctime is turned into decimal text so its digit count can decide between seconds and
		// milliseconds.
		String tmp = String.valueOf(imNotify.getCtime());
		ImageViewRoundAbs ivHead = (ImageViewRoundAbs) item
				.findViewById(R.id.ivHead);
		ImageView ivLicpic = (ImageView) item.findViewById(R.id.ivLicpic);
		asyncImageLoader.displayImage(imNotify.getUhead(),
				ivHead.getImageView());
		asyncImageLoader.displayImage(imNotify.getLitpic(), ivLicpic);

		if (!TextUtils.isEmpty(tmp)) {
			time_textView.setVisibility(View.VISIBLE);
			// 秒级时间戳补成毫秒
			if (tmp.length() <= 10)
				tmp = tmp + "000";
			time_textView.setText(getTime(tmp));
		} else {
			time_textView.setVisibility(View.GONE);
		}
		/**
		 * 设置点击监听器
		 */
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All extras are strings, and their keys match those read by
				// FriendsDynamicDetail.initInstance; the numeric ids are turned into text by "" +
				// concatenation.
				intent = new Intent(FriendsCommentsActivity.this,
						FriendsDynamicDetail.class);
				intent.putExtra("weiboid", "" + imNotify.getWeibo_id());
				intent.putExtra("name", imNotify.getName());
				intent.putExtra("cmId", "" + imNotify.getNotifyId());
				intent.putExtra("rpUid", "" + imNotify.getUc_uid());
				intent.putExtra("title", "动态详情");
				startActivity(intent);
			}
		});

		return item;
	}

	public String getTime(String time) {
		long ss = 1000;
		long mi = ss * 60;
		long hh = mi * 60;
		long dd = hh * 24;
		long ctimei = Long.valueOf(time);
		// Only the largest nonzero unit is shown: for less = 5,400,000 ms, day is 0, hour is 1 and
		// minute is 30, so the hours text with 1 is returned. Under one minute, or a time in the
		// future (negative less), falls through to the last branch.
		long less = System.currentTimeMillis() - ctimei;

		long day = less / dd;
		long hour = less % dd / hh;
		long minute = less % hh / mi;
		StringBuffer sb = new StringBuffer();
		if (day > 0) {
			sb.append("" + day).append("天前");
		} else {
			if (hour > 0) {
				sb.append("" + hour).append("小时前");
			} else {
				if (minute > 0) {
					sb.append("" + minute).append("分钟前");
				} else {
					sb.append("刚刚");
				}
			}
		}
		return sb.toString();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Resets the counter and empties the list when the screen goes away.
		count = 0;
		if (imNotifies != null)
			imNotifies.clear();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.comment_more) {
			// Loads the rows with both flags at 1, then hides the button, so it works once per
			// screen instance.
			initListView(1);
			comment_more.setVisibility(View.GONE);
		} else if (v.getId() == R.id.back) {
			finish();
		}

	}
}
