/*
 * Fetches one page of a circle's members from the JSON service and returns them as Member objects
 * through the caller's Handler. The caller sets protocol, gId, level and page, with limit
 * defaulting to 10, then runs the object on a worker thread. runTask posts the query, stores the
 * server's total in sum and appends each listed member to datas. Success sends the protocol code
 * with this object; a failed status, no response or a JSON error sends code 4 with a text.
 */
package com.nortenia.sns.circles;

import android.os.Handler;
import android.util.Log;

import com.nortenia.sns.MyJSONObject;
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

public class CirclesPlayerHander extends BaseHander {

	private static CirclesPlayerHander circlesPlayerHander;
	private short protocol;
	private String gId;
	private int page;
	private int level;
	private int sum;
	/**
	 * Page size sent as "limit"; 10 unless setLimit is called before the task runs.
	 */
	private int limit=10;
	private List<Member> datas = new ArrayList<Member>();

	public CirclesPlayerHander(Handler handler) {
		super(handler);
	}

	/**
	 * Each call builds a new instance and stores it in the static field, so member lists from
	 * earlier requests are not reused.
	 */
	public static CirclesPlayerHander getInstance(Handler handler) {
		circlesPlayerHander = null;
		circlesPlayerHander = new CirclesPlayerHander(handler);
		return circlesPlayerHander;
	}

	/**
	 * 释放内存
	 */
	@Override
	public void release() {
		super.release();
		// Clears only the static reference; callers still holding the instance can read its data.
		circlesPlayerHander = null;
	}

	@Override
	public void runTask() {
		getCirclesPlayerList();
	}

	public List<Member> getDatas() {
		return datas;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public int getSum() {
		return sum;
	}

	public void setSum(int sum) {
		this.sum = sum;
	}

	public void setDatas(List<Member> datas) {
		this.datas = datas;
	}

	public short getProtocol() {
		return protocol;
	}

	public void setProtocol(short protocol) {
		this.protocol = protocol;
	}

	public String getgId() {
		return gId;
	}

	public void setgId(String gId) {
		this.gId = gId;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	private void getCirclesPlayerList() {
		JSONObject jObject = new MyJSONObject();
		try {
			jObject.put("ma", protocol);
			jObject.put("userId", WholeData.userId);
			jObject.put("gid", gId);
			jObject.put("level", level);
			jObject.put("limit", limit);
			jObject.put("p", page);
			String ps = jObject.toString();
			Log.i("BJW", "上传: " + ps);

			HttpRequest hr = new HttpRequest(WholeData.serviceJsonUrl, "POST", null,ps.getBytes());
			byte[] data = HttpConnector.sendHttpRequestSync(hr, false, this);
			if (data != null) {
				String str = new String(data);
				// Strips a leading byte-order mark so parsing starts at the opening brace.
				if (str != null && str.startsWith("\ufeff")) {
					str = str.substring(1);
				}
				Log.i("BJW", "圈子玩友: " + str);
				JSONObject res = new JSONObject(str);

				String result = res.getString("status");
				if (result.equals("1")) {
					JSONObject jo = res.getJSONObject("data");
					JSONObject jPage = jo.getJSONObject("page");
					// sum is taken from the page block before the list, so it is set even when no
					// members come back.
					sum = jPage.getInt("totalRows");
					// An empty-string list skips getJSONArray, which would reject it; an empty
					// array "[]" has length 2 and passes with zero loop turns.
					if (jo.getString("list").length() > 0) {
						JSONArray jList = jo.getJSONArray("list");
						for (int i = 0; i < jList.length(); i++) {
							JSONObject jMember = jList.getJSONObject(i);
							String id = jMember.getString("member_id");
							String name = jMember.getString("name");
							String sex = jMember.getString("sex");
							String headImageUrl = jMember.getString("uhead");
							String info = jMember.getString("active");
							String uid = jMember.getString("uid");
							Member mb = new Member();
							mb.setId(id);
							mb.setName(name);
							// An empty, null or otherwise non-numeric sex maps to 0.
							mb.setSex(sex.length() == 0 ? 0: jMember.optInt("sex", 0));
							mb.setInfo(info);
							// The uhead value is appended to WholeData.imgUrl1 to build the image
							// address; an empty uhead leaves just the prefix.
							mb.setHeadImageUrl(WholeData.imgUrl1 + headImageUrl);
							mb.setUid(uid);
							datas.add(mb);
						}
					}
					// this is passed so the receiver reads getSum and getDatas from the same
					// object that did the fetch.
					sendMessage(protocol, this);
				} else {
					String msg = res.getString("info");
					sendMessage((short) 4, msg);
				}
			} else {
				// A null response from the connector becomes a code 4 message with a fixed
				// network-failure text.
				sendMessage((short) 4, "无法连接网络");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			sendMessage((short) 4, "请重试");
		}
	}
}
