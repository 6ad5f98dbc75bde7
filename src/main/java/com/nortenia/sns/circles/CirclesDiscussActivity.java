/*
 * Shows a one-to-one chat with another user, whose id comes from the intent extra "uc_uid".
 * onCreate fills `member` from the intent and builds the top bar and input bar. It then reads
 * stored messages into `datas` on a background thread and posts what=1, which creates the list
 * adapter over that same list. onResume calls startChat, which on a worker thread registers a
 * Smack listener that forwards the peer's incoming "msg" messages to the handler as what=1014, and
 * it creates the Chat used for sending. Each send is written to the Message, LatestMsg and Ofuser
 * providers, and onDestroy requests read status, detaches the listener and may broadcast `member`.
 */
package com.nortenia.sns.circles;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldenex.app.android.constant.AppConstant;
import com.taldenex.app.android.utils.BaseUtil;
import com.nortenia.sns.R;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.adapter.CirclesDiscussListAdapter;
import com.nortenia.sns.bean.Member;
import com.nortenia.sns.bean.MsgEx;
import com.nortenia.sns.im.chat.ImMessage;
import com.nortenia.sns.im.chat.MessageParser;
import com.nortenia.sns.im.util.TimeRender;
import com.nortenia.sns.im.util.XmppTool;
import com.nortenia.sns.main.ActionHander;
import com.nortenia.sns.main.PersionalHomeActivity;
import com.nortenia.sns.main.PersionalHomeHander;
import com.nortenia.sns.util.DialogUtil;
import com.nortenia.sns.util.LogUtil;
import com.nortenia.sns.util.PhoneUtil;
import com.nortenia.sns.util.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.nortenia.base.BaseActivity;
import org.nortenia.base.BaseHander;
import org.nortenia.entity.LatestMsg;
import org.nortenia.entity.Message;
import org.nortenia.entity.Ofuser;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.XMPPConnection;

/**
 * Registered with the adapter through setmRefreshUI in onResume and in messageHandler case 1; its
 * refreshView marks a row as sent and redraws the list.
 */
public class CirclesDiscussActivity extends BaseActivity implements
		CirclesDiscussListAdapter.RefreshUI {
	private static final String TAG = "CirclesDiscussActivity>>>>>>ROE";
	/**
	 * Broadcast action the receiver listens for; each such broadcast re-requests relation info and
	 * restarts the chat.
	 */
	public final static String CIRCLES = "cn.com.taldenex.circles";
	private XMPPConnection conn;
	private CirclesDiscussListAdapter circlesDiscussListAdapter;
	/**
	 * Backs the adapter, which is built over this same instance. initData fills it on a background
	 * thread before what=1 creates the adapter; later rows are appended on the UI thread by
	 * onClick and by messageHandler case 1014.
	 */
	private final List<MsgEx> datas = new ArrayList<MsgEx>();
	private String playerName;
	/**
	 * Conversation summary sent in the onDestroy broadcast; its info always holds the most recent
	 * message text seen, sent or received.
	 */
	private final Member member = new Member();
	/**
	 * Set when the intent extra "notion" is true or a message is sent or received; cleared when
	 * the peer turns out not to be a friend.
	 */
	private boolean sendBroad;
	/**
	 * Set when the send path finds the peer is no longer a friend, so that onDestroy sends the
	 * plain layout broadcast.
	 */
	private boolean deleteFriend;
	private ImageLoader asyncImageLoader = null;
	private String uid;
	private ContentResolver cr;
	private Pattern pattern;
	private String userId = "";
	private ListView listView;
	private RelativeLayout.LayoutParams llReplyParams;
	private String serviceName;
	private Thread thread;
	private Chat newchat;
	private ChatManagerListener chatListener;
	private String myUrl;
	private String headImageUrl;
	/**
	 * Bitmaps recycled by recycleFaces when the input is cleared; entries are not removed, only
	 * recycled.
	 */
	private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private Button submitButton, smileFace;
	protected EditText edittext;
	protected GridView grdv_faces;
	private RelativeLayout bottomBar;
	/**
	 * Line count last applied to the bottom bar height, capped at 5.
	 */
	private int lineCount = 1;
	/**
	 * Time and content of the last accepted incoming message, used to drop a repeat delivery of
	 * the same text within the same TimeRender.getDate value.
	 */
	private String date, body;
	/**
	 * Rounded avatar corners scale with screen density, e.g. density 2.0 gives a 60 px radius.
	 */
	public DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.mr_nv)
			.displayer(new RoundedBitmapDisplayer((int) (30 * AppConstant.density)))
			.cacheInMemory(true).cacheOnDisc(true).showImageOnLoading(null)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.resetViewBeforeLoading(true).build();
	private final BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Refreshes relation info for the peer, then what=1015 makes the handler call
			// startChat again.
			relationInfo(uid);
			handler.sendEmptyMessage(1015);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myUrl = SharedPreferencesUtil.getStr(CirclesDiscussActivity.this,
				"imgUrl", null);
		cr = getContentResolver();
		setContentView(R.layout.circles_discuss_page);
		asyncImageLoader = ImageLoader.getInstance();
		// Kept true while this screen exists; onDestroy resets it to false.
		WholeData.flag = true;
		userId = app.getLoginToken().getUserId();
		// Must run before iniTopBar and loadData, because the title and avatar use playerName and
		// headImageUrl, and the query in initData filters on uid.
		iniPlayerInfo();
		iniTopBar();
		iniButton();
		loadData();
		registerReceiver(receiver, new IntentFilter(CIRCLES));
		MobclickAgent.onEvent(this, "friend_309");
	}

	/**
	 * Runs initData off the UI thread; what=1 is posted only after the query finishes, so the
	 * adapter is created over the already loaded rows.
	 */
	private void loadData() {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				initData();
				BaseUtil.LogI("数据加载完毕");
				handler.sendEmptyMessage(1);
			}
		});
		thread.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		BaseUtil.hideSoftInput(this);
	}

	/**
	 * 回收表情图片
	 */
	private void recycleFaces() {
		// 清除临时存储表情缓存
		for (String key : cache.keySet()) {
			Bitmap bmp = cache.get(key);
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
		}
	}

	/**
	 * Empties the input box and recycles the cached face bitmaps.
	 */
	public void clearContent(View v) {
		edittext.setText("");
		recycleFaces();
	}

	/**
	 * Runs PersionalHomeHander on a new thread with operation 1051 and the given user id, handing
	 * it this activity's handler.
	 */
	public void relationInfo(String other_uid) {
		PersionalHomeHander hander = PersionalHomeHander.getInstance(handler);
		hander.pullValue((short) 1051, other_uid);
		new Thread(hander).start();
	}

	/**
	 * Loads every stored message between the logged-in user (uc_uid) and the peer (uid) into
	 * datas, then marks them read and visible.
	 */
	private void initData() {
		final String selection = "uc_uid = ? and "
				+ "uid = ?";
		final String[] selectionArgs = { userId, uid };
		Cursor cursor = null;
		try {
			cursor = cr.query(Message.MESSAGE_URI, null, selection,
					selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				MsgEx msgEx;
				int columnIndex;
				String uc_uids;
				do {
					msgEx = new MsgEx();
					columnIndex = cursor
							.getColumnIndex("content");
					msgEx.setInfo(cursor.getString(columnIndex));

					// Overwritten on every row, so member ends with the content of the last row in
					// query order.
					member.setInfo(cursor.getString(columnIndex));

					columnIndex = cursor.getColumnIndex("uid");
					uc_uids = String.valueOf(cursor.getLong(columnIndex));

					columnIndex = cursor.getColumnIndex("receiver");

					// A receiver value of 1 marks an incoming message: it is shown as the peer's
					// (mark false, peer avatar, name set to the peer id). Any other value is shown
					// as the user's own message with their nickname and avatar.
					if (cursor.getInt(columnIndex) == 1) {
						msgEx.setMark(false);
						msgEx.setUserId(uc_uids);

						msgEx.setUc_uid(userId);
						msgEx.setName(uc_uids);

						msgEx.setHeadImageUrl(headImageUrl);
					} else {
						msgEx.setMark(true);
						msgEx.setUserId(userId);
						msgEx.setUc_uid(uc_uids);

						msgEx.setName(app.getLoginToken().getNickName());
						msgEx.setHeadImageUrl(WholeData.userHeadImge);
					}
					columnIndex = cursor.getColumnIndex("send_state");
					msgEx.setIsSucc(cursor.getInt(columnIndex));

					columnIndex = cursor.getColumnIndex("id");

					msgEx.setId(cursor.getLong(columnIndex));

					columnIndex = cursor.getColumnIndex("ctime");

					// The stored ctime is epoch milliseconds, shown as month-day and hour:minute.
					CharSequence cs = DateFormat.format("MM-dd kk:mm",
							cursor.getLong(columnIndex));
					msgEx.setTime(new StringBuffer(cs).toString());

					datas.add(msgEx);
				} while (cursor.moveToNext());
			}

			// Marks the peer's rows read and visible. A null or non-numeric uid makes Long.valueOf
			// throw, which the catch below only prints; rows already added to datas stay.
			Uri uri = ContentUris.withAppendedId(Message.MESSAGE_URI,
					Long.valueOf(uid));
			ContentValues cValues = new ContentValues();
			cValues.put("isread", 1);
			cValues.put("visiable", 1);
			cr.update(uri, cValues, "uc_uid = ?", new String[] { userId });

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume; startChat removes the previous chat listener first, so at most one
		// of this screen's listeners stays registered.
		startChat();

		if (circlesDiscussListAdapter != null) {
			circlesDiscussListAdapter.setmRefreshUI(this);
		}
	}

	public void startChat() {
		// Skipped when there is no peer id or no network; newchat then stays as it was, and it is
		// null if no chat was ever created.
		if (!TextUtils.isEmpty(uid) && (app.checkNetState())) {
			thread = new Thread(new BaseHander(handler) {// 获取聊天链接
						@Override
						public void runTask() {
							conn = XmppTool.getConnection();
							try {
								if (conn == null || "".equals(conn)) {
									Log.e(TAG, "服务器没有连接>>>>>>");
								} else {
									serviceName = conn.getServiceName();

									ChatManager cm = conn.getChatManager();
									// Without this removal, each resume would add another
									// listener, and every incoming message would be posted as
									// what=1014 once per listener.
									if (chatListener != null) {
										cm.removeChatListener(chatListener);
									}
									chatListener = new ChatManagerListener() {

										@Override
										public void chatCreated(final Chat chat,
												boolean able) {
											// 监听通信成员消息

											chat.addMessageListener(new MessageListener() {

												@Override
												public void processMessage(
														Chat chat,
														org.jivesoftware.smack.packet.Message message) {
													LogUtil.e(
															TAG,
															"------processMessage:="
																	+ message
																			.getBody()
																	+ " from="
																	+ message
																			.getFrom());
													ImMessage imMessage = null;
													// processMessage runs on Smack's thread, so the
													// parsed message is handed to the UI thread through
													// the handler instead of touching views here.
													if (message != null) {
														imMessage = new MessageParser()
																.parserMessage(message);
													}
													LogUtil.d(TAG,
															"------processMessage:  imMessage========2"
																	+ imMessage);
													if (imMessage != null && handler != null && "msg"
															.equals(imMessage
																	.getMsg_type())) {

														// Accepts a message from the peer when its text
														// differs from the last accepted body or the current
														// date value differs. body is null at first, so
														// content.equals(null) is false and the first
														// message always passes; the same text again within
														// the same date value is dropped.
														if ((!imMessage
																.getContent()
																.equals(body) || !TimeRender
																.getDate()
																.equals(date))
																&& uid.equals(imMessage
																		.getUc_uid())) {
															LogUtil.loge("uid>>>"
																	+ uid
																	+ ">>>Uc_uid<<<<"
																	+ imMessage
																			.getUc_uid());
															date = TimeRender
																	.getDate();
															body = imMessage
																	.getContent();
															Log.d(TAG,
																	"------processMessage:  body="
																			+ body);

															// Order matters: case 1014 reads [0] as the sender
															// id, [1] as the content and [2] as the time.
															String[] args = {
																	uid, body,
																	date };
															android.os.Message msg = new android.os.Message();
															msg.what = 1014;
															msg.obj = args;
															handler.sendMessage(msg);
															// 通知消息给主线程更新用户状体数据和界面

														}
													}
												}

											});
										}
									};// end Chat
									// Registered before createChat so that the chat created next
									// is also reported to chatCreated.
									cm.addChatListener(chatListener);
									// Created after the listener is added, so the listener also gets
									// this chat: Smack hands the peer's messages to it.
									newchat = cm.createChat(uid + "@"
											+ serviceName, null);
									// The adapter may not exist yet if loading is still running;
									// case 1 then passes newchat when it creates the adapter.
									if (circlesDiscussListAdapter != null) {
										circlesDiscussListAdapter
												.setNewchat(newchat);
									}
									Log.d(TAG, "startChat:=" + uid
											+ " serviceName=" + serviceName);
								}
							} catch (Exception e) {
								Log.e(TAG, "" + e.getMessage());
								e.printStackTrace();
								// 尝试退出登陆
								if (conn != null) {
									try {
										XmppTool.closeConnection();
									} catch (Exception e2) {
										Log.e(TAG, "" + e2.getMessage());
									}
								}
							}
						}
					});// end Thread
			thread.start();
		}
	}

	/**
	 * Attaches a listener that only logs reconnection and close events.
	 */
	private void setConntionListener(XMPPConnection conn) {
		if (conn != null) {
			conn.addConnectionListener(new ConnectionListener() {

				@Override
				public void reconnectionSuccessful() {
					LogUtil.loge("聊天reconnectionSuccessful");
				}

				@Override
				public void reconnectionFailed(Exception arg0) {
					LogUtil.loge("聊天reconnectionFailed");
				}

				@Override
				public void reconnectingIn(int arg0) {
					LogUtil.loge("聊天reconnectingIn");

				}

				@Override
				public void connectionClosedOnError(Exception e) {
					LogUtil.loge("聊天connectionClosedOnError");

				}

				@Override
				public void connectionClosed() {
					LogUtil.loge("聊天connectionClosed");

				}
			});
		}
	}

	private void iniTopBar() {
		TextView topbar_title = (TextView) findViewById(R.id.titleText);
		topbar_title.setText(playerName);
		((ImageView) findViewById(R.id.titleLogo)).setVisibility(View.GONE);

		// The right button shows the peer's avatar and, through onClick, opens the peer's profile.
		ImageView rightBut = (ImageView) findViewById(R.id.rightBut);
		rightBut.setVisibility(View.VISIBLE);
		rightBut.setOnClickListener(this);

		asyncImageLoader.displayImage(headImageUrl, rightBut, options);

		Button back = (Button) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the local-data flag before finishing; onDestroy clears it again for other
				// exits.
				app.getWholeParamInfo().setIsloadLocalData(false);
				finish();
			}
		});
	}

	@Override
	public void onDestroy() {
		// setMsgRead must run before super.onDestroy sets handler to null, because it hands the
		// current handler to ActionHander.
		setMsgRead(uid, "msg");
		super.onDestroy();
		WholeData.flag = false;

		// Removing the listener stops incoming messages from being posted to this finished screen.
		newchat = null;
		if (conn != null && chatListener != null) {
			conn.getChatManager().removeChatListener(chatListener);
			chatListener = null;
		}
		if (datas != null)
			datas.clear();
		// Sent only to this app's package, carrying the updated member so another screen can
		// refresh this conversation.
		if (sendBroad) {
			Intent intentBaroad = new Intent("com.cn.taldenex.init.layout");
			intentBaroad.setPackage(getPackageName());
			sendBroadcast(intentBaroad.putExtra("member", member));
			LogUtil.logd("开始", "发广播");
		}
		if (deleteFriend) {
			Intent intentBaroad = new Intent("com.cn.taldenex.init.layout");
			sendBroadcast(intentBaroad);
		}
		app.getWholeParamInfo().setIsloadLocalData(false);
		unregisterReceiver(receiver);
		// Interrupts the last chat setup thread.
		if (thread != null) {
			thread.interrupt(); // 线程退出
			thread = null;
		}
	}

	private void iniPlayerInfo() {
		Intent intent = getIntent();
		uid = intent.getStringExtra("uc_uid");
		// Only a true "notion" extra sets sendBroad; a missing or false extra leaves it false.
		if (intent.hasExtra("notion")) {
			if (intent.getBooleanExtra("notion", false)) {
				sendBroad = true;
			}
		}
		headImageUrl = intent.getStringExtra("headImageUrl");
		// The peer's avatar URL is saved to preferences only when the intent supplies one.
		if (headImageUrl != null) {
			SharedPreferencesUtil.saveStr(this, "headImageUrl", headImageUrl);
		}

		playerName = intent.getStringExtra("playername");
		BaseUtil.LogE("playerName---------------------" + playerName);

		member.setUid(uid);
		member.setHeadImageUrl(headImageUrl);
		member.setName(playerName);
		// The conversation is being viewed, so the broadcast summary reports no unread messages.
		member.setTotalUnread(0);

		relationInfo(uid);
	}

	private void iniButton() {
		// Tapping the chat area hides the soft keyboard.
		findViewById(R.id.circles_rel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				BaseUtil.hideSoftInput(CirclesDiscussActivity.this);
			}
		});
		submitButton = (Button) findViewById(R.id.submit);
		bottomBar = (RelativeLayout) findViewById(R.id.bottomBar);
		smileFace = (Button) findViewById(R.id.face);
		submitButton.setOnClickListener(this);
		smileFace.setOnClickListener(this);
		edittext = (EditText) findViewById(R.id.inputBox);
		edittext.addTextChangedListener(new EditTextWatcher());
		listView = (ListView) findViewById(R.id.listView);
		// Rejects some two-character inputs; see myInputFilter.
		edittext.setFilters(new InputFilter[] { new myInputFilter() });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:// 提交数据
			// With no network, the friend flag is forced true so that an offline send is not
			// mistaken for the peer having removed the user.
			if (!app.checkNetState()) {
				app.getWholeParamInfo().setFriend(true);
			}
			// Not a friend: toast, delete the peer's Ofuser row and switch onDestroy to the plain
			// broadcast. break skips both the send and the clearing of the input.
			if (!app.getWholeParamInfo().isFriend()) {
				final String where = "uid = ?";
				DialogUtil.toast(this, getString(R.string.no_friend),
						Toast.LENGTH_LONG);
				sendBroad = false;
				deleteFriend = true;
				cr.delete(Ofuser.OFUSER_URI, where, new String[] { uid });
				break;
			}
			LogUtil.loge("判断是否正在连接intentnet网络"
					+ PhoneUtil.hasConnect(CirclesDiscussActivity.this));

			final String msg = edittext.getText().toString();
			// The match result is only logged; it does not affect sending.
			pattern = Pattern.compile("[a-z]|[A-Z]|[0-9]|[\u2e80-\u9fff]");
			Matcher matcher = pattern.matcher(msg);

			BaseUtil.LogI("matcher " + (matcher.matches()));

			Log.d(TAG, "发送信息：" + msg + " newchat=" + newchat);
			if (TextUtils.isEmpty(msg)) {
				showToast("请输入内容", Integer.valueOf(R.drawable.tc_nowaiting));

			} else {
				sendBroad = true;
				// Over 140 characters, e.g. 150, shows "超过140个字，已输入150字". break leaves the switch
				// before the input is cleared, so the text stays for editing.
				if (msg.length() > 140) {
					showToast("超过140个字，已输入" + msg.length() + "字",
							Integer.valueOf(R.drawable.tc_nowaiting));

					break;
				}
				final MsgEx msgEx = new MsgEx(WholeData.userHeadImge, userId,
						TimeRender.getDate(), msg, true);
				msgEx.setUserId(userId);
				Cursor cursor = null;
				try {
					ImMessage imMessage = new ImMessage();
					imMessage.setContent(msg);
					imMessage.setMsg_type("msg");
					imMessage.setNum(1);

					imMessage
							.setContent_type("text");
					imMessage.setuName(app.getLoginToken().getNickName());
					imMessage.setnHead(myUrl);

					imMessage.setCtime(String.valueOf(System
							.currentTimeMillis()));

					imMessage.setUid(userId);

					// A null newchat (chat not started yet) or a failed send throws; the catch
					// then stores the message with send state 0, so it is listed as failed instead
					// of lost.
					newchat.sendMessage(new MessageParser()
							.packageMessage(imMessage));
					long msg_id = insertMessage(cursor, 1, msg);
					msgEx.setIsSucc(1);
					msgEx.setId(msg_id);
					member.setInfo(msg);
					datas.add(msgEx);
				} catch (Exception e) {
					long msg_id = insertMessage(cursor, 0, msg);
					msgEx.setIsSucc(0);
					msgEx.setId(msg_id);
					member.setInfo(msg);
					datas.add(msgEx);
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				if (circlesDiscussListAdapter != null) {
					circlesDiscussListAdapter.notifyDataSetChanged();
				}
			}
			edittext.setText("");
			break;

		// Shows a toast and, when a face grid exists, toggles its visibility.
		case R.id.face:
			DialogUtil.toast(this, "表情", Toast.LENGTH_LONG);
			// This layout has no face grid, so the button only shows the toast.
			if (grdv_faces == null)
				break;
			if (grdv_faces.getVisibility() != View.VISIBLE) {
				grdv_faces.setVisibility(View.VISIBLE);
			} else {
				grdv_faces.setVisibility(View.GONE);
			}
			break;

		// Opens the peer's profile, passing the id, name, avatar URL and "talk" as the source.
		case R.id.rightBut:
			Intent intentP = new Intent(this, PersionalHomeActivity.class);
			Bundle bd = new Bundle();
			bd.putString("playerid", uid);
			bd.putString("playername", playerName);
			bd.putString("from", "talk");
			bd.putString("headImageUrl", headImageUrl);
			intentP.putExtras(bd);
			startActivity(intentP);
			break;
		default:
			break;
		}
	}

	/**
	 * 保存发送的信息
	 * 
	 * @param cursor
	 *            查询最新消息用的游标
	 * @param isSucc
	 *            是否发送成功
	 * @param msg
	 *            发送内容
	 */
	private long insertMessage(Cursor cursor, int isSucc, String msg) {
		// Stays 0 when the insert or id parsing fails, so the caller's row then has id 0.
		long msg_id = 0;
		try {

			// Stores the outgoing message, then keeps the LatestMsg row for this pair and the
			// peer's Ofuser mtime in step with it; isSucc becomes the stored send state.
			Message reMsg = new Message(Long.valueOf(uid),
					Long.valueOf(userId), 1, 1, msg, 0, 1, 1, isSucc,
					System.currentTimeMillis());
			Uri uriMsg = cr.insert(Message.MESSAGE_URI, reMsg.getContentValues());
			msg_id = ContentUris.parseId(uriMsg);
			final String where = "uid = ? and "
					+ "uc_uid = ?";
			cursor = cr.query(LatestMsg.LATESTMSG_URI, null, where,
					new String[] { uid, userId }, null);

			Uri uri = ContentUris.withAppendedId(LatestMsg.LATESTMSG_URI,
					Long.valueOf(uid));
			Uri ofuser_uri = ContentUris.withAppendedId(Ofuser.OFUSER_URI,
					Long.valueOf(uid));
			final Long time = System.currentTimeMillis();

			// An existing latest-message row for this pair is updated in place; otherwise a new
			// one is inserted, so each pair keeps a single summary row.
			if (cursor != null && cursor.moveToFirst()) {
				Log.d(TAG, "------processMessage:  where=" + where + " cursor="
						+ cursor.getCount());

				ContentValues msgCv = new ContentValues();

				msgCv.put("content", msg);
				msgCv.put("ctime", time);

				cr.update(uri, msgCv, "uc_uid = ?", new String[] { userId });
			} else {
				LatestMsg latestMsg = new LatestMsg();
				latestMsg.setUid(Long.valueOf(uid));
				latestMsg.setUc_uid(Long.valueOf(userId));
				latestMsg.setMsg_type("msg");
				latestMsg.setContent_type("text");
				latestMsg.setContent(msg);
				latestMsg.setCtime(time);
				cr.insert(LatestMsg.LATESTMSG_URI, latestMsg.getContentValues());
			}

			ContentValues user = new ContentValues();
			user.put("mtime", time);
			cr.update(ofuser_uri, user, "uc_uid = ?", new String[] { userId });

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return msg_id;
	}

	@Override
	public void messageHandler(android.os.Message msg) {
		// Cases 402, 403 and 405 show a timeout toast and close the XMPP connection so the chat
		// can be set up again later.
		switch ((short) msg.what) {
		case 402:
		case 403:
		case 405:
			DialogUtil.toast(this, getString(R.string.msg_network_timeout),
					Toast.LENGTH_LONG);
			XmppTool.closeConnection();

			break;
		case 1014:
			dissmissProgressDialog();
			// Builds an incoming row from the args posted by processMessage, with the peer's
			// avatar and mark false.
			String[] msgInfo = (String[]) msg.obj;
			System.out.println("Tobmsg.obj=" + msgInfo[0] + " " + msgInfo[1]
					+ " " + msgInfo[2]);
			final MsgEx msgEx = new MsgEx(headImageUrl, msgInfo[0], msgInfo[2],
					msgInfo[1], false);
			member.setInfo(msgInfo[1]);
			msgEx.setUserId(uid);
			datas.add(msgEx);
			// sendBroad is only set when the adapter exists; a message handled before case 1 is
			// still added to datas and shows once the adapter is created.
			if (circlesDiscussListAdapter != null) {
				sendBroad = true;
				System.out.println("聊天界面刷新适配器>>>>>>>>>>>>>>>");
				circlesDiscussListAdapter.notifyDataSetChanged();
			}
			break;
		// Creates the adapter after initData has finished and passes the current newchat, which
		// may still be null until startChat creates it.
		case 1:
			circlesDiscussListAdapter = new CirclesDiscussListAdapter(this,
					datas, listView, cr, playerName);
			listView.setAdapter(circlesDiscussListAdapter);
			circlesDiscussListAdapter.setmRefreshUI(this);
			circlesDiscussListAdapter.setNewchat(newchat);
			break;
		case 1015:
			startChat();
			break;

		}
	}

	/**
	 * 请求消息已读
	 * 
	 * @param uid
	 *            用户ID
	 * @param type
	 *            消息类型
	 */
	private void setMsgRead(String uid, String type) {
		// Runs ActionHander with operation 1050 on a new thread to report the peer's messages of
		// this type as read, passing this activity's handler.
		ActionHander hander = ActionHander.getInstance(handler);
		hander.passOper((short) 1050);
		hander.passFriendsId(uid);
		hander.setNotifyType(type);
		new Thread(hander).start();
	}

	/**
	 * postion indexes datas; it does nothing until the adapter exists, and an index outside datas
	 * throws.
	 */
	public void refreshView(int postion) {
		if (circlesDiscussListAdapter != null) {
			datas.get(postion).setIsSucc(1);
			circlesDiscussListAdapter.notifyDataSetChanged();
		}
	}

	private class EditTextWatcher implements TextWatcher {

		public EditTextWatcher() {
		}

		/**
		 * The bar height is 45 dp plus one line height per extra line, e.g. density 2.0, line
		 * height 40 px and 3 lines give 90 + 80 = 170 px. From 6 lines on, the count is held at 5,
		 * so the bar stops growing.
		 */
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// 输入框行数变化时调整底栏高度，最多 5 行
			if (edittext.getLineCount() != 0) {
				if (edittext.getLineCount() != lineCount) {
					lineCount = Math.min(edittext.getLineCount(), 5);
					if (lineCount <= 5) {
						llReplyParams = (RelativeLayout.LayoutParams) bottomBar
								.getLayoutParams();
						llReplyParams.height = (int) (45
								* AppConstant.density + (lineCount - 1)
								* edittext.getLineHeight());
						bottomBar.setLayoutParams(llReplyParams);
					}
				}
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void afterTextChanged(Editable s) {
		}

	}

	private class myInputFilter implements InputFilter {

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// [\w] without the UNICODE flag matches only ASCII letters, digits and underscore. A
			// 2-character insertion containing anything else, such as a symbol pair, two CJK
			// characters or one emoji stored as a surrogate pair, is replaced by "" with a toast;
			// single characters and longer insertions pass unchanged.
			Pattern p = Pattern.compile("[\\w]+");
			if (!p.matcher(source).matches()) {
				if (end - start == 2) {
					toastUtil.show("请不要输入特殊符号");
					source = "";
				}
			}
			return source;
		}

	}
}
