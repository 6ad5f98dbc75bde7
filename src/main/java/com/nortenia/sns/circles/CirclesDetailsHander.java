/*
 * Fetches either a circle's details or one page of its dynamics from the JSON service, depending
 * on type, and reports the result through the base handler's sendMessage. Callers get an instance
 * from getInstance, set protocol, gId and type (plus page for the list), then runTask picks the
 * request method. Each request posts a JSON body with ma, userId and the circle id to
 * WholeData.serviceJsonUrl and waits for the reply. It strips a leading byte order mark and reads
 * a status/data/info envelope. Success sends a Circles bean or this handler under the protocol
 * code; any failure sends a text message under code 4.
 */
package com.nortenia.sns.circles;

import android.os.Handler;
import android.util.Log;

import com.nortenia.sns.MyJSONObject;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.bean.Circles;
import com.nortenia.sns.bean.Dynamic;

import java.util.ArrayList;
import java.util.List;

import org.nortenia.base.BaseHander;
import org.nortenia.net.HttpConnector;
import org.nortenia.net.HttpRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CirclesDetailsHander extends BaseHander {
	
	/**
	 * Holds the instance most recently made by getInstance; release sets it back to null.
	 */
	private static CirclesDetailsHander circlesDetailsHander = null;
	
	/**
	 * Sent as the ma field of each request and reused as the message code on success, so the
	 * receiver matches replies by the same value.
	 */
	private short protocol;  //协助码
	private int type;  //请求类型
	public static final int TYPE_DETAIL = 0;  //请求圈子详情
	public static final int TYPE_DETAIL_LIST = 1;  //请求圈子动态列表
	/**
	 * Sent as gid for the details request but as group_id for the dynamics list.
	 */
	private String gId;  //圈子ID
	/**
	 * Set from recordCount on each successful list response; it is the server's total, not the
	 * size of datas.
	 */
	private int sum;  //总数
	private int page;  //第几页
    /**
     * Parsed dynamics are appended here and this class never clears the list, so entries from
     * successive pages collect until setDatas replaces it.
     */
    private List<Dynamic> datas = new ArrayList<Dynamic>();  //动态列表

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getSum() {
		return sum;
	}

	public void setSum(int sum) {
		this.sum = sum;
	}

	public List<Dynamic> getDatas() {
		return datas;
	}

	public void setDatas(List<Dynamic> datas) {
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
	
	public void release(){
    	super.release();
    	circlesDetailsHander = null;
    }
	
	/**
	 * Each call builds a fresh instance and overwrites the static one, so fields such as datas and
	 * page start empty or zero.
	 */
	public static CirclesDetailsHander getInstance(Handler handler){
		circlesDetailsHander = null;
		circlesDetailsHander = new CirclesDetailsHander(handler);
		return circlesDetailsHander;
	}

	public CirclesDetailsHander(Handler handler) {
		super(handler);
	}

	@Override
	public void runTask() {
		// Any type other than the two constants does nothing and sends no message.
		switch (type) {
		case TYPE_DETAIL:  //请求圈子详情数据
			getCirclesDetails();
			break;
		case TYPE_DETAIL_LIST:  //请求圈子动态列表
			getCirclesDetailsList();
			break;
		default:
			break;
		}
	}
	
	//圈子详情
	public void getCirclesDetails(){
		JSONObject jObject = new MyJSONObject();
		try {
			jObject.put("ma",protocol);
			jObject.put("userId",WholeData.userId);
			jObject.put("gid",gId);
			String ps = jObject.toString();
			Log.i("BJW","上传: "+ ps);
			// The call waits for the reply; a null result is reported below as a connection
			// failure.
			HttpRequest hr = new HttpRequest(WholeData.serviceJsonUrl,"POST", null, ps.getBytes());
			byte []data = HttpConnector.sendHttpRequestSync(hr, false, this);
			if(null != data){
				String str = new String(data);
				if(str != null){
					// Drops a leading U+FEFF byte order mark, which the JSON parser would
					// otherwise reject.
					if(str.startsWith("\ufeff"))
						str = str.substring(1);
				}
				Log.i("BJW","详情: " + str);
				JSONObject res = new JSONObject(str);
				// Status is compared as the string "1"; any other value uses the info text as the
				// error message. A missing status, data or nested field throws JSONException and
				// ends in the retry message.
				String result=res.getString("status");
		          if(result.equals("1")){
		        	  JSONObject jo = res.getJSONObject("data");  //圈子详情
		        	  Circles circles = new Circles();
		        	  String gname = jo.getString("name");  //圈子名称
	        		  String info = jo.getString("intro");  //圈子简介
	        		  String circlesLogo = jo.getString("logo");  //圈子logo
	        		  String creater = jo.getString("creater");  //圈主
	        		  // photo, event and member each carry a count and a pic; the counts are kept
	        		  // as strings.
	        		  JSONObject jPhoto = jo.getJSONObject("photo");  //图片
	        		  String photoCount = jPhoto.getString("count");  //图片个数
	        		  String photoLogoUrl = jPhoto.getString("pic");  //图片Url
	        		  JSONObject jEvent = jo.getJSONObject("event");  //活动
	        		  String eventCount = jEvent.getString("count");  //活动个数
	        		  String eventLogoUrl = jEvent.getString("pic");  //活动Url
	        		  JSONObject jMember = jo.getJSONObject("member");  //成员
	        		  String memberCount = jMember.getString("count");  //成员个数
	        		  String memberLogoUrl = jMember.getString("pic");  //成员Url
	        		  circles.setName(gname);
	        		  circles.setInfo(info);
	        		  circles.setImgUrl(circlesLogo);
	        		  circles.setCreater(creater);
	        		  circles.setPhotoCount(photoCount);
	        		  circles.setPhotoLogoUrl(photoLogoUrl);
	        		  circles.setEventCount(eventCount);
	        		  circles.setEventLogoUrl(eventLogoUrl);
	        		  circles.setMemberCount(memberCount);
	        		  circles.setMemberLogoUrl(memberLogoUrl);
		        	  // On success the receiver gets the Circles bean itself, not this handler.
		        	  sendMessage(protocol, circles);
		          }else{
		        	  String msg = res.getString("info");
		        	  sendMessage((short) 4,msg); 
		          }
			} else {
                sendMessage((short) 4, "无法连接网络");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Any parse failure, including a missing key, is sent under code 4 with a retry
			// prompt.
			sendMessage((short) 4,"请重试");
		}
	}
	
	//获取圈子动态列表
	public void getCirclesDetailsList(){
		JSONObject jObject = new MyJSONObject();
		try {
			jObject.put("ma",protocol);
			jObject.put("userId",WholeData.userId);
			jObject.put("group_id",gId);
			// Page size is fixed at 10; page picks which slice the server returns.
			jObject.put("limit",10);
			jObject.put("p",page);
			String ps = jObject.toString();
			Log.i("BJW","上传: " + ps);
			HttpRequest hr = new HttpRequest(WholeData.serviceJsonUrl,"POST", null, ps.getBytes());
			byte []data = HttpConnector.sendHttpRequestSync(hr, false, this);
			if(null != data){
				String str = new String(data);
				if(str != null){
					if(str.startsWith("\ufeff"))
						str = str.substring(1);
				}
				Log.i("BJW","动态: " + str);
				JSONObject res = new JSONObject(str);
				String result=res.getString("status");
		          if(result.equals("1")){
		        	  JSONObject jo = res.getJSONObject("data");  //圈子动态
	        		  sum =  jo.getInt("recordCount"); //总数
	        		  String ss = jo.getString("list");
		        	  // An empty list string skips the loop, but the success message is still sent
		        	  // with sum updated.
		        	  if(ss != null && ss.length()>0 ){
		        		  JSONArray jArray = jo.getJSONArray("list");
		        		  for(int i=0;i<jArray.length();i++){
		        			  JSONObject jDynamic = jArray.getJSONObject(i);
		        			  String content = jDynamic.getString("content");  //说说内容
		        			  String userName = jDynamic.getString("username");  //用户名
		        			  String uhead = jDynamic.getString("uhead");  //用户头像url
		        			  String ctime = jDynamic.getString("ctime");  //说说时间
		        			  Dynamic dy = new Dynamic();
		        			  dy.setName(userName);
		        			  dy.setContent(content);
		        			  // The uhead value is prefixed with WholeData.imgUrl1 to form the
		        			  // stored image URL.
		        			  dy.setImageUrl(WholeData.imgUrl1 + uhead);
		        			  dy.setTime(ctime);
		        			  datas.add(dy);
		        		  }
		        	  }
		        	  // Sends this handler, so the receiver reads sum and datas through the
		        	  // getters.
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
