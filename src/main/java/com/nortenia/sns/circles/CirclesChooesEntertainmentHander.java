/*
 * Fetches one page of entertainment items on a worker thread and reports back through the Android
 * Handler passed in. The caller sets protocol and page before starting the thread. runTask then
 * posts protocol, user id, a fixed page size of 10 and the page number, and parses the reply. On
 * status "1" it stores the total row count in sum, appends one MainObj per list entry to datas,
 * and sends a message with the protocol code and this handler. A server error, no reply or bad
 * JSON is sent as code 4 with a text.
 */
package com.nortenia.sns.circles;

import android.os.Handler;
import android.util.Log;

import com.taldenex.app.android.utils.StringUtils;
import com.nortenia.sns.MyJSONObject;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.structure.MainObj;

import java.util.ArrayList;
import java.util.List;

import org.nortenia.base.BaseHander;
import org.nortenia.net.HttpConnector;
import org.nortenia.net.HttpRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子选择娱乐
 */
public class CirclesChooesEntertainmentHander extends BaseHander {
	
	/**
	 * getInstance replaces this and release clears it; it is never read here.
	 */
	private static CirclesChooesEntertainmentHander cceHander; // 实例化CirclesChooesEntertainmentHander对象
	/**
	 * 协议号
	 */
	private short protocol;
	/**
	 * 明细列表
	 */
	private List<MainObj> datas = new ArrayList<MainObj>();
	/**
	 * 总记录数
	 */
	private int sum;
	/**
	 * 页码
	 */
	private int page;

	
	public CirclesChooesEntertainmentHander(Handler handler) {
		super(handler);
	}
	
	/**
	 * 获取对象实例
	 * @param handler
	 * @return
	 */
	public static CirclesChooesEntertainmentHander getInstance(Handler handler) {
		cceHander = null;
		cceHander = new CirclesChooesEntertainmentHander(handler);
		return cceHander;
	}

	@Override
	public void release() {
		super.release();
		cceHander = null;
	}
	
	/**
	 * @return the protocol
	 */
	public short getProtocol() {
		return protocol;
	}

	/**
	 * @param protocol
	 *            the protocol to set
	 */
	public void setProtocol(short protocol) {
		this.protocol = protocol;
	}

	/**
	 * @return the sum
	 */
	public int getSum() {
		return sum;
	}

	/**
	 * @param sum
	 *            the sum to set
	 */
	public void setSum(int sum) {
		this.sum = sum;
	}

	/**
	 * @return the page
	 */
	public int getPage() {
		return page;
	}

	/**
	 * @param page
	 *            the page to set
	 */
	public void setPage(int page) {
		this.page = page;
	}
	
	/**
	 * @return the datas
	 */
	public List<MainObj> getDatas() {
		return datas;
	}

	/**
	 * @param datas
	 *            the datas to set
	 */
	public void setDatas(List<MainObj> datas) {
		this.datas = datas;
	}

	@Override
	public void runTask() {
		getRecreation();
	}
	
	/**
	 * 获取娱乐列表
	 */
	private void getRecreation() {  
		JSONObject jObject = new MyJSONObject();  
		try {
			
			jObject.put("ma", protocol);
			jObject.put("userId", WholeData.userId);  
			// The page size is fixed here; the page count worked out from sum must use the same
			// 10.
			jObject.put("limit", 10);  //每页条数
			jObject.put("p", page);  //页数  
			String ps = jObject.toString();
			Log.i("BJW", "上传: " + ps);
			
			HttpRequest hr = new HttpRequest(WholeData.serviceJsonUrl, "POST", null, ps.getBytes()); // 创建请求对象
			byte[] data = HttpConnector.sendHttpRequestSync(hr, false, this);
			
			if (data != null) { // 连接成功
				String str = new String(data);
				if (str != null && str.startsWith("\ufeff")) { // 去除返回数据的第一个字符，避免乱码“?”
					str = str.substring(1);
				}
				Log.i("BJW", "选择娱乐: " + str);
				// Unlike an empty-body check, an empty reply makes this throw JSONException and is
				// reported as "请重试".
				JSONObject res = new JSONObject(str);
				String result = res.getString("status");
				if (result.equals("1")) {
					JSONObject jo = res.getJSONObject("data");
					JSONObject jPage = jo.getJSONObject("page");
					sum=jPage.getInt("totalRows");
					JSONArray jList=jo.getJSONArray("list");
					for (int i = 0; i < jList.length(); i++) {
						MainObj mobj=new MainObj();
						JSONObject group = jList.getJSONObject(i);
						// Here aid is read as an int and becomes the item's id.
						int aid=group.getInt("aid");
						String title=group.getString("title");
						String type = group.getString("type");
						String litpic = group.getString("litpic");
						mobj.setId(aid);
						mobj.setType(type);
						mobj.setTitle(title);
						// The picture value goes through StringUtils.Judge before it is stored.
						mobj.setImgUrl(StringUtils.Judge(litpic));
						datas.add(mobj);
						Log.i("BJW", "图片地址："+StringUtils.Judge(litpic)+"；类型："+type);
					} 
					// Sent only after the whole list is parsed, with this handler as the object so
					// the caller can read datas and sum.
					sendMessage(protocol, this);
				} else { /* 请求失败 */
					String msg = res.getString("info"); // 获取返回的错误信息
					sendMessage((short) 4, msg);
				}
				
			} else { /* 连接失败，提示超时 */
				sendMessage((short) 4, "无法连接网络");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			sendMessage((short) 4, "请重试");
		}
	}
}
