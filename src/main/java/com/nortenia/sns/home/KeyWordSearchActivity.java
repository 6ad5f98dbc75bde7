/*
 * Shows a keyword search for accounts and pages the results into a list. onCreate reads the
 * selection and keyword from the launching intent, builds the list, and starts the first search at
 * once. Each page request runs a KeyWordSearchHander on a new thread, and its reply comes back
 * through messageHandler into showGetData, which appends rows and advances current_page. Scrolling
 * to the end of the list loads the next page, and scrolling also slides the search bar in and out.
 * Add actions from the adapter run an ActionHander, and their replies update this row and the
 * local content-provider tables.
 */
package com.nortenia.sns.home;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.taldenex.app.android.utils.BaseUtil;
import com.taldenex.app.android.widget.BoundEditText;
import com.taldenex.app.android.widget.LoadMoreView;
import com.nortenia.sns.R;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.adapter.WeiboFriendsAdapter;
import com.nortenia.sns.circles.Igroup;
import com.nortenia.sns.main.ActionHander;
import com.nortenia.sns.main.PersionalHomeActivity;
import com.nortenia.sns.structure.FriendsObj;
import com.nortenia.sns.util.DialogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.nortenia.base.BaseActivity;
import org.nortenia.entity.ImNotify;
import org.nortenia.entity.LatestMsg;
import org.nortenia.entity.Ofuser;

public class KeyWordSearchActivity extends BaseActivity implements
		AddPlayer, Igroup, LoadMoreView.OnLoadMoreClickListener {
	
	private WeiboFriendsAdapter kwsAdapter;
	private final List<FriendsObj> datas = new ArrayList<FriendsObj>();
	private ContentResolver cr;
    private ListView listView;
    private View ll_search;
    private LoadMoreView loadMoreView;
	private int total;
	private int selection;
	/**
	 * Index into datas of the row last opened from the list; -1 until a row is tapped, so
	 * onActivityResult has nothing to update before then.
	 */
	private int selectPosition = -1;
	private String keyWord = "";
	private final int limit = 20;
	private int current_page = 1;
	private boolean isLoading = false;
	/**
	 * False from showUpdate until the reply's hideUpdata, so scrolling cannot start another page
	 * while a request is showing progress.
	 */
	private boolean isUpdate;
	
	/**
	 * Message 1 is sent right after a page request starts, so the load-more footer is added on the
	 * UI thread.
	 */
	private final Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				checkLoadMoreStata();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.keyword_search_view);
		cr = getContentResolver();
		initData();
		iniListView();
		requestSearch();
		initInstance();
	}

	/**
	 * Adds the footer only when none is attached; each 5016 reply removes it and sets the field to
	 * null, so the next page load adds a new one.
	 */
	private void checkLoadMoreStata() {
		if(loadMoreView == null){
			loadMoreView = (LoadMoreView) getLayoutInflater().inflate(R.layout.load_more,listView, false);
			listView.addFooterView(loadMoreView);
		}
	}

	/**
	 * showUpdate clears isUpdate before the 5016 page request starts; the scroll listener stays
	 * blocked until the reply calls hideUpdata.
	 */
	private void requestSearch() {
		showUpdate();
		startGetStarts((short) 5016);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Request code 0 is the profile screen opened from onItemClick. Only addFriendType 1 or 3
		// changes the row's attention flag; other values and cancelled results leave it as it was.
		if (resultCode == RESULT_OK && data != null) {
		switch (requestCode) {
			case 0:
				if(selectPosition != -1){
					int addFriendType = data.getIntExtra("addFriendType", 0);
					FriendsObj fo = datas.get(selectPosition);
					if(addFriendType == 1){
						fo.setIsAttention("1");
					}else if(addFriendType == 3){
						fo.setIsAttention("3");
					}
					kwsAdapter.notifyDataSetChanged();
				}
			break;
		}
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.back:
				finish();
			break;
			case R.id.btn_search:
				search();
			break;
		}
	}
	
	/**
	 * A non-blank keyword clears the rows and resets current_page to 1, so the new search starts
	 * from its first page. A blank or all-space entry shows an alert and sends no request.
	 */
	private void search() {
		keyWord = ((BoundEditText) findViewById(R.id.et_search_keyword)).getText().toString();
		if (keyWord != null && keyWord.trim().length() != 0) {
			datas.clear();
			kwsAdapter.notifyDataSetChanged();
			current_page = 1;
			requestSearch();
		}else{
			alertDialog.setMessage("请输入关键字！");
			alertDialog.show();
		}
	}
	
	private Animation animationDownShow;
	private Animation animationUpHide;
	/**
	 * Both listeners set animationing while the bar moves, so SetTopBar ignores calls
	 * mid-animation. When an animation ends, they record the bar's new state and set ll_search's
	 * visibility to match.
	 */
	private void initInstance() {
		animationDownShow = AnimationUtils.loadAnimation(this,R.anim.top_down);
		animationDownShow.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			animationing = true;
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
			animationing = false;
			topBarIsVisible = true;
			ll_search.setVisibility(View.VISIBLE);
			}
		});
		animationUpHide = AnimationUtils.loadAnimation(this,R.anim.top_up);
		animationUpHide.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			animationing = true;
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
			animationing = false;
			topBarIsVisible = false;
			ll_search.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Stores the index and state for responseAddFriend to use when the reply arrives. Selection 0
	 * sends operation 5004 and any other selection sends 3009; both replies go through the same
	 * response path.
	 */
	@Override
	public void addPlayer(int index, String id,String notifyid, int state) {
		isAdd = state;
		addIndex = index;
		if(selection == 0){
			startActionData((short) 5004, id);
		}else{
			startActionData((short) 3009, id);
		}
	}
	
	@Override
	public void refusePlayer(int index, String id,String notifyid) {
	}
	
	/**
	 * Every reply from the worker threads comes here, including page data and add results, and
	 * showGetData always ends by calling hideUpdata.
	 */
	@Override
		public void messageHandler(Message message_Receive) {
			super.messageHandler(message_Receive);
			showGetData(message_Receive);
		}
	
	@Override
	public void showUpdate(){
		super.showUpdate();
		isUpdate = false;
	}
	 @Override
		public void hideUpdata(){
			super.hideUpdata();
			isUpdate = true;
		}
	
	/**
	 * selection defaults to 0 when the intent has no extra. Only for selection 0 are the title and
	 * search box filled in.
	 */
	private void initData() {
		Intent intent = getIntent();
		if(intent != null){
			selection = intent.getIntExtra("selection", 0);
			keyWord = intent.getStringExtra("keyword");
			if(selection == 0){
			((TextView)findViewById(R.id.titleText)).setText("搜索账号");
			((BoundEditText)findViewById(R.id.et_search_keyword)).setText(keyWord);
			}
		}
		((ImageView)findViewById(R.id.titleLogo)).setVisibility(8);
		((Button)findViewById(R.id.back)).setOnClickListener(this);
		((TextView)findViewById(R.id.btn_search)).setOnClickListener(this);
	}
	
	/**
	 * A new handler is created on every call, and its keyword, limit and page are set before its
	 * thread starts. isLoading stays true until a 5016 reply clears it. The reply goes to the base
	 * class's handler, not to mhandler.
	 */
	private void startGetStarts(short PRO) {
		KeyWordSearchHander skwSearchHander = KeyWordSearchHander.getInstance(handler);
		skwSearchHander.passKeyWord(keyWord);
		skwSearchHander.passValue(limit, current_page);
		skwSearchHander.passPro(PRO);
		isLoading = true;
		new Thread(skwSearchHander).start();
	}
	
	/**
	 * Shows progress first, so hideUpdata in showGetData closes it when the 5004 or 3009 reply
	 * arrives.
	 */
	private void startActionData(short oper, String friendUid) {
		showUpdate();
		ActionHander aHander = ActionHander.getInstance(handler);
		aHander.passOper(oper);
		aHander.passFriendsId(friendUid);
		new Thread(aHander).start();
	}
	
	/**
	 * Returns true once the loaded rows reach the server's total. For example, with total 45,
	 * pages of 20, 20 and 5 give 45 rows, and loading stops.
	 */
	private boolean isListLast(){
		return datas.size() >= total ? true : false;
	}
	
	/**
	 * The header view shifts every adapter position up by one, which is why the click listener
	 * subtracts 1.
	 */
	private void iniListView() {
	ll_search = (View)findViewById(R.id.ll_search);
	listView = (ListView) findViewById(R.id.search_list);
	kwsAdapter = new WeiboFriendsAdapter(KeyWordSearchActivity.this, datas,listView,this);
	LinearLayout ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.text_view,null);
	listView.addHeaderView(ll);
	listView.setAdapter(kwsAdapter);
	listView.setOnScrollListener(new MyScrollListener());
	listView.setOnItemClickListener(new MyOnItemClickListener());
	}
	
	private int addIndex;
	private int isAdd;
	/**
	 * With isAdd 0, the row is marked "1" and its invite is updated. With isAdd 2, the row is
	 * marked "3", the friend and a first message are written locally, the invite is deleted, and
	 * both broadcasts go out. Any other state only refreshes the list.
	 */
	private void responseAddFriend(Message msg){
		FriendsObj fo = datas.get(addIndex);
		if(isAdd == 0){
			fo.setIsAttention("1");
			upadataInvites();
			DialogUtil.toast(this, WholeData.addFriendAlert, Toast.LENGTH_LONG);
		}else if(isAdd == 2){
			fo.setIsAttention("3");
			insertOfuser();
			insertMessage(fo, getString(R.string.talkstart));
			deleteInvites();
			sendBroadcast(new Intent("com.cn.taldenex.init.layout"));
			sendBroadcast(new Intent("com.taldenex.show.redpoint"));
			DialogUtil.toast(this, getString(R.string.has_friend),
					Toast.LENGTH_LONG);
		}
		kwsAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Deleting the uid's row before inserting keeps one local user row per friend. Any failure is
	 * printed and ignored.
	 */
	private void insertOfuser() {
		FriendsObj friend = datas.get(addIndex);
		Long time = System.currentTimeMillis();
		try {
			cr.delete(Ofuser.OFUSER_URI, "uid = ?",
					new String[] { String.valueOf(friend.getListId()) });
			Ofuser ofuser = new Ofuser();
			ofuser.setUc_uid(Long.valueOf(loginToken.getUserId()));
			ofuser.setUid(Long.valueOf(friend.getListId()));
			ofuser.setName(friend.getListTitle());
			ofuser.setNickname(friend.getListTitle());
			ofuser.setUhead(friend.getImgUrl());
			ofuser.setMtime(time);
			ofuser.setCtime(time);
			cr.insert(Ofuser.OFUSER_URI, ofuser.getContentValues());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces the friend's stored message with one holding msg. If the latest-message query
	 * returns a cursor, it replaces the latest row for that friend and user. Then it stamps mtime
	 * on the friend's user row. The cursor is closed in finally, even when an exception is caught.
	 */
	private void insertMessage(FriendsObj message, String msg) {
		Cursor cursor = null;
		String uid = message.getListId();
		try {
			org.nortenia.entity.Message reMsg = new org.nortenia.entity.Message(Long.valueOf(uid), Long
					.valueOf(app.getLoginToken().getUserId()), 1,
					1, msg, 1L, 0, 1, 1,
					System.currentTimeMillis());
			cr.delete(org.nortenia.entity.Message.MESSAGE_URI,
					"uid = ? ", new String[] { uid });
			cr.insert(org.nortenia.entity.Message.MESSAGE_URI,
					reMsg.getContentValues());
			String userId = String.valueOf(app.getLoginToken().getUserId());
			String where = "uid = ? and uc_uid = ?";
			String[] whereArgs = new String[] { uid, userId };
			cursor = cr.query(LatestMsg.LATESTMSG_URI, null, where, whereArgs, null);
			Uri ofuser_uri = ContentUris.withAppendedId(Ofuser.OFUSER_URI,
					Long.valueOf(uid));
			Long time = System.currentTimeMillis();
			if (cursor != null) {
				cr.delete(LatestMsg.LATESTMSG_URI, where, whereArgs);
				LatestMsg latestMsg = new LatestMsg();
				latestMsg.setUid(Long.valueOf(uid));
				latestMsg.setUc_uid(Long.valueOf(app.getLoginToken()
						.getUserId()));
				latestMsg.setMsg_type("msg");
				latestMsg.setContent_type("text");
				latestMsg.setContent(msg);
				latestMsg.setCtime(time);
				cr.insert(LatestMsg.LATESTMSG_URI, latestMsg.getContentValues());
			}
			ContentValues user = new ContentValues();
			user.put("mtime", time);
			cr.update(ofuser_uri, user, "uc_uid = ?",
					new String[] { userId });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}
	
	/**
	 * The notify row is addressed by appending the friend's id to the URI, then marked read,
	 * replied, and relation 1.
	 */
	private void upadataInvites() {
		FriendsObj friend = datas.get(addIndex);
		Uri uri = ContentUris.withAppendedId(ImNotify.IMNOTIFY_URI, Long.valueOf(friend.getListId()));
		ContentValues values = new ContentValues();
		values.put("isread", 1);
		values.put("isreply", 1);
		values.put("relation", 1);
		cr.update(uri, values, null, null);
	}
	
	/**
	 * Deletes all notify rows for the friend's uid and drops the friend from the list. Any
	 * exception is printed, and the list is left as it was.
	 */
	private void deleteInvites() {
		try {
			FriendsObj friend = datas.get(addIndex);
			ContentValues notifyCv = new ContentValues();
			notifyCv.put("isread", 1);
			notifyCv.put("isreply", 1);
			String where = "uid = ?";
			cr.delete(ImNotify.IMNOTIFY_URI, where,
					new String[] { friend.getListId() });
			datas.remove(addIndex);
			kwsAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Example for a 5016 reply: page 1 brings 20 rows of total 45, so current_page becomes 2 and
	 * datas holds 20 rows. An empty page leaves current_page unchanged. Appended rows get type 0.
	 */
	private void showGetData(Message msg) {
		FriendsObj fo;
		switch (msg.what) {
		case 5004:
		case 3009:
			responseAddFriend(msg);
		break;
		case 5016:
			isLoading = false;
			KeyWordSearchHander hander = (KeyWordSearchHander) msg.obj;
			this.total = hander.getTotal();
			List<FriendsObj> frienddata = hander.getStartsObjData();
			if (frienddata.size() > 0) {
				current_page++;
			}
			Iterator<FriendsObj> itfriend = frienddata.iterator();
			while (itfriend.hasNext()) {
				fo = itfriend.next();
				fo.setType(0);
				datas.add(fo);
			}
			// Removes the footer added by checkLoadMoreStata, so a list with no more loads shows
			// no spinner.
			if (loadMoreView != null) {
				listView.removeFooterView(loadMoreView);
				loadMoreView.reset();
				loadMoreView = null;
			}
			kwsAdapter.notifyDataSetChanged();
		break;
		// Handled like 5016, except that isLoading and the footer are left untouched.
		case 7001:
			KeyWordSearchHander skwSearchHander = (KeyWordSearchHander) msg.obj;
			this.total = skwSearchHander.getTotal();
			List<FriendsObj> data = skwSearchHander.getStartsObjData();
			if (data.size() > 0) {
				current_page++;
			}
			Iterator<FriendsObj> it = data.iterator();
			while (it.hasNext()) {
				fo = it.next();
				fo.setType(0);
				datas.add(fo);
			}
			kwsAdapter.notifyDataSetChanged();
			break;
		}
		hideUpdata();
	}
	
		// 控制TOP BAR的显示和隐藏
	private boolean topBarIsVisible = true;
	private boolean animationing = false;
	/**
	 * Requests that arrive while an animation runs are dropped rather than queued.
	 */
	private void SetTopBar(Boolean isshow) {
		if (!animationing) {
			if (isshow) {
				ll_search.startAnimation(animationDownShow);
			} else
				ll_search.startAnimation(animationUpHide);
		}
	}
	 // 滑动状态监听
		private int prevFirstVisibleItem = 0;
		private int state = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
		private class MyScrollListener implements AbsListView.OnScrollListener {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				state = scrollState;
				BaseUtil.LogI("scrollState:"+scrollState);
				// The last visible position includes the footer when it is attached. A page loads
				// only when the list is idle at its end, no request is showing progress or
				// loading, and fewer rows than total are held.
				if ((view.getLastVisiblePosition()==(view.getCount()-1))&&isUpdate) {
					if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
						if(!isLoading && !isListLast()){
							startGetStarts((short) 5016);
							mhandler.sendEmptyMessage(1);
						}}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Past the fourth item the bar follows scroll direction; nearer the top it is
				// always shown again. Only while the user scrolls: showing or hiding the bar
				// re-lays the list out, which reports a scroll too, and at the list's end that
				// would flip the bar back and forth without end.
				if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				} else if (firstVisibleItem > 3) {
					if (prevFirstVisibleItem < firstVisibleItem && topBarIsVisible)
						SetTopBar(false);
					else if (prevFirstVisibleItem > firstVisibleItem& !topBarIsVisible)
						SetTopBar(true);
				} else if (!topBarIsVisible)
					SetTopBar(true);
				prevFirstVisibleItem = firstVisibleItem;
			}
		}
		
	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,long id) {
				// Position 0 is the header, and positions past datas are the footer, so both are
				// ignored.
				if ((position - 1) > -1 && (position - 1) < datas.size()) {
					selectPosition = position - 1;
					intent = new Intent(KeyWordSearchActivity.this,
							PersionalHomeActivity.class);
					FriendsObj fo = datas.get(position - 1);
					Bundle bundler = new Bundle();
					bundler.putString("from", "serch_friend");
					bundler.putString("playerid", fo.getListId());
					bundler.putString("playername", fo.getListTitle());
					intent.putExtras(bundler);
					startActivityForResult(intent, 0);
				}
			}
		}

		/**
		 * Unlike addPlayer, always sends operation 5004, whatever the selection.
		 */
		@Override
		  public void addGroup(int position, String groupId, int state){
		  isAdd = state;
		  addIndex = position;
		  startActionData((short) 5004, groupId);
		 }

		 @Override
		  public void removeGroup(String groupId) {
		  
		 }

	@Override
	public void onLoadMoreClick() {
		
	}
}
