/*
 * Loads one page of the messages exchanged between the current user and another user from the JSON
 * service and turns each entry into a MsgEx. Callers create it with getInstance, set every request
 * field in one passValue call, and then call runTask, which posts the request and waits for the
 * reply. Parsed messages are appended to msgObj, which is read through msgData once the success
 * message arrives under code 1014 with this handler as payload. Errors are sent as text under code
 * 4.
 */
package com.nortenia.sns.circles;

import android.os.Handler;
import android.util.Log;

import com.nortenia.sns.MyJSONObject;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.bean.MsgEx;

import java.util.ArrayList;
import java.util.List;

import org.nortenia.base.BaseHander;
import org.nortenia.net.HttpConnector;
import org.nortenia.net.HttpRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CirclesDiscussHander extends BaseHander {
	
	private static CirclesDiscussHander circlesDiscussHander = null;
	
	/**
	 * Sent as the ma field; the success message uses the fixed code 1014, not this value.
	 */
	private short protol;  //协助码
	private int isRead;  //查看类型
	private String playerId;  //被观看用户
	private int limit;  //每页条目数
	private int curPage;  //第几页
	
	/**
	 * Appended to on every successful call and never cleared here, so later pages add to earlier
	 * ones.
	 */
	List<MsgEx> msgObj=new ArrayList<MsgEx>();	

	public CirclesDiscussHander(Handler handler) {
		super(handler);
	}

	public static CirclesDiscussHander getInstance(Handler handler){
		circlesDiscussHander = null;
		circlesDiscussHander = new CirclesDiscussHander(handler);
		return circlesDiscussHander;
	}
	
	public void release(){
		super.release();
		circlesDiscussHander = null;
	}
	
	/**
	 * Must run before runTask, because getChatData reads all five values, which otherwise stay
	 * zero or null.
	 */
	public void passValue(short protol,String playerid,int isread,int limit,int page){
		this.protol = protol;
		this.playerId = playerid;
		this.isRead = isread;
		this.limit = limit;
		this.curPage = page;
	}

	@Override
	public void runTask() {
		getChatData();
	}
	
	private void getChatData(){
		String urlPath = WholeData.serviceJsonUrl;
		try {
			JSONObject jObject = new MyJSONObject();
			jObject.put("ma",protol);
			// Example: isRead 0 with playerId "B" sends userId=B and uid=the current user; any
			// other isRead sends userId=the current user and uid=B.
			if(isRead == 0){  //isRead 为 0 时 userId 与 uid 互换
				jObject.put("userId",playerId);
				jObject.put("uid",WholeData.userId);
			} else {
				jObject.put("userId",WholeData.userId);
				jObject.put("uid",playerId);
			}
			jObject.put("isread",isRead);
			jObject.put("limit",limit);
			jObject.put("p",curPage);
			String ps = jObject.toString();
			HttpRequest hr = new HttpRequest(urlPath,"POST", null, ps.getBytes());
			// Passes null as the third argument, where the other handlers pass this.
			byte []data = HttpConnector.sendHttpRequestSync(hr, false, null);
			if(null != data){
				String str = new String(data);
				Log.i("BJW","收到个人交流数据： "+str);
				if(str != null){
					if(str.startsWith("\ufeff"))
						str = str.substring(1);
				}
				JSONObject res = new JSONObject(str);
				String result=res.getString("status");
		          if(result.equals("1")) {//先处理返回参数
		        	  JSONObject jo = res.getJSONObject("data");
		        	  // These results are discarded; the calls only require count, page, listRows
		        	  // and curPage to exist, since a missing one throws JSONException and leads
		        	  // to the retry message.
		        	  jo.getInt("count");
		        	  JSONObject page = jo.getJSONObject("page");
		        	  page.getString("listRows");  //每页显示条数
		        	  page.getString("curPage");  //第几页
		        	  String listString = jo.getString("list");  //聊天列表
		        	  // Skips parsing when list is an empty string or the text "null", yet still
		        	  // sends the success message with no new entries.
		        	  if(listString.length()>0 && !listString.equals("null")){
	        			  JSONArray jArray = jo.getJSONArray("list");
	        			  for(int i=0;i<jArray.length();i++){
	        				  MsgEx me = new MsgEx();
	        				  JSONObject oneMe = jArray.getJSONObject(i);
	        				  // message_id, to_uid and type are read but not kept, so each must be
	        				  // present for the entry to parse.
	        				  oneMe.getString("message_id");  //消息id
	        				  String from_uid = oneMe.getString("from_uid");  //消息发送方
	        				  oneMe.getString("to_uid");  //消息接受方
	        				  String content = oneMe.getString("content");  //内容
	        				  String ctime = oneMe.getString("ctime");  //时间 
	        				  oneMe.getString("type");  //类型
	        				  String uhead = oneMe.getString("uhead");  //头像Url
	        				  String user = oneMe.getString("user");  //用户
	        				  me.setHeadImageUrl(uhead);
	        				  me.setName(user);
	        				  me.setInfo(content);
	        				  me.setTime(ctime);
	        				  // Mark is true only when the current user sent the message, which
	        				  // separates one's own messages from the other side's.
	        				  if(from_uid.equals(WholeData.userId)){
	        					  me.setMark(true);  //为本人
	        				  }else{
	        					  me.setMark(false);  //为对方
	        				  }
	        				  msgObj.add(me);
	        			  }
		        	  }
		    		sendMessage((short)1014,this);	          
		          } else {
		        	  String msg = res.getString("info");
		        	  sendMessage((short) 4,msg);
		          }
			} else {
	            sendMessage((short) 4,"无法连接网络");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			sendMessage((short) 4,"请重试");
		}
	}
	
	public List<MsgEx> msgData(){
		return msgObj;
	}
}
