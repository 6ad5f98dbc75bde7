/*
 * Fetches one month's events, grouped by day, from the JSON service and builds a list of Date
 * beans, each holding its Event entries. Callers get an instance from getInstance, set protocol,
 * year, month and optionally gId, then call runTask, which posts the request and waits for the
 * reply. The data object is keyed by day name, and each key becomes one Date filled from its event
 * array. Success sends this handler under the protocol code so the receiver reads getDatas;
 * failures send text under code 4.
 */
package com.nortenia.sns.circles;

import android.os.Handler;
import android.util.Log;

import com.nortenia.sns.MyJSONObject;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.bean.Date;
import com.nortenia.sns.bean.Event;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.nortenia.base.BaseHander;
import org.nortenia.net.HttpConnector;
import org.nortenia.net.HttpRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CirclesEventHander extends BaseHander {
	
	/**
	 * The constructor is private, so getInstance is the only way to create an instance, and each
	 * call replaces this field.
	 */
	private static CirclesEventHander circlesEventHander = null;
	private short protocol;  //协助码
	/**
	 * Appended to by each successful response and never cleared here.
	 */
	private List<Date> datas = new ArrayList<Date>();  //活动列表
	private String gId;  //圈子ID
	private String year;
	private String month;
	/**
	 * Only read and written through its getter and setter; the request built here does not send
	 * it.
	 */
	private boolean whoEvent;

	public List<Date> getDatas() {
		return datas;
	}

	public void setDatas(List<Date> datas) {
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

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public boolean isWhoEvent() {
		return whoEvent;
	}

	public void setWhoEvent(boolean whoEvent) {
		this.whoEvent = whoEvent;
	}

	public static CirclesEventHander getInstance(Handler handler){
		circlesEventHander = null;
		circlesEventHander = new CirclesEventHander(handler);
		return circlesEventHander;
	}

	private CirclesEventHander(Handler handler) {
		super(handler);
	}

	@Override
	public void runTask() {
		getCirclesEvent();
	}
	
	private void getCirclesEvent(){
		JSONObject jObject = new MyJSONObject();
		try {
			jObject.put("ma",protocol);
			jObject.put("userId",WholeData.userId);
			// With a null or empty circle id, the gid field is left out rather than sent empty.
			if(gId != null && gId.length()>0)
				jObject.put("gid",gId);
			jObject.put("year",year);
			jObject.put("month",month);
			String ps = jObject.toString();
			Log.i("BJW","上传: "+ ps);
			HttpRequest hr = new HttpRequest(WholeData.serviceJsonUrl,"POST", null, ps.getBytes());
			// The call waits for the reply; a null result is reported as a connection failure.
			byte []data = HttpConnector.sendHttpRequestSync(hr, false, this);
			if(null != data){
				String str = new String(data);
				if(str != null){
					if(str.startsWith("\ufeff"))
						str = str.substring(1);
				}
				Log.i("BJW","活动: "+ str);
				JSONObject res = new JSONObject(str);
				String result=res.getString("status");
		          if(result.equals("1")){
		        	  String ss = res.getString("data");  //月份活动列表
		        	  // A length above 2 skips an empty object or array. For example, data "{}"
		        	  // has length 2, so no days are added, yet the success message is still sent.
		        	  if(ss != null && ss.length()>2){
			        	  JSONObject jo = res.getJSONObject("data");
		        		  // Days are added in the order keys() yields them; nothing here sorts
		        		  // them.
		        		  Iterator<String> it = jo.keys();
		        		  while(it.hasNext()){
		        			  String dateName = it.next();
		        			  Date date = new Date();
		        			  date.setName(dateName);  //几号
		        			  String date1 = jo.getJSONObject(dateName).getString("event");
		        			  // An empty event string leaves the Date with no events, but the Date
		        			  // is still added to datas.
		        			  if(date1.length()>0){
		        				  JSONArray events = jo.getJSONObject(dateName).getJSONArray("event");
		        				  for(int i=0;i<events.length();i++){
		        					  JSONObject eventInfo = (JSONObject) events.get(i);
		        					  String id = eventInfo.getString("event_id");  //活动id
		        					  String name = eventInfo.getString("event_name");  //活动名称
		        					  String logoUrl = eventInfo.getString("event_pic");  //活动logo
		        					  String timeline = eventInfo.getString("timeline");  //活动时间
		        					  // event_type is read with getInt, so a value that is not a
		        					  // number throws and the whole response ends in the retry
		        					  // message.
		        					  int type = eventInfo.getInt("event_type");  //活动类型
		        					  Event event = new Event();
		        					  event.setId(id);
		        					  event.setName(name);
		        					  event.setLogoUrl(logoUrl);
		        					  event.setType(type);
		        					  event.setTimeline(timeline);
		        					  date.getEvents().add(event);
		        				  }
		        			  }
		        			  datas.add(date);
		        		  }
		        	  }
		        	  // The receiver gets this handler and reads the days through getDatas.
		        	  sendMessage(protocol,this);
		          }else{
		        	  String msg = res.getString("info");
		        	  sendMessage((short) 4,msg);
		          }
			} else {
                sendMessage((short) 4, "无法连接网络");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			sendMessage((short) 4,"请重试");
		}
	}
}
