/*
 * Publishes text content for the current user through the JSON service and reports the outcome by
 * handler message. passValue must set the request code and content before runTask, which sends one
 * POST with ma, userId and content. On status "1" the server's info text is kept for
 * getPublishRes, and the message goes out under the same request code, carrying this handler.
 * Every failure becomes code 4 with a text.
 */
package com.nortenia.sns.mydata;

import android.os.Handler;
import android.util.Log;

import com.nortenia.sns.MyJSONObject;
import com.nortenia.sns.WholeData;

import org.nortenia.base.BaseHander;
import org.nortenia.net.HttpConnector;
import org.nortenia.net.HttpRequest;
import org.json.JSONObject;

public class MyDataNewDynamicHander extends BaseHander {

	/**
	 * Replaced by each getInstance call and cleared by release.
	 */
	public static MyDataNewDynamicHander myHander;
	private short protocol;
	private String content;
	/**
	 * Null until a successful run stores the server's info text.
	 */
	private String publishres;
	public MyDataNewDynamicHander(Handler handler) {
		super(handler);
	}

	public static MyDataNewDynamicHander getInstance(Handler handler) 
	{
		myHander = null;
		myHander = new MyDataNewDynamicHander(handler);
		return myHander;
	}

	@Override
	public void release() {
		super.release();
		myHander = null;
	}

	@Override
	public void runTask() {
		sendCommend();
	}
	
	public void passValue(short pro, String con)
	{
		protocol = pro;
		
		content = con;
		
	}
	
	public String getPublishRes()
	{             
		return publishres;
	}
	private void sendCommend()
	{ 
        JSONObject jObject = new MyJSONObject();
		try 
		{
			jObject.put("ma", protocol);
			
			jObject.put("userId", WholeData.userId);
			
			jObject.put("content", content);
					
			String ps = jObject.toString();
			HttpRequest hr = new HttpRequest(WholeData.serviceJsonUrl, "POST", null, ps.getBytes());
			byte[]data = HttpConnector.sendHttpRequestSync(hr, false, MyDataNewDynamicHander.this);
			if(data != null)
			{
				String str = new String(data);
				if(str != null && str.startsWith("\uFEFF"))
				{
					str = str.substring(1);
				}
				JSONObject res = new JSONObject(str);
				Log.i("BJW", "发表评论：" + res);
				String result = res.getString("status");
				// Any other status sends the server's info text as code 4.
				if(result.equals("1"))
				{
					publishres=res.getString("info").toString();
					
					// The message code echoes the request code, so a receiver tells results apart
					// by the ma value it sent.
					sendMessage(protocol, this);
				}
				else 
				{
					String msg = res.getString("info").toString();
					sendMessage((short)4, msg);
				}
			}
			else 
			{
				sendMessage((short)4, "无法连接网络");
			}
		} 
		catch (Exception e)
		{
			// Catches every Exception, including a reply that is not JSON, and reports code 4 with
			// a retry prompt.
			e.printStackTrace();
			sendMessage((short)4, "请重试");
		}
		
	}

}
