/*
 * Fetches one page of a user's player list from the server and turns each entry into a Member. The
 * caller sets the request fields with passValue and then runs the task; runTask empties memberObj
 * and posts the request synchronously. On success it first sends code 4300 with the total count.
 * It then sends code 5001 with itself, so the receiver can read getMemberData and getTotalPages.
 * Failures are sent as code 4 with a text.
 */
package com.nortenia.sns.player;

import android.os.Handler;
import android.util.Log;

import com.nortenia.sns.MyJSONObject;
import com.nortenia.sns.SnsApp;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.bean.Member;

import java.util.ArrayList;
import java.util.List;

import org.nortenia.base.BaseHander;
import org.nortenia.net.HttpConnector;
import org.nortenia.net.HttpRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerHomeHander extends BaseHander {

	private static PlayerHomeHander playerHomeHander;
	/** 协议号 **/
	private short protol;
	/** 用户id **/
	private String userId;
	/** 每页显示数据条目 **/
	private int limit;
	/** 获取第几页 **/
	private int page;
	private String lastTime;
	private String count;
	private int totalPages;

	public int getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	/**
	 * Returns the existing instance while the static field is set, so the handler argument only
	 * takes effect on the first call after release clears the field.
	 */
	public static PlayerHomeHander getInstance(Handler handler) {
		if (playerHomeHander == null) {
			playerHomeHander = new PlayerHomeHander(handler);
		}
		return playerHomeHander;
	}

	@Override
	public void release() {
		super.release();
		playerHomeHander = null;
	}

	/**
	 * getMemberData returns this same list object and every run clears it first, so a caller
	 * holding it sees it emptied when the next request begins.
	 */
	List<Member> memberObj = new ArrayList<Member>();

	@Override
	public void runTask() {
		memberObj.clear();
		getJsonData();
	}

	public PlayerHomeHander(Handler handler) {
		super(handler);
		// The login token's user until passValue names one.
		userId = SnsApp.getInstance().getLoginToken().getUserId();
	}

	/**
	 * Must be called before each run to set the protocol, user, page size, page number and ctime
	 * for the request.
	 */
	public void passValue(final short protol, final String userId,
			final int limit, final int page, final String lastTime) {

		this.protol = protol;
		this.userId = userId;
		this.limit = limit;
		this.page = page;
		this.lastTime = lastTime;
	}

	/**
	 * Parses the count string kept from the last successful reply.
	 */
	public int getCount() {
		return Integer.valueOf(count);
	}

	// 获取完状态发送
	private void getJsonData() {
		String urlPath = WholeData.serviceJsonUrl;
		try {
			JSONObject jObject = new MyJSONObject();
			jObject.put("ma", protol);
			jObject.put("userId", userId);
			jObject.put("limit", limit);
			jObject.put("p", page);
			jObject.put("ctime", lastTime);
			String ps = jObject.toString();
			Log.i("BJW", "请求参数：" + ps);
			HttpRequest hr = new HttpRequest(urlPath, "POST",
					null, ps.getBytes());
			byte[] data = HttpConnector.sendHttpRequestSync(hr, false, this);
			if (data != null) {
				/* 接收到的数据 */
				String str = new String(data);
				Log.i("BJW", "收到玩友数据： " + str);
				/* 判断是否需要去掉BOM */
				if (str != null && str.startsWith("\uFEFF")) {
					str = str.substring(1);
				}
				JSONObject res = new JSONObject(str);
				String result = res.getString("status");
				if (result.equals("1")) {
					JSONObject jo = res.getJSONObject("data");
					JSONObject page = jo.getJSONObject("page");

					// count and totalPages keep the values from the last successful reply; a
					// failed run leaves them unchanged.
					count = jo.getString("count");

					totalPages = page.getInt("totalPages");
					setTotalPages(totalPages);
					// 4300 goes out before the list is parsed, so the receiver gets the count even
					// if an entry below fails.
					sendMessage((short) 4300, count);
					String ss = jo.getString("list");
					// An empty list value skips parsing and still leads to 5001, with no members
					// added.
					if (ss != null && ss.length() > 0) {
						JSONArray jArray = jo.getJSONArray("list");
						for (int i = 0; i < jArray.length(); i++) {
							Member objectM = new Member();
							// Each entry needs uid, name, uhead, location, an integer sex and a
							// long ctime. A missing or mistyped one throws JSONException and code
							// 4 is sent, while members added before it stay in memberObj.
							JSONObject friend = jArray.getJSONObject(i);
							String friend_uid = friend
									.getString("uid");
							String friend_name = friend
									.getString("name");
							String friend_uhead = friend
									.getString("uhead");
							String location = friend
									.getString("location");
							int sex = friend.getInt("sex");
							
							objectM.setLocation(location);
							objectM.setSex(sex);
							objectM.setUid(friend_uid);
							objectM.setName(friend_name);
							objectM.setHeadImageUrl(friend_uhead);
							objectM.setCtime(friend.getLong("ctime"));
							memberObj.add(objectM);
						}
					}
					// Sends the hander itself rather than the list, so the receiver reads the
					// members and page count through its getters.
					sendMessage((short) 5001,
							PlayerHomeHander.this);
				} else {
					String msg = res.getString("info");
					sendMessage((short) 4, msg);
				}
			} else {
				sendMessage((short) 4, "无法连接网络");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			sendMessage((short) 4, "请重试");
		}
	}

	public List<Member> getMemberData() {
		return memberObj;
	}
}
