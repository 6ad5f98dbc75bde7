/*
 * Lists the user's mutual Sina Weibo friends, matched against the app's server, and lets the user
 * add each one as an in-app friend or invite them with a Weibo post. onCreate builds the views,
 * then getData takes one of three paths: reuse the cached friend list, call the Weibo bilateral
 * API with the stored Sina token, or run SSO authorization whose listener makes the same call.
 * _requestListener turns the Weibo users into beans, posts them to the server, and fills allData
 * and the local store from the reply. It then sends message 1000 so that messageHandler redraws
 * through initAdpter. The adapter calls addGroup for a row, which stores addIndex and isAdd;
 * responseAddFriend and the insert helpers read these back when the reply arrives.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldenex.app.android.api.WeiboAPI;
import com.taldenex.app.android.bean.TaldenexWeiboFriendBean;
import com.taldenex.app.android.bean.WeiboBean;
import com.taldenex.app.android.bean.WeiboFriendBean;
import com.taldenex.app.android.bean.WeiboShareTextBean;
import com.taldenex.app.android.utils.BaseUtil;
import com.taldenex.app.android.utils.JSONHelper;
import com.taldenex.app.android.utils.JsonUtil;
import com.nortenia.sns.OtherLogin;
import com.nortenia.sns.R;
import com.nortenia.sns.SnsApp;
import com.nortenia.sns.adapter.WeiboFriendsAdapter;
import com.nortenia.sns.circles.Igroup;
import com.nortenia.sns.main.ActionHander;
import com.nortenia.sns.main.PersionalHomeActivity;
import com.nortenia.sns.player.PlayerSearchActivity;
import com.nortenia.sns.structure.FriendsObj;
import com.nortenia.sns.util.DialogUtil;
import com.nortenia.sns.util.ExceptionUtil;
import com.nortenia.sns.util.LogUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.FriendshipsAPI;
import com.sina.weibo.sdk.openapi.legacy.StatusesAPI;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.nortenia.base.BaseActivity;
import org.nortenia.db.impl.UserDaoImpl;
import org.nortenia.entity.ImNotify;
import org.nortenia.entity.LatestMsg;
import org.nortenia.entity.Ofuser;

public class NewWeiboFriendsActivity extends BaseActivity implements Igroup {

	/**
	 * Dialog id that onCreateDialog turns into a loading ProgressDialog.
	 */
	public static final int PROGRESS = 0;
	public static final short NEXT = 1555;
	private ContentResolver cr;
	private ListView weiboFriendsList;
	private Button back;
	/**
	 * Rows shown by the adapter, which holds this same list; addIndex and list positions index
	 * into it.
	 */
	private List<FriendsObj> allData = new ArrayList<FriendsObj>();
	private View noMessage;
	private TextView search_star;
	private WeiboFriendsAdapter wfAdapter;
	private WeiboFriendBean weiboFriendBean;
	private WeiboBean weiboBean;
	public SsoHandler mSsoHandler;
	private Oauth2AccessToken maccessToken;
	private WeiboAPI weiboAPI;
	/**
	 * Collects one bean per Weibo user from a bilateral response; the whole list is serialized to
	 * JSON and sent to the server.
	 */
	private ArrayList<TaldenexWeiboFriendBean> taldenexWeiboFriendBeans = new ArrayList<TaldenexWeiboFriendBean>();
	private ArrayList<WeiboFriendBean.User> users;
	private WeiboShareTextBean weiboShareTextBean;

	/**
	 * Set by addGroup and read later by responseAddFriend, insertOfuser, deleteInvites and
	 * upadataInvites, so a second tap before the reply moves the target row.
	 */
	private int addIndex;
	/**
	 * Outcome code passed in by addGroup: 0 pending verification, 2 added, 4 show the server
	 * message.
	 */
	private int isAdd;
	private RelativeLayout relat;
	private RelativeLayout title;
	private UserDaoImpl userDaoImpl;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		cr = getContentResolver();
		setContentView(R.layout.address_book_friends);
		initTopTitle();
		initListView();
		// Must run after initListView, because getData can reach initAdpter on the cached path and
		// that uses weiboFriendsList.
		initData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// mSsoHandler is set only by shareSinaWeibo, so it is null on the cached and Sina-login
		// paths and the SSO result is forwarded only when authorization was started.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	public void shareSinaWeibo() {
		// The progress dialog shown here is dismissed by AuthDialogListener on error or cancel, or
		// later by _requestListener.
		SnsApp.showProgressDialog(this);
		WeiboAuth weiboAuth = new WeiboAuth(this, OtherLogin.sina_app_key, OtherLogin.sina_redirecturl,
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		mSsoHandler = new SsoHandler(NewWeiboFriendsActivity.this, weiboAuth);
		mSsoHandler.authorize(new AuthDialogListener());
	}

	private void initTopTitle() {
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);

		((TextView) findViewById(R.id.titleText)).setText(getString(R.string.weibo_friends));
		((ImageView) findViewById(R.id.titleLogo)).setVisibility(View.GONE);

	}

	/**
	 * 获取weibo数据
	 */
	private void initData() {
		weiboAPI = WeiboAPI.getInstance();
		cr = getContentResolver();
		userDaoImpl = new UserDaoImpl(cr, _userId);
		getData();
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Brings back the title bar and search bar that onClick hid before opening the search
		// screen.
		if(title.getVisibility()==View.GONE){
			title.setVisibility(View.VISIBLE);
		}
		if(relat.getVisibility()==View.GONE){
			relat.setVisibility(View.VISIBLE);
		}
	}

	
	private void getData(){
		// Cached path: appends the cached friends without a network call, but still loads the Sina
		// token so invites can post through StatusesAPI.
		if (cacheData.getWeiboFriends() != null) {
			allData.addAll(cacheData.getWeiboFriends());
			if ("sina".equals(OtherLogin.loginType)) {
				maccessToken = OtherLogin.getSinaOauth2AccessToken();
			}
			initAdpter();
		} else {
			if("sina".equals(OtherLogin.loginType)){
				SnsApp.showProgressDialog(this);
				maccessToken = OtherLogin.getSinaOauth2AccessToken();
				FriendshipsAPI friendshipsAPI = new FriendshipsAPI(OtherLogin.getSinaOauth2AccessToken());
				// Requests one page (page 1) of up to 200 mutual followers for the logged-in Sina
				// uid; the response goes to _requestListener.
				friendshipsAPI.bilateral(Long.valueOf(OtherLogin.oauth_uid), 200,1, _requestListener);

			}else{
				// Without a Sina login there is no token yet, so authorization runs first and
				// AuthDialogListener makes the bilateral call.
				shareSinaWeibo();
			}
		}
	}

	/**
	 * adapter 数据填充
	 */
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
		// The adapter is built once around allData, so later changes to the list only need
		// notifyDataSetChanged.
		if (null == wfAdapter) {
			wfAdapter = new WeiboFriendsAdapter(this, allData, weiboFriendsList, this);
			weiboFriendsList.setAdapter(wfAdapter);
		} else {
			wfAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Weibo SDK callback for the bilateral call; it posts the users to the server and, on success
	 * or failure, signals the handler with 1000 so the list is rebuilt there.
	 */
	RequestListener _requestListener = new RequestListener() {
		@Override
		public void onComplete(String response) {

			// An empty or null response is ignored, and no 1000 message is sent.
			if (!"".equals(response) && null != response) {
					LogUtil.loge("微博好友返回信息" + response);
					weiboFriendBean = (WeiboFriendBean) JsonUtil.getMode(response, WeiboFriendBean.class);
					users = weiboFriendBean.getUsers();
					for (WeiboFriendBean.User user : users) {
						TaldenexWeiboFriendBean taldenexWeiboFriendBean = new TaldenexWeiboFriendBean(user.getId() + "",
								user.getProfile_image_url(), user.getName());
						taldenexWeiboFriendBeans.add(taldenexWeiboFriendBean);

					}
					JsonUtil.getJsonStr(taldenexWeiboFriendBeans);
					// Sends the serialized users to the server, which answers with each friend's
					// nickname, avatar, relation, uid and bind status.
					weiboAPI.getOauthFriend_New(_userId, JsonUtil.getJsonStr(taldenexWeiboFriendBeans),
							new com.taldenex.app.android.api.RequestListener() {
								
								@Override
								public void onStart() {
									
								}
								
								@Override
								public void onFailure(String result) {
									SnsApp.dissmissProgressDialog();
								}
								
								@Override
								public void onComplete(String result) {
									
									// The dialog is dismissed before the status check, so a zero
									// status clears it too but adds no rows.
									SnsApp.dissmissProgressDialog();
									if (JSONHelper.getStatus(result) != 0) {
										
										weiboBean = (WeiboBean)JsonUtil.getMode(result, WeiboBean.class);
										
										for(WeiboBean.WeiboData data : weiboBean.getData()) {
											
											FriendsObj friendsObj = new FriendsObj();
											friendsObj.setLitTitle(data.getNick_name());
											friendsObj.setImgUrl(data.getUhead());
											friendsObj.setIsAttention(data.getRelation());
											friendsObj.setLitId(data.getUid());
											// A bind_status of "0" gives type 2, which addGroup
											// treats as an invite through a Weibo post; any other
											// value gives type 0, an in-app friend request.
											if("0".equals(data.getBind_status())){
												friendsObj.setType(2);
											}else{
												friendsObj.setType(0);
											}
											allData.add(friendsObj);
											
											// Each row is also stored under the "weiboFriend" tag,
											// the same value onClick passes to the search screen.
											userDaoImpl.insertOfuser(friendsObj, "weiboFriend");
											MobclickAgent.onEvent(NewWeiboFriendsActivity.this, "friend_111");
										}
										// messageHandler maps 1000 to initAdpter, which swaps the
										// empty header for the rows.
										handler.sendEmptyMessage(1000);
										
									}
									
								}
							});

			}
		}

		@Override
		public void onIOException(IOException e) {
			// The error paths still send 1000 so that an empty list gets its "no data" header.
			SnsApp.dissmissProgressDialog();
			handler.sendEmptyMessage(1000);
		}

		@Override
		public void onError(WeiboException e) {
			SnsApp.dissmissProgressDialog();
			handler.sendEmptyMessage(1000);
		}

		@Override
		public void onComplete4binary(ByteArrayOutputStream responseOS) {

		}
	};
	

	/**
	 * 请求添加好友接口
	 */
	private void requestAddFriend(String friendUid) {
		// showUpdate is paired with hideUpdata, which messageHandler calls after every message.
		showUpdate();
		// ActionHander is a shared instance bound to this handler; the operation and friend id are
		// set on it before its run starts on a new thread.
		ActionHander aHander = ActionHander.getInstance(handler);
		aHander.passOper((short) 5004);
		aHander.passFriendsId(friendUid);
		new Thread(aHander).start();
		MobclickAgent.onEvent(this, "friend_113");
	}

	public class AuthDialogListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// Reads the token, expiry and uid from the SSO result bundle; the bilateral call is
			// made only when the new token is still valid.
			String token = values.getString("access_token");
			LogUtil.loge("access_token>>" + token);
			String expires_in = values.getString("expires_in");
			LogUtil.loge("expires_in>>>" + expires_in);
			String uid = values.getString("uid");
			LogUtil.loge("uid>>>" + uid);

			Oauth2AccessToken accessToken = new Oauth2AccessToken(token,expires_in);
			// Kept so invites in addGroup can post with this token.
			maccessToken = accessToken;
			if (accessToken.isSessionValid()) {
				FriendshipsAPI friendshipsAPI = new FriendshipsAPI(accessToken);

				friendshipsAPI.bilateral(Long.valueOf(uid), 200,1, _requestListener);

			}

		}

		@Override
		public void onWeiboException(WeiboException e) {
			SnsApp.dissmissProgressDialog();
			ExceptionUtil.printErrors(e);
		}

		@Override
		public void onCancel() {
			SnsApp.dissmissProgressDialog();
			// With no authorization there is nothing to load, so the screen closes.
			finish();
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back:
			finish();
			break;
		case R.id.search_star:
			LogUtil.loge("点击搜索");
			// Hidden while the search screen is open and restored in onResume.
			title.setVisibility(View.GONE);
			relat.setVisibility(View.GONE);
			Intent intent = new Intent(NewWeiboFriendsActivity.this, PlayerSearchActivity.class);
			intent.putExtra("friend", "weiboFriend");
			startActivity(intent);
			break;	
		default:
			break;
		}
	}

	@Override
	public void messageHandler(Message msg) {
		super.messageHandler(msg);
		switch (msg.what) {
		case 1000:
			initAdpter();
			break;
		// Reply to the add-friend operation 5004 started in requestAddFriend.
		case 5004: // 请求添加好友
			responseAddFriend(msg);
			break;
		case 9004:
			showToast("邀请成功", true);
			break;
		}
		// Runs for every message, including 1000 and 9004.
		hideUpdata();
	}

	/**
	 * 请求添加好友回调方法
	 * 
	 */
	private void responseAddFriend(Message msg) {
		// The row and outcome come from addGroup's stored addIndex and isAdd, not from msg;
		// msg.obj only carries the text shown for outcome 4.
		FriendsObj fo = allData.get(addIndex);
		
		String message= (String) msg.obj;
		
		if (isAdd == 0) { // 获取的数据是待认证
			fo.setIsAttention("1");
			DialogUtil.toast(this, "待认证", 1);
		} else if (isAdd == 2) { // 自动添加好友成功
			// For example, with isAdd 2 the friend is written to ofuser, a chat start message is
			// inserted, the relation becomes "3" and two broadcasts refresh other screens.
			insertOfuser(); // 将好友插入到ofuser中
			insertMessage(fo, getString(R.string.talkstart)); // 将开始聊天的信息插入到message表中
			fo.setIsAttention("3"); // 加为好友
			// 广播刷新list界面
			sendBroadcast(new Intent("com.cn.taldenex.init.layout"));
			// 刷新红点
			sendBroadcast(new Intent("com.taldenex.show.redpoint"));
			DialogUtil.toast(this, getString(R.string.has_friend), 1);
		} else if (4 == isAdd) {
			showToast(message);
		}
		// Redraws so the row shows its new attention state.
		initAdpter();
	}

	/**
	 * 添加好友插入好友表
	 */
	private void insertOfuser() {
		FriendsObj friend = allData.get(addIndex);
		Long time = System.currentTimeMillis();
		try {
			// Deleting first means repeated adds leave a single record for this uid.
			cr.delete(Ofuser.OFUSER_URI, "uid = ?", new String[] { friend.getListId() });
			Ofuser ofuser = new Ofuser();
			ofuser.setUc_uid(Long.valueOf(loginToken.getUserId()));
			ofuser.setUid(Long.valueOf(friend.getListId()));
			ofuser.setName(friend.getListTitle());
			ofuser.setNickname(friend.getListTitle());
			ofuser.setUhead(friend.getImgUrl());
			if (!TextUtils.isEmpty(friend.getSex()))
				ofuser.setSex(Integer.valueOf(friend.getSex()));
			ofuser.setMtime(time);
			ofuser.setCtime(time);
			cr.insert(Ofuser.OFUSER_URI, ofuser.getContentValues());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 插入开始聊天到消息表，更新最新信息
	 */
	private void insertMessage(FriendsObj message, String msg) {
		Cursor cursor = null;
		String uid = message.getListId();
		try {
			org.nortenia.entity.Message reMsg = new org.nortenia.entity.Message(Long.valueOf(uid), Long
					.valueOf(app.getLoginToken().getUserId()), 1,
					1, msg, 1L, 0,
					1, 1, System
							.currentTimeMillis());
			// Removes every existing message for this uid, so the start message is the only one
			// left.
			cr.delete(org.nortenia.entity.Message.MESSAGE_URI, "uid = ? ", new String[] { uid });

			cr.insert(org.nortenia.entity.Message.MESSAGE_URI, reMsg.getContentValues());

			// Built by concatenation; uid has already been parsed by Long.valueOf, so a
			// non-numeric id throws before this query runs.
			String where = "uid = " + uid + " and uc_uid = " + app.getLoginToken().getUserId();
			cursor = cr.query(LatestMsg.LATESTMSG_URI, null, where, null, null);
			Uri ofuser_uri = ContentUris.withAppendedId(Ofuser.OFUSER_URI, Long.valueOf(uid));
			Long time = System.currentTimeMillis();

			// 更新最新消息表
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
			// Updates mtime on ofuser/<uid>, limited to rows owned by the logged-in user.
			cr.update(ofuser_uri, user, "uc_uid = " + app.getLoginToken().getUserId(), null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * 将imnotify，allData中数据删除
	 */
	protected void deleteInvites() {
		// Deletes the notify record for the row at addIndex and drops the row; later rows shift
		// down one index.
		try {
			FriendsObj friend = allData.get(addIndex);
			Uri uri = ContentUris.withAppendedId(ImNotify.IMNOTIFY_URI, Long.valueOf(friend.getListId()));

			ContentValues notifyCv = new ContentValues();
			notifyCv.put("isread", 1);
			notifyCv.put("isreply", 1);
			String where = "uid = ?";
			// The URI uses the list id, while the where argument uses getuId.
			cr.delete(uri, where, new String[] { String.valueOf(friend.getuId()) });
			allData.remove(addIndex);

			initAdpter();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 更新邀请好友状态
	 */
	protected void upadataInvites() {
		// Marks the notify record for the row at addIndex as read and replied, with relation 1.
		FriendsObj friend = allData.get(addIndex);
		Uri uri = ContentUris.withAppendedId(ImNotify.IMNOTIFY_URI, Long.valueOf(friend.getListId()));
		ContentValues values = new ContentValues();
		values.put("isread", 1);
		values.put("isreply", 1);
		values.put("relation", 1);
		cr.update(uri, values, null, null);
	}

	private class myOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg) {
			BaseUtil.LogE("--------position----------" + position);
			// Returns on a negative position or an empty list; only type 0 rows open the profile
			// screen.
			if (position < 0 | allData.size() == 0)
				return;
			FriendsObj fo = allData.get(position);
			System.out.println("weiboFriend sposition>>>>>>>" + fo.getType());
			if (fo.getType() == 0)
			{
				Bundle bundle = new Bundle();
				intent = new Intent(NewWeiboFriendsActivity.this, PersionalHomeActivity.class);
				bundle.putString("from", "serch_friend");
				bundle.putString("playername", fo.getListTitle());
				bundle.putString("playerid", fo.getListId());
				bundle.putString("headImageUrl", fo.getImgUrl());
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}
		}
		
		
	}

	/**
	 * Finds the views that onResume, onClick and initAdpter rely on, so it must run before them.
	 */
	private void initListView() {
		title = (RelativeLayout) findViewById(R.id.top_title);
		relat = (RelativeLayout) findViewById(R.id.search);
		search_star = (TextView) findViewById(R.id.search_star);
		((TextView) findViewById(R.id._search_star)).setText(getString(R.string.Search));
		search_star.setOnClickListener(this);
		weiboFriendsList = (ListView) findViewById(R.id.tongxun_friends_list);
		weiboFriendsList.setOnItemClickListener(new myOnItemClickListener());
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case PROGRESS:
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setMessage("加载中...");
			break;
		}
		return dialog;
	}

	@Override
	public void addGroup(final int index, final String id, int isAdd) {
		LogUtil.loge("已经执行回调");
		final FriendsObj fo = allData.get(index);
		this.isAdd = isAdd;
		int type = fo.getType();
		switch (type) {
		case 0: // 加好友，服务器获取
			addIndex = index;
			requestAddFriend(fo.getListId());

			break;
		case 1:
			break;
		default: // 邀请
			addIndex = index;
			// On a non-zero status the post text is content + "@" + row title + " " + invite url,
			// with litpic attached; for example, content "Join" and title "A" give "Join@A <url>".
			weiboAPI.getweibotext(7, 0, null, null,new com.taldenex.app.android.api.RequestListener() {
				
				@Override
				public void onStart() {
					LogUtil.loge("正在获取分享文本");
				}
				
				@Override
				public void onFailure(String result) {
					
				}
				
				@Override
				public void onComplete(String result) {
					LogUtil.loge("获取分享文本"+result);
					if (JSONHelper.getStatus(result) != 0) {
						weiboShareTextBean = (WeiboShareTextBean)JsonUtil.getMode(result, WeiboShareTextBean.class);
						// Uses maccessToken, which is set by getData or AuthDialogListener.
						StatusesAPI statuesAPI = new StatusesAPI(maccessToken);
						LogUtil.loge("分享的内容是"+weiboShareTextBean.getData().getContent());
						statuesAPI.uploadUrlText(weiboShareTextBean.getData().getContent() + "@" + fo.getListTitle()
								+ " " + weiboShareTextBean.getData().getInvite_url(), weiboShareTextBean.getData()
								.getLitpic(), null, "0", "0", new RequestListener() {
							
							@Override
							public void onIOException(IOException e) {
								
							}
							
							@Override
							public void onError(WeiboException e) {
								
							}
							
							@Override
							public void onComplete4binary(ByteArrayOutputStream responseOS) {
								
							}
							
							@Override
							public void onComplete(String response) {
								// Only a completed post sends 9004 ("invite succeeded" toast); the
								// failure callbacks do nothing.
								handler.sendEmptyMessage(9004);
							}
						});
					}
				}
			});
			
			break;

		}
	}

	@Override
	public void removeGroup(String id) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
