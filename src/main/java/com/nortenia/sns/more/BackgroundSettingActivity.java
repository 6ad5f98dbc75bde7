/*
 * Shows cached skins at once when there are any, then always asks the server and replaces the list
 * with the fresh reply. onItemClick casts list entries to Skin, so every list shown must hold Skin
 * objects, as the one built from the reply does. Saving runs SaveSkinHomeHander on a new thread.
 * Its reply reaches messageHandler, which uses chosen to build the broadcast and then closes the
 * screen.
 */
package com.nortenia.sns.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nortenia.sns.Protocol;
import com.nortenia.sns.R;
import com.nortenia.sns.adapter.BackgroundSttingAdapter;
import com.nortenia.sns.bean.BaseBean;
import com.nortenia.sns.main.SaveSkinHomeHander;
import com.nortenia.sns.structure.BackgroundSetting;
import com.taldenex.app.android.api.RequestListener;
import com.taldenex.app.android.api.TaldenexAPI;
import com.taldenex.app.android.http.RequestParams;
import com.taldenex.app.android.utils.JSONHelper;
import com.taldenex.app.android.utils.JsonUtil;

import java.util.ArrayList;

import org.nortenia.base.BaseActivity;

/**
 * 背景设置: lists the personal page skins (1063, cached in CacheData); a tap saves the skin (1072,
 * SaveSkinHomeHander) and tells PersionalHomeActivity through SENDBROADCAST with ImgUrl and skinId.
 */
public class BackgroundSettingActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/** A skin as the server sends it: the row's fields plus its id and the page image. */
	static class Skin extends BackgroundSetting {
		/**
		 * Filled from the reply by field name along with the inherited fields; skin_id goes into
		 * the save request, and img_url into the broadcast.
		 */
		String skin_id;
		String img_url;
	}

	private final TaldenexAPI api = new TaldenexAPI();
	private ListView lstv;
	/**
	 * The skins the adapter shows; it stays null until the cache or the reply supplies some, which
	 * tells onComplete whether the empty notice is needed.
	 */
	private ArrayList<BackgroundSetting> list;
	private String userId;
	/**
	 * Set on tap and read when the save reply arrives; a second tap before then replaces it, so
	 * the broadcast carries the later skin.
	 */
	private Skin chosen;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.background_setting);
		((TextView) findViewById(R.id.titleText)).setText(R.string.background_setting);
		findViewById(R.id.back).setOnClickListener(this);
		userId = getIntent().getStringExtra(USERID);
		lstv = (ListView) findViewById(R.id.lstv_background);
		lstv.setOnItemClickListener(this);
		// Cached skins appear right away while the request below refreshes them.
		if (cacheData.getBackgroundList() != null) {
			show(cacheData.getBackgroundList());
		}
		showUpdate();
		RequestParams params = new RequestParams();
		params.put(USERID, userId);
		api.post(Protocol.GETSKINLIST, params, new Reply() {
			@Override
			public void onComplete(String res) {
				hideUpdata();
				if (JSONHelper.haslist(res)) {
					BaseBean<Skin> bean = JsonUtil.getMode(res, new TypeToken<BaseBean<Skin>>() {}.getType());
					// Copied into a list of the base type so that the cache and the adapter can
					// take it.
					ArrayList<BackgroundSetting> skins = new ArrayList<BackgroundSetting>(bean.getData().getList());
					cacheData.setBackgroundList(skins);
					show(skins);
				} else if (list == null) {
					toastUtil.show(getString(R.string.nobackground));
				}
			}
		});
	}

	private void show(ArrayList<BackgroundSetting> skins) {
		list = skins;
		lstv.setAdapter(new BackgroundSttingAdapter(skins, this));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		chosen = (Skin) list.get(position);
		showUpdate();
		// Passing this activity's handler routes the save result back into messageHandler.
		SaveSkinHomeHander saver = SaveSkinHomeHander.getInstance(handler);
		saver.pullValue(Protocol.SAVESKIN, chosen.skin_id);
		new Thread(saver).start();
	}

	@Override
	public void messageHandler(Message msg) {
		super.messageHandler(msg);
		// Only the save code is handled here; every other code gets just the base handling called
		// above.
		if (msg.what == Protocol.SAVESKIN) {
			hideUpdata();
			// The cached ticks are stale now; the next visit loads them again.
			cacheData.setBackgroundList(null);
			Intent intent = new Intent(SENDBROADCAST);
			intent.putExtra(IMGURL, chosen.img_url);
			intent.putExtra(SKINID, chosen.skin_id);
			sendBroadcast(intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	/**
	 * Gives the skin request no-op start handling and shared failure handling, so the anonymous
	 * reply implements only onComplete; a failure hides the spinner and shows the timeout notice.
	 */
	private abstract class Reply implements RequestListener {
		@Override
		public void onStart() {
		}

		@Override
		public void onFailure(String error) {
			hideUpdata();
			showNetworkTimeout();
		}
	}
}
