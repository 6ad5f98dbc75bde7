/*
 * Edits how a bound account, named by the "bindName" extra, syncs activity. There is a master
 * switch, status, plus four flags (love, comment, love_diagrams and comment_diagrams), each 1 or
 * 0. Initial values come from the local IBindProgamDaoImpl record for that name and user; when no
 * record exists, a background SynchronizationHandler fetches them and the result arrives as
 * message 1075. Each setting is drawn as an on/off image pair, and a tap swaps the pair, updates
 * the field and writes a matching SPUtil preference. Leaving the screen saves the record and sends
 * one background request per setting.
 */
package com.nortenia.sns.main;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldenex.app.android.utils.SPUtil;
import com.nortenia.sns.R;
import com.nortenia.sns.more.SyschronizationHandler;

import org.nortenia.base.BaseActivity;
import org.nortenia.db.impl.IBindProgamDaoImpl;
import org.nortenia.entity.BindProgam;

/**
 * 绑定同步
 */
public class SynchronizationActivity extends BaseActivity {
	/**
	 * Each setting has an on image and an off image. The code shows one image of each pair and
	 * hides the other.
	 */
	private ImageView install_item_on, install_item_off, install_love_on,
			install_love_off, install_comment_off, install_comment_on,
			install_comment_diagrams_off, install_comment_diagrams_on,
			install_love_diagrams_off, install_love_diagrams_on;
	/**
	 * Panel holding the four detail settings, visible only while status is ON. Its own clicks
	 * reach the default case of onClick.
	 */
	private RelativeLayout relativeLayout;
	private IBindProgamDaoImpl ib;

	private TextView bind_itme_name, titleText;

	private Button back;
	/**
	 * Boxed constants compared with the int fields by unboxing, so == tests the value.
	 */
	private final Integer ON = 1;
	private final Integer OFF = 0;
	private int status, love, comment, love_diagrams, comment_diagrams;
	private String name;
	private BindProgam _bindProgam;

	private final int want = 0x00;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.persional_bound_item);
		// ib must be set before init, because getSatatus reads from it.
		ib = IBindProgamDaoImpl.getHelper(this);
		init();
	}

	private void init() {
		// The bindName extra must be present, or name.equals below throws. Labels and titles are
		// set only for "sina" and "qq_connect".
		name = getIntent().getStringExtra("bindName");
		titleText = (TextView) findViewById(R.id.titleText);
		((ImageView) findViewById(R.id.titleLogo)).setVisibility(View.GONE);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		relativeLayout = (RelativeLayout) findViewById(R.id.program_more);

		bind_itme_name = (TextView) findViewById(R.id.bind_itme_name);
		install_love_diagrams_on = (ImageView) findViewById(R.id.install_love_diagrams_on);
		install_love_diagrams_off = (ImageView) findViewById(R.id.install_love_diagrams_off);
		install_item_on = (ImageView) findViewById(R.id.install_item_on);
		if (name.equals("sina")) {
			bind_itme_name.setText(getString(R.string.sinweibo));
			titleText.setText(getString(R.string.sinweibo_title));
		} else if (name.equals("qq_connect")) {
			bind_itme_name.setText(getString(R.string.qq));
			titleText.setText(getString(R.string.qq_title));
		}
		install_item_off = (ImageView) findViewById(R.id.install_item_off);
		install_item_on = (ImageView) findViewById(R.id.install_item_on);
		install_love_on = (ImageView) findViewById(R.id.install_love_on);
		install_love_off = (ImageView) findViewById(R.id.install_love_off);
		install_comment_off = (ImageView) findViewById(R.id.install_comment_off);
		install_comment_on = (ImageView) findViewById(R.id.install_comment_on);
		install_comment_diagrams_off = (ImageView) findViewById(R.id.install_comment_diagrams_off);
		install_comment_diagrams_on = (ImageView) findViewById(R.id.install_comment_diagrams_on);

		install_item_on.setOnClickListener(this);
		install_item_off.setOnClickListener(this);
		install_love_off.setOnClickListener(this);
		install_love_on.setOnClickListener(this);
		install_comment_off.setOnClickListener(this);
		install_comment_on.setOnClickListener(this);
		install_comment_diagrams_off.setOnClickListener(this);
		install_comment_diagrams_on.setOnClickListener(this);
		install_love_diagrams_on.setOnClickListener(this);
		install_love_diagrams_off.setOnClickListener(this);
		relativeLayout.setOnClickListener(this);
		// getSatatus fills the fields before setinit draws them. When the record must be fetched,
		// setinit first draws the defaults (status 0, so the panel is hidden) and runs again on
		// message 1075.
		getSatatus();
		setinit();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.install_item_on:
			// Turning the master switch off clears all five preferences but leaves the four flag
			// fields unchanged. onDestroy ignores those fields while status is OFF.
			install_item_on.setVisibility(View.GONE);
			install_item_off.setVisibility(View.VISIBLE);
			relativeLayout.setVisibility(View.GONE);
			status = OFF;
			SPUtil.set(getApplicationContext(), "weibo_sync", 0);
			SPUtil.set(getApplicationContext(), "weibo_sync_love_film",
					0);

			SPUtil.set(getApplicationContext(),
					"weibo_sync_comment_film", 0);
			SPUtil.set(getApplicationContext(), "weibo_sync_love_ent", 0);

			SPUtil.set(getApplicationContext(),
					"weibo_sync_comment_ent", 0);
			openOrCloseAll(false);

			break;
		case R.id.install_item_off:
			install_item_off.setVisibility(View.GONE);
			install_item_on.setVisibility(View.VISIBLE);
			relativeLayout.setVisibility(View.VISIBLE);
			// Turning the master switch on sets every flag to ON, so sync starts with all four
			// settings enabled.
			status = ON;
			love = ON;
			comment = ON;
			love_diagrams = ON;
			comment_diagrams = ON;
			SPUtil.set(getApplicationContext(), "weibo_sync", 1);
			SPUtil.set(getApplicationContext(), "weibo_sync_love_film", 1);
			SPUtil.set(getApplicationContext(),
					"weibo_sync_comment_film", 1);
			SPUtil.set(getApplicationContext(), "weibo_sync_love_ent", 1);
			SPUtil.set(getApplicationContext(),
					"weibo_sync_comment_ent", 1);
			openOrCloseAll(true);
			break;
		// Detail toggles change one flag and its preference but never status. If status is ON and
		// all four flags are off, the saved record is turned to OFF by getBind on the next visit.
		case R.id.install_love_off:
			install_love_off.setVisibility(View.GONE);
			install_love_on.setVisibility(View.VISIBLE);
			love = ON;
			SPUtil.set(getApplicationContext(), "weibo_sync_love_film", 1);
			break;
		case R.id.install_love_on:
			install_love_on.setVisibility(View.GONE);
			install_love_off.setVisibility(View.VISIBLE);
			SPUtil.set(getApplicationContext(), "weibo_sync_love_film",
					0);
			love = OFF;
			break;
		case R.id.install_comment_off:
			install_comment_off.setVisibility(View.GONE);
			install_comment_on.setVisibility(View.VISIBLE);
			comment = ON;
			SPUtil.set(getApplicationContext(),
					"weibo_sync_comment_film", 1);
			break;
		case R.id.install_comment_on:
			install_comment_on.setVisibility(View.GONE);
			install_comment_off.setVisibility(View.VISIBLE);
			comment = OFF;
			SPUtil.set(getApplicationContext(),
					"weibo_sync_comment_film", 0);
			break;
		case R.id.install_love_diagrams_off:
			install_love_diagrams_off.setVisibility(View.GONE);
			install_love_diagrams_on.setVisibility(View.VISIBLE);
			love_diagrams = ON;
			SPUtil.set(getApplicationContext(), "weibo_sync_love_ent", 1);
			break;
		case R.id.install_love_diagrams_on:
			install_love_diagrams_on.setVisibility(View.GONE);
			install_love_diagrams_off.setVisibility(View.VISIBLE);
			love_diagrams = OFF;
			SPUtil.set(getApplicationContext(), "weibo_sync_love_ent", 0);
			break;
		case R.id.install_comment_diagrams_off:
			install_comment_diagrams_off.setVisibility(View.GONE);
			install_comment_diagrams_on.setVisibility(View.VISIBLE);
			comment_diagrams = ON;
			SPUtil.set(getApplicationContext(), "weibo_sync_comment_ent",
					1);
			break;
		case R.id.install_comment_diagrams_on:
			install_comment_diagrams_on.setVisibility(View.GONE);
			install_comment_diagrams_off.setVisibility(View.VISIBLE);
			comment_diagrams = OFF;
			SPUtil.set(getApplicationContext(), "weibo_sync_comment_ent",
					0);
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void messageHandler(Message msg) {
		super.messageHandler(msg);
		switch (msg.what) {
		case 1075:
			// Only the first entry of getBinds is read. Nothing is stored locally here, so the
			// record is first written by onDestroy.
			SynchronizationHandler handler = (SynchronizationHandler) msg.obj;
			// 先获取了status,然后有不同的判断以及显示,
			getBind((BindProgam) handler.getBinds().get(0));
			// 然后调用setinit()方法
			setinit();
			break;

		default:
			break;
		}

	}

	private void setinit() {

		// When status is OFF, only the master switch and the panel change; the detail images keep
		// whatever state they had.
		if (status == ON) {

			install_item_off.setVisibility(View.GONE);
			install_item_on.setVisibility(View.VISIBLE);
			relativeLayout.setVisibility(View.VISIBLE);
			if (love == ON) {
				install_love_on.setVisibility(View.VISIBLE);
				install_love_off.setVisibility(View.GONE);
			} else {
				install_love_off.setVisibility(View.VISIBLE);
				install_love_on.setVisibility(View.GONE);
			}
			if (comment == ON) {
				install_comment_off.setVisibility(View.GONE);
				install_comment_on.setVisibility(View.VISIBLE);
			} else {
				install_comment_off.setVisibility(View.VISIBLE);
				install_comment_on.setVisibility(View.GONE);
			}
			if (love_diagrams == ON) {
				install_love_diagrams_on.setVisibility(View.VISIBLE);
				install_love_diagrams_off.setVisibility(View.GONE);
			} else {
				install_love_diagrams_off.setVisibility(View.VISIBLE);
				install_love_diagrams_on.setVisibility(View.GONE);
			}

			if (comment_diagrams == ON) {
				install_comment_diagrams_off.setVisibility(View.GONE);
				install_comment_diagrams_on.setVisibility(View.VISIBLE);
			} else {
				install_comment_diagrams_off.setVisibility(View.VISIBLE);
				install_comment_diagrams_on.setVisibility(View.GONE);
			}

		} else {
			install_item_on.setVisibility(View.GONE);
			install_item_off.setVisibility(View.VISIBLE);
			relativeLayout.setVisibility(View.GONE);
		}
	}

	private void getBind(BindProgam bindProam) {

		status = bindProam.getStatus();
		love = bindProam.getLove();
		comment = bindProam.getComment();
		love_diagrams = bindProam.getLove_diagrams();
		comment_diagrams = bindProam.getComment_diagrams();
		// A record with all four flags off is shown as off. For example, status 1 with flags 0, 0,
		// 0, 0 becomes status 0.
		if (love == OFF && comment == OFF && love_diagrams == OFF
				&& comment_diagrams == OFF) {
			status = OFF;
		}

	}

	private void getSatatus() {
		try {
			// A missing record starts the asynchronous fetch. An exception from the lookup is
			// printed and leaves the default values in place.
			_bindProgam = ib.find(name, _userId);
			if (_bindProgam != null && !"".equals(_bindProgam)) {

				getBind(_bindProgam);
			} else {
				getSynchronization();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void saveStatus() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The second constructor argument is fixed at 0. The fields are read when the
				// thread runs, after onDestroy has started.
				BindProgam b = new BindProgam(name, 0, love, comment,
						love_diagrams, comment_diagrams, status, _userId);
				ib.add(b);
			}
		}).start();
	}

	@Override
	public void onDestroy() {
		// Each flag goes to one server key: love to like_program, comment to cmt_program,
		// love_diagrams to like_news, and comment_diagrams to cmt_news. wanna_program is always
		// sent as "0".
		if (status == ON) {
			saveStatus();
			startThread(name, "wanna_program", "0");
			startThread(name, "like_program", love + "");
			startThread(name, "cmt_program", comment + "");
			startThread(name, "like_news", love_diagrams + "");
			startThread(name, "cmt_news", comment_diagrams + "");
		} else {
			// When off, an all-zero record is stored on the current thread and every key is sent
			// as "0".
			ib.add(new BindProgam(name, 0, 0, 0, 0, 0, 0, _userId));
			startThread(name, "wanna_program", "0");
			startThread(name, "like_program", "0");
			startThread(name, "cmt_program", "0");
			startThread(name, "like_news", "0");
			startThread(name, "cmt_news", "0");
		}

		super.onDestroy();
	}

	private void getSynchronization() {

		SynchronizationHandler synchronizationHandler = SynchronizationHandler
				.getIntance(handler);
		synchronizationHandler.putValues(name);
		new Thread(synchronizationHandler).start();

	}

	/**
	 * Each call fills a SyschronizationHandler with the bind name, key and value and runs it on
	 * its own thread. Replies go to this activity's handler.
	 */
	private void startThread(String name, String program, String value) {

		SyschronizationHandler syschronizationHandler = SyschronizationHandler
				.getIntance(handler);
		syschronizationHandler.putValues(name, program, value);
		new Thread(syschronizationHandler).start();

	}

	/**
	 * Changes only the images; callers update the flag fields and preferences themselves.
	 */
	private void openOrCloseAll(boolean isopen) {
		if (isopen) {
			install_love_off.setVisibility(View.GONE);
			install_love_on.setVisibility(View.VISIBLE);
			install_comment_off.setVisibility(View.GONE);
			install_comment_on.setVisibility(View.VISIBLE);
			install_comment_diagrams_off.setVisibility(View.GONE);
			install_comment_diagrams_on.setVisibility(View.VISIBLE);
			install_love_diagrams_off.setVisibility(View.GONE);
			install_love_diagrams_on.setVisibility(View.VISIBLE);
		} else {
			install_love_off.setVisibility(View.VISIBLE);
			install_love_on.setVisibility(View.GONE);
			install_comment_off.setVisibility(View.VISIBLE);
			install_comment_on.setVisibility(View.GONE);
			install_comment_diagrams_off.setVisibility(View.VISIBLE);
			install_comment_diagrams_on.setVisibility(View.GONE);
			install_love_diagrams_off.setVisibility(View.VISIBLE);
			install_love_diagrams_on.setVisibility(View.GONE);
		}
	}

}
