/*
 * Runs one keyword-search HTTP request off the UI thread and hands the parsed page back through
 * the given Handler. The caller gets an instance, sets the keyword, paging values and protocol,
 * then runs it on a thread. runTask picks the parser by protocol. On status "1", the parsed rows
 * fill startsData, total is set, and this object is sent under the protocol code; otherwise a
 * message with code 4 and a text is sent.
 */
package com.nortenia.sns.home;

import android.os.Handler;
import android.util.Log;

import com.taldenex.app.android.utils.StringUtils;
import com.nortenia.sns.MyJSONObject;
import com.nortenia.sns.SnsApp;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.structure.FriendsObj;

import java.util.ArrayList;
import java.util.List;

import org.nortenia.base.BaseHander;
import org.nortenia.net.HttpConnector;
import org.nortenia.net.HttpRequest;
import org.json.JSONArray;
import org.json.JSONObject;

public class KeyWordSearchHander extends BaseHander{
	private static KeyWordSearchHander searchHander=null;
	private int limitCount;
	private int current_page;
	private int total;
	private String keyWord;
	private short protocol;
	private final List<FriendsObj> startsData = new ArrayList<FriendsObj>();

	public KeyWordSearchHander(Handler handler) {
		super(handler);
	}
	
	
	/**
	 * Always builds a new instance, so one request's rows never mix with another's. The static
	 * field holds only the most recent instance until release clears it.
	 */
	public static KeyWordSearchHander getInstance(Handler handler){
		if (searchHander!= null) {
			searchHander = null;
		}
		searchHander= new KeyWordSearchHander(handler);
		return searchHander;
	}


	@Override
	public void release() {
		super.release();
		searchHander = null;
	}
	
	public void passValue(int limitCount,int current_page) {
		this.limitCount = limitCount;
		this.current_page = current_page;
	}

	public void passKeyWord(String keyword) {
		this.keyWord = keyword;
	}
	
	public void passPro(short pro) {
		this.protocol = pro;
	}
	
	public int getTotal() {
		return total;
	}

	public List<FriendsObj> getStartsObjData() {
		return startsData;
	}
	

	/**
	 * Protocols other than 5016 and 7001 send no message at all.
	 */
	@Override
	public void runTask() {
		switch (protocol) {
			case 5016:
				getFriendList();
			break;
			case 7001:
				getStartsList();
			break;
		}
	}
	
	/**
	 * Posts keyword, limit and page as JSON. The total comes from data.page.totalRows. Each list
	 * entry maps aid, title, status and litpic into a row. A network, parse or missing-field
	 * exception sends code 4 instead of data.
	 */
	private void getStartsList(){
		JSONObject jObject = new MyJSONObject();
		try {
			jObject.put("ma", protocol);
			jObject.put("userId", SnsApp.getInstance().getLoginToken().getUserId());
			jObject.put("keyword", keyWord);
			jObject.put("limit", limitCount);
			jObject.put("p", current_page);
			String ps = jObject.toString();
			HttpRequest hr = new HttpRequest(WholeData.serviceJsonUrl, "POST",null, ps.getBytes());
			byte[] data = HttpConnector.sendHttpRequestSync(hr,false, this);
			if (data != null) {
				String str = new String(data);
				// Strips a leading Unicode byte-order mark, which the JSON parser would otherwise
				// reject.
				if (str != null && str.startsWith("\ufeff")) {
					str = str.substring(1);
				}
				JSONObject res = new JSONObject(str);
				Log.i("mine", "收到： " + res);
				String result = res.getString("status");
				if (result.equals("1")) {
					JSONObject jo = res.getJSONObject("data");
					this.total=jo.getJSONObject("page").getInt("totalRows");
					JSONArray jArray = jo.getJSONArray("list");
					startsData.clear();
					for (int i = 0; i < jArray.length(); i++) {
						FriendsObj obj = new FriendsObj();
						JSONObject group = jArray.getJSONObject(i);
						String id = group.getString("aid");
						String title = group.getString("title");
						boolean is = group.getBoolean("status");
						String imgUrl = group.getString("litpic");
						obj.setLitId(id);
						obj.setLitTitle(title);
						obj.setIsHad(is);
						obj.setImgUrl(StringUtils.Judge(imgUrl));
						startsData.add(obj);
					}
					sendMessage(protocol, this);
				} else {
					String msg = res.getString("info").toString();
					sendMessage((short) 4, msg);
				}
			} else {
				sendMessage((short) 4, "无法连接网络");
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendMessage((short) 4, "请重试");
		}
	}
	

	/**
	 * The total comes from data.count. When the list string is empty, startsData stays empty on
	 * this fresh instance, so the activity gets zero rows and does not advance its page.
	 */
	private void getFriendList() {
		JSONObject jObject = new MyJSONObject();
		try {
			jObject.put("ma", protocol);
			jObject.put("userId", SnsApp.getInstance().getLoginToken().getUserId());
			jObject.put("keyword", keyWord);
			jObject.put("limit", limitCount);
			jObject.put("p", current_page);
			String ps = jObject.toString();
			Log.i("BJW", "上传： " + ps);
			HttpRequest hr = new HttpRequest(WholeData.serviceJsonUrl, "POST",null, ps.getBytes());
			byte[] data = HttpConnector.sendHttpRequestSync(hr, false,this);
			if (data != null) {
				String str = new String(data);
				if (str != null && str.startsWith("\ufeff")) {
					str = str.substring(1);
				}
				JSONObject res = new JSONObject(str);
				Log.i("BJW", "收到： " + res);
				String result = res.getString("status");
				if (result.equals("1")) {
					JSONObject jo = res.getJSONObject("data");
					this.total = jo.getInt("count");
					String str_list = jo.getString("list");
					if (str_list == null || str_list.length() <= 0) {
					} else {
						JSONArray jArray = jo.getJSONArray("list");
						startsData.clear();
						for (int i = 0; i < jArray.length(); i++) {
							FriendsObj obj = new FriendsObj();
							JSONObject group = jArray.getJSONObject(i);
							String id = group.getString("uid");
							String title = group.getString("name");
							// The relation is stored as text in the attention flag, the same field
							// the activity sets to "1" or "3".
							String relation = String.valueOf(group.getInt("relation"));
							String imgUrl = group.getString("uhead");
							String sex = group.getString("sex");
							obj.setLitId(id);
							obj.setLitTitle(title);
							obj.setIsAttention(relation);
							obj.setImgUrl(imgUrl);
							obj.setSex(sex);
							startsData.add(obj);
						}
					}
					sendMessage(protocol, this);
				} else {
					String msg = res.getString("info").toString();
					sendMessage((short) 4, msg);
				}
			} else {
				sendMessage((short) 4, "无法连接网络");
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendMessage((short) 4, "请重试");
		}

	}
}
