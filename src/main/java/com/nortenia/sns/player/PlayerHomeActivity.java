package com.nortenia.sns.player;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import android.widget.TextView;

import com.nortenia.sns.Protocol;
import com.nortenia.sns.R;
import com.nortenia.sns.bean.Member;
import com.nortenia.sns.home.AddressBookFriendsActivity;
import com.nortenia.sns.home.ChooseWantWatchActivity;
import com.nortenia.sns.home.NewWeiboFriendsActivity;
import com.nortenia.sns.home.WeiboFriendsActivity;
import com.nortenia.sns.im.chat.PlayerHomeAdapter;
import com.nortenia.sns.interflow.InvitedFriendActivity;
import com.nortenia.sns.structure.FriendsObj;

import java.util.ArrayList;
import java.util.List;

import org.nortenia.base.BaseActivity;
import org.nortenia.db.impl.UserDaoImpl;
import org.nortenia.entity.ImNotify;
import org.nortenia.entity.LatestMsg;

/**
 * 好友标签：好友列表（ma 5001，分页），每行显示最新一条消息和未读数。
 * 行和头像打开好友主页，消息按钮打开聊天（见 PlayerHomeAdapter）。
 * 列表头是搜好友和加好友的入口；好友存入本地 ofuser（type "friend"）供搜好友查找。
 */
public class PlayerHomeActivity extends BaseActivity {
	private static final int LIMIT = 20;
	private final List<Member> members = new ArrayList<Member>();
	private PlayerHomeAdapter adapter;
	private View friendTip;
	private TextView inviteCount;
	private final ArrayList<ImNotify> invites = new ArrayList<ImNotify>();
	private int page = 1, totalPages = 1;
	private boolean loading;
	private PlayerHomeHander hander;

	/** 好友或消息有变化：带 member/refresh 的只改一行（onResume 重读本地），否则重新拉取列表 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!intent.hasExtra("member") && !intent.hasExtra("refresh")) {
				load(1);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_home_page);
		ListView list = (ListView) findViewById(R.id.listView_player);
		View header = getLayoutInflater().inflate(R.layout.player_home_page_sub, list, false);
		list.addHeaderView(header, null, false);
		friendTip = header.findViewById(R.id.friend_tip);
		inviteCount = (TextView) header.findViewById(R.id.notify_icons);
		for (int id : new int[] { R.id.friend_serach, R.id.searchBut, R.id.phonetext, R.id.sina_name,
				R.id.sina_name_bind, R.id.newMsg, R.id.xiangkan }) {
			header.findViewById(id).setOnClickListener(this);
		}
		adapter = new PlayerHomeAdapter(members, this);
		list.setAdapter(adapter);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				if (!loading && page < totalPages && total > 0 && first + visible >= total) {
					load(page + 1);
				}
			}
		});
		registerReceiver(receiver, new IntentFilter("com.cn.taldenex.init.layout"));
	}

	@Override
	public void onResume() {
		super.onResume();
		readInvites();
		// Back from a chat or a friend's page: unread counts and last messages may have changed.
		if (members.isEmpty()) {
			if (app.IsLogin() && !loading) {
				load(1);
			}
		} else {
			readLocal();
		}
	}

	private void load(int p) {
		loading = true;
		page = p;
		hander = new PlayerHomeHander(handler);
		hander.passValue(Protocol.PLAYERHOME, loginToken.getUserId(), LIMIT, p, "");
		new Thread(hander).start();
	}

	/** 从本地库读每个好友的最新消息和未读数 */
	private void readLocal() {
		ContentResolver cr = getContentResolver();
		for (Member member : members) {
			String[] args = { loginToken.getUserId(), member.getUid() };
			Cursor cursor = cr.query(LatestMsg.LATESTMSG_URI, null, "uc_uid = ? and uid = ?", args, null);
			if (cursor != null) {
				member.setInfo(cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("content")) : "");
				cursor.close();
			}
			cursor = cr.query(org.nortenia.entity.Message.MESSAGE_URI, null, "uc_uid = ? and uid = ? and isread = 0",
					args, null);
			if (cursor != null) {
				member.setTotalUnread(cursor.getCount());
				cursor.close();
			}
		}
		adapter.notifyDataSetChanged();
		friendTip.setVisibility(members.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/** 未回复的好友请求（MessageService 存入 imnotify 的 invite、friend、accept 通知） */
	private void readInvites() {
		invites.clear();
		Cursor cursor = getContentResolver().query(ImNotify.IMNOTIFY_URI, null,
				"uc_uid = ? and isreply = 0 and msg_type in ('invite','friend','accept')",
				new String[] { loginToken.getUserId() }, "ctime desc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ImNotify n = new ImNotify(cursor);
				if (n.getRelation() == null) {
					n.setRelation(0); // MessageService stores the notices without one
				}
				invites.add(n);
			}
			cursor.close();
		}
		inviteCount.setText(String.valueOf(invites.size()));
		inviteCount.setVisibility(invites.isEmpty() ? View.GONE : View.VISIBLE);
	}

	/** 好友存入本地 ofuser，搜好友（PlayerSearchActivity "friend"）从中查找 */
	private void saveFriends(List<Member> list) {
		UserDaoImpl dao = new UserDaoImpl(getContentResolver(), loginToken.getUserId());
		for (Member m : list) {
			FriendsObj fo = new FriendsObj();
			fo.setLitId(m.getUid());
			fo.setLitTitle(m.getName());
			fo.setImgUrl(m.getHeadImageUrl());
			fo.setIsAttention("3");
			dao.insertOfuser(fo, "friend");
		}
	}

	@Override
	public void messageHandler(Message msg) {
		super.messageHandler(msg);
		if (msg.what == Protocol.PLAYERHOME) {
			PlayerHomeHander reply = (PlayerHomeHander) msg.obj;
			if (page == 1) {
				members.clear();
			}
			members.addAll(reply.getMemberData());
			saveFriends(reply.getMemberData());
			totalPages = reply.getTotalPages();
			readLocal();
			loading = false;
		} else if (msg.what == 4 || msg.what >= 402) {
			loading = false;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.friend_serach:
			intent = new Intent(this, PlayerSearchActivity.class).putExtra("friend", "friend");
			break;
		case R.id.searchBut:
			intent = new Intent(this, SearchPlayerFriendsActivity.class);
			break;
		case R.id.phonetext:
			intent = new Intent(this, AddressBookFriendsActivity.class);
			break;
		case R.id.sina_name:
			intent = new Intent(this, NewWeiboFriendsActivity.class);
			break;
		case R.id.sina_name_bind:
			intent = new Intent(this, WeiboFriendsActivity.class);
			break;
		case R.id.newMsg:
			intent = new Intent(this, InvitedFriendActivity.class).putParcelableArrayListExtra("list", invites);
			break;
		case R.id.xiangkan:
			intent = new Intent(this, ChooseWantWatchActivity.class);
			break;
		}
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		if (hander != null) {
			hander.release();
		}
		super.onDestroy();
	}
}
