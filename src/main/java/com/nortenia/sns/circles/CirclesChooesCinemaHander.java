/*
 * Fetches the cinema list for one aid on a worker thread and reports back through the Android
 * Handler passed in. runTask posts a JSON body of protocol, user id and aid to the service URL and
 * waits for the reply. On status "1" it builds one City per entry, filled with its Cinema objects,
 * then sends a message whose code is the protocol and whose object is this handler, so the caller
 * can read getDatas. A server error, a missing reply or bad JSON is sent instead as code 4 with a
 * text.
 */
package com.nortenia.sns.circles;

import android.os.Handler;
import android.util.Log;

import com.nortenia.sns.MyJSONObject;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.bean.Cinema;
import com.nortenia.sns.bean.City;

import java.util.ArrayList;
import java.util.List;

import org.nortenia.base.BaseHander;
import org.nortenia.net.HttpConnector;
import org.nortenia.net.HttpRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CirclesChooesCinemaHander extends BaseHander {

	private short protocol;

	private int aid;
	
	public int getAid() {
		return aid;
	}

	public List<City> getDatas() {
		return datas;
	}

	public void setDatas(List<City> datas) {
		this.datas = datas;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public short getProtocol() {
		return protocol;
	}

	public void setProtocol(short protocol) {
		this.protocol = protocol;
	}

	/**
	 * Holds the latest instance: getInstance replaces it and release clears it.
	 */
	private static CirclesChooesCinemaHander cccHander;
	/**
	 * 影院列表
	 */
	private List<City> datas = new ArrayList<City>();

	public CirclesChooesCinemaHander(Handler handler) {
		super(handler);
	}

	/**
	 * Despite its name, this builds a new object on every call, so each request gets its own empty
	 * datas.
	 */
	public static CirclesChooesCinemaHander getInstance(Handler handler) {
		cccHander = null;
		cccHander = new CirclesChooesCinemaHander(handler);
		return cccHander;
	}

	@Override
	public void release() {
		super.release();
		cccHander = null;
	}

	@Override
	public void runTask() {
		getCinemaList();
	}

	private void getCinemaList() {
		JSONObject jObject = new MyJSONObject();
		try{
			jObject.put("ma", protocol);
			jObject.put("userId", WholeData.userId);
			jObject.put("aid", aid);
			String ps = jObject.toString();
			Log.i("BJW", "上传:" + ps);
			
			HttpRequest hr = new HttpRequest(WholeData.serviceJsonUrl,
					"POST", null, ps.getBytes());
			byte[] data = HttpConnector.sendHttpRequestSync(hr, false, this);
			
			if (data != null) {
				String str = new String(data);
				// Drops a leading byte-order mark so that JSON parsing starts at the real content.
				if (str != null && str.startsWith("\ufeff")) {
					str = str.substring(1);
				}
				Log.i("BJW", "获取影院" + str);
				// An empty body is still sent as success with the protocol code, leaving datas
				// empty.
				if (str.length() <= 0) {
					sendMessage(protocol, this);
				} else {
					JSONObject res = new JSONObject(str);
					String result = res.getString("status");
					if (result.equals("1")) {
						// A "data" value that is an empty string is skipped, and success is still
						// sent with no cities.
						if (res.getString("data").length() > 0) {
							JSONArray jarrayData = res.getJSONArray("data");
							for (int i = 0; i < jarrayData.length(); i++) {
								City city = new City();
								
								JSONObject jCity = jarrayData.getJSONObject(i);
								String city_id = jCity.getString("city_id");
								String city_name = jCity.getString("city_name");
								
								city.setId(city_id);
								city.setName(city_name);
								
								JSONArray jarraycinema_list = jCity.getJSONArray("cinema_list");
								for (int j = 0; j < jarraycinema_list.length(); j++) {
									Cinema ca = new Cinema();
									JSONObject jCinema = jarraycinema_list.getJSONObject(j);
									// This local aid, a string from the reply, hides the int field
									// inside the loop.
									String aid = jCinema.getString("aid");
									String cinemaid = jCinema.getString("cinemaid");
									String title = jCinema.getString("title");
									String tel = jCinema.getString("tel");
									String address = jCinema.getString("address");
									String minprice = jCinema.getString("minprice");
									
									ca.setAid(aid);
									ca.setCinemaid(cinemaid);
									ca.setName(title);
									ca.setTel(tel);
									ca.setAddress(address);
									ca.setMinprice(minprice);
									
									// Needs getCinemas() to return a list that can be added to.
									city.getCinemas().add(ca);
								}
								datas.add(city);				
							}
						}
						// Sent once, after all cities are added, so the reader sees the complete
						// list.
						sendMessage(protocol, this);
					} else {
						String msg = res.getString("info");
						sendMessage((short) 4, msg);
					}
				}
			} else {
				sendMessage((short) 4, "无法连接网络");
			}
		}catch(JSONException e){
			e.printStackTrace();
			sendMessage((short) 4, "请重试");
		}
	}
}
