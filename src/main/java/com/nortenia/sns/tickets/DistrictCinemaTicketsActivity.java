/*
 * Lists the cinemas of one event in an expandable list, grouped by district, for the city saved in
 * preferences or picked in CityLocActivity. onCreate wires the views and state, then startGetData
 * runs Operation.doCinema on a worker thread. Its reply arrives through messageHandler: code 9012
 * filters the cinemas by city name and showCinema rebuilds the district groups, while 405 closes
 * the screen. Tapping a cinema opens one of two screens depending on its exchange flag, and
 * tapping a group header opens a dialog for jumping to another district. When started offline only
 * the header is prepared and movieCityId stays null, so picking a city later completes the setup.
 */
package com.nortenia.sns.tickets;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldenex.app.android.constant.AppConstant;
import com.taldenex.app.android.utils.BaseUtil;
import com.taldenex.app.android.utils.SPUtil;
import com.nortenia.sns.R;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.adapter.DistrictExpandableListAdapter;
import com.nortenia.sns.eticket.FieldCountChooseActivity;
import com.nortenia.sns.eticket.Operation;
import com.nortenia.sns.main.CityLocActivity;
import com.nortenia.sns.mydata.MyDetailInfoHander;
import com.nortenia.sns.structure.CinemaItem;
import com.nortenia.sns.structure.CityObj;
import com.nortenia.sns.structure.FriendsObj;
import com.nortenia.sns.structure.OldCinema;
import com.nortenia.sns.structure.ProvinceItemCityItemDistrictItem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.nortenia.base.BaseActivity;

public class DistrictCinemaTicketsActivity extends BaseActivity {

	/**
	 * Group rows handed to the adapter in findview. showCinema clears and refills this Vector in
	 * place and then re-sets the adapter, so the field is never reassigned.
	 */
	private final Vector<ProvinceItemCityItemDistrictItem> districtData = new Vector<ProvinceItemCityItemDistrictItem>();
	/**
	 * Cinemas from the last reply whose city name matches the current city; showCinema builds the
	 * groups from this list.
	 */
	private final List<CinemaItem> cinemaData = new ArrayList<CinemaItem>();
	private RelativeLayout topBar1;

	private DistrictExpandableListAdapter cinemaAdapter;

	private ExpandableListView cinemaListView;

	/**
	 * Event id from the "id" extra, 0 if absent. It is sent as a string to Operation.doCinema and
	 * forwarded to the showing chooser.
	 */
	private int aid;

	private TextView noMessageView = null;

	private Button btnCity;

	private OldCinema _cinema = null;

	/**
	 * Stays null until findview or initInstance runs, which lets onActivityResult tell that the
	 * screen started offline.
	 */
	private String movieCityId;
	private String movieCityNmae;

	/**
	 * One entry per district after removeDuplicate, in group order; feeds the area dialog.
	 */
	private List<CityObj> listArea;

	private AlertDialog alertDialog;
	/**
	 * Group tapped last, then overwritten by the index chosen in the area dialog.
	 */
	private int curItemIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.district_cinema_ticketsview);
		// onNetworkError returns true when the network is up, and only then are the views wired
		// and the fetch started. Otherwise the error layout stays until a city is picked in
		// onActivityResult.
		if (onNetworkError()) {
			findview();
			initInstance();
			startGetData();
			MobclickAgent.onEvent(this, "movie_002");
		}

	}

	private void initInstance() {
	    // Must run after findview, which first sets the defaults from resources; a saved city then
	    // overrides them.
	    movieCityId = SPUtil.get(this, "city_id", getString(R.string.default_city_id));
        movieCityNmae = SPUtil.get(this, "city_name", getString(R.string.default_city_name));

		btnCity.setText(movieCityNmae);

		listArea = new ArrayList<CityObj>();

	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back:
			finish();
			break;
		// The picker answers through onActivityResult with request code 1.
		case R.id.rightBut:
			intent = new Intent(DistrictCinemaTicketsActivity.this, CityLocActivity.class);
			intent.putExtra("type", "movie");
			startActivityForResult(intent, 1);
			break;
		}

	}

	@Override
	public void messageHandler(Message msg) {
		super.messageHandler(msg);
		switch (msg.what) {
		// Any other code goes to showGetData, which ignores codes it does not know.
		case 405:
			hideUpdata();
			finish();
			break;
		default:
			showGetData(msg);
		}
	}

	private void findview() {
		intent = getIntent();
		if (intent != null) {
			aid = intent.getIntExtra("id", 0);
			((TextView) findViewById(R.id.titleText)).setText(intent.getStringExtra("title"));
		}
		findViewById(R.id.titleLogo).setVisibility(View.GONE);
		findViewById(R.id.myProgressBar).setVisibility(View.GONE);
		findViewById(R.id.back).setOnClickListener(this);
		// 选择城市
		btnCity = (Button) findViewById(R.id.rightBut);
		btnCity.setOnClickListener(this);
		btnCity.setVisibility(View.VISIBLE);
		btnCity.setBackgroundColor(getResources().getColor(R.color.transparent));
		btnCity.setTextColor(getResources().getColor(R.color.bluebtnnor));

		// 没有影院的TextView
		noMessageView = (TextView) findViewById(R.id.nocinema);

		// Cleared before the adapter is built, so the list starts with no groups.
		districtData.removeAllElements();

		cinemaListView = (ExpandableListView) findViewById(R.id.list);
		cinemaAdapter = new DistrictExpandableListAdapter(this, districtData);
		cinemaListView.setAdapter(cinemaAdapter);
		cinemaListView.setOnChildClickListener(cinemaItemOnClickListener);
		// Returning true consumes the click, so headers never collapse; the area dialog opens
		// instead.
		cinemaListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				curItemIndex = groupPosition;
				createChooseAreaDialog();
				return true;
			}
		});

		// These defaults are replaced by initInstance, which reads the saved city.
		movieCityId = getString(R.string.default_city_id);
		movieCityNmae = getString(R.string.default_city_name);
		topBar1 = (RelativeLayout) findViewById(R.id.topBar1);
		topBar1.setPadding(0, 0, (int) AppConstant.density * 5, 0);
	}

	private void startGetData() {
		showUpdate();
		// The request runs off the UI thread; Operation.doCinema reports back through handler,
		// which reaches messageHandler.
		new Thread() {
			@Override
			public void run() {
				Operation.doCinema(DistrictCinemaTicketsActivity.this, handler, aid + "", movieCityId);
			}
		}.start();
	}

	private final ExpandableListView.OnChildClickListener cinemaItemOnClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
			CinemaItem cinemaObj = (CinemaItem) cinemaAdapter.getChild(groupPosition, childPosition);

			// "1" opens the general-ticket screen with the cinema's own aid; "0" opens the showing
			// chooser with this screen's aid and day index 0. Any other value does nothing.
			if (cinemaObj._is_exchange.equals("1")) {
				intent = new Intent(DistrictCinemaTicketsActivity.this, CinemaGeneralTicketsActivity.class);
				intent.putExtra("aid", cinemaObj._aid);
				intent.putExtra("cinemaName", cinemaObj._venue_name);
				intent.putExtra("tel", cinemaObj._phone);
				intent.putExtra("address", cinemaObj._venue_address);
				intent.putExtra("traffic", cinemaObj._traffic);
				intent.putExtra("business_hours", cinemaObj._business_hours);
				intent.putExtra("venuebaidu_x",cinemaObj._venuebaidu_x);
				intent.putExtra("venuebaidu_y",cinemaObj._venuebaidu_y);
				startActivity(intent);

			} else if (cinemaObj._is_exchange.equals("0")) {
				intent = new Intent(DistrictCinemaTicketsActivity.this, FieldCountChooseActivity.class);
				intent.putExtra("from", "DistrictCinemaTicketsActivity");
				intent.putExtra("cinemaId", cinemaObj._cinemaid + "");
				intent.putExtra("cinemaName", cinemaObj._venue_name);
				intent.putExtra("tel", cinemaObj._phone);
				intent.putExtra("address", cinemaObj._venue_address);
				intent.putExtra("aid", aid + "");
				intent.putExtra("dayIndex", 0);
				intent.putExtra("imgUrl", "");
				intent.putExtra("venuebaidu_x",cinemaObj._venuebaidu_x);
				intent.putExtra("venuebaidu_y",cinemaObj._venuebaidu_y);
				startActivity(intent);

			}

			// Returning false leaves the list's default child-click handling in place.
			return false;
		}
	};

	/**
	 * 选择城市异步回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && data != null) {
			// Opened offline, onCreate skipped findview and initInstance, so the screen is set up
			// now and the picked city is always fetched.
			boolean offlineStart = movieCityId == null;
			if (offlineStart) {
				((RelativeLayout) super.getRootView()).removeView(llNetworkError);
				findview();
				initInstance();
				// onNetworkError hid the list, so it is shown again here.
				cinemaListView.setVisibility(View.VISIBLE);
			}
			// Otherwise it refetches only when the city id actually changed. The choice is
			// persisted so initInstance restores it next time.
			if (offlineStart || !movieCityId.equals(data.getStringExtra("cityid"))) {
				isSend = true;
				movieCityId = data.getStringExtra("cityid");
				movieCityNmae = data.getStringExtra("cityname");
				btnCity.setText(movieCityNmae);
				SPUtil.set(this, "city_id", movieCityId);
				SPUtil.set(this, "city_name", movieCityNmae);
				startGetData();
			} else {
				return;
			}
		}
	}

	private void showGetData(Message msg) {
		switch (msg.what) {
		case 9012: // 影院信息
			hideUpdata();
			_cinema = (OldCinema) msg.obj;
			// A null reply only shows the no-cinema text.
			if (_cinema != null) {
				if (_cinema._cinemaItems.size() > 0) {
					cinemaData.clear();
					noMessageView.setVisibility(View.GONE);
					for (CinemaItem cinemaItem : _cinema._cinemaItems) {
						Log.i("mine", "上映的城市名称：" + cinemaItem._city_name + ";地区名称;" + cinemaItem._district_name + "；影院地址:"
								+ cinemaItem._venue_address);
						// Items are kept by city name (without "市"), not id. If no name matches,
						// the list ends up empty while the no-cinema text stays hidden.
						if (movieCityNmae.equals(cinemaItem._city_name.replace("市", ""))) {
							cinemaData.add(cinemaItem);
						}
					}
					showCinema();
				} else {
					// An empty reply empties the groups and shows the no-cinema text.
					cinemaData.clear();
					showCinema();
					noMessageView.setVisibility(View.VISIBLE);
				}
			} else {
				noMessageView.setVisibility(View.VISIBLE);
			}
			break;
		case 1023: { // 个人信息
			hideUpdata();
			MyDetailInfoHander detailhander=(MyDetailInfoHander)msg.obj;
			FriendsObj fobj=detailhander.getObj();
			if(fobj!=null){
				// Keeps the user's phone number in WholeData when the profile is present.
				WholeData.userMobile=fobj.getTelPhone();
			}
		}
			break;
		}
	}

	/** 显示影院信息 */
	private void showCinema() {
		// 获得影院的地区名称
		Vector<ProvinceItemCityItemDistrictItem> testData = new Vector<ProvinceItemCityItemDistrictItem>();
		
		testData.removeAllElements();
		districtData.removeAllElements();

		// This local Vector of names shadows the field, which is why the group list is reached
		// through this.districtData below.
		Vector<String> districtData = new Vector<String>();
		for (int i = 0; i < cinemaData.size(); i++) {
			CinemaItem cinemaItem = cinemaData.get(i);
			BaseUtil.LogE("城市---cinemaData----" + cinemaItem._district_name);
			districtData.add(cinemaItem._district_name);
		}

		List<String> superData = new ArrayList<String>();
		superData.clear();
		// The HashSet drops repeated district names, so group order follows the set's iteration
		// order, not the reply's order.
		HashSet<String> h = new HashSet<String>(districtData);
		Iterator<String> it = h.iterator();
		while (it.hasNext()) {
			String c_d_name = it.next();
			superData.add(c_d_name);
		}

		// Example: cinemas A in X, B in Y and C in X give groups X with A and C, and Y with B;
		// listArea gets X, X, Y, which removeDuplicate cuts to X, Y.
		listArea.clear();
		for (int i = 0; i < superData.size(); i++) {
			String name = superData.get(i);
			// districtItem
			ProvinceItemCityItemDistrictItem ditem = new ProvinceItemCityItemDistrictItem();
			for (int j = 0; j < cinemaData.size(); j++) {
				CinemaItem cinemaItem = cinemaData.get(j);
				if (name.equals(cinemaItem._district_name)) {
					// setName is called again for each matching cinema with that district's
					// values. Each match adds the cinema to this group's children and one CityObj
					// to listArea.
					ditem.setName(cinemaItem._district_id, cinemaItem._district_name);
					testData.add(ditem);
					ditem.districtItemCinema.add(cinemaItem);
					CityObj cityObj = new CityObj();
					cityObj.setCityId(cinemaItem._district_id);
					cityObj.setCityName(cinemaItem._district_name);
					listArea.add(cityObj);
				} 
			}
			this.districtData.add(ditem);
		}
		
		// Re-setting the adapter refreshes the list. Right after it every group is collapsed, so
		// getCount equals the group count and the loop expands each group.
		cinemaListView.setAdapter(cinemaAdapter);
		int groupCount = cinemaListView.getCount();
		for (int i = 0; i < groupCount; i++) {
			cinemaListView.expandGroup(i);
		}
		
		// Keeps the first entry per district id, so listArea lines up with the groups when each
		// district name has its own id.
		removeDuplicate(listArea);
	}

	private void createChooseAreaDialog() {
		String[] strs = new String[listArea.size()];
		for (int i = 0; i < listArea.size(); i++) {
			strs[i] = listArea.get(i).getCityName();
		}
		// Item positions come from listArea, and the chosen index is used directly as the group
		// position to scroll to. The preselected item is always the first, not curItemIndex.
		alertDialog = new AlertDialog.Builder(DistrictCinemaTicketsActivity.this)
				.setSingleChoiceItems(strs, 0, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 点击后弹出窗口选择了第几项 which 该参数得到点击列表的索引，由0开始
						curItemIndex = which;
						cinemaListView.setSelectedGroup(curItemIndex);
						alertDialog.dismiss();
					}
				}).setNegativeButton(getString(R.string.cancel2), null).create();
		alertDialog.show();
	}

	/**
	 * list<object> 去重
	 */
	private void removeDuplicate(List<CityObj> list) {

		// For each entry i, scans from the end back to i+1 and removes later entries with the same
		// id. Walking backward keeps the unvisited indexes valid after a removal. An empty or
		// single-entry list is left unchanged.
		for (int i = 0; i < list.size() - 1; i++) {
			for (int j = list.size() - 1; j > i; j--) {

				if (list.get(j).getCityId().equals(list.get(i).getCityId())) {
					list.remove(j);
				}
			}
		}
	}

	/**
	 * Returns true when the network is available. Otherwise it adds the error layout, repeats
	 * findview's header setup, hides the list and the no-cinema text, and returns false without
	 * building the adapter or reading the saved city.
	 */
	private boolean onNetworkError() {
		if (!app.checkNetState()) {
			RelativeLayout view = (RelativeLayout) super.getRootView();
			view.addView(llNetworkError, lParamsNetworkError);

			intent = getIntent();
			if (intent != null) {
				aid = intent.getIntExtra("id", 0);
				((TextView) findViewById(R.id.titleText)).setText(intent.getStringExtra("title"));
			}
			findViewById(R.id.titleLogo).setVisibility(View.GONE);
			findViewById(R.id.myProgressBar).setVisibility(View.GONE);
			findViewById(R.id.back).setOnClickListener(this);
			// 选择城市
			btnCity = (Button) findViewById(R.id.rightBut);
			btnCity.setOnClickListener(this);
			btnCity.setVisibility(View.VISIBLE);
			btnCity.setBackgroundColor(getResources().getColor(R.color.transparent));
			btnCity.setTextColor(getResources().getColor(R.color.bluebtnnor));
			// 没有影院的TextView
			noMessageView = (TextView) findViewById(R.id.nocinema);
			noMessageView.setVisibility(View.GONE);

			districtData.removeAllElements();

			cinemaListView = (ExpandableListView) findViewById(R.id.list);
			cinemaListView.setVisibility(View.GONE);
			return false;
		}
		return true;
	}

}
