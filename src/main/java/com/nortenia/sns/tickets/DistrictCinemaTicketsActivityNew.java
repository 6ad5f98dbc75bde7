/*
 * Shows the cinemas of one activity id (the "id" intent extra) in the user's chosen city. It
 * fetches them on background threads through Operation and renders rows into llListRoot when
 * messageHandler receives an OldCinema. onCreate runs findview, then initInstance, then
 * startGetData, but only when the network check passes; offline, onNetworkError builds only the
 * title bar, and onActivityResult finishes setup once a city is picked. setData keeps only cinemas
 * of the current city, and showCinema either lists them flat under a nearby header or groups them
 * by district, with a district dialog that scrolls to a group. Tapping a cinema opens one of two
 * screens, chosen by its _is_exchange code.
 */
package com.nortenia.sns.tickets;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taldenex.app.android.constant.AppConstant;
import com.taldenex.app.android.utils.BaseUtil;
import com.taldenex.app.android.utils.SPUtil;
import com.nortenia.sns.R;
import com.nortenia.sns.eticket.FieldCountChooseActivity;
import com.nortenia.sns.eticket.Operation;
import com.nortenia.sns.main.CityLocActivity;
import com.nortenia.sns.structure.CinemaItem;
import com.nortenia.sns.structure.CityObj;
import com.nortenia.sns.structure.OldCinema;
import com.nortenia.sns.structure.ProvinceItemCityItemDistrictItem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.nortenia.base.BaseActivity;

public class DistrictCinemaTicketsActivityNew extends BaseActivity {
	/**
	 * Districts built by the grouped view, each holding the cinemas of one district; cleared when
	 * the city changes and when starting offline.
	 */
	private final Vector<ProvinceItemCityItemDistrictItem> districtData = new Vector<ProvinceItemCityItemDistrictItem>();
	/**
	 * Cinemas from the last non-empty response whose city name matches movieCityNmae; rebuilt on
	 * each such response.
	 */
	private final List<CinemaItem> cinemaData = new ArrayList<CinemaItem>();
	private TextView noMessageView = null;
	private OldCinema _cinema = null;
	/**
	 * Activity id from the "id" intent extra, 0 when absent; sent as a string with every fetch and
	 * to FieldCountChooseActivity.
	 */
	private int aid;
	private Button btnCity;
	private RelativeLayout topBar1;
	private LinearLayout llListRoot;
	private RelativeLayout Area;
	private ScrollView scrollView1;
	/**
	 * Stays null when onCreate takes the offline path, which is how onActivityResult detects that
	 * setup never ran.
	 */
	private String movieCityId;
	private String movieCityNmae;
	/**
	 * Districts offered by the area dialog, reduced by removeDuplicate to one entry per district
	 * id.
	 */
	private List<CityObj> listArea;
	private AlertDialog alertDialog;
	/**
	 * Index of the last district picked; it stays the preselected entry when the dialog reopens
	 * and no id matches.
	 */
	private int curItemIndex = 0;
	private LayoutInflater inflater;
	/**
	 * Saved coordinates; startGetData sends the nearby request only when both are non-empty.
	 */
	private String lon, lat;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_district_cinema);

		// Setup and the first fetch run only when online; otherwise onNetworkError has already
		// added the error view and prepared the title bar.
		if (onNetworkError()) {
			findview();
			initInstance();

			startGetData();

			MobclickAgent.onEvent(this, "movie_002"); 
		}
	}

	/**
	 * Must run before initInstance, which writes to btnCity.
	 */
	private void findview() {
		intent = getIntent();
		if (intent != null) {
			aid = intent.getIntExtra("id", 0);
			((TextView) findViewById(R.id.titleText)).setText(intent.getStringExtra("title"));
		}

		findViewById(R.id.titleLogo).setVisibility(View.GONE);
		findViewById(R.id.myProgressBar).setVisibility(View.GONE);
		findViewById(R.id.back).setOnClickListener(this);
		btnCity = (Button) findViewById(R.id.rightBut);
		btnCity.setOnClickListener(this);
		btnCity.setVisibility(View.VISIBLE);
		btnCity.setBackgroundColor(getResources().getColor(R.color.transparent));
		btnCity.setTextColor(getResources().getColor(R.color.bluebtnnor));
		noMessageView = (TextView) findViewById(R.id.nocinema);

		// Resource defaults only; initInstance replaces them with any saved city.
		movieCityId = getString(R.string.default_city_id);
		movieCityNmae = getString(R.string.default_city_name);
		topBar1 = (RelativeLayout) findViewById(R.id.topBar1);
		topBar1.setPadding(0, 0, (int) AppConstant.density * 5, 0);
		llListRoot = (LinearLayout) findViewById(R.id.llListRoot);
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
	}

	private void initInstance() {
		// Reads the same keys that onActivityResult writes, so the last picked city survives
		// restarts.
		movieCityId = SPUtil.get(DistrictCinemaTicketsActivityNew.this, "city_id", getString(R.string.default_city_id));
		movieCityNmae = SPUtil
				.get(DistrictCinemaTicketsActivityNew.this, "city_name", getString(R.string.default_city_name));

		btnCity.setText(movieCityNmae);

		listArea = new ArrayList<CityObj>();
		inflater = LayoutInflater.from(this);

		// Empty defaults mean no saved location, which makes startGetData use the city-only
		// request.
		lon = SPUtil.get(this, "baodu_lon", "");
		lat = SPUtil.get(this, "baodu_llat", "");
	}

	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		default:
			break;
		case R.id.back:
			finish();
			break;
		case R.id.rightBut:
			// Request code 1 is the one onActivityResult checks before reading the picked city.
			intent = new Intent(DistrictCinemaTicketsActivityNew.this, CityLocActivity.class);
			intent.putExtra("type", "movie");
			startActivityForResult(intent, 1);
			break;
		}
	}

	public void messageHandler(Message msg) {
		super.messageHandler(msg);

		// msg.what is rewritten to 0 or 1 before setData, so showCinema can tell a grouped result
		// from a nearby one.
		switch (msg.what) {
		default:
			break;
		case 405:
			hideUpdata();
			finish();
			break;
		case 9012:
			hideUpdata();
			// 0 selects the grouped-by-district view and lets setData show the no-cinema text when
			// nothing arrives.
			msg.what = 0;
			setData(msg);

			break;
		case 9013:
			// A city-only request for the same activity and city is started in the background
			// before this result is rendered as the nearby list.
			new Thread() {
				public void run() {
					Operation.doCinema(DistrictCinemaTicketsActivityNew.this, handler, "" + aid, movieCityId);
				}
			}.start();
			msg.what = 1;
			setData(msg);

			break;
		}
	}

	private void setData(Message msg) {
		// A null obj or an empty list never removes rows already in llListRoot; the no-cinema text
		// appears only for what 0.
		_cinema = (OldCinema) msg.obj;
		if (_cinema != null) {
			if (_cinema._cinemaItems.size() > 0) {
				cinemaData.clear();
				noMessageView.setVisibility(View.GONE);
				for (CinemaItem cinemaItem : _cinema._cinemaItems) {
					BaseUtil.LogII(cinemaItem._city_name);
					// Compares with every "市" removed from the response's city name, so a name
					// carrying that suffix still matches the saved name; cinemas of other cities
					// are dropped.
					if (movieCityNmae.equals(cinemaItem._city_name.replace("市", ""))) {
						cinemaData.add(cinemaItem);
					}
				}
				// Runs even when filtering leaves cinemaData empty, in which case showCinema adds
				// no rows.
				showCinema(msg.what == 1);
			} else {
				cinemaData.clear();
				if (msg.what == 0) {
					noMessageView.setVisibility(View.VISIBLE);
				}
			}
		} else {
			if (msg.what == 0) {
				noMessageView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 开始加载数据
	 * */
	private void startGetData() {
		showUpdate();

		// Both coordinates are needed for the nearby request; either one empty falls back to the
		// city-only request.
		if (lon.length() > 0 && lat.length() > 0) {
			// Network calls run off the UI thread; handler is passed in for the response.
			new Thread() {
				public void run() {
					Operation.doCinemaNearby(DistrictCinemaTicketsActivityNew.this, handler, "" + aid, movieCityId,
							lon, lat);
				}
			}.start();
		} else {
			new Thread() {
				public void run() {
					Operation.doCinema(DistrictCinemaTicketsActivityNew.this, handler, "" + aid, movieCityId);
				}
			}.start();
		}
	}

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
			}
			// Picking the city already shown does nothing, so its rows and lists stay as they are.
			if (offlineStart || !movieCityId.equals(data.getStringExtra("cityid"))) {
				noMessageView.setVisibility(View.GONE);

				isSend = true;
				movieCityId = data.getStringExtra("cityid");
				movieCityNmae = data.getStringExtra("cityname");
				btnCity.setText(movieCityNmae);

				// Persisted under the keys initInstance reads.
				SPUtil.set(DistrictCinemaTicketsActivityNew.this, "city_id", movieCityId);
				SPUtil.set(DistrictCinemaTicketsActivityNew.this, "city_name", movieCityNmae);

				// Old rows and all three lists are cleared before refetching, because showCinema
				// only appends.
				llListRoot.removeAllViews();

				districtData.clear();
				cinemaData.clear();

				listArea.clear();
				startGetData();
			}
		}
	}

	/**
	 * 选择影院地点
	 * */
	private final View.OnClickListener ivArrowOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The tag is the district id set on a header's area view in showCinema.
			createChooseAreaDialog(v.getTag().toString());
		}
	};

	/**
	 * 选择影院
	 * */
	private final View.OnClickListener itemOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			CinemaItem cinemaObj = (CinemaItem) v.getTag();
			// "1" opens CinemaGeneralTicketsActivity with the venue details, "0" opens
			// FieldCountChooseActivity, and any other value ignores the tap.
			if (cinemaObj._is_exchange.equals("1")) {
				intent = new Intent(DistrictCinemaTicketsActivityNew.this, CinemaGeneralTicketsActivity.class);
				intent.putExtra("aid", cinemaObj._aid);
				intent.putExtra("cinemaName", cinemaObj._venue_name);
				intent.putExtra("tel", cinemaObj._phone);
				intent.putExtra("address", cinemaObj._venue_address);
				intent.putExtra("traffic", cinemaObj._traffic);
				intent.putExtra("business_hours", cinemaObj._business_hours);
				intent.putExtra("venuebaidu_x", cinemaObj._venuebaidu_x);
				intent.putExtra("venuebaidu_y", cinemaObj._venuebaidu_y);

				startActivity(intent);
			} else if (cinemaObj._is_exchange.equals("0")) {
				intent = new Intent(DistrictCinemaTicketsActivityNew.this, FieldCountChooseActivity.class);
				intent.putExtra("from", "DistrictCinemaTicketsActivity");
				// Ids are passed as strings here; dayIndex 0 and an empty imgUrl are fixed values.
				intent.putExtra("cinemaId", "" + cinemaObj._cinemaid);
				intent.putExtra("cinemaName", cinemaObj._venue_name);
				intent.putExtra("tel", cinemaObj._phone);
				intent.putExtra("address", cinemaObj._venue_address);
				intent.putExtra("aid", "" + aid);
				intent.putExtra("dayIndex", 0);
				intent.putExtra("imgUrl", "");
				intent.putExtra("venuebaidu_x", cinemaObj._venuebaidu_x);
				intent.putExtra("venuebaidu_y", cinemaObj._venuebaidu_y);

				startActivity(intent);
			}
		}
	};

	/**
	 * 显示数据
	 * */
	private void showCinema(boolean isNearby) {
		// Nearby mode adds one spacer and a fixed "附近影院" header before the first cinema, then one
		// row per cinema in response order; an empty cinemaData adds nothing.
		if (isNearby) {
			View viewItem;

			for (int i = 0; i < cinemaData.size(); i++) {
				CinemaItem cinemaItem = cinemaData.get(i);
				if (i == 0) {
					LinearLayout layout = new LinearLayout(DistrictCinemaTicketsActivityNew.this);
					// The 40dp spacer height is scaled by AppConstant.density, e.g. density 2
					// gives 80 px.
					LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							(int) (40 * AppConstant.density));
					llListRoot.addView(layout, lParams);

					// 选项
					viewItem = inflater.inflate(R.layout.layout_cinema_item, null);

					// 分割线
					viewItem.findViewById(R.id.ivDividerLong).setVisibility(View.VISIBLE);
					viewItem.findViewById(R.id.tvTag).setVisibility(View.INVISIBLE);

					// 标题
					TextView tvName = (TextView) viewItem.findViewById(R.id.tvName);
					// 地域
					Area = (RelativeLayout) viewItem.findViewById(R.id.area);

					tvName.setText("附近影院");
					viewItem.findViewById(R.id.ivArrow).setVisibility(View.INVISIBLE);
					llListRoot.addView(viewItem);
				}

				// 选项
				viewItem = inflater.inflate(R.layout.layout_cinema_item, null);
				// 分割线
				viewItem.findViewById(R.id.ivDividerLong).setVisibility(View.GONE);
				TextView tvTag = (TextView) viewItem.findViewById(R.id.tvTag);
				// 标题
				TextView tvName = (TextView) viewItem.findViewById(R.id.tvName);
				// 地域
				viewItem.findViewById(R.id.ivArrow).setVisibility(View.INVISIBLE);
				Area = (RelativeLayout) viewItem.findViewById(R.id.area);

				viewItem.setTag(cinemaItem);
				viewItem.setOnClickListener(itemOnClickListener);
				// Same codes as itemOnClickListener: "1" gets the blue 券 tag, "0" the red 座 tag,
				// and other values keep the layout's default tag text.
				if (cinemaItem._is_exchange.equals("1")) {
					tvTag.setText("券");
					tvTag.setTextColor(Color.parseColor("#3ca3ff"));
				} else if (cinemaItem._is_exchange.equals("0")) {
					tvTag.setText("座");
					tvTag.setTextColor(Color.parseColor("#e7336e"));
				}
				tvName.setText(cinemaItem._venue_name);
				llListRoot.addView(viewItem);
			}

			districtData.clear();
			districtData.clear();
		} else {
			ProvinceItemCityItemDistrictItem districtItem;
			CinemaItem cinemaItem;
			// testData receives a district's item once per cinema in it, always consecutively, so
			// the render loop below can skip repeats by comparing with the previous id.
			List<ProvinceItemCityItemDistrictItem> testData = new ArrayList<ProvinceItemCityItemDistrictItem>();
			// This local list shadows the field of the same name; the field is reached as
			// this.districtData below.
			List<String> districtData = new ArrayList<String>();
			int i, j;

			BaseUtil.LogII("11111111111111111111  " + cinemaData.size());
			for (i = 0; i < cinemaData.size(); i++) {
				cinemaItem = cinemaData.get(i);
				districtData.add(cinemaItem._district_name);
				BaseUtil.LogII("cinemaItem._venue_name " + cinemaItem._venue_name);
			}

			List<String> superData = new ArrayList<String>();
			// The HashSet removes duplicate names, so district order follows set iteration, not
			// response order.
			HashSet<String> hashsetObject = new HashSet<String>(districtData);
			Iterator<String> iteratorObject = hashsetObject.iterator();
			while (iteratorObject.hasNext()) {
				String districtName = (String) iteratorObject.next();
				superData.add(districtName);
			}

			for (j = 0; j < superData.size(); j++) {
				String name = superData.get(j);
				// Example: cinemas A and B in district D1 and C in D2 give two items, D1 holding
				// [A, B] and D2 holding [C], with testData = [D1, D1, D2].
				districtItem = new ProvinceItemCityItemDistrictItem();

				for (i = 0; i < cinemaData.size(); i++) {
					cinemaItem = cinemaData.get(i);

					if (name.equals(cinemaItem._district_name)) {
						districtItem.setName(cinemaItem._district_id, cinemaItem._district_name);
						testData.add(districtItem);
						districtItem.districtItemCinema.add(cinemaItem);

						if (!isNearby) {
							CityObj cityObj = new CityObj();
							cityObj.setCityId(cinemaItem._district_id);
							cityObj.setCityName(cinemaItem._district_name);
							listArea.add(cityObj);
						}
					}
				}

				this.districtData.add(districtItem);
			}

			// listArea got one entry per cinema; this leaves one per district id.
			removeDuplicate(listArea);

			for (i = 0; i < testData.size(); i++) {
				districtItem = testData.get(i);
				// Renders each district once: with testData [D1, D1, D2], i=1 is skipped and i=2
				// draws D2.
				if (i == 0 || !districtItem._id.equals(testData.get(i - 1)._id)) {
					View viewItem;

					for (j = 0; j < districtItem.districtItemCinema.size(); j++) {
						if (j == 0) {
							LinearLayout layout = new LinearLayout(DistrictCinemaTicketsActivityNew.this);
							LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT, (int) (40 * AppConstant.density));
							llListRoot.addView(layout, lParams);

							// 选项
							viewItem = inflater.inflate(R.layout.layout_cinema_item, null);

							// 分割线
							viewItem.findViewById(R.id.ivDividerLong).setVisibility(View.VISIBLE);
							viewItem.findViewById(R.id.tvTag).setVisibility(View.INVISIBLE);

							// 标题
							viewItem.setTag(districtItem._id);
							TextView tvName = (TextView) viewItem.findViewById(R.id.tvName);
							// 地域
							ImageView ivArrow = (ImageView) viewItem.findViewById(R.id.ivArrow);
							Area = (RelativeLayout) viewItem.findViewById(R.id.area);

							tvName.setText(districtItem._name);
							// The clickable area carries the id too, passed to
							// createChooseAreaDialog as the district to preselect.
							Area.setTag(districtItem._id);
							Area.setOnClickListener(ivArrowOnClickListener);
							llListRoot.addView(viewItem);
						}

						cinemaItem = districtItem.districtItemCinema.elementAt(j);

						// 选项
						viewItem = inflater.inflate(R.layout.layout_cinema_item, null);
						// 分割线
						viewItem.findViewById(R.id.ivDividerLong).setVisibility(View.GONE);
						TextView tvTag = (TextView) viewItem.findViewById(R.id.tvTag);
						// 标题
						TextView tvName = (TextView) viewItem.findViewById(R.id.tvName);
						// 地域
						viewItem.findViewById(R.id.ivArrow).setVisibility(View.INVISIBLE);
						Area = (RelativeLayout) viewItem.findViewById(R.id.area);

						viewItem.setTag(cinemaItem);
						viewItem.setOnClickListener(itemOnClickListener);
						if (cinemaItem._is_exchange.equals("1")) {
							tvTag.setText("券");
							tvTag.setTextColor(Color.parseColor("#3ca3ff"));
						} else if (cinemaItem._is_exchange.equals("0")) {
							tvTag.setText("座");
							tvTag.setTextColor(Color.parseColor("#e7336e"));
						}
						tvName.setText(cinemaItem._venue_name);
						llListRoot.addView(viewItem);
					}
				}
			}
		}
	}

	/**
	 * 选择地域
	 * 
	 * @param focusCityId
	 * */
	private void createChooseAreaDialog(String focusCityId) {
		// Entries are district names in listArea order; if focusCityId matches none, the last
		// chosen index stays selected.
		String[] strs = new String[listArea.size()];

		for (int i = 0; i < listArea.size(); i++) {
			strs[i] = listArea.get(i).getCityName();

			if (focusCityId.equals(listArea.get(i).getCityId())) {
				curItemIndex = i;
			}
		}

		alertDialog = new AlertDialog.Builder(this)
				.setSingleChoiceItems(strs, curItemIndex, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						curItemIndex = which;
						alertDialog.dismiss();

						int index = 0;
						// Only header rows carry a String tag equal to a district id; cinema rows
						// carry a CinemaItem and spacers carry no tag, so the first match is the
						// header.
						for (int i = 0; i < llListRoot.getChildCount(); i++) {
							if (listArea.get(curItemIndex).getCityId().equals(llListRoot.getChildAt(i).getTag())) {
								index = i;
								break;
							}
						}

						// Estimates the offset from the average child height, e.g. height 3000
						// with 60 children and index 12 gives 3000 / 60 * 12 = 600; integer
						// division happens before the multiply.
						int y = llListRoot.getHeight() / llListRoot.getChildCount() * index;

						// A y of 0, from the first child or no match, leaves the scroll position
						// unchanged.
						if (y > 0) {
							scrollView1.scrollTo(0, y);
						}
					}
				}).setNegativeButton(getString(R.string.cancel2), null).create();
		alertDialog.show();
	}

	/**
	 * 去重
	 * */
	private void removeDuplicate(List<CityObj> list) {
		// Keeps the first entry for each id; j walks down from the end, so each remove(j) shifts
		// only entries already checked. Example: ids [5, 7, 5, 7] become [5, 7].
		for (int i = 0; i < list.size() - 1; i++) {
			for (int j = list.size() - 1; j > i; j--) {
				if (list.get(j).getCityId().equals(list.get(i).getCityId())) {
					list.remove(j);
				}
			}

		}
	}

	/**
	 * 判断网络状态
	 * */
	private boolean onNetworkError() {
		boolean netOk = true;

		// Offline, only the title bar and no-cinema view are prepared and false is returned;
		// movieCityId stays null, which onActivityResult checks.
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
			btnCity = (Button) findViewById(R.id.rightBut);
			btnCity.setOnClickListener(this);
			btnCity.setVisibility(View.VISIBLE);
			btnCity.setBackgroundColor(getResources().getColor(R.color.transparent));
			btnCity.setTextColor(getResources().getColor(R.color.bluebtnnor));
			noMessageView = (TextView) findViewById(R.id.nocinema);

			noMessageView.setVisibility(View.GONE);
			districtData.removeAllElements();

			netOk = false;
		}

		return netOk;
	}
}
