/*
 * Shows the user's friends from the third-party login platform in one list. Friends already bound
 * to an account here come first, fetched page by page; once they are all loaded, a single divider
 * row and then the unbound friends follow. Each request runs a hander on its own thread, and its
 * reply reaches messageHandler, which appends rows to allData, saves them through UserDaoImpl and
 * refreshes the adapter. Scrolling to the end fetches the next page. Row actions from the adapter
 * arrive in addGroup, which sends either a friend request or an @mention post; the reply updates
 * the row and the local tables.
 */
package com.nortenia.sns.home;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldenex.app.android.utils.BaseUtil;
import com.nortenia.sns.OtherLogin;
import com.nortenia.sns.OtherLoginHander;
import com.nortenia.sns.R;
import com.nortenia.sns.SnsPublicHander;
import com.nortenia.sns.adapter.WeiboFriendsAdapter;
import com.nortenia.sns.circles.Igroup;
import com.nortenia.sns.main.ActionHander;
import com.nortenia.sns.main.PersionalHomeActivity;
import com.nortenia.sns.player.PlayerSearchActivity;
import com.nortenia.sns.structure.FriendsObj;
import com.nortenia.sns.util.DialogUtil;
import com.nortenia.sns.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.nortenia.base.BaseActivity;
import org.nortenia.db.impl.UserDaoImpl;
import org.nortenia.entity.ImNotify;
import org.nortenia.entity.LatestMsg;
import org.nortenia.entity.Ofuser;

public class WeiboFriendsActivity extends BaseActivity implements Igroup {

	private UserDaoImpl userDaoImpl;
	private TextView search_star;
	private ListView weiboFriendsList;
	private WeiboFriendsAdapter wfAdapter;
	private List<FriendsObj> allData = new ArrayList<FriendsObj>();
	private View noMessage;
	/**
	 * The scroll listener reads this to decide which list the next page belongs to.
	 */
	private int type;// 当前请求的好友类型：0 已绑定，1 未绑定

	/**
	 * Totals come from each reply's getSum(), and the sums grow by the size of every non-empty
	 * page; isGroupListLast and isRecommendGroupListLast compare the two.
	 */
	private int bindTotal;// 绑定好友总数
	private int unBindTotal;// 未绑定好友总数
	private int bindSum;// 绑定好友计数
	private int unBindSum;// 未绑定好友计数
	/**
	 * The page number advances only when a page comes back non-empty, so an empty page is asked
	 * for again on the next request.
	 */
	private int bindPage = 1;// 绑定好友的页面
	private int unBindPage = 1;// 未绑定好友的页面
	private RelativeLayout relat;
	private RelativeLayout title;

	/**
	 * Set in addGroup from the adapter callback and read in responseAddFriend, where 0, 2 and 4
	 * each pick a different handling of the reply.
	 */
	private int isAdd;// 是否添加
	/**
	 * The allData index of the row that the pending add or invite acts on; responseAddFriend,
	 * insertOfuser, deleteInvites and upadataInvites all read it.
	 */
	private int addIndex;// 操作的好友位置

	/**
	 * False between showUpdate and hideUpdata; the scroll listener starts a new page only while it
	 * is true.
	 */
	private boolean isUpdate;// 判断滚到底部数据是否已经加载完成

	/**
	 * A message with this what makes messageHandler request the next page of unbound friends.
	 */
	public static final short NEXT = 1555;
	/**
	 * Cleared once the first non-empty unbound page adds the divider row, so the divider is added
	 * only once.
	 */
	private boolean firstRequest = true;
	
	private Button back;

	/**
	 * The dialog id that onCreateDialog builds a progress dialog for.
	 */
	public static final int PROGRESS = 0;
	private ContentResolver cr ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cr = getContentResolver();
		// 最后调用super之后在执行自己的业务
		setContentView(R.layout.address_book_friends);
		initTopTitle();
		initListView();
		initData();
	}

	private void initTopTitle() {
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.titleText);
		title.setText(getString(R.string.weibo_friends));
		ImageView logo = (ImageView) findViewById(R.id.titleLogo);
		logo.setVisibility(View.GONE);
	}

	private void initData() {
		cr = getContentResolver();
		// The DAO is bound to the current user id. It must exist before getData starts a request,
		// because every reply handler saves rows through it.
		userDaoImpl = new UserDaoImpl(cr, _userId);
		getData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Undoes the hiding done in onClick when the search screen was opened.
		if (title.getVisibility() == View.GONE) {
			title.setVisibility(View.VISIBLE);
		}
		if (relat.getVisibility() == View.GONE) {
			relat.setVisibility(View.VISIBLE);
		}
	}

	private void getData() {
		// A cached list from an earlier, fully loaded visit is reused with no network request;
		// otherwise loading starts with the first page of bound friends.
		if (cacheData.getWeiboFriends() != null) {
			allData.addAll(cacheData.getWeiboFriends());
			initAdpter();
		} else {
			requestBindFriends();
		}
	}

	private void initAdpter() {
		// One "no data" header while the list is empty, taken away once rows arrive, so list
		// positions stay allData indexes.
		if (allData.isEmpty() && noMessage == null) {
			noMessage = getnoMessage();
			weiboFriendsList.addHeaderView(noMessage);
		} else if (!allData.isEmpty() && noMessage != null) {
			weiboFriendsList.removeHeaderView(noMessage);
			noMessage = null;
		}
		if (wfAdapter == null) {
			wfAdapter = new WeiboFriendsAdapter(this, allData, weiboFriendsList, this);
			weiboFriendsList.setAdapter(wfAdapter);
		} else {
			wfAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 第三方微博 已绑定 用户的请求
	 * */
	public void requestBindFriends() {
		showUpdate();
		// Recorded before the thread starts, so the scroll listener treats later pages as part of
		// the bound list.
		type = 0;
		OtherLogin.reandLoginDate();
		OtherLoginHander oh = OtherLoginHander.getInstance(handler);
		oh.setProtocol((short) 5015);
		oh.setRequestType(3);
		oh.setPage(bindPage);
		oh.setLimit(30);
		oh.setType(OtherLogin.loginType);
		new Thread(oh).start();
	}

	/**
	 * 第三方微博好友用户的请求
	 * */
	public void requestUnbindFriends() {
		showUpdate();
		type = 1;
		OtherLogin.reandLoginDate();
		OtherLoginHander oh = OtherLoginHander.getInstance(handler);
		oh.setProtocol((short) 5013);
		oh.setRequestType(5);
		oh.setPage(unBindPage);
		oh.setLimit(30);
		oh.setType(OtherLogin.loginType);
		new Thread(oh).start();
	}

	private void requestAddFriend(String friendUid) {
		// Friend request for a bound friend, started from addGroup; messageHandler sends its reply
		// to responseAddFriend.
		showUpdate();
		// 发送添加好友请求
		ActionHander aHander = ActionHander.getInstance(handler);
		aHander.passOper((short) 5004);
		aHander.passFriendsId(friendUid);
		new Thread(aHander).start();
		MobclickAgent.onEvent(this, "friend_113");
	}

	private void requestWeiboPush(String content) {
		showUpdate();
		SnsPublicHander sph = SnsPublicHander.getInstance(handler);
		// Posts content, an @mention built in addGroup for an unbound friend; its reply is handled
		// like an add-friend reply.
		sph.setProtocol((short) 9004);
		sph.setType(1);
		sph.setContent(content);
		new Thread(sph).start();
	}
	
	@Override
	public void messageHandler(Message msg) {
		super.messageHandler(msg);
		switch (msg.what) {
		case 5015:// 绑定好友
			responseGetOtherFriendBind(msg);
			// When the bound list is complete, the unbound list is fetched right away, so both
			// sections fill without scrolling. For example, with a total of 75 and pages of 30,
			// the sums are 30, 60 and 75, and only the third reply moves on.
			if (isGroupListLast()) {
				requestUnbindFriends();
			} else {
				initAdpter();
				hideUpdata();
			}
			break;
		case 5013:// 未绑定好友 响应
			responseUnbindWeiFriend(msg);
			break;
		case 5004:
			responseAddFriend(msg);
			break;
		case 9004:
			responseAddFriend(msg);
			break;
		case NEXT:
			requestUnbindFriends();
			break;
		}
		// Runs after every message, including right after a request was started above.
		hideUpdata();
	}

	private void responseUnbindWeiFriend(Message msg) {
		OtherLoginHander oh = getHander(msg);
		List<FriendsObj> tempData = oh.getAllData();
		unBindTotal = oh.getSum();

		// The first non-empty unbound page is preceded by an empty type 1 row that acts as the
		// section divider; it is saved like the other rows, and addGroup ignores it.
		if (tempData.size() > 0 && firstRequest) {
			FriendsObj fo = new FriendsObj();
			fo.setType(1);
			allData.add(fo);
			userDaoImpl.insertOfuser(fo, "weiboFriend");
			firstRequest = false;
		}
		if(tempData.size() > 0){
			unBindPage++;
			unBindSum += tempData.size();
		}
		for (FriendsObj fo : tempData) {
			// Type 2 marks unbound friends; addGroup invites them by posting instead of sending a
			// friend request.
			fo.setType(2);
			userDaoImpl.insertOfuser(fo, "weiboFriend");
			allData.add(fo);
			MobclickAgent.onEvent(this, "friend_111");
		}
		initAdpter();
	}

	private void responseGetOtherFriendBind(Message msg) {
		OtherLoginHander oh = getHander(msg);
		List<FriendsObj> tempData = oh.getAllData();
		Iterator<FriendsObj> it = tempData.iterator();
		bindTotal = oh.getSum();
		if(tempData.size() > 0){
			bindPage++;
			bindSum += tempData.size();
		}
		while (it.hasNext()) {
			FriendsObj fo = it.next();
			// Type 0 rows are the only ones the item click opens as a profile and the only ones
			// addGroup sends a friend request for.
			fo.setType(0);
			allData.add(fo);
			userDaoImpl.insertOfuser(fo, "weiboFriend");
			MobclickAgent.onEvent(this, "friend_111");
		}

		initAdpter();
	}

	private void responseAddFriend(Message msg) {

		// The row is the one addGroup stored in addIndex, and isAdd, set at the same time, decides
		// what this reply means.
		FriendsObj fo = allData.get(addIndex);
		String message = (String) msg.obj;
		if (isAdd == 0) {// 陌生人
			// Attention "1" marks the request as waiting for the other side.
			fo.setIsAttention("1");
			// 提示待认证
			DialogUtil.toast(this, "待认证", 1);
		} else if ((isAdd == 2)) {// 朋友
			// 添加好友信息到OfUser表并显示在消息 列表里面
			insertOfuser();
			insertMessage(fo, getString(R.string.talkstart));
			// Attention "3" marks the row as an accepted friend.
			fo.setIsAttention("3");
			sendBroadcast(new Intent("com.cn.taldenex.init.layout"));
			sendBroadcast(new Intent("com.taldenex.show.redpoint"));// 刷新消息item数量
			DialogUtil.toast(this, getString(R.string.has_friend), 1);
		} else if (isAdd == 4) {

			showToast(message);
		}
		// 如果相应码为9004标示 第三方邀请回复
		if (msg.what == 9004) {
			showToast("邀请成功", true);
		} else if (msg.what == 19004) {
			showToast("邀请失败", false);
		}
		// Redraws the rows so the changed attention state shows.
		initAdpter();

	}

	private void insertOfuser() {
		FriendsObj friend = allData.get(addIndex);
		Long time = System.currentTimeMillis();
		try {
			// Any earlier row for this uid is deleted first, so repeated adds leave a single row.
			cr.delete(Ofuser.OFUSER_URI, "uid = " + friend.getListId(), null);
			Ofuser ofuser = new Ofuser();
			ofuser.setUc_uid(Long.valueOf(loginToken.getUserId()));
			ofuser.setUid(Long.valueOf(friend.getListId()));
			ofuser.setName(friend.getListTitle());
			ofuser.setNickname(friend.getListTitle());
			ofuser.setUhead(friend.getImgUrl());
			// Sex is parsed only when present. A non-numeric value throws into the catch, which
			// leaves the old row deleted and no new row inserted.
			if (!TextUtils.isEmpty(friend.getSex())) {
				ofuser.setSex(Integer.valueOf(friend.getSex()));
			}
			ofuser.setMtime(time);
			ofuser.setCtime(time);
			cr.insert(Ofuser.OFUSER_URI, ofuser.getContentValues());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void insertMessage(FriendsObj message, String msg) {
		Cursor cursor = null;
		String uid = message.getListId();
		try {
			// Builds the opening message from the friend's uid, the current user id, the text msg
			// and the current time; the other constructor arguments are fixed.
			org.nortenia.entity.Message reMsg = new org.nortenia.entity.Message(Long.valueOf(uid).longValue(), Long.valueOf(
					app.getLoginToken().getUserId()).longValue(), 1,
					1, msg, 1L, 0, 1, 1,
					System.currentTimeMillis());

			// Earlier messages for this uid are deleted, so the chat starts with only this one.
			cr.delete(org.nortenia.entity.Message.MESSAGE_URI, "uid = ? ", new String[] { uid });
			cr.insert(org.nortenia.entity.Message.MESSAGE_URI, reMsg.getContentValues());

			String where = "uid = " + uid + " and uc_uid = " + app.getLoginToken().getUserId();
			cursor = cr.query(LatestMsg.LATESTMSG_URI, null, where, null, null);

			Uri ofuser_uri = ContentUris.withAppendedId(Ofuser.OFUSER_URI, Long.valueOf(uid));
			Long time = System.currentTimeMillis();

			// Any non-null cursor, even one with no rows, causes the latest-message row for this
			// pair to be replaced by one holding msg.
			if (cursor != null) {
				cr.delete(LatestMsg.LATESTMSG_URI, where, null);
				LatestMsg latestMsg = new LatestMsg();
				latestMsg.setUid(Long.valueOf(uid));
				latestMsg.setUc_uid(Long.valueOf(app.getLoginToken().getUserId()));
				latestMsg.setMsg_type("msg");
				latestMsg.setContent_type("text");
				latestMsg.setContent(msg);
				latestMsg.setCtime(time);
				cr.insert(LatestMsg.LATESTMSG_URI, latestMsg.getContentValues());
			}
			ContentValues user = new ContentValues();
			user.put("mtime", time);
			// Bumps the friend's mtime, limited to the current user's copy of that row.
			cr.update(ofuser_uri, user, "uc_uid = " + app.getLoginToken().getUserId(), null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed here whether or not an exception occurred.
			if (cursor != null) {
				cursor.close();
			}

		}

	}

	protected void deleteInvites() {
		try {
			// Removes the friend's invite notification row and then the list row at addIndex. A
			// non-numeric list id throws before anything is deleted.
			FriendsObj friend = allData.get(addIndex);
			Uri uri = ContentUris.withAppendedId(ImNotify.IMNOTIFY_URI, Long.valueOf(friend.getListId()));
			ContentValues notifyCv = new ContentValues();
			notifyCv.put("isread", 1);
			notifyCv.put("isreply", 1);
			String where = "uid = " + friend.getuId();
			cr.delete(uri, where, null);
			allData.remove(addIndex);
			initAdpter();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected void upadataInvites() {
		FriendsObj friend = allData.get(addIndex);
		// Marks the friend's invite notification as read, replied and related, without removing
		// it.
		Uri uri = ContentUris.withAppendedId(ImNotify.IMNOTIFY_URI, Long.valueOf(friend.getListId()));
		ContentValues values = new ContentValues();
		values.put("isread", 1);
		values.put("isreply", 1);
		values.put("relation", 1);
		cr.update(uri, values, null, null);

	}

	private OtherLoginHander getHander(Message msg) {
		// msg.obj must be the OtherLoginHander that carried the request; any other object makes
		// the cast throw.
		OtherLoginHander oh = (OtherLoginHander) msg.obj;
		return oh;
	}

	/**
	 * 第三方微博 绑定好友的列表加载结束
	 * */
	private boolean isGroupListLast() {
		System.out.println("bindSum>>>>" + bindSum + "bindTotal>>>>>" + bindTotal);
		// True once the counted rows reach the reported total; with a total of 0 it is true at
		// once.
		return !(bindSum < bindTotal);
	}

	/**
	 * 第三方微博 未绑定好友的列表加载结束
	 * */
	private boolean isRecommendGroupListLast() {
		// Same check for the unbound list, using its own sum and total.
		return !(unBindSum < unBindTotal);
	}

	@Override
	public void showUpdate() {
		super.showUpdate();
		// Keeps isUpdate in step with the loading indicator, so the scroll listener skips while a
		// request is out.
		isUpdate = false;
	}

	@Override
	public void hideUpdata() {
		super.hideUpdata();
		isUpdate = true;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch(id){
		case R.id.back:
			finish();
			break;
		case R.id.search_star:
			// The title and search bar stay hidden while the search screen is open; onResume shows
			// them again.
			title.setVisibility(View.GONE);
			relat.setVisibility(View.GONE);
			Intent intent = new Intent(this, PlayerSearchActivity.class);
			// Tells the search screen which friend list it is searching.
			intent.putExtra("friend", "weiboFriend");
			startActivity(intent);
			break;
		}
	}

	private void initListView() {
		title = (RelativeLayout) findViewById(R.id.top_title);
		relat = (RelativeLayout) findViewById(R.id.search);
		search_star = (TextView) findViewById(R.id.search_star);
		TextView _search_star = (TextView) findViewById(R.id._search_star);
		_search_star.setText(getString(R.string.Search));
		search_star.setOnClickListener(this);
		weiboFriendsList = (ListView) findViewById(R.id.tongxun_friends_list);
		weiboFriendsList.setOnItemClickListener(new myOnItemClickListener());
		weiboFriendsList.setOnScrollListener(new MyScrollListener());

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Only PROGRESS builds a dialog; any other id returns null.
		case PROGRESS:
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setMessage("加载中...");
			break;
		}
		return dialog;
	}

	private class myOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			BaseUtil.LogE("--------position----------" + position);
			// Positions map directly onto allData, because the header view exists only while
			// allData is empty, and that case returns below.
			if (position >= 0) {
				if (allData.size() == 0) {
					return;
				}
				FriendsObj fo = allData.get(position);
				System.out.println("weiboFriend sposition>>>>>>>" + fo.getType());
				// Only bound friends open a profile; divider and unbound rows do nothing on a tap.
				if (fo.getType() == 0) {
					Bundle bundle = new Bundle();
					intent = new Intent(WeiboFriendsActivity.this, PersionalHomeActivity.class);
					bundle.putString("from", "serch_friend");
					bundle.putString("playername", fo.getListTitle());
					bundle.putString("playerid", fo.getListId());
					bundle.putString("headImageUrl", fo.getImgUrl());
					intent.putExtras(bundle);
					startActivityForResult(intent, 0);
				}
			}
		}
	}

	/**
	 * 好友列表的滚动监听
	 * */
	private class MyScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			// Acts on a scroll state change while the last item is visible and no request is
			// outstanding.
			if (view.getLastVisiblePosition() == view.getCount() - 1 && isUpdate) {
				// 滚到底部自动加载下一页数据

				if (type == 0) {
					// On the bound list, the next bound page is fetched; once that list is
					// complete, loading continues with the unbound list.
					if (!isGroupListLast()) { // 绑定好友列表
						requestBindFriends();
					} else if (isGroupListLast()) {// 未绑定 好友列表
						if (!isRecommendGroupListLast()) {
							requestUnbindFriends();
						}
					}

				} else if (type == 1) {
					if (!isRecommendGroupListLast()) {
						requestUnbindFriends();
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}

	}

	/**
	 * 实现了Igroup中的方法
	 */

	@Override
	public void addGroup(int index, String id, int isAdd) {
		LogUtil.loge("已经执行回调");
		FriendsObj fo = allData.get(index);
		this.isAdd = isAdd;
		// This local shadows the type field, which still holds the list of the last page request.
		int type = fo.getType();
		if (type == 0) {
			addIndex = index;
			requestAddFriend(fo.getListId());
		} else if (type == 1) {
			// The divider row has no action.
			return;
		} else {
			addIndex = index;
			// Unbound friends are invited by posting an @mention of their name.
			requestWeiboPush("@" + fo.getListTitle());
		}
	}

	@Override
	public void removeGroup(String id) {
	}

	@Override
	public void onDestroy() {
		// Only a non-empty, fully loaded list is cached, so an empty or partial result is fetched
		// again next time.
		if (allData.size() != 0 && isGroupListLast() && isRecommendGroupListLast()) {
			cacheData.setWeiboFriends(allData);
		}
		super.onDestroy();
	}

}
