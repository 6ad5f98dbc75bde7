/*
 * Lets the user pick a city, either from a sectioned list with pinned headers and a side letter
 * index or by tapping the city found by the location client. onCreate binds views, sets listeners,
 * starts a single location fix and asks CityUtil for the list of the intent's "type"; the list
 * callback builds the section tables and the index. Both ways of choosing write
 * WholeData.currentCityID and currentCityName, return result code 1 with "cityid" and "cityname"
 * extras, and finish. The tvLocCity text doubles as the location state that its click handler
 * reads.
 */
package com.nortenia.sns.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.taldenex.app.android.constant.AppConstant;
import com.taldenex.app.android.utils.BaseUtil;
import com.taldenex.app.android.utils.SPUtil;
import com.taldenex.app.android.utils.ToastUtil;
import com.taldenex.app.android.utils.other.CityUtil;
import com.taldenex.app.android.widget.CodeListViewIndex;
import com.taldenex.app.android.widget.PinnedHeaderListView;
import com.nortenia.sns.R;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.adapter.HotCityAdapter;
import com.nortenia.sns.structure.CityObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.nortenia.base.BaseActivity;

public class CityLocActivity extends BaseActivity {

	private TextView tvLocCity;
	private TextView tvLoadding;
	
	private PinnedHeaderListView lvCityList;
	private RelativeLayout rlist;
	private HotCityAdapter adapter;
	public LocationClient mLocationClient = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Filled only by the CityUtil callback and null until then, which the location click handler
	 * checks before looking a name up.
	 */
	private LinkedList<CityObj> lists;
	/**
	 * Start position in lists of each section, in the same order as code.
	 */
	private List<Integer> mPositions;
	private List<String> code;
	/**
	 * Maps a first code to the list position where its section starts, for the side index.
	 */
	private Map<String, Integer> mIndexer;
	
	private ToastUtil toastUtil;
	private String type;
	private CityUtil cityUtil;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_city_list);
		findview();
		setListener();
		initInstance();
		initData();
	}

	public void onDestory() {
		super.onDestroy();
		
		if (mLocationClient != null) {
			mLocationClient.stop();
			mLocationClient = null;
		}
	}
	
	private void initData() {
		cityUtil.getCityList(CityLocActivity.this, type, false,
				new CityUtil.OnGetCityRequestListener() {
					@Override
					public void onComplete(LinkedList<CityObj> list,
							boolean IsFromNet, String type) {
						tvLoadding.setVisibility(View.GONE);
						code = new ArrayList<String>();
						mPositions = new ArrayList<Integer>();
						mIndexer = new HashMap<String, Integer>();
						lists = list;
						// Relies on lists being ordered by first code: a new section starts
						// wherever the code differs from the previous item. Example: codes A, A,
						// B, C, C give code [A, B, C], mPositions [0, 2, 3] and mIndexer {A=0,
						// B=2, C=3}. An empty list leaves all three empty.
						for (int i = 0; i < lists.size(); i++) {
							if (i == 0) {
								code.add(lists.get(i).getFirstCode());
								mPositions.add(0);
								mIndexer.put(lists.get(i).getFirstCode(), i);
							} else {
								if (!lists.get(i).getFirstCode()
										.equals(lists.get(i - 1).getFirstCode())) {
									code.add(lists.get(i).getFirstCode());
									mPositions.add(i);
									mIndexer.put(lists.get(i).getFirstCode(),
											i);
								}
							}
						}
						adapter = new HotCityAdapter(CityLocActivity.this, lists, code, mPositions);
						lvCityList.setAdapter(adapter);
						// Replaces the empty scroll listener set in setListener, so the adapter
						// receives scroll events for the pinned header.
						lvCityList.setOnScrollListener(adapter);
						lvCityList.setPinnedHeaderView(getLayoutInflater()
								.inflate(R.layout.listview_item_city_header,
										lvCityList, false));
						CodeListViewIndex indexView = new CodeListViewIndex(CityLocActivity.this, code, new CodeListViewIndex.OnClickListenerCodeListViewIndex() {
							@Override
							public void onClick(String code) {
								// Letters with no section are ignored.
								if (mIndexer.get(code) != null)
									lvCityList.setSelection((Integer) mIndexer.get(code));
							}
						});
						// The index strip is 35 density-independent pixels wide, full height, at
						// the right edge; -1 is RelativeLayout.TRUE for the rule.
						RelativeLayout.LayoutParams lParams=new RelativeLayout.LayoutParams((int)(AppConstant.density*35),RelativeLayout.LayoutParams.MATCH_PARENT);
						lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
						rlist.addView(indexView,lParams);
						// When the list did not come from the network, asks again with the third
						// argument true and no listener, so this screen keeps the list it already
						// shows.
						if (!IsFromNet) {
							cityUtil.getCityList(CityLocActivity.this, type, true, null);
						}
					}
					
					@Override
					public void onFailure(String error) {
						// Any load failure closes the screen after the toast.
						toastUtil.show(getString(R.string.network_exception));
						finish();
					}
				});
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
			case R.id.back:
				finish();
				break;
		}
	}

	private void initInstance() {
		// type must be read here, before initData passes it to CityUtil.
		type = getIntent().getStringExtra("type");
		toastUtil=new ToastUtil(this);
		cityUtil=CityUtil.getInstance();
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(myListener);
		setLocationOption();
		// Starts locating at once; MyLocationListenner stops the client after the first result.
		mLocationClient.start();
	}

	private void findview() {
		((TextView)findViewById(R.id.titleText)).setText(getResources().getString(R.string.city_loc));
		findViewById(R.id.titleLogo).setVisibility(View.GONE);
		findViewById(R.id.rightBut).setVisibility(View.GONE);
		findViewById(R.id.myProgressBar).setVisibility(View.GONE);
		findViewById(R.id.back).setOnClickListener(this);
		
		lvCityList=(PinnedHeaderListView)findViewById(R.id.lvCityList);
		tvLoadding=(TextView)findViewById(R.id.tvLoadding);
		tvLocCity = (TextView) findViewById(R.id.tvLocCity);
		rlist=(RelativeLayout)findViewById(R.id.rlist);
	}

	private void setListener() {
		lvCityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The position indexes lists directly, so the adapter rows must map one to one
				// onto lists.
				intent.putExtra("cityid", lists.get(position).getCityId());
				intent.putExtra("cityname", lists.get(position).getCityName());
				WholeData.currentCityID = lists.get(position).getCityId();
				WholeData.currentCityName = lists.get(position).getCityName();
				setResult(1, intent);
				finish();
			}
		});
		
		tvLocCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label text is the state: locating, failed (a tap restarts the client), or a
				// city name.
				if (tvLocCity.getText().equals(getResources().getString(R.string.city_locing))) {
					toastUtil.show("定位中,请稍后");
				} else if (tvLocCity.getText().toString().startsWith("定位失败")) {
					tvLocCity.setText(getString(R.string.city_locing));
					mLocationClient.start();
				} else {
					if (lists != null) {
						String city_id = null;
						// Linear search by exact name; if no city matches, the tap does nothing.
						for (int i = 0; i < lists.size(); i++) {
							if (tvLocCity.getText().equals(lists.get(i).getCityName())) {
								city_id = lists.get(i).getCityId();
								break;
							}
						}
						if (city_id != null) {
							Intent intent = new Intent();
							intent.putExtra("cityid", city_id);
							intent.putExtra("cityname", tvLocCity.getText().toString());
							WholeData.currentCityID = city_id;
							WholeData.currentCityName = tvLocCity.getText().toString();
							setResult(1, intent);
							finish();
						}
					} else {
						toastUtil.show("城市数据加载中,请稍后");
					}
				}
			}
		});
		
		lvCityList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view,int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}
	
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		option.setPoiExtraInfo(false);
		option.setAddrType("all");
		// A scan span of 0 requests one fix rather than repeated ones, matching the stop in
		// MyLocationListenner.
		option.setScanSpan(0);
		option.setPriority(LocationClientOption.NetWorkFirst);
		option.setPoiNumber(0);
		option.disableCache(true);
		mLocationClient.setLocOption(option);
	}

	@Override
	public void messageHandler(Message msg) {
		
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Stops before handling the result, so a retry from the label must call start again.
			mLocationClient.stop();
			BaseUtil.LogI("CityLocActivity 定位完成");
			if (location != null&&location.getCity()!=null) {
				// Stores longitude and latitude as strings under these SPUtil keys.
				SPUtil.set(CityLocActivity.this, "baodu_lon", location.getLongitude() + "");
				SPUtil.set(CityLocActivity.this, "baodu_llat", location.getLatitude() + "");
				// Drops the 市 character so the shown name can equal a list entry's city name in
				// the click lookup.
				tvLocCity.setText(location.getCity().replace("市", ""));
			} else {
				toastUtil.show("定位失败");
				tvLocCity.setText("定位失败,点击重试");
			}
		}
		
		public void onReceivePoi(BDLocation poiLocation) {
			
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops locating and drops the list and adapter when the screen is destroyed.
		if (mLocationClient != null) {
			mLocationClient.stop();
			mLocationClient = null;
		}
		if (lists != null) {
			lists.clear();
			lists = null;
		}
		adapter=null;
	}
}
