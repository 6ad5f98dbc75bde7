/*
 * Runs as a background Android service that signs the current user into an XMPP server through
 * Smack. It then receives chat and notification packets, stores them through the app's content
 * providers and raises system notifications. onStart calls loginOpenfire, which retries on a
 * worker thread; on success it drains offline messages, installs chat listeners and posts a
 * refresh broadcast through the handler. Incoming packets are parsed by MessageParser and routed
 * by type: "msg" goes to doMessage, everything else to doNotify, and both then fan out to the
 * registered Imessage listeners. The flags isConnecting and isLogin are read and written by the
 * login thread, Smack callbacks and the connectivity receiver alike.
 */
package com.nortenia.sns.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.taldenex.app.android.bean.WholeParamInfo;
import com.taldenex.app.android.utils.BaseUtil;
import com.taldenex.app.android.utils.MediaUtils;
import com.taldenex.app.android.utils.SPUtil;
import com.taldenex.app.android.utils.TimeUtils;
import com.nortenia.sns.Imessage;
import com.nortenia.sns.OtherLogin;
import com.nortenia.sns.R;
import com.nortenia.sns.SnsApp;
import com.nortenia.sns.circles.CirclesDiscussActivity;
import com.nortenia.sns.dynamic.FriendsCommentsActivity;
import com.nortenia.sns.im.chat.ImMessage;
import com.nortenia.sns.im.chat.MessageParser;
import com.nortenia.sns.im.util.TimeRender;
import com.nortenia.sns.im.util.XmppTool;
import com.nortenia.sns.main.MainActivityGroup;
import com.nortenia.sns.structure.MessageExpend;
import com.nortenia.sns.util.ActivityStackUtil;
import com.nortenia.sns.util.LogUtil;
import com.nortenia.sns.util.PhoneUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import org.nortenia.entity.ImNotify;
import org.nortenia.entity.LatestMsg;
import org.nortenia.entity.Ofuser;
import org.nortenia.util.Util;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.OfflineMessageManager;

/**
 * The Runnable part only loops in 30-second sleeps until onDestroy clears isRun.
 */
public class MessageService extends Service implements Runnable {

	private static final String TAG = "MessageService>>>>>>>SamLin";

	/**
	 * Static, so listeners registered through addImessage receive packets from any service
	 * instance, in registration order.
	 */
	private static ArrayList<Imessage> allImessage = new ArrayList<Imessage>();

	/**
	 * Stays null until the first login attempt; loginOpenfire and listenerChat both reassign it
	 * from XmppTool.getConnection.
	 */
	private XMPPConnection conn = null;

	/** 接收到的消息ID */
	private String msgId = "";

	/**
	 * Assigned in onStart, so every insert, delete and query helper depends on onStart having run
	 * first.
	 */
	private ContentResolver cr;

	/**
	 * True while a login attempt is in flight; the retry loop and the connectivity receiver both
	 * check it so they don't start a second attempt.
	 */
	private boolean isConnecting = false;

	private boolean isRun = false;

	/**
	 * Cached login state; isLogin() refreshes it from conn.isAuthenticated(), and
	 * connectionClosed, network loss and failed attempts set it false.
	 */
	private boolean isLogin = false;
	
	private String serviceName;

	/**
	 * Built in onCreate from a fixed prefix, the version name and the device IMEI, then passed as
	 * the XMPP resource at login. listenerChat compares it with the resource on messages from this
	 * same account. If getIMEI throws, it stays null.
	 */
	private String IMIE;

	private SnsApp app;

	private final String pwd = "XMPP_PASSWORD_PLACEHOLDER";

	private NotificationManager notificationManager;
	/**
	 * Both notification builders replace this field and post under REGISTER_NOTIF_ID, so each new
	 * notification replaces the one already shown.
	 */
	private Notification mNotification;
	
	private final int REGISTER_NOTIF_ID = 1;
	/**
	 * Message code sent from the chat listener when this account is seen with a different
	 * resource; code 3 is the post-login refresh.
	 */
	public final int LOGIN_AGAIN = 2;
	private WholeParamInfo wholeParam;

	/**
	 * Created with no Looper argument, so it binds to the thread that builds the service. Work
	 * posted from the login thread or Smack callbacks, such as startActivity and delayed
	 * broadcasts, runs there.
	 */
	private final Handler _mhandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			// Tears the session down in order: cookies, shared preferences, login token and
			// caches, open activities, then relaunches MainActivityGroup with the shutDown extra
			// and stops the service. FLAG_ACTIVITY_NEW_TASK is needed because the activity is
			// started from a Service context.
			case LOGIN_AGAIN:

				Util.clearCookies(getApplicationContext());

				OtherLogin.clearSharedPreference();

				OtherLogin.clearLogin(getApplicationContext());
				app.clearLoginToken();
				app.clearShareCacheData();
				ActivityStackUtil.getInstance().KillActivity();
				Intent myIntent = new Intent(getApplicationContext(),
						MainActivityGroup.class);
				app.setUpdate(true);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				myIntent.putExtra("shutDown", "shutDown");
				startActivity(myIntent);
				MediaUtils.onDestroy();
				LogUtil.loge("异地登陆退出");
				stopSelf();
				break;
			// Sent once a login attempt succeeds, so other screens can refresh.
			case 3:
				sendBroadcast(new Intent("cn.com.taldenex.circles"));
				break;
			}

		};

	};
	
	/**
	 * contains() uses equals, so registering the same listener twice has no effect.
	 */
	public static void addImessage(Imessage iw){
		if(!allImessage.contains(iw)){
			allImessage.add(iw);
		}
	}
	
	public static void removeImessage(Imessage iw){
		allImessage.remove(iw);
	}

	
	/**
	 * While offline data is being loaded, "msg" packets are dropped here, because doOfflineMessage
	 * already stored them. Four types light the red-point badge; every type is then passed to each
	 * listener.
	 */
	public void notifyChange(ImMessage message,String serviceName) {
		if(app.getWholeParamInfo().isIsloadLocalData()&&"msg".equals(message.getMsg_type())){
			return;
		}
		if ("msg".equals(message.getMsg_type())||"friend".equals(message.getMsg_type())||
				"accept".equals(message.getMsg_type())||"invite".equals(message.getMsg_type())) {
			sendBroadcast(new Intent("com.taldenex.show.redpoint"));
		}
		LogUtil.logd("信息类型"+message.getMsg_type());
		for(Imessage iw:allImessage){
			iw.processMessage(message,serviceName);
		}
	}
	
	/**
	 * Passes a plain text result to every listener's onComplete rather than processMessage.
	 */
	public static void notifyChange(String text){
		for(Imessage iw:allImessage){
			iw.onComplete(text);
		}
	}

	/**
	 * Stores the notification manager in the shared WholeParamInfo and builds IMIE. It also
	 * registers the connectivity receiver that onDestroy unregisters.
	 */
	public void onCreate() {
		Log.e(TAG, "onCreate>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		app = SnsApp.getInstance();
		app.getWholeParamInfo().setNotificationManager(notificationManager);
		try {
			IMIE = "android_pl_"+app.getWholeParamInfo().getVersionName()+PhoneUtil.getIMEI(this);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		isRun = true;
		registerReceiver(mConnectivityChanged, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
		
	};

	/**
	 * Runs on every startService call; loginOpenfire returns at once when the connection is
	 * already live and authenticated.
	 */
	public void onStart(Intent intent, int startId) {

		Log.e(TAG, "----onStart---startId=>>>>>>>>>>>>>>>>>>>" + startId);

		if (cr == null) {
			cr = getContentResolver();
		}

		loginOpenfire();

		super.onStart(intent, startId);
	};

	/**
	 * Does nothing if already connected and authenticated. Otherwise it runs up to ten
	 * back-to-back attempts on a new thread, with no delay between them.
	 */
	private void loginOpenfire() {

		if (isConnect() && isLogin()) {
			return;
		}
		new Thread(new Runnable() {

			@Override
			public void run() {

				int count = 0;
				// up to 10 attempts, stopping once connecting or logged in
				while (isConnecting == false && isLogin == false
						&& count < 10) {

					try {
						BaseUtil.LogI("第 --" + (count + 1) + "--次 登录 loginOpenfire ");

						isConnecting = true;

						LogUtil.loge("loginOpenfire == Logged in as  uc_uid="
								+ app.getLoginToken().getUserId()
								+ " isConnect()=" + isConnect()
								+ " isLogin=" + isLogin);

						// Registers SASL PLAIN at preference index 0 before connecting, so it is
						// tried first.
						SASLAuthentication.supportSASLMechanism("PLAIN", 0);
						if (!isConnect()) {
							
							// A connection listener is attached only when a fresh connection is
							// fetched, which avoids stacking listeners on a live one.
							conn = XmppTool.getConnection();
							setConnectionListener(conn);
						}
						if (!isLogin()) {
							// IMIE is the resource part of the full JID, which is what lets
							// listenerChat tell this device apart from another login.
							conn.login(app.getLoginToken().getUserId(), pwd,IMIE);
						}
						
						// Offline messages are pulled before any available presence is sent. Under
						// the flexible offline retrieval protocol the server would otherwise push
						// them as ordinary chat. The chat listener is installed after that.
						if (isConnect()) {
							isLogin = true;
							isConnecting = false;
							doOfflineMessage(conn);
							listenerChat();
							_mhandler.sendEmptyMessage(3);

							BaseUtil.LogI("第 --" + (count + 1) + "--次 登录 loginOpenfire 成功 ");

							
						}
					} catch (Exception e) {

						// On any failure both flags are reset and the connection closed, so the
						// next pass of the loop starts from a new connection.
						isLogin = false;
						isConnecting = false;

						Log.e(TAG, "loginOpenfire>>Exception:" + e.getMessage());
						
						try {
							XmppTool.closeConnection();
						} catch (Exception e1) {
							Log.e(TAG, "loginOpenfire:" + e1.getMessage());
						}
						
					}

					count++;
				}

			}
		}).start();

	};

	public boolean isConnect() {

		if (conn != null) {
			return conn.isConnected();
		}

		return false;
	}

	/**
	 * Only connectionClosed touches the login flag; on an error close the shared connection is
	 * torn down, and the reconnect callbacks just log.
	 */
	public void setConnectionListener(XMPPConnection conn) {
		if (conn != null) {
			conn.addConnectionListener(new ConnectionListener() {

				@Override
				public void connectionClosed() {
					LogUtil.loge("--------connectionClosed-------");
					isLogin = false;
				}

				@Override
				public void connectionClosedOnError(Exception args) {
					LogUtil.loge("connectionClosedOnError");
					
					try {
						XmppTool.closeConnection();
					} catch (Exception e1) {
						Log.e(TAG, "loginOpenfire:>>>>>>>>>>>>>Exception e1" + e1.getMessage());
					}

				}

				@Override
				public void reconnectingIn(int seconds) {
					Log.e(TAG, "--------reconnectingIn-------seconds=" + seconds);
				}

				@Override
				public void reconnectionFailed(Exception e) {
					Log.e(TAG, "--------reconnectionFailed-------");

				}

				@Override
				public void reconnectionSuccessful() {
					Log.e(TAG, "--------reconnectionSuccessful-------");
				}
			});
		}
	}

	/**
	 * Has a side effect: it overwrites the cached isLogin field with the connection's current
	 * authentication state.
	 */
	public boolean isLogin() {
		if (conn != null) {
			isLogin = conn.isAuthenticated();
		} else {
			isLogin = false;
		}
		return isLogin;
	}

	/**
	 * Fetches every stored message, parses it and sorts it into three buckets while storing each
	 * one. Only the last item of each bucket raises a notification. For example, offline chats
	 * from A, B and C are all inserted, but one notification about C appears after three seconds.
	 * Because the notification id is shared, the "other" notification replaces the dynamic one.
	 */
	private void doOfflineMessage(XMPPConnection conn) {

		OfflineMessageManager offlineManager = new OfflineMessageManager(conn);

		try {

			final LinkedList<ImMessage> listMsg = new LinkedList<ImMessage>();
			final LinkedList<ImMessage> listDynamic = new LinkedList<ImMessage>();
			final LinkedList<ImMessage> listOther = new LinkedList<ImMessage>();

			Iterator<org.jivesoftware.smack.packet.Message> it;
			it = offlineManager.getMessages();
			Log.e(TAG, "离线消息数量: " + offlineManager.getMessageCount());

			while (it.hasNext()) {
				// Setting this flag makes notifyChange ignore "msg" packets from now on.
				app.getWholeParamInfo().setIsloadLocalData(true);
				org.jivesoftware.smack.packet.Message message = it.next();
				Log.e(TAG, "收到离线消息, Received from 【"
						+ message.getFrom() + "】 message: "
						+ message.getBody());
				// Packets the parser can't turn into an ImMessage come back null and are skipped.
				final ImMessage imMessage = new MessageParser().parserMessage(message);

				if (imMessage != null) {
					
					if ("msg".equals(imMessage.getMsg_type())) {
						listMsg.add(imMessage);
						insertdoMessage(imMessage);
					}else if("active".equals(imMessage.getMsg_type())||"comment".equals(imMessage.getMsg_type())
							){
						listDynamic.add(imMessage);
						insertImMessage(imMessage);
					}
					else {
						listOther.add(imMessage);
						insertImMessage(imMessage);
					}
				}

			}

			if (listMsg.size() > 0) {
				// Delayed three seconds on the service's handler before the badge and layout
				// broadcasts and the chat notification.
				_mhandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						sendBroadcast(new Intent("com.taldenex.show.redpoint"));
						sendBroadcast(new Intent("com.cn.taldenex.init.layout"));
						notificationMsg(listMsg.getLast());
					}
				}, 3000L);
			}
			if(listDynamic.size() > 0) {
				notificationOther(listDynamic.getLast());
			}
			if (listOther.size() > 0) {
				notificationOther(listOther.getLast());
			} 
			// Server-side copies are removed only after every message was handled; an exception
			// earlier skips the deletion, so they stay on the server.
			offlineManager.deleteMessages();

		} catch (Exception e2) {
			e2.printStackTrace();
		} finally {
			// In finally, so presence is announced even when offline retrieval fails.
			Presence presence = new Presence(Presence.Type.available);
			conn.sendPacket(presence);
		}
	}

	private void doNotify(ImMessage message) {
		insertImMessage(message);
		notificationOther(message);
	}

	/**
	 * Long.valueOf throws NumberFormatException on a non-numeric aid, ctime, uid or weibo_id, and
	 * that exception reaches the caller. The delete keeps only the newest notification of each
	 * other type per sender, while "comment" and "active" rows pile up.
	 */
	private void insertImMessage(ImMessage message) {

		String fromUser = message.getUc_uid();
		ImNotify imNotify = new ImNotify();
		imNotify.setAid(Long.valueOf(message.getAid()));
		imNotify.setContent(message.getContent());
		imNotify.setCtime(Long.valueOf(message.getCtime()));
		imNotify.setIsread(0);
		imNotify.setIsreply(0);
		imNotify.setMsg_type(message.getMsg_type());
		imNotify.setName(message.getuName());
		imNotify.setServer_id(Long.valueOf(message.getAid()));
		imNotify.setSex(message.getSex());
		imNotify.setUid(Long.valueOf(fromUser));
		imNotify.setUc_uid(Long.valueOf(app.getLoginToken().getUserId()));
		imNotify.setUhead(message.getnHead());
		imNotify.setWeibo_id(Long.valueOf(message.getWeibo_id()));
		imNotify.setLitpic(message.getLitpic());
		imNotify.setNotifyId(message.getNotifyId());

		String where = "uid = " + fromUser;
		where += " and msg_type<>'comment' and msg_type<>'active'" ;

		cr.delete(ImNotify.IMNOTIFY_URI, where, null);
		cr.insert(ImNotify.IMNOTIFY_URI, imNotify.getContentValues());
	}

	/**
	 * Queues the delayed accept handling, builds the notification and picks its target intent by
	 * type. For "active" it shows at most one notification per day: once today's date is stored
	 * under lastPushDynamicDate, later ones only play a sound and return before notify. The unread
	 * dynamic count is incremented either way.
	 */
	private void notificationOther(ImMessage message) {
		isAccept(message);

		Log.d(TAG, "------notificationOther-------");
		int count = countNotify(message);
		int icon = R.drawable.tc_icon;
		CharSequence tickerText = message.getContent();
		long when = System.currentTimeMillis();

		mNotification = new Notification(icon, tickerText, when);
		mNotification.vibrate = new long[] { 1000, 1000, 1000, 1000 };
		mNotification.defaults = Notification.DEFAULT_ALL;
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		NotifiEntity mEntity = getNotifiEntity(message.getMsg_type(), count);

		if (mEntity != null) {
			Intent notificationIntent = mEntity.getNotificationIntent();
			notificationIntent.putExtra("from", "1");
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent mContentIntent = PendingIntent.getActivity(this, 0, notificationIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
			String nTitle = getString(R.string.app_name);
			String nContent = message.getContent();
			
			wholeParam = app.getWholeParamInfo();
			if (message.getMsg_type().equals("comment")) {
				// Comment notifications are titled with the sender's name instead of the app name.
				nTitle = message.getuName();
				wholeParam.setUnReadDynamicCount(wholeParam.getUnReadDynamicCount() + 1);
				app.setWholeParamInfo(wholeParam);
			} else if (message.getMsg_type().equals("active")) {
				wholeParam.setUnReadDynamicCount(wholeParam.getUnReadDynamicCount() + 1);
				app.setWholeParamInfo(wholeParam);
				if(SPUtil.get(this, "lastPushDynamicDate", "").equals(TimeUtils.getStringDateShort())) {
					MediaUtils.getInstance(this).play();
					return;
				}else {
					SPUtil.set(this, "lastPushDynamicDate", TimeUtils.getStringDateShort());
				}
			} else if (message.getMsg_type().equals("push")) {
				BaseUtil.LogII(message.getAid());
				BaseUtil.LogII(message.getSource());
				BaseUtil.LogII(message.getLitpic());
			}
			
			mNotification.setLatestEventInfo(this, nTitle, nContent, mContentIntent);
			notificationManager.notify(REGISTER_NOTIF_ID, mNotification);
		}

	}

	/**
	 * Skipped entirely while the insertData flag is set. For "accept", one second later on the
	 * handler it adds the new friend and seeds the chat with the talk-start text, then refreshes
	 * the badge and layout.
	 */
	private void isAccept(ImMessage message) {
		if (app.getWholeParamInfo().isInsertData()) {
			LogUtil.loge("收到同意推送");
			return;
		}
		if ("accept".equals(message.getMsg_type())) {
			_mhandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					insertOfuser(message);
					insertMessage(message,1,getString(R.string.talkstart));
					sendBroadcast(new Intent("com.taldenex.show.redpoint"));
					sendBroadcast(new Intent("com.cn.taldenex.init.layout"));
				}
			}, 1000);
		}
	}
	/**
	 * Replaces every chat row for this uid with a single row holding msg. It rewrites the
	 * LatestMsg row whenever the query returns a cursor, even an empty one, and then bumps the
	 * friend's mtime. Any exception is logged and swallowed.
	 */
	private void insertMessage(ImMessage message,int isSucc,String msg){
		String uid = message.getUc_uid();
		Cursor cursor = null;
		try {
			org.nortenia.entity.Message reMsg = new org.nortenia.entity.Message(Long.valueOf(uid),
					Long.valueOf(app.getLoginToken().getUserId()), 1, 1,msg, (long) 1,0, 1,isSucc,System.currentTimeMillis());
			cr.delete(org.nortenia.entity.Message.MESSAGE_URI, "uid = ? ",
					new String[] { uid });
			cr.insert(org.nortenia.entity.Message.MESSAGE_URI, reMsg.getContentValues());
			String where = "uid = " + uid + " and uc_uid = "
					+ app.getLoginToken().getUserId();
			cursor = cr.query(LatestMsg.LATESTMSG_URI, null, where, null, null);
			Uri ofuser_uri = ContentUris.withAppendedId(Ofuser.OFUSER_URI,
					Long.valueOf(uid));
			Long time = System.currentTimeMillis();
			if(cursor != null){
				
				cr.delete(LatestMsg.LATESTMSG_URI,where,null);
				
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
			cr.update(ofuser_uri, user,
					"uc_uid = " + app.getLoginToken().getUserId(), null);
			
		}catch(Exception e){
			e.printStackTrace();
			
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
	}

	/**
	 * Delete-then-insert keeps one Ofuser row per sender uid, with its preview set to the message
	 * content.
	 */
	private void insertOfuser(ImMessage message) {

		Long time = System.currentTimeMillis();

		try {
			cr.delete(Ofuser.OFUSER_URI, "uid = " + Long.valueOf(message.getUc_uid()), null);

			Ofuser ofuser = new Ofuser();
			ofuser.setUc_uid(Long.valueOf(app.getLoginToken().getUserId()));
			ofuser.setUid(Long.valueOf(message.getUc_uid()));
			ofuser.setName(message.getuName());
			ofuser.setNickname(message.getuName());
			ofuser.setUhead(message.getnHead());
			ofuser.setSex(message.getSex());
			ofuser.setCtime(Long.valueOf(message.getCtime()));
			ofuser.setMtime(time);
			ofuser.setLatestmsg(message.getContent());
			cr.insert(Ofuser.OFUSER_URI, ofuser.getContentValues());

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Maps a type to the screen the notification opens: invite, friend and accept open
	 * MainActivityGroup with index 4, and comment opens FriendsCommentsActivity with index 1.
	 * "active" opens MainActivityGroup with index 1, and any other type opens it with no index.
	 * Comment and active also set the login token's tab index to 1.
	 */
	public NotifiEntity getNotifiEntity(String msgType, int count) {
		NotifiEntity notifiEntity;
		if ("invite".equals(msgType)) {
			String format = getResources().getString(
					R.string.addfriend_one_format);
			Intent notificationIntent = new Intent(this, MainActivityGroup.class);
			notificationIntent.putExtra("index", 4);
			notifiEntity = new NotifiEntity(format, notificationIntent);
		} else if ("comment".equals(msgType)) {

			String format = getResources().getString(R.string.friend_comment_format);
			Intent notificationIntent = new Intent(this, FriendsCommentsActivity.class);
			notificationIntent.putExtra("index", 1);
			notifiEntity = new NotifiEntity(format, notificationIntent);
			app.getLoginToken().setTabOneIndex(1);

		} else if ("active".equals(msgType)) {

			String format = getResources().getString(R.string.friend_comment_format);
			Intent notificationIntent = new Intent(this, MainActivityGroup.class);
			notificationIntent.putExtra("index", 1);
			notifiEntity = new NotifiEntity(format, notificationIntent);
			app.getLoginToken().setTabOneIndex(1);

		} else if ("friend".equals(msgType)) {

			String format = getResources().getString(
					R.string.addfriend_one_format);
			Intent notificationIntent = new Intent(this, MainActivityGroup.class);
			notificationIntent.putExtra("index", 4);
			notifiEntity = new NotifiEntity(format, notificationIntent);
		}else if ("accept".equals(msgType)) {
			String format = getResources().getString(
					R.string.addfriend_one_format);
			Intent notificationIntent = new Intent(this, MainActivityGroup.class);
			notificationIntent.putExtra("index", 4);
			notifiEntity = new NotifiEntity(format, notificationIntent);
		} else {
			String format = getResources().getString(
					R.string.addfriend_one_format);
			Intent notificationIntent = new Intent(this, MainActivityGroup.class);
			notifiEntity = new NotifiEntity(format, notificationIntent);
		}
		return notifiEntity;
	}

	/**
	 * Counts unread, unreplied invites for the current user. It returns 1 when there are none or
	 * the query fails, so zero rows still give 1.
	 */
	private int countNotify(ImMessage message) {
		int count = 1;
		Cursor cursor = null;
		String selection = "";
		selection = "uc_uid = " + app.getLoginToken().getUserId()+" and isread=0 and isreply=0 and msg_type = 'invite'";
		try {
			cursor = cr.query(ImNotify.IMNOTIFY_URI, null, selection, null,
					null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					count = cursor.getCount();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * Titles the notification with the unread total from countMsg and opens CirclesDiscussActivity
	 * on the sender's conversation.
	 */
	private void notificationMsg(ImMessage message) {
		Log.d(TAG, "----notificationMsg---");
		int count = countMsg(message);
		int icon = R.drawable.tc_icon;
		CharSequence tickerText = message.getContent();
		long when = System.currentTimeMillis();
		mNotification = new Notification(icon, tickerText, when);
		mNotification.vibrate = new long[] { 1000, 1000, 1000, 1000 };
		mNotification.defaults = Notification.DEFAULT_ALL;
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;

		Intent notificationIntent = new Intent(this, CirclesDiscussActivity.class);

		notificationIntent.putExtra("uc_uid", message.getUc_uid());
		notificationIntent.putExtra("playername", message.getuName());
		notificationIntent.putExtra("headImageUrl", message.getnHead());
		notificationIntent.putExtra("notion", true);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent mContentIntent = PendingIntent.getActivity(this, 0, notificationIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
		String formatString = getResources().getString(R.string.unreadmsg_format);
		mNotification.setLatestEventInfo(this, String.format(formatString, count), message.getContent(), mContentIntent);
		notificationManager.notify(REGISTER_NOTIF_ID, mNotification);
		BaseUtil.LogI("即时通信,推送通知");

	}

	/**
	 * Counts unread chat rows across all senders for the current user, so with 5 unread rows the
	 * title shows 5; an empty table or a failed query gives 1.
	 */
	public int countMsg(ImMessage message) {
		int count = 1;
		Cursor cursor = null;
		String selection = "";
		selection = "isread=0 and uc_uid = " + app.getLoginToken().getUserId();
		try {
			cursor = cr.query(org.nortenia.entity.Message.MESSAGE_URI, null, selection,
					null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					count = cursor.getCount();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	private void doMessage(ImMessage message) {
		insertdoMessage(message);
		notificationMsg(message);
	}

	/**
	 * Inserts the chat row, then updates or creates the sender's LatestMsg entry, then bumps the
	 * sender's mtime. The first Long.valueOf sits outside the try, so a non-numeric sender id
	 * throws to the caller.
	 */
	private void insertdoMessage(ImMessage message) {
		String fromUser = message.getUc_uid();
		String body = message.getContent();
		Log.d(TAG, "---doMessage: fromUser= " + fromUser + " body=" + body);
		org.nortenia.entity.Message reMsg = new org.nortenia.entity.Message(Long.valueOf(fromUser),
				Long.valueOf(app.getLoginToken().getUserId()), 1, 1, body, (long) 1,0, 0,1,System.currentTimeMillis());
		cr.insert(org.nortenia.entity.Message.MESSAGE_URI, reMsg.getContentValues());

		String where = "uid = " + fromUser + " and uc_uid = "
				+ app.getLoginToken().getUserId();
		Cursor cursor = cr
				.query(LatestMsg.LATESTMSG_URI, null, where, null, null);

		try {
			Long date = System.currentTimeMillis();
			// An existing LatestMsg row only gets new content and ctime; a missing one is created
			// with the "msg" and "text" types.
			if (cursor != null && cursor.moveToFirst()) {
				Log.d(TAG, "------processMessage:  where=" + where
						+ " cursor=" + cursor.getCount());
				Uri uri1 = ContentUris.withAppendedId(
						LatestMsg.LATESTMSG_URI, Long.valueOf(fromUser));
				ContentValues msgCv = new ContentValues();
				msgCv.put("content", body);
				msgCv.put("ctime", date);
				cr.update(uri1, msgCv,
						"uc_uid = " + app.getLoginToken().getUserId(), null);
			} else {
				LatestMsg latestMsg = new LatestMsg();
				latestMsg.setUid(Long.valueOf(fromUser));

				latestMsg.setUc_uid(Long.valueOf(app.getLoginToken().getUserId()));
				latestMsg.setMsg_type("msg");
				latestMsg.setContent_type("text");
				latestMsg.setContent(body);
				latestMsg.setCtime(System.currentTimeMillis());
				cr.insert(LatestMsg.LATESTMSG_URI, latestMsg.getContentValues());
			}
			Uri ofuser_uri = ContentUris.withAppendedId(Ofuser.OFUSER_URI,
					Long.valueOf(fromUser));
			ContentValues user = new ContentValues();
			user.put("mtime", date);
			cr.update(ofuser_uri, user, "uc_uid = "
					+ app.getLoginToken().getUserId(), null);

		} catch (NumberFormatException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Installs a ChatManagerListener that attaches the packet handler to every new chat, then
	 * opens a chat to the user's own JID and sends a message with offline set to YES. Any
	 * exception closes the shared connection.
	 */
	private void listenerChat() {

		try {
			conn = XmppTool.getConnection();

			BaseUtil.LogI("conn不为空");
			if (conn != null)
			{
				BaseUtil.LogI("conn不为空");
				serviceName = conn.getServiceName();
			}
			// A null connection fails here and falls into the catch below.
			ChatManager cm = conn.getChatManager();
			cm.addChatListener(new ChatManagerListener() {

				@Override
				public void chatCreated(Chat chat, boolean able) {

					chat.addMessageListener(new MessageListener() {

						@Override
						public void processMessage(Chat _chat,
								org.jivesoftware.smack.packet.Message message) {
							Log.e(TAG, "收到消息1, Received from 【"
									+ message.getFrom() + "】 message: "
									+ message.getBody() + " date="
									+ TimeRender.getDate() + " id="
									+ message.getPacketID() + " packet="
									+ message.toXML()+"to="+message.getTo());

							// For "42@srv/abc", _IMIE becomes "abc" and the bare user "42". With
							// no "/", indexOf gives -1 and the whole JID is used. A JID without
							// "@" makes substring throw.
							String from = message.getFrom();
							String _IMIE = from.substring(from.indexOf("/") + 1,
									from.length());

							// same account logged in from another device
							if (app.getLoginToken().getUserId().equals(
									from.substring(0, from.indexOf("@")))
									&& !_IMIE.equals(IMIE)) {
								BaseUtil.LogE("发handler>>>>");
								_mhandler.sendEmptyMessage(LOGIN_AGAIN);
								return;
							}

							final ImMessage imMessage = new MessageParser().parserMessage(message);

							if (imMessage != null) {
								Log.d(TAG, "收到消息2, Received from 【"
										+ imMessage.getUc_uid() + "】 message: "
										+ imMessage.getContent());

								// Only the last packet ID is kept, so just back-to-back duplicates
								// are dropped: A, A handles A once, but A, B, A handles A twice.
								if (TextUtils.isEmpty(msgId)
										|| !msgId.equals(message.getPacketID())) {
									msgId = message.getPacketID();
									Log.d(TAG, "分类处理消息,msgId=" + msgId);

									if ("msg".equals(imMessage.getMsg_type())) {
										doMessage(imMessage);
									} else {
										doNotify(imMessage);
									}
									
									notifyChange(imMessage, serviceName);
								}

							}
						}
					});
				}
			});
			// Sent after the listener is added: Smack hands later messages from this user's own
			// address (a login elsewhere) to this chat, which then has the listener.
			Chat chat = cm.createChat(app.getLoginToken().getUserId() + "@"
					+ serviceName, null);

			MessageExpend message = new MessageExpend();
			message.setOffline("YES");
			BaseUtil.LogE("准备");
			chat.sendMessage(message);
			BaseUtil.LogE(message.toXML());
			BaseUtil.LogE("已发送");

		} catch (Exception e) {
			Log.e(TAG, "" + e.getMessage());
			if (conn != null) {
				try {
					XmppTool.closeConnection();
				} catch (Exception e1) {
					Log.e(TAG, "" + e1.getMessage());
				}
			}

		}
	}

	/**
	 * Stops the run loop, clears the login flag, unregisters the receiver registered in onCreate
	 * and closes the shared connection.
	 */
	public void onDestroy() {

		Log.d(TAG, "------onDestroy-------");
		isRun = false;
		isLogin = false;
		unregisterReceiver(mConnectivityChanged);
		if (conn != null) {
			try {
				XmppTool.closeConnection();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();
	}

	public void run() {

		while (isRun == true) {
			try {
				Thread.sleep(30000L);
			} catch (Exception e) {
			}
		}

		return;
	}

	/**
	 * Pairs a notification title format with the Intent it launches; notificationOther uses only
	 * the Intent.
	 */
	class NotifiEntity {

		String title;

		Intent notificationIntent;

		public NotifiEntity() {

		}

		public NotifiEntity(String title, Intent notificationIntent) {
			this.title = title;
			this.notificationIntent = notificationIntent;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public Intent getNotificationIntent() {
			return notificationIntent;
		}

		public void setNotificationIntent(Intent notificationIntent) {
			this.notificationIntent = notificationIntent;
		}

	}

	/**
	 * Returning null means the service can only be started, not bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	/**
	 * 判断网络状态，是否连接在openfire上
	 */
	private final BroadcastReceiver mConnectivityChanged = new BroadcastReceiver() {
		// Losing the network only clears isLogin. When the network comes back, a new login starts
		// only if no live connection exists and no attempt is in progress.
		@Override
		public void onReceive(Context context, Intent intent) {

			NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

			// A missing NetworkInfo extra counts as no connectivity.
			boolean hasConnectivity = (info != null && info.isConnected());

			LogUtil.loge("没有网络"+hasConnectivity);
			if (!hasConnectivity) {
				isLogin = false;
			} else if (!isConnect() && !isConnecting) {
				loginOpenfire();
			}
		}
	};
}
