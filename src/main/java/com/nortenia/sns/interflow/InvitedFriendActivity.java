/*
 * Shows the friend invitations handed in through the launching intent and lets the user accept or
 * refuse each one, keeping local content-provider tables in step. onCreate turns each ImNotify
 * into a FriendsObj in the shared datas list, binds MyInvitedAdapter and starts request 1073,
 * which marks the three invitation notification types as read. An add or refuse click starts an
 * ActionHander thread. Its reply comes back through messageHandler, which updates or removes the
 * clicked row and refreshes the adapter. Only a 5004 reply with code 2 writes the new friend to
 * the Ofuser table, adds a start message and sends two broadcasts.
 */
package com.nortenia.sns.interflow;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldenex.app.android.adapter.SearchRecordsAdapter;
import com.taldenex.app.android.utils.BaseUtil;
import com.nortenia.sns.R;
import com.nortenia.sns.adapter.MyInvitedAdapter;
import com.nortenia.sns.circles.Igroup;
import com.nortenia.sns.home.AddPlayer;
import com.nortenia.sns.main.ActionHander;
import com.nortenia.sns.structure.FriendsObj;
import com.nortenia.sns.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.nortenia.base.BaseActivity;
import org.nortenia.db.impl.UserDaoImpl;
import org.nortenia.entity.ImNotify;
import org.nortenia.entity.Ofuser;

public class InvitedFriendActivity extends BaseActivity  implements AddPlayer,Igroup,SearchRecordsAdapter.OnCtrlListener{
	private ListView listView;
	/**
	 * Shared by the adapter and every reply handler; final, so the adapter's list reference stays
	 * valid across notifyDataSetChanged.
	 */
	private final List<FriendsObj> datas= new ArrayList<FriendsObj>();
	private RelativeLayout smiling_layout;
	private TextView smillingInfo;
	private MyInvitedAdapter adapter;//实例化adapter
	private int total;//总数
	private String userId=null;//用户ID
	/**
	 * False from showUpdate until hideUpdata runs on the 1034 reply; the scroll listener only
	 * checks the last row while it is true.
	 */
	private boolean isUpdate;
	private int delIndex;
	private ArrayList<ImNotify> _lists;
	/**
	 * Comma-separated types sent with request 1073; updateImNotify's where clause names the same
	 * three types.
	 */
	private final String type = "accept,friend,invite"; 
    private UserDaoImpl userDaoImpl;
    private ContentResolver cr;
    private static final String TAG = "InvitedFriendActivity";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before initData, because the UserDaoImpl built there takes this resolver.
		cr = getContentResolver();
		setContentView(R.layout.my_invited_view);
		initData();
		iniTopButton();
		iniListView();
		iniSmilingView();
		// Runs after initData so userId is already filled in.
		setNotifyRead(userId,type);
		setResult(RESULT_OK);
	}
	
	private void initData(){
		userId = app.getLoginToken().getUserId();
		userDaoImpl = new UserDaoImpl(cr, userId);
		
		// When the "list" extra is missing this is null, datas stays empty and onResume shows the
		// empty placeholder.
		_lists = getIntent().getParcelableArrayListExtra("list");
		if(_lists != null){
			BaseUtil.LogE("list的大小"+_lists.size());
			for (ImNotify info : _lists) {
				FriendsObj obj = new FriendsObj();
				obj.setMsgType(info.getMsg_type());
				// Numeric ids are kept as strings; insertOfuser parses the uid back with
				// Long.valueOf.
				obj.setuId(String.valueOf(info.getUid()));
				obj.setNotifyId(String.valueOf(info.getNotifyId()));
				obj.setLitTitle(info.getName());
				obj.setImgUrl(info.getUhead());
				obj.setSex(String.valueOf(info.getSex()));
				obj.setRelation(info.getRelation());
				obj.setUser_scoure(info.getUser_source());
				datas.add(obj);
			}
		}else{
			BaseUtil.LogE("list大小为空");
		}
	}
	@Override
	public void onResume() {
		// Depends on iniSmilingView having run in onCreate; otherwise smiling_layout would still
		// be null.
		if (datas != null && datas.size() > 0) {
			smiling_layout.setVisibility(View.GONE);
		}else{
			smiling_layout.setVisibility(View.VISIBLE);
			smillingInfo.setText("暂无邀请");
		}
		invalidateView();
		super.onResume();
	}
	private void invalidateView(){
		initAdapter();
		listView.invalidate();
	}
	@Override
	public void addPlayer(int index,String uid, String nodityid, int isAdd) {
		// delIndex holds the row of the latest add or refuse click; the 5004 and 1034 replies and
		// onActivityResult use it to find their row, so only one pending action is tracked.
		delIndex=index;
		// An empty uid means the avatar was tapped, so only the index is recorded and no request
		// starts.
		if(TextUtils.isEmpty(uid)){
			LogUtil.loge("点击头像返回"+index);
		}else{
			this.isAdd=isAdd;
		    requestAddPlayerData(uid,nodityid);
		}
				
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			// Values 1 and 3 are copied into the row's relation; any other value leaves it
			// unchanged, but the list is still refreshed.
			int addFriendType = data.getIntExtra("addFriendType",0);
			FriendsObj obj = datas.get(delIndex);
			if(addFriendType == 1){
				obj.setRelation(1);
			}else if(addFriendType == 3){ 
				obj.setRelation(3);
			}
			initAdapter();
		}
	}
	@Override
	public void refusePlayer(int index,String uid, String nodityid) {
		delIndex = index;
		refuseAddPlayerData(uid,nodityid);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	private void iniTopButton(){
		TextView title = (TextView) findViewById(R.id.titleText);
    	title.setText("好友推荐");
    	
    	ImageView btnRight = (ImageView) findViewById(R.id.titleLogo);
    	btnRight.setVisibility(View.GONE);
    	
    	Button back_btn = (Button)findViewById(R.id.back);
    	back_btn.setOnClickListener(this);
	}
	private void iniListView(){
		listView = (ListView) findViewById(R.id.myInvited_list);
		initAdapter();
	}
	/**
	 * The first call creates the adapter and attaches the scroll listener. Later calls only
	 * notify, so the 5004 case sets adapter to null to force a full rebind.
	 */
	private void initAdapter(){
		if (adapter == null) {
			adapter = new MyInvitedAdapter(this,datas,this);
			adapter.setAddplayer(this);
			listView.setAdapter(adapter);
			listView.setOnScrollListener(new MyScrollListener());
		}else{
			adapter.notifyDataSetChanged();
		}
	}
	
	private void iniSmilingView(){
		smiling_layout = (RelativeLayout) findViewById(R.id.smiling_layout);
		smillingInfo = (TextView) findViewById(R.id.smillingInfo);
	}
	
	@Override
	public void messageHandler(Message msg) {
		super.messageHandler(msg);
		switch (msg.what) {
		case 1034:
			// hideUpdata sets isUpdate back to true. deleteInvites reads datas.get(delIndex), so
			// it must run before the row is removed.
			hideUpdata();
			deleteInvites();
			datas.remove(delIndex);
			initAdapter();
			break;
		case 1073:
			String str = (String)msg.obj;
			// Only the payload "1" updates local rows; any other reply is ignored.
			if("1".equals(str)){
				BaseUtil.LogE("同步成功>>>>>>>>>>>>>>>");
				updateImNotify();
			}
			break;
		case 5004:
			str = (String)msg.obj;
			// arg1 carries the result code. Code 2 makes the user a friend and drops the row; code
			// 4 only sets relation to 1.
			Integer code = msg.arg1;
			Log.d(TAG, "-------add-------" + "code=" + code + " str="+str);
			dismissDialog();
			Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
			
			if(code==2){//同意是好友
				FriendsObj obj = datas.get(delIndex);
				app.getWholeParamInfo().setIsloadLocalData(true);
				app.getWholeParamInfo().setInsertData(true);
				LogUtil.loge("同意是好友");

				// The row is read before removal, because insertOfuser, insertMessage and
				// deleteInvites all use it. For that reason datas.remove comes last.
				insertOfuser(obj);
				userDaoImpl.insertMessage(obj,getString(R.string.talkstart));
				deleteInvites();
				sendBroadcast(new Intent("com.cn.taldenex.init.layout"));
				sendBroadcast(new Intent("com.taldenex.show.redpoint"));
				datas.remove(delIndex);
			}else if(code==4){
				FriendsObj obj = datas.get(delIndex);
				obj.setRelation(1);
				LogUtil.logd("不是同意是添加>>>>>>>");
			}
			adapter = null;
			initAdapter();
			break;
		default:
			break;
		}
	}
	private void updateImNotify(){
		Log.d(TAG, "-------updateImNotify------");
		try {
			// Built by string concatenation with userId. It marks every accept, invite and friend
			// notification of this user as read, not only the rows shown here.
			String where =  "uc_uid = "+userId+" and (msg_type = 'accept' or msg_type = 'invite' or msg_type = 'friend')";
			ContentValues values = new ContentValues();
			values.put("isread", 1);			             																			                  
			cr.update(ImNotify.IMNOTIFY_URI, values, where, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void deleteInvites(){
		Log.d(TAG, "---------deleteInvites");
		try {
			FriendsObj obj = datas.get(delIndex);
			ContentValues values = new ContentValues();
			values.put("isread", 1);
			values.put("isreply", 1);
			              
			// Deletes every notification row whose uid matches the clicked row's uid. Any
			// exception is printed and ignored.
			String where =  "uid = "+obj.getuId();
			cr.delete(ImNotify.IMNOTIFY_URI, where, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void insertOfuser(FriendsObj obj) {
		Long time = System.currentTimeMillis();
		try {
			// Removes any earlier Ofuser row for this uid before inserting, so repeated accepts
			// leave one row. A non-numeric id throws in Long.valueOf, which is caught and only
			// printed.
			cr.delete(Ofuser.OFUSER_URI, "uid = " + obj.getuId(), null);
			Ofuser ofuser = new Ofuser();
			ofuser.setUc_uid(Long.valueOf(userId));
			ofuser.setUid(Long.valueOf(obj.getuId()));
			ofuser.setName(obj.getListTitle());
			ofuser.setNickname(obj.getListTitle());
			ofuser.setUhead(obj.getImgUrl());
			ofuser.setMtime(time);
			ofuser.setCtime(time);
			cr.insert(Ofuser.OFUSER_URI, ofuser.getContentValues());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Counts unread Message rows for the logged-in user using the cursor's row count. It returns 0
	 * for a null or empty cursor or on any exception, and closes the cursor in finally.
	 */
	public int countMsg() {
		int msgcount = 0;
		String where = "isread=0 and uc_uid = " + loginToken.getUserId();
		Cursor c = null;
		try {
			c = cr.query(org.nortenia.entity.Message.MESSAGE_URI, null, where, null, null);
			if (c != null&&c.moveToFirst()){
				msgcount = c.getCount();
			}
			if(msgcount>0){
				return msgcount;
			}else{
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if (c != null){
				c.close();
			}
		}
		return 0;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the isloadLocalData flag that the accept path sets to true.
		app.getWholeParamInfo().setIsloadLocalData(false);
	}
	
	@Override
	public void onDelete(View view, int position,String uid) {
		
	}
	@Override
	public void onClearAll(View view, int position,String uid) {
		
	}
	
	private class MyScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Checked only when the scroll state changes while the last row is visible and
			// isUpdate is true.
			if(view.getLastVisiblePosition() == view.getCount() - 1 && isUpdate  ){
				if(isListLast()){
				
				}
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	}
	/**
	 * 判断列表是否在最后一页
	 */
	private boolean isListLast(){
		// For example, 5 rows with total 5 gives true, and 4 rows gives false.
		if(datas.size() >= total){
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	public void showUpdate() {
		super.showUpdate();
		isUpdate = false;
	}
	@Override
	public void hideUpdata() {
		super.hideUpdata();
		isUpdate = true;
	}
	private void requestAddPlayerData(String uid, String nodityid) {
		// Paired with dismissDialog in the 5004 case of messageHandler.
		showProgressDialog();
		// The request runs on a new thread, and its reply is posted to handler, which reaches
		// messageHandler.
		ActionHander ahander = ActionHander.getInstance(handler);
		ahander.passOper((short) 5004);
		ahander.passFriendsId(uid);
		ahander.passNotifyId(nodityid);
		new Thread(ahander).start();
	}

	private void refuseAddPlayerData(String uid, String nodityid) {
		// Sets isUpdate to false until the 1034 reply calls hideUpdata.
		showUpdate();
		ActionHander ahander = ActionHander.getInstance(handler);
		ahander.passOper((short) 1034);
		ahander.passNotifyId(nodityid);
		ahander.passType(1);
		ahander.passFriendsId(uid);
		new Thread(ahander).start();
	}
	
	@Override
	public void addGroup(int index, String uid, int isAdd) {
		
	}

	@Override
	public void removeGroup(String nodityid) {
		
	}
	
	/**
	 * Asks the server to mark the given types as read for uid. A reply of "1" then makes
	 * updateImNotify mark the local rows as read.
	 */
	private void setNotifyRead(String uid,String types){
		ActionHander ahander = ActionHander.getInstance(handler);
		ahander.passOper((short) 1073);
		ahander.passFriendsId(uid);
		ahander.setNotifyType(types);
		new Thread(ahander).start();
	}
}
