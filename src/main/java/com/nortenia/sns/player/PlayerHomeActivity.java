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

import com.nortenia.sns.Protocol;
import com.nortenia.sns.R;
import com.nortenia.sns.bean.Member;
import com.nortenia.sns.im.chat.PlayerHomeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.nortenia.base.BaseActivity;
import org.nortenia.entity.LatestMsg;

/**
 * 好友标签：好友列表（ma 5001，分页），每行显示最新一条消息和未读数。
 * 行和头像打开好友主页，消息按钮打开聊天（见 PlayerHomeAdapter）。
 */
public class PlayerHomeActivity extends BaseActivity {
	private static final int LIMIT = 20;
	private final List<Member> members = new ArrayList<Member>();
	private PlayerHomeAdapter adapter;
	private View friendTip;
	private int page = 1, totalPages = 1;
	private boolean loading;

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
		friendTip = findViewById(R.id.friend_tip);
		ListView list = (ListView) findViewById(R.id.listView_player);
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
		PlayerHomeHander hander = PlayerHomeHander.getInstance(handler);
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

	@Override
	public void messageHandler(Message msg) {
		super.messageHandler(msg);
		if (msg.what == Protocol.PLAYERHOME) {
			PlayerHomeHander hander = (PlayerHomeHander) msg.obj;
			if (page == 1) {
				members.clear();
			}
			members.addAll(hander.getMemberData());
			totalPages = hander.getTotalPages();
			readLocal();
			loading = false;
		} else if (msg.what == 4 || msg.what >= 402) {
			loading = false;
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		PlayerHomeHander.getInstance(handler).release();
		super.onDestroy();
	}
}
