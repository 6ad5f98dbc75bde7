/*
 * Hosts five tab pages as child activities of an ActivityGroup and swaps each page's window view
 * into Container. current holds the shown tab and is read by select, onClick and markCells.
 * redPoint affects only the friends icon and is refreshed by broadcast or by counting unread rows.
 * Four page classes receive the group through static setters, which lets them show or hide the
 * bottom bar. onCreate registers two receivers that onDestroy must remove.
 */
package com.nortenia.sns.main;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortenia.sns.R;
import com.nortenia.sns.SnsApp;
import com.nortenia.sns.kind.SearchClassActivity;
import com.nortenia.sns.more.PersonActivity;
import com.nortenia.sns.player.PlayerHomeActivity;
import com.nortenia.sns.player.PlayerSearchActivity;
import com.nortenia.sns.service.MessageService;
import com.taldenex.app.android.activity.WaterfallMainActivity;
import com.taldenex.app.android.activity.WaterfallMainStarActivity;
import com.taldenex.app.android.activity.ticket.TicketListActivity;
import com.taldenex.app.android.interfaces.MainGroupListener;

/**
 * 主界面：底部五个标签，每个标签的页面嵌在 Container 中。
 * Extras: "index" selects a tab (also through onNewIntent); "shutDown" (logged in elsewhere) shows
 * _login_again. After "from"="exit" the group just starts afresh on the first tab.
 */
public class MainActivityGroup extends ActivityGroup implements View.OnClickListener,
		TicketListActivity.IActivityGroupTwo, WaterfallMainStarActivity.IActivityGroupThree,
		WaterfallMainActivity.IActivityGroupThree, PlayerSearchActivity.IActivityGroupPlayerSearch {
	/**
	 * TABS, CELLS, ICONS, TEXTS, ICON_OFF and ICON_ON are parallel arrays indexed by tab position,
	 * so a new tab must be added to all six in the same order.
	 */
	private static final Class<?>[] TABS = { WaterfallMainStarActivity.class, TicketListActivity.class,
			SearchClassActivity.class, PlayerHomeActivity.class, PersonActivity.class };
	private static final int[] CELLS = { R.id.dcBtn1, R.id.dcBtn2, R.id.dcBtn3, R.id.dcBtn4, R.id.dcBtn5 };
	private static final int[] ICONS = { R.id.ivTabIcon1, R.id.ivTabIcon2, R.id.ivTabIcon3, R.id.ivTabIcon4,
			R.id.ivTabIcon5 };
	private static final int[] TEXTS = { R.id.tvTab1, R.id.tvTab2, R.id.tvTab3, R.id.tvTab4, R.id.tvTab5 };
	private static final int[] ICON_OFF = { R.drawable.tc_tabptime, R.drawable.tc_tabshopbook,
			R.drawable.tc_tabhome, R.drawable.tc_tabfriends, R.drawable.tc_tabpersonal };
	private static final int[] ICON_ON = { R.drawable.tc_tabtimeed, R.drawable.tc_tabshoping,
			R.drawable.tc_tabhomeed, R.drawable.tc_tabfriendsed, R.drawable.tc_tabpersonaled };
	/**
	 * The position of PlayerHomeActivity in those arrays; only this tab can show the red point.
	 */
	private static final int FRIEND_TAB = 3;
	private ViewGroup container;
	private View bar;
	/**
	 * It stays -1 until the first select, so the first call never counts as a repeat of the shown
	 * tab.
	 */
	private int current = -1;
	/** 好友标签上的红点 */
	private boolean redPoint;

	private final BroadcastReceiver redPointReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// "show" means something new arrived; "isshow" asks to recheck after messages were read.
			redPoint = "com.taldenex.show.redpoint".equals(intent.getAction()) || hasUnread();
			// Redraws all five cells, since the friends icon depends on both redPoint and current.
			markCells();
		}
	};

	/** 网络断开或恢复：通知各标签页显示或隐藏网络错误条（rlNetworkErrorTop） */
	private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra is absent unless connectivity is lost entirely, so anything else, such as
			// a switch between networks, is relayed as connect.
			boolean lost = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
			sendBroadcast(new Intent(lost ? "com.taldenex.action.connect.error" : "com.taldenex.action.connect"));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity_group);
		container = (ViewGroup) findViewById(R.id.Container);
		bar = findViewById(R.id.bottom_bar_rgp);
		// All five cells share onClick, which tells them apart by view id.
		for (int id : CELLS) {
			findViewById(id).setOnClickListener(this);
		}
		// The group hands itself to these page classes, which is how they reach showOrhideBar and
		// showOrhideBarAnimation.
		TicketListActivity.setIActivityGroupTwoListener(this);
		WaterfallMainStarActivity.setIActivityGroupThreeListener(this);
		WaterfallMainActivity.setIActivityGroupThreeListener(this);
		PlayerSearchActivity.setIActivityGroupPlayerSearch(this);
		IntentFilter filter = new IntentFilter("com.taldenex.show.redpoint");
		filter.addAction("com.taldenex.isshow.redpoint");
		registerReceiver(redPointReceiver, filter);
		registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		// The message service is started only for a signed-in user.
		if (SnsApp.getInstance().IsLogin()) {
			startService(new Intent(this, MessageService.class));
		}
		// Computed before the first select, so markCells draws the right friends icon on its first
		// pass.
		redPoint = hasUnread();
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see the new extras rather than the launching ones.
		setIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		if (intent.hasExtra("shutDown")) {
			Toast.makeText(this, R.string._login_again, Toast.LENGTH_LONG).show();
		}
		// With no index the first tab opens; if the index names the tab already shown, select
		// returns at once and the page is not restarted.
		select(intent.getIntExtra("index", 0));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pages opened over the group (such as the friend search) may have hidden the bar.
		showOrhideBar(true);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < CELLS.length; i++) {
			if (CELLS[i] == v.getId()) {
				if (i == current) {
					// Tapping the open tab again asks its page to reload.
					Activity page = getCurrentActivity();
					// Only pages that implement MainGroupListener react to the repeat tap; the
					// others ignore it.
					if (page instanceof MainGroupListener) {
						((MainGroupListener) page).onListener(i);
					}
				} else {
					select(i);
				}
			}
		}
	}

	/**
	 * Starts or brings back the tab page in the LocalActivityManager, using the page class name as
	 * its id, so each tab keeps one page that is reused on return.
	 */
	private void select(int index) {
		if (index == current) {
			return;
		}
		current = index;
		Intent intent = new Intent(this, TABS[index]);
		// The category tab (SearchClassActivity) shows all content; the other pages ignore "type".
		intent.putExtra("type", "all");
		View page = getLocalActivityManager().startActivity(TABS[index].getName(), intent).getDecorView();
		// Only one page view sits in Container at a time; the other pages stay in the manager,
		// detached.
		container.removeAllViews();
		container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// A page may have hidden the bar before the switch, so it is shown again.
		showOrhideBar(true);
		markCells();
	}

	private void markCells() {
		for (int i = 0; i < CELLS.length; i++) {
			// Tab i gets ICON_ON[i] when it is current and ICON_OFF[i] otherwise; with current 1
			// and redPoint true, tab 1 shows tc_tabshoping and tab 3 shows tc_tabfriendsnotion.
			int icon = i == current ? ICON_ON[i] : ICON_OFF[i];
			if (i == FRIEND_TAB && redPoint) {
				icon = i == current ? R.drawable.tc_tabfriendsednotion : R.drawable.tc_tabfriendsnotion;
			}
			((ImageView) findViewById(ICONS[i])).setImageResource(icon);
			((TextView) findViewById(TEXTS[i])).setTextColor(getResources().getColor(
					i == current ? R.color.white : R.color.tab_nochoose_color));
			// The selected state follows current, so state-based drawables on the cell can mark
			// the chosen tab.
			findViewById(CELLS[i]).setSelected(i == current);
		}
	}

	/** 是否有未读聊天消息 */
	private boolean hasUnread() {
		// With no signed-in user there is no red point and no query.
		String userId = SnsApp.getInstance().getLoginToken().getUserId();
		if (userId == null) {
			return false;
		}
		// One row of this user's messages with isread 0 is enough to light the point.
		Cursor cursor = getContentResolver().query(org.nortenia.entity.Message.MESSAGE_URI, null,
				"uc_uid = ? and isread = 0", new String[] { userId }, null);
		if (cursor == null) {
			return false;
		}
		boolean unread = cursor.getCount() > 0;
		// The cursor is closed before returning so the query holds no resources.
		cursor.close();
		return unread;
	}

	@Override
	public void showOrhideBar(boolean isShow) {
		bar.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	@Override
	public void showOrhideBarAnimation(boolean isShow) {
		// The animation runs only when the visibility really changes; repeated calls with the same
		// value do nothing.
		if (isShow != (bar.getVisibility() == View.VISIBLE)) {
			bar.startAnimation(AnimationUtils.loadAnimation(this, isShow ? R.anim.bottom_up : R.anim.bottom_down));
			showOrhideBar(isShow);
		}
	}

	@Override
	protected void onDestroy() {
		// Both receivers registered in onCreate are removed here; leaving them would keep the
		// destroyed activity referenced.
		unregisterReceiver(redPointReceiver);
		unregisterReceiver(connectivityReceiver);
		super.onDestroy();
	}
}
