/*
 * Fetches the current user's profile home data from the JSON service and turns it into a bio
 * message plus a list of section summary strings. Callers set the request code with passValue. The
 * base class's runTask path then sends one POST carrying that code and WholeData.userId. Results
 * reach the UI only through sendMessage codes; on success the handler passes itself so the
 * receiver can call getPlayerData. getInstance replaces the shared static reference with a new
 * instance on every call.
 */
package com.nortenia.sns.mydata;

import android.os.Handler;
import android.util.Log;

import com.nortenia.sns.MyJSONObject;
import com.nortenia.sns.WholeData;

import java.util.ArrayList;
import java.util.List;

import org.nortenia.base.BaseHander;
import org.nortenia.net.HttpConnector;
import org.nortenia.net.HttpRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDataHomeHander extends BaseHander
{
     /**
      * Latest instance made by getInstance; release sets it back to null.
      */
     private static MyDataHomeHander myDataHomeHander;
	 /**
	  * Request code sent as "ma"; it stays 0 unless passValue is called before runTask.
	  */
	 private short protol;
	 /**
	  * Gets one "value&count&pic&section" entry per section. Nothing here clears it, so each
	  * successful run on the same instance appends five more.
	  */
	 List<String> listData=new ArrayList<String>();
	
	public MyDataHomeHander(Handler handler) {
		super(handler);
	}
	
	public static MyDataHomeHander getInstance(Handler handler)
	{
		myDataHomeHander = null;

		myDataHomeHander = new MyDataHomeHander(handler);

		return myDataHomeHander;
	}
	@Override
	public void release() 
	{
		super.release();
		myDataHomeHander = null;		
	}
	
	public void passValue(short ma) 
	{
		this.protol=ma;
		
	}
	
	@Override
	public void runTask() {
		getJsonData();
	}
	
	
	//获取我的资料首页数据
	private void getJsonData()
	{
		String urlPath=WholeData.serviceJsonUrl;
		try
		{
			JSONObject jObject=new MyJSONObject();
			jObject.put("ma",protol);
			jObject.put("userId",WholeData.userId);
			String ps=jObject.toString();
			Log.i("BJW","我的信息请求参数："+ps);
			
			HttpRequest hr=new HttpRequest(urlPath, "POST",null,ps.getBytes());
			byte[] data=HttpConnector.sendHttpRequestSync(hr, false, null);
			// A null reply is reported as code 4 with an "unable to connect to the network" text.
			if(data!=null)
			{
			  String str= new String(data);	
			  
			  // A leading U+FEFF byte order mark would make the JSONObject parse fail, so it is
			  // dropped.
			  if(str != null && str.startsWith("\uFEFF"))
			  {//去掉BOM
				 str = str.substring(1); 
			
			  }
			  
			 JSONObject res=new JSONObject(str);
			 Log.i("BJW","收到已加玩友数据： "+res);
			 String result=res.getString("status");
			// Any status other than "1" forwards the server's "info" text under code 5005.
			if(result.equals("1"))
			{
			
				JSONObject jo=res.getJSONObject("data");
				
				JSONObject userinfo=jo.getJSONObject("userinfo");
				String intro=userinfo.getString("bio");
				Log.i("BJW", "intro:"+intro);
				// An empty bio is replaced by a single space before it is sent as code 4500.
				if(intro==null||intro.equals("")){
					intro=" ";
				}
				
				sendMessage((short)4500, intro);
				
				//我的圈子
				JSONObject group=jo.getJSONObject("group");
				String group_count=group.getString("count");
				String group_pic=group.getString("pic");
				Log.i("BJW", "group_count"+group_count);
				Log.i("BJW", "group_pic"+group_pic);
				
				// Example: count "3" and pic "g.png" give "value&3&g.png&group". The trailing tag
				// names the section the entry came from.
				String PlayerGroup = "value&"+group_count+"&"+group_pic+"&"+"group";
				listData.add(PlayerGroup);
				
					//我的活动	
					JSONObject event=jo.getJSONObject("event");
					String event_count=event.getString("count");
					String event_pic=event.getString("pic");
					Log.i("BJW", "event_count"+event_count);
					Log.i("BJW", "event_pic"+event_pic);
					
					String PlayerEvent = "value&"+event_count+"&"+event_pic+"&"+"event";
					listData.add(PlayerEvent);
				
				    JSONObject star=jo.getJSONObject("star");
					String star_count=star.getString("count");
					String star_pic=star.getString("pic");
					Log.i("BJW", "star_count"+star_count);
					Log.i("BJW", "star_pic"+star_pic);
					
					String PlayerStar = "value&"+star_count+"&"+star_pic+"&"+"star";
					listData.add(PlayerStar);
			
				  //我的动态
					JSONObject weibo=jo.getJSONObject("weibo");
					String weibo_count=weibo.getString("count");
					String weibo_pic=weibo.getString("pic");
					Log.i("BJW", "weibo_count"+weibo_count);
					Log.i("BJW", "weibo_pic"+weibo_pic);
					
					String PlayerDongtai = "value&"+weibo_count+"&"+weibo_pic+"&"+"weibo";
					listData.add(PlayerDongtai);
					
				  //我的玩友
					JSONObject friend=jo.getJSONObject("friend");
					String friend_count=friend.getString("count");
					String friend_pic=friend.getString("pic");
					Log.i("BJW", "friend_count"+friend_count);
					Log.i("BJW", "friend_pic"+friend_pic);
					
					String PlayerPlayer = "value&"+friend_count+"&"+friend_pic+"&"+"friend";
					listData.add(PlayerPlayer);
					
				// Sent only after all five sections are added. A missing section key throws before
				// this point, so no 1012 is sent and listData may hold only some of the entries.
				sendMessage((short)1012, this);
						
			}
			else {
				String msg=res.getString("info");
				sendMessage((short)5005, msg);
			}
				
			}
			else 
			{
				sendMessage((short)4, "无法连接网络");
			}
		}
		catch (JSONException e)
		{
			// Any parse failure or missing key ends here and is reported as code 4 with a retry
			// prompt.
			e.printStackTrace();
			sendMessage((short)4, "请重试");
		}			
	}
	
	public List<String> getPlayerData()
	{
		// Returns the live list itself, not a copy.
		return listData;
	}
}
