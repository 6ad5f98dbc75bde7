/*
 * Fetches one page of recommended friends from the JSON service and reports the outcome as a
 * message through the base class. A caller sets the page size with passValue and the page number
 * with passPage, then runs the task. getRecFriendsData posts a request with code 1011, parses the
 * reply into FriendsObj rows appended to datas, and records the server's total count. On success
 * it sends message 1011 carrying this object, so the receiver reads getFriendsData and getTotal. A
 * refusal from the server, a null reply or any exception sends message 4 with a text instead.
 */
package com.nortenia.sns.home;

import android.os.Handler;
import android.util.Log;

import com.taldenex.app.android.utils.StringUtils;
import com.nortenia.sns.MyJSONObject;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.structure.FriendsObj;

import java.util.ArrayList;
import java.util.List;

import org.nortenia.base.BaseHander;
import org.nortenia.net.HttpConnector;
import org.nortenia.net.HttpRequest;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddPlayFriendsRecHander extends BaseHander {
	/**
	 * getInstance replaces this static reference with a new instance on every call, so each caller
	 * starts with an empty datas; release sets it back to null.
	 */
	private static AddPlayFriendsRecHander aHander = null;
	/**
	 * Rows are only appended and never cleared here, so running the task twice on one instance
	 * keeps both pages in the list.
	 */
	private final List<FriendsObj> datas = new ArrayList<FriendsObj>();
	private int totalCount;
	private int limit;
	private int pageNum;

	public AddPlayFriendsRecHander(Handler handler) {
		super(handler);
	}

	public static AddPlayFriendsRecHander getInstance(Handler handler) {
		aHander = null;
		aHander = new AddPlayFriendsRecHander(handler);
		return aHander;
	}
	
	@Override
	public void release() {
		super.release();
		aHander = null;
	}
	
	public void passValue(int value) {
		limit = value;
	}
	
	public void passPage(int page) {
		pageNum = page;
	}
	
	public int getTotal() {
		return totalCount;
	}

	public List<FriendsObj> getFriendsData() {
		return datas;
	}
	
	@Override
	public void runTask() {
		getRecFriendsData();
	}

	private void getRecFriendsData() {
		MyJSONObject jObject = new MyJSONObject();
		
		try {
			jObject.put("ma", 1011);
			jObject.put("userId", WholeData.userId);
			jObject.put("province", "19");
			jObject.put("city", "1901");
			jObject.put("school", "北京大学");
			jObject.put("company", "示例科技公司");
			jObject.put("limit", limit);
			jObject.put("p", pageNum);
			
			String ps = jObject.toString();
			byte[] data = null;
			
			HttpRequest hr = new HttpRequest(WholeData.serviceJsonUrl, "POST", null, ps.getBytes());
			data = HttpConnector.sendHttpRequestSync(hr, false, this);
			
			if(data != null) {
				String str = new String(data);
				
				// A leading byte order mark would make JSONObject fail to parse, so it is dropped
				// first.
				if(str != null && str.startsWith("\uFEFF")){
					str = str.substring(1);
				}
				
				JSONObject res = new JSONObject(str);
				String result = res.getString("status");
				
				// Only the string "1" counts as success; a reply without status makes getString
				// throw, and the catch turns that into message 4.
				if(result.equals("1")) {
					JSONObject jo = res.getJSONObject("data");
					totalCount = jo.getInt("count");
					JSONArray jArray = jo.getJSONArray("list");
					
					for(int i = 0; i < jArray.length(); i++) {
						FriendsObj fObj = new FriendsObj();
						JSONObject group = jArray.getJSONObject(i);
						String uid =  group.getString("uid");
						fObj.setLitId(uid);
						String name = group.getString("name");
						fObj.setLitTitle(name);
						String userIconUrl = group.getString("uhead");
						fObj.setImgUrl(StringUtils.Judge(userIconUrl));
						String isAttention = group.getString("status");
						fObj.setIsAttention(isAttention);
						String desc = group.getString("location");
						fObj.setLitDesc(desc);
						datas.add(fObj);
						Log.i("mine", 
								"头像地址："  + StringUtils.Judge(userIconUrl) +  
								"；用户编号：" + uid+ 
								"；名称：" +  name +  
								"；请求页数：" + pageNum);
					}
					Log.i("mine", "总数" + totalCount + "；当前下发个数：" + jArray.length() + "；当前上传个数：" + limit);
					sendMessage((short) 1011, this);
				}else {
					String msg = res.getString("info").toString();
					sendMessage((short) 4, msg);
				}
			}else {
				sendMessage((short) 4, "网络链接超时");
			}
		}catch(Exception e) {
			e.printStackTrace();
			sendMessage((short) 4, "请重试");
		}
	}
}
