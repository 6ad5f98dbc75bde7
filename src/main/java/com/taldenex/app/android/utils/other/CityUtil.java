/*
 * Builds CityObj lists for city pickers from two sources. One is a JSON list for shows, fetched
 * through CMSAPI or an HTTP POST and cached in showCityList.txt. The other is an XML district list
 * for movies, fetched by Net.getDistrict and cached in movieCityList.txt. Both parsers give each
 * city a first-letter code from its pinyin, sort the list with pinyinComparator, and then put
 * copies of the hot cities at the head. Results reach callers through a Handler message or an
 * OnGetCityRequestListener. The shared instance keeps the latest list in cityList, which
 * getCityList resets and its callbacks overwrite.
 */
package com.taldenex.app.android.utils.other;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.taldenex.app.android.api.CMSAPI;
import com.taldenex.app.android.api.RequestListener;
import com.taldenex.app.android.constant.AppConstant;
import com.taldenex.app.android.utils.BaseUtil;
import com.taldenex.app.android.utils.FileUtils;
import com.nortenia.sns.MyJSONObject;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.eticket.Analysis;
import com.nortenia.sns.eticket.ProvinceCityAnalysis;
import com.nortenia.sns.structure.CityObj;
import com.nortenia.sns.structure.Province;
import com.nortenia.sns.structure.ProvinceItem;
import com.nortenia.sns.structure.ProvinceItemCityItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.nortenia.net.HttpConnector;
import org.nortenia.net.HttpRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlrpc.android.Net;

public class CityUtil {
	private static CityUtil cityUtil;
	/**
	 * Replaced as a whole at the start of each getCityList call and again when a network result
	 * arrives; listeners receive this same list object.
	 */
	private LinkedList<CityObj> cityList = new LinkedList<CityObj>();
	/**
	 * Province tree from the last XML parse; it stays set after analyzeCityXML returns.
	 */
	private Province province;
	private static CMSAPI cmsapi;
	/**
	 * isnet is false for a list read from a cache file and true for one fetched over the network.
	 * type echoes getType on the show path and is always "movie" on the other path.
	 */
	public interface OnGetCityRequestListener {
		public void onComplete(LinkedList<CityObj> data, boolean isnet, String type);

		public void onFailure(String msg);

	}

	public static CityUtil getInstance() {
		if (cityUtil == null) {
			cityUtil = new CityUtil();
		}
		return cityUtil;
	}

	/**
	 * 获取城市列表
	 */
	public void doGetCityList(final Context context,
			final Handler myHandler) {
		Message message = Message.obtain();
		// Uses 8009, the same code sent as "ma" in the request body.
		message.what = 8009;
		List<CityObj> listCity = new ArrayList<CityObj>();;
		String city = FileUtils.readFile(context, "showCityList.txt");
		// Only an empty string counts as no cache. Any other value, null or unparseable text
		// included, goes to analyzeCity, which returns an empty list for it, and no request is
		// made.
		if ("".equals(city)) {
			try {

				JSONObject jObject = new MyJSONObject();
				jObject.put("ma", 8009);
				HttpRequest httpRequest = new HttpRequest(
						WholeData.serviceJsonUrl, "POST", null,
						jObject.toString().getBytes());
				byte[] responseBody = HttpConnector.sendHttpRequestSync(httpRequest,
						false, null);
				if (responseBody != null) {
					String body = new String(responseBody);
					listCity = analyzeCity(body);
					// The raw body is cached only when it parsed into at least one city, so a
					// reply with no cities is never saved.
					if (listCity != null && listCity.size()>0) {
					FileUtils.writeFile(context,
							"showCityList.txt", body);
					}
				}
			} catch (Exception e) {

			}finally{
				// This runs whether or not the request threw, so the handler always gets exactly
				// one message. After a failure, obj holds the empty list or whatever was parsed
				// before the failure.
				message.obj = listCity;
				myHandler.sendMessage(message);
			}
		}else{
			listCity = analyzeCity(city);
			message.obj = listCity;
			myHandler.sendMessage(message);
		}
	}

	/**
	 * 获取城市列表
	 */
	public void getCityList(final Context context,final String getType, boolean isEnforceUpdate, final OnGetCityRequestListener listener) {
		// Reset first so that the size checks below start a fetch whenever the cache was skipped,
		// missing, or parsed to nothing.
		cityList = new LinkedList<CityObj>();
		if (getType.equals("show")) {
			// Setting isEnforceUpdate skips the cache and goes straight to the network.
			if (!isEnforceUpdate) {
				String city = FileUtils.readFile(context, "showCityList.txt");
				if (!TextUtils.isEmpty(city)) {
					cityList = analyzeCity(city);
					if (listener != null && cityList.size()>0) {
						listener.onComplete(cityList, false, getType);
					}
				}
			}
			if (cityList.size() == 0) {
				cmsapi = CMSAPI.getInstance();
				cmsapi.getShowCityList(new RequestListener() {
					@Override
					public void onStart() {}
					@Override
					public void onFailure(String msg) {
						if (listener != null) {
							listener.onFailure(msg);
						}
					}
					@Override
					public void onComplete(String result) {
						if (!TextUtils.isEmpty(result)) {
						cityList = analyzeCity(result);
							if (cityList.size() > 0) {
								// The raw JSON is written only after it yields cities, so the next
								// call can read it back as a cache.
								FileUtils.writeFile(context, "showCityList.txt", result);
								if (listener != null) {
									listener.onComplete(cityList, true, getType);
								}
							}else {
								if (listener != null) {
									listener.onFailure("获取城市数据失败");
								}
							}
						}else {
							if (listener != null) {
								// An empty or null result is itself passed on as the failure
								// message.
								listener.onFailure(result);
							}
						}
					} 
				});
			}
		}else {
			if (!isEnforceUpdate) {
				String city = FileUtils.readFileData(context, "movieCityList.txt");
				if (!TextUtils.isEmpty(city)) {
					cityList = analyzeCityXML(city);
					if (listener != null && cityList.size()>0) {//如果listener不空listener != null，把cityList传递出去
						listener.onComplete(cityList, false, "movie");
					}
				}
			}
			if (cityList.size() == 0) {
				// The no-argument Handler binds to the calling thread's Looper, so the result is
				// handled on that thread, and the caller must have a Looper.
				final Handler handler = new Handler() {
					@Override
					public void handleMessage(android.os.Message msg) {
						super.handleMessage(msg);
						if (msg != null && msg.obj!=null) {
							String cityStr = msg.obj.toString();
							BaseUtil.LogI("购票城市："+cityStr);
							if (!TextUtils.isEmpty(cityStr)) {
								// Unlike the show path, this text is cached before parsing. A
								// reply with no cities is still written, and on the next call it
								// parses to nothing and triggers another fetch.
								FileUtils.writeFile(context, "movieCityList.txt", cityStr);
								cityList = analyzeCityXML(cityStr);
									if (listener != null) {
										if (cityList.size() > 0) {
											BaseUtil.LogI("listener.onComplete");
											listener.onComplete(cityList, true, "movie");
										}else {
											listener.onFailure("获取城市数据失败");
										}
									}
							}else{
								if (listener!= null) {
									listener.onFailure("获取城市数据失败");
								}
							}
						}else if (listener != null) {
							listener.onFailure("获取城市数据失败");
						}
					};
				};
				// Fetches the XML away from the calling thread. An exception becomes an empty
				// string, which the handler reports as a failure, and the finally block always
				// sends the message.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = handler.obtainMessage();
						try {
							String body = Net.getDistrict();
							msg.obj = body;
						} catch (Exception e) {
							msg.obj = "";
						}finally{
							handler.sendMessage(msg);
						}
					}
				}).start();
			}
		}
	}

	/**
	 * 保存城市列表
	 */
	public void doSaveCityList(Context context, String body) {
		// Overwrites the show cache that getCityList and doGetCityList read.
		FileUtils
				.writeFile(context, "showCityList.txt", body);
	}
	
	/**
	 * 分析城市json字符串
	 * 
	 * @param jsonStr
	 * @return
	 */
	private LinkedList<CityObj> analyzeCity(String jsonStr) {
		LinkedList<CityObj> listCity = new LinkedList<CityObj>();
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				// Expects an object whose "data" array holds city_id and city_name. If a field is
				// missing part way through, the JSONException leaves the list built so far,
				// unsorted and without hot entries, and that list is returned. Empty input or an
				// empty array gives an empty list.
				JSONObject jSONObject = new JSONObject(jsonStr);
				JSONArray cityLists = jSONObject.getJSONArray("data");
				// Uppercase, toneless output, so a reading such as bei3 comes back as BEI and its
				// first letter becomes the index code.
				HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
				defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
				defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
				if (cityLists.length()>0) {
					for (int i = 0; i < cityLists.length(); i++) {
						JSONObject tempCity = cityLists.getJSONObject(i);
						CityObj cityObj = new CityObj();
						cityObj.setCityId(tempCity.getString("city_id"));
						// Removes every 市 character, not just a trailing one, before the name is
						// used for letter codes and hot matching.
						cityObj.setCityName(tempCity.getString("city_name").replace("市","" ));
						try {
							// Names starting with 长 or 重 are fixed to C rather than taking the
							// library's first reading, because these characters have more than one
							// reading.
							if (cityObj.getCityName().startsWith("长")||cityObj.getCityName().startsWith("重")) {
								cityObj.setFirstCode("C");
							}else{
								// A first character with no pinyin (not Han) is its own letter.
								String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(cityObj.getCityName().charAt(0), defaultFormat);
								// Only the first letter of the first returned reading is kept. If
								// the library rejects the format, firstCode stays unset, but the
								// city is still added.
								cityObj.setFirstCode(pinyin == null ? cityObj.getCityName().substring(0, 1).toUpperCase() : pinyin[0].substring(0, 1));
							}
						} catch (BadHanyuPinyinOutputFormatCombination e) {
							e.printStackTrace();
						}
						listCity.add(cityObj);
					}
					pinyinComparator pinyinComparator = new pinyinComparator();
					// Sorting comes before the hot copies are inserted, so the hot copies stay
					// above the sorted entries.
					Collections.sort(listCity, pinyinComparator);
					// Walks HOT_CITY backwards and inserts each match at the head, so the hot
					// block keeps HOT_CITY order. With entries X then Y, Y goes in first and X
					// goes in front of it, giving X, Y, then the sorted list. Each hot city
					// appears twice: once as a copy with firstCode 热门 and isHot true, and once in
					// its letter group.
					for (int i=AppConstant.HOT_CITY.length-1; i>=0; i--) {
						BaseUtil.LogII(i+AppConstant.HOT_CITY[i]);
						for (int j = 0; j < listCity.size(); j++) {
							if (AppConstant.HOT_CITY[i].equals(listCity.get(j).getCityName())) {
								CityObj cityObj = new CityObj();
								cityObj.setFirstCode("热门");
								cityObj.setIsHot(true);
								cityObj.setCityId(listCity.get(j).getCityId());
								cityObj.setCityName(listCity.get(j).getCityName());
								listCity.addFirst(cityObj);
								// Stops at the first match, so a name repeated in the data yields
								// only one hot copy.
								break;
							}
						}
					}
					return listCity;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return listCity;
	}

	/**
	 * 分析城市xml字符串
	 * @param xmlStr
	 * @return
	 */
	private LinkedList<CityObj> analyzeCityXML(String xmlStr) {
		LinkedList<CityObj> listCity = new LinkedList<CityObj>();
		ProvinceCityAnalysis provinceCityAnalysis = new ProvinceCityAnalysis();
		Analysis.parser(provinceCityAnalysis, xmlStr);
		province = provinceCityAnalysis._province;
		// Applies the same lettering, sorting and hot-city steps as analyzeCity to every city of
		// every province. A parse that yields no province or no items returns an empty list.
		if (province != null && province._provinceItems!=null &&province._provinceItems.size()>0) {
			Vector<ProvinceItem> provinceItems = province._provinceItems;
			HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
			defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
			defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
			for (int i=0; i<provinceItems.size();i++) {
				for (int j = 0; j < provinceItems.get(i)._provinceItemCityItems.size(); j++) {
					ProvinceItemCityItem tempCity = provinceItems.get(i)._provinceItemCityItems.get(j);
					CityObj cityObj = new CityObj();
					cityObj.setCityId(tempCity._id);
					cityObj.setCityName(tempCity._name.replace("市","" ));
					try {
						if (cityObj.getCityName().startsWith("长")||cityObj.getCityName().startsWith("重")) {
							cityObj.setFirstCode("C");
						}else{
							String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(cityObj.getCityName().charAt(0), defaultFormat);
							cityObj.setFirstCode(pinyin == null ? cityObj.getCityName().substring(0, 1).toUpperCase() : pinyin[0].substring(0, 1));
						}
					} catch (BadHanyuPinyinOutputFormatCombination e) {
						e.printStackTrace();
					}
					listCity.add(cityObj);
				}
			}
			pinyinComparator pinyinComparator = new pinyinComparator();
			Collections.sort(listCity, pinyinComparator);
			for (int i=AppConstant.HOT_CITY.length-1; i>=0; i--) {
				for (int j = 0; j < listCity.size(); j++) {
					if (AppConstant.HOT_CITY[i].equals(listCity.get(j).getCityName())) {
						CityObj cityObj = new CityObj();
						cityObj.setFirstCode("热门");
						cityObj.setIsHot(true);
						cityObj.setCityId(listCity.get(j).getCityId());
						cityObj.setCityName(listCity.get(j).getCityName());
						listCity.addFirst(cityObj);
						break;
					}
				}
			}
			return listCity;
		}
		return listCity;
	}
}
