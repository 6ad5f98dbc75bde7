/*
 * Searches the signed-in user's locally stored contacts as the user types, and lets the user add
 * or invite the results. The "friend" intent extra picks the mode: "friend" builds Member rows
 * with last-message text and unread counts for PlayerHomeAdapterNew, and any other value builds
 * FriendsObj rows for WeiboFriendsAdapter. Each text change runs findKeyWord, refleshData,
 * loadData and invalidateView. Together they clear the active list, query the ofuser table for one
 * page of rows and switch between the list and the empty view. Add and invite requests run on new
 * threads, and their replies come back through messageHandler.
 */
package com.nortenia.sns.player;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldenex.app.android.utils.BaseUtil;
import com.taldenex.app.android.utils.KeyboardUtil;
import com.taldenex.app.android.widget.BoundEditText;
import com.nortenia.sns.R;
import com.nortenia.sns.SnsPublicHander;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.adapter.WeiboFriendsAdapter;
import com.nortenia.sns.bean.Member;
import com.nortenia.sns.circles.Igroup;
import com.nortenia.sns.im.chat.PlayerHomeAdapterNew;
import com.nortenia.sns.main.ActionHander;
import com.nortenia.sns.main.PersionalHomeActivity;
import com.nortenia.sns.structure.FriendsObj;
import com.nortenia.sns.util.DialogUtil;
import com.nortenia.sns.util.LogUtil;
import com.nortenia.sns.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.nortenia.base.BaseActivity;
import org.nortenia.db.DBAdapter;
import org.nortenia.db.impl.UserDaoImpl;
import org.nortenia.entity.LatestMsg;
import org.nortenia.entity.Message;
import org.nortenia.util.Util;

public class PlayerSearchActivity extends BaseActivity implements Igroup{

	private final String TAG = PlayerSearchActivity.class.getSimpleName();
	/**
	 * Rows shown in "friend" mode; only loadData fills them, and PlayerHomeAdapterNew reads this
	 * same list object, so clearing it empties that view.
	 */
	private final List<Member> datas = new ArrayList<Member>();
	/**
	 * Rows shown in every other mode; item clicks and onActivityResult index into it, and addGroup
	 * scans it, so its order must match the list on screen.
	 */
	private final List<FriendsObj> allData = new ArrayList<FriendsObj>();
	/**
	 * Set once a loaded page reached the end of the query result; while it is true loadData skips
	 * the query, so refleshData resets it before each new search.
	 */
	private boolean isAll = false;
	/**
	 * Counts full pages read; loadData increments it each time a page fills up to limit rows.
	 */
	protected int pageNo = 0;
	private final int limit = 15;
	private BoundEditText search_friends_text;
	private String userId = null;
	private ContentResolver cr;
	private PlayerHomeAdapterNew mAdapter;
	private WeiboFriendsAdapter wfAdapter;
	private LinearLayout ll_search;
	private boolean isfind;
	private String friend;
	private String keyWordPattern;
	private UserDaoImpl userDaoImpl;
	private RelativeLayout player_ll_search_relat;
	private TextView search_exit;
	/**
	 * Touching the area around the results closes the screen and the keyboard; returning false
	 * lets the touch carry on to the view.
	 */
	View.OnTouchListener onTouchListener=new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			finish();
			KeyboardUtil.HideKeyboard(PlayerSearchActivity.this);
			return false;
		}
	};
	private MyListView lstv;
	public DBAdapter.DatabaseHelper databaseHelper;
	public SQLiteDatabase db;
	private int addOrAgree;//0同意加为好友，1加好友，2对方自动接受为好友
	/**
	 * Entry picked by the last addGroup call; responseAddFriend updates and stores it when the
	 * server replies.
	 */
	private FriendsObj friendObj;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_ll_search);
		// userId is concatenated directly into the SQL and content-provider selections in
		// loadData.
		userId = app.getLoginToken().getUserId();
		cr = PlayerSearchActivity.this.getContentResolver();
		initWidget();
		// Store used by responseAddFriend to save relation changes and new friends.
		userDaoImpl=new UserDaoImpl(cr, _userId);
		// Mode switch read by nearly every method, and also bound as the row type in the loadData
		// query; without the extra it is null, which takes the non-"friend" branches.
		friend = getIntent().getStringExtra("friend");
		search_friends_text.addTextChangedListener(mTextWatcher);
		// A hosting group registered through the static setter is told to hide its bar while this
		// screen is open.
		if(iActivityGroupPlayerSearch!=null){
			iActivityGroupPlayerSearch.showOrhideBar(false);
		}
		BaseUtil.showKeyboard(PlayerSearchActivity.this,search_friends_text);
		// Attaches the adapter for the current mode before any search, so later calls only need to
		// notify it.
		initAdapter();
	}
	
	
	
	/**
	 * Creates the helper once and reuses it; onDestroy closes it.
	 */
	public DBAdapter.DatabaseHelper getDataBaseHelper(){
		if (databaseHelper == null) {
			databaseHelper = new DBAdapter.DatabaseHelper(this);
		}
		return databaseHelper;
	}
	
	/**
	 * Opens the readable database on first use and reuses it for every later loadData query.
	 */
	public SQLiteDatabase getdb() {
		if (db == null) {
			db = getDataBaseHelper().getReadableDatabase();
		}
		return db;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		BaseUtil.hideSoftInput(PlayerSearchActivity.this);
	}
	
	/*
	 * 初始化控件
	 */
	private void initWidget() {
		player_ll_search_relat = (RelativeLayout) findViewById(R.id.player_ll_search_relat);
		search_friends_text	= (BoundEditText) findViewById(R.id.et_search_keyword);
		search_friends_text.setCursorVisible(true);
		search_friends_text.setHint("搜好友");
		search_exit = (TextView) findViewById(R.id.btn_search);
		search_exit.setText("取消");
		lstv = (MyListView) findViewById(R.id.lstv);
		lstv.setOnItemClickListener(new myOnItemClickListener());
		// Touching the list only hides the keyboard, unlike the ll_search listener, which also
		// closes the screen.
		lstv.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				KeyboardUtil.HideKeyboard(PlayerSearchActivity.this);
				return false;
			}
		});
		ll_search  = (LinearLayout) findViewById(R.id.ll_search);
		search_friends_text.setOnClickListener(this);
		search_exit.setOnClickListener(this);
		ll_search.setOnTouchListener(onTouchListener);
		// When BoundEditText reports its keyboard hidden, the screen closes.
		search_friends_text.setOnKeyBoardHideListener(new BoundEditText.OnKeyBoardHideListener() {
			
			@Override
			public void OnHide() {
				PlayerSearchActivity.this.finish();
			}
		});
	}
	
	private class myOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			LogUtil.loge("点击了监听事件"+position+"allaData的大小是"+allData.size());
			// Friend rows (datas) open the chat or the page through their own views.
			if ("friend".equals(friend)) {
				return;
			}
			// The entry index is the list position minus one, so position 3 reads allData.get(2).
			final FriendsObj fo = allData.get(position-1);
		 // Only type 0 rows open a profile; clicks on other types do nothing.
		 if(fo.getType()==0){//普通用户0，1创作者，2vip，用户不是创作者才可以被点击
				// Remembered so onActivityResult can update the same entry when the profile screen
				// returns.
				selecIndex = position-1;
				intent = new Intent(PlayerSearchActivity.this,
						PersionalHomeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("from", "serch_friend");
				bundle.putString("playername", fo.getListTitle());
				bundle.putString("playerid", fo.getListId());
				bundle.putString("headImageUrl", fo.getImgUrl());
				intent.putExtras(bundle);
				// Request code 0 is the case handled in onActivityResult.
				startActivityForResult(intent, 0);
			}
		}
	}
	
	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence keyWord, int start, int before,
				int count) {
			// Clearing the text (or leaving only spaces) resets paging and empties the current
			// list. It also restores touch-to-close, which is removed while results are shown so
			// tapping them does not finish the screen.
			if (TextUtils.isEmpty(keyWord.toString().trim())) {
				isAll = false;
				pageNo = 0;
				if ("friend".equals(friend)) {
					datas.clear();
					initAdapter();
				} else {
					allData.clear();
					initWeiboAdapter();
				}
				ll_search.setBackgroundDrawable(null);
				ll_search.setOnTouchListener(onTouchListener);
			} else {
				// A non-blank keyword turns off touch-to-close and runs a fresh search from page
				// 0.
				isfind = true;
				ll_search.setOnTouchListener(null);
				findKeyWord(keyWord + "", isfind);
			}
		}
	};

	/**
	 * 关键字搜索
	 * 
	 * @param isfind
	 *            是否是关键字搜索.
	 */
	protected void findKeyWord(String keyWord, boolean isfind) {
		// Passes the raw keyword to whichever adapter the current mode uses.
		if ("friend".equals(friend)) {
			mAdapter.setSearchText(keyWord);
		} else {
			wfAdapter.setSearchText(keyWord);
		}
		String selection = null;
		keyWordPattern = null;
		// The pattern is lowercased and wrapped, for example "Li" becomes "%li%", and is matched
		// against name, pinyin and pinyinHead.
		if (keyWord != null && !"".equals(keyWord.trim())) {
			// Only the emptiness test trims, so the pattern keeps inner and trailing spaces: "Li "
			// becomes "%li %".
			keyWordPattern = "%" + keyWord.toLowerCase() + "%";
			selection = "name like ? or pinyin like ? or pinyinHead like ?";
		}
		refleshData(null, selection);
	}
	
	/**
	 * 刷新数据.
	 * 
	 * @param cursor
	 *            使用数据游标.
	 * @param selection
	 *            查询语句.
	 */
	private void refleshData(Cursor cursor, String selection) {
		// Clears only the list for the current mode before reloading.
		if ("friend".equals(friend)) {
			datas.clear();
		} else {
			allData.clear();
		}
		// Reset so loadData does not skip the query after an earlier search reached the end.
		isAll = false;
		// Each search loads only the first page.
		loadData(0, limit, selection);
		invalidateView();
	}
	
	/**
	 * 刷新界面.
	 */
	private void invalidateView() {
		// Shows the empty view when the current list has no rows; otherwise it shows the list with
		// its background and a refreshed adapter.
		if ("friend".equals(friend)) {
			if (datas.isEmpty()) {
				player_ll_search_relat.setVisibility(View.VISIBLE);
				ll_search.setVisibility(View.GONE);
			} else {
				player_ll_search_relat.setVisibility(View.GONE);
				ll_search.setVisibility(View.VISIBLE);
				ll_search.setBackgroundResource(R.drawable.tc_fhotobg);
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
					lstv.invalidate();
				} else {
					initAdapter();
				}
			}
		} else {
			if (allData.isEmpty()) {
				player_ll_search_relat.setVisibility(View.VISIBLE);
				ll_search.setVisibility(View.GONE);
			} else {
				player_ll_search_relat.setVisibility(View.GONE);
				ll_search.setVisibility(View.VISIBLE);
				ll_search.setBackgroundResource(R.drawable.tc_fhotobg);
				initWeiboAdapter();
			}
		}
	}
	
	private void initAdapter() {
		if ("friend".equals(friend)) {
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			} else {
				mAdapter = new PlayerHomeAdapterNew(datas,PlayerSearchActivity.this);
				lstv.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
			}
		} else {//通讯录好友和微博好友
			initWeiboAdapter();
		}
	}
	
	
	private void initWeiboAdapter(){
		if (wfAdapter == null) {
			// Created once and set on the list; later calls only notify it of changes.
			wfAdapter = new WeiboFriendsAdapter(PlayerSearchActivity.this,allData,null,PlayerSearchActivity.this);
			lstv.setAdapter(wfAdapter);
		} else {
			wfAdapter.notifyDataSetChanged();
			lstv.invalidate();
		}
	}
	
	/**
	 * 加载更多.
	 */
	private void loadData(int pNo, int pSize, String selection) {
		String tmp = null;
		String[] selectionArgs = null;
		if (TextUtils.isEmpty(selection)) {
			tmp = "uc_uid = " + userId;
		} else {
			// The inner query keeps the signed-in user's ofuser rows of the type given by the
			// friend extra, and the outer where applies the keyword selection.
			tmp = "select * from (" + " select * from ofuser where uc_uid = "
					+ userId + " and type = ?) where " + selection;
			String pattern = keyWordPattern == null ? "%%" : keyWordPattern;
			// Arguments fill the placeholders in order: the friend extra for type = ?, then the
			// same pattern for name, pinyin and pinyinHead.
			selectionArgs = new String[] { String.valueOf(friend), pattern,
					pattern, pattern };
		}
		LogUtil.loge("tmp的值是>>>>"+tmp);
		if (!isAll) {
			Cursor cursor = null;
			try {
				int num = 0;
				cursor = getdb().rawQuery(tmp, selectionArgs);
				if (null != cursor) {
					// Total number of matching rows, used below to decide whether the last page
					// has been reached.
					localTotal = cursor.getCount();
					LogUtil.loge("大小"+localTotal);
					// Reading starts at row pNo * pSize; if that offset is past the last row,
					// moveToPosition returns false and nothing is added.
					if (cursor.moveToPosition(pNo * pSize)) {
						do {
							num++;
							if ("friend".equals(friend)) {
								Member member = new Member();
								int columnIndex = cursor.getColumnIndex("name");
								member.setName(cursor.getString(columnIndex));
								columnIndex = cursor.getColumnIndex("uhead");
								member.setHeadImageUrl(cursor
										.getString(columnIndex));
								columnIndex = cursor.getColumnIndex("sex");
								member.setSex(cursor.getInt(columnIndex));
								columnIndex = cursor.getColumnIndex("uc_uid");
								final long id = cursor.getLong(columnIndex);
								member.setUc_uid("" + id);
								columnIndex = cursor.getColumnIndex("uid");
								final long uid = cursor.getLong(columnIndex);
								member.setUid(String.valueOf(uid));
								columnIndex = cursor.getColumnIndex("pinyin");
								member.setPinyin(cursor.getString(columnIndex));
								columnIndex = cursor
										.getColumnIndex("pinyinHead");
								member.setPinyinHead(cursor
										.getString(columnIndex));
								String info = null;
								int totalUnread = 0;
								Cursor cur = null;
								Cursor totalCursor = null;
								// For each friend, two content-provider queries add the latest
								// message text and the number of unread messages for that uid; any
								// exception leaves the text empty and the count at 0, and finally
								// closes both cursors.
								try {
									cur = cr.query(LatestMsg.LATESTMSG_URI,
											null,
											"uc_uid = " + userId + " and uid = "
													+ uid, null, null);
									// Only the first matching latest-message row supplies the
									// text.
									if (cur != null&&cur.moveToFirst()) {
										int index = cur
												.getColumnIndex("content");
										info=cur.getString(index);

									}
									String where = "uc_uid = " + userId + " and isread = 0 and uid = "+uid;
									totalCursor = cr.query(
											Message.MESSAGE_URI, null, where, null, null);
									if (totalCursor != null) {
										totalUnread = totalCursor.getCount();
									}
								}catch (Exception e) {
									e.printStackTrace();
								}finally {
									if(cur != null) {
										cur.close();
									}
									if (totalCursor != null) {
										totalCursor.close();
									}
								}
								
								// A missing message text is stored as an empty string.
								if(TextUtils.isEmpty(info)){
									info="";
								}
								Log.d(TAG, "info=" + info  + " id="+id
										+" uid="+uid
										+ " totalUnread="+totalUnread);
								member.setInfo(info);
								member.setTotalUnread(totalUnread);
								datas.add(member);
							} else {
								// Non-friend rows map mtype to type and relation to the attention
								// flag, and store nickname through setTelPhone; addGroup later
								// uses that value as the SMS recipient.
								FriendsObj friendsObj =new FriendsObj();
								int columnIndex = cursor.getColumnIndex("name");
								friendsObj.setLitTitle(cursor.getString(columnIndex));
								columnIndex = cursor.getColumnIndex("uhead");
								friendsObj.setImgUrl(cursor.getString(columnIndex));
								columnIndex = cursor.getColumnIndex("sex");
								friendsObj.setSex(cursor.getInt(columnIndex)+"");
								columnIndex = cursor.getColumnIndex("uid");
								final long uid = cursor.getLong(columnIndex);
								friendsObj.setLitId(uid+"");
								friendsObj.setuId(uid+"");
								columnIndex = cursor.getColumnIndex("mtype");
								friendsObj.setType(cursor.getInt(columnIndex));
								columnIndex = cursor.getColumnIndex("relation");
								friendsObj.setIsAttention(cursor.getInt(columnIndex)+"");
								columnIndex = cursor.getColumnIndex("nickname");
								friendsObj.setTelPhone(cursor.getString(columnIndex));
								columnIndex = cursor.getColumnIndex("pinyin");
								friendsObj.setPinyin(cursor.getString(columnIndex));
								columnIndex = cursor.getColumnIndex("pinyinHead");
								friendsObj.setPinyinHead(cursor.getString(columnIndex));
								allData.add(friendsObj);
								
							}
							// Stops after limit rows and counts the page; with 20 matches on page
							// 0 this reads 15 rows, sets pageNo to 1 and breaks.
							if (num >= limit) {
								pageNo++;
								break;
							}

						} while (cursor.moveToNext());
					}

				}
				// End test: with 20 matches, (0+1)*15 = 15 is not above 20, so isAll stays false;
				// with 10 matches, 15 > 10 sets it.
				if ((pNo + 1) * pSize > localTotal) {
					isAll = true;
				}
				Log.d(TAG, "loadData----:" + "localTotal=" + localTotal
						+ " pNO=" + pNo + " pSize=" + pSize + " datas.size="
						+ datas.size());
			}catch (Exception e) {
				e.printStackTrace();
			}finally {
				if(cursor!=null){
					cursor.close();
				}
			}
		}
	}
	

	@Override
	public void onClick(View v){
		switch (v.getId()) {
		// The cancel button just closes the screen.
		case R.id.btn_search:
			finish();
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the helper that getDataBaseHelper created, if any.
		if (databaseHelper != null) {
			databaseHelper.close();
		}
	}
	
	/**
	 * Stays at -1 until a result row is clicked.
	 */
	private int selecIndex = -1;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only RESULT_OK with data: addFriendType 1 or 3 is copied into the clicked
		// entry's attention flag, other values leave it unchanged, and the list is then redrawn.
		if (RESULT_OK == resultCode && data != null) {
			switch(requestCode){
			case 0:
				int addFriendType = data.getIntExtra("addFriendType", 0);
				FriendsObj fo =  allData.get(selecIndex);
				if(addFriendType==1){
					fo.setIsAttention("1");
				}else if(addFriendType==3){
					fo.setIsAttention("3");
				}
				initAdapter();
				break;
			}
		}
	}
	

	/**
	 * Static, so every instance shares the group registered by the setter below.
	 */
	private static IActivityGroupPlayerSearch iActivityGroupPlayerSearch;
	private int localTotal;
	public static void setIActivityGroupPlayerSearch(
			IActivityGroupPlayerSearch group) {
		iActivityGroupPlayerSearch = group;
	}

	public interface IActivityGroupPlayerSearch {

		public void showOrhideBar(boolean b);
	}



	/**
	 * Called for an add or invite action; the flag is kept for responseAddFriend, and every
	 * allData entry with a matching listId is acted on.
	 */
	@Override
	public void addGroup(int position,  String listId,int addOrArage) {
		addOrAgree = addOrArage;
		for (FriendsObj mfriend : allData) {
			if (mfriend.getListId().equals(listId)) {
				int type=mfriend.getType();
				friendObj=mfriend;
				// Type 0 gets a server add-friend request, type 1 gets nothing, and any other type
				// is invited by SMS in address-book mode or by an @mention in weibo mode.
				if(type==0){//普通认证
					requestAddFriend(mfriend.getListId());
				}else if(type!=1){//不是认证用户
					if ("addressBookFriend".equals(friend)) {
						// The SMS text is built from the nickname and a link, and it goes to the
						// number stored through setTelPhone.
						Util.sendSms(PlayerSearchActivity.this, "",
								String.format(
										"我在玩ipiao，可以看到偶像最新的消息，大家一起来玩吧。 %s",
										WholeData.nickname+"http://app.example/"), mfriend.getTelPhone());
					}
					if ("weiboFriend".equals(friend)) {
						requestWeiboPush("@" + mfriend.getListTitle());
					}
				}
			}
		}
	}

	@Override
	public void removeGroup(String listId) {
		
	}
	
	
	/*
	*去邀请微博好友
	*/
	private void requestWeiboPush(String listTitle) {
		// Shows the progress indicator, then sends protocol 9004 with type 1 and the "@name" text
		// on a new thread; the reply reaches messageHandler.
		showUpdate();
		SnsPublicHander sph = SnsPublicHander.getInstance(handler);
		sph.setProtocol((short) 9004);
		sph.setType(1);
		sph.setContent(listTitle);
		new Thread(sph).start();
	}
	
	
	/*
	 * 请求加好友接口
	 */
	private void requestAddFriend(String friendsId) {
		// Sends operation 5004 with the friend id on a new thread; the reply is dispatched as what
		// 5004.
		ActionHander aHander = ActionHander.getInstance(handler);
		aHander.passOper((short) 5004);
		aHander.passFriendsId(friendsId);
		new Thread(aHander).start();
	}
	
	@Override
	public void messageHandler(android.os.Message msg){
		// hideUpdata at the end runs for every message, including codes this switch does not
		// handle.
		super.messageHandler(msg);
		switch (msg.what) {
		case 5004:
			responseAddFriend(msg);
			break;
		case 9004:
			if (9004 == msg.what) {
				showToast("邀请成功", true);
			}else if (19004 == msg.what) {
				showToast("邀请失败", false);
			}
			initAdapter();
			break;
		}
		hideUpdata();
	}


	/*
	 * 加好友
	 */
	private void responseAddFriend(android.os.Message msg) {
		// Handling depends on the addOrAgree value saved by addGroup: 0 marks friendObj "1",
		// updates the cached mode list and allData, and updates the stored user; 2 marks it "3",
		// stores the user with a starting message and broadcasts refresh intents; any other value
		// only redraws.
		if(addOrAgree==0){
			if ("weiboFriend".equals(friend)) {
				setRelation(cacheData.getWeiboFriends());
			}
			if ("addressBookFriend".equals(friend)) {
				setRelation(cacheData.getAddressBookFriends());
			}
			setRelation(allData);
			friendObj.setIsAttention("1");
			userDaoImpl.upadataUser(friendObj,friend);
			DialogUtil.toast(PlayerSearchActivity.this,getString(R.string.approve),1);
		}else if(addOrAgree==2){
			setRelation(allData);
			friendObj.setIsAttention("3");
			DialogUtil.toast(PlayerSearchActivity.this,getString(R.string.has_friend),1);
			userDaoImpl.insertOfuser(friendObj);
			userDaoImpl.insertMessage(friendObj,getString(R.string.talkstart));
			sendBroadcast(new Intent("com.taldenex.show.redpoint"));//好友红点
			sendBroadcast(new Intent("com.cn.taldenex.init.layout"));//刷新搜好友页面
		}
		initAdapter();
	}

	
	/**
	 * Matches entries to friendObj by list title: a flag of "0" becomes "1", an entry with "2" is
	 * removed, and a null list is ignored.
	 */
	private void setRelation(List<FriendsObj> lists) {
		if (lists == null) {
			return;
		}
		for (FriendsObj friend : lists) {
			if (friend.getListTitle().equals(friendObj.getListTitle())) {
				if (friend.getIsAttention().equals("0")) {
					friend.setIsAttention("1");
				} else if(friend.getIsAttention().equals("2")){	
					// The break is required, because continuing the for-each loop after remove
					// would throw ConcurrentModificationException.
					lists.remove(friend);
					break;
				}
			}
		}
	}
}
