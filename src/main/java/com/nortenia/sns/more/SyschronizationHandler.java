/*
 * Sends one sync setting for the current user (type, sync flag, value) to the JSON service as
 * request 1074 and reports the outcome to a Handler. A caller gets a new instance from getIntance,
 * sets the values with putValues, and runTask then runs getData. Success sends message 1074
 * carrying this handler, and failure sends message 4 with a text.
 */
package com.nortenia.sns.more;

import android.os.Handler;

import com.nortenia.sns.MyJSONObject;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.util.LogUtil;

import org.nortenia.base.BaseHander;
import org.nortenia.net.HttpConnector;
import org.nortenia.net.HttpRequest;
import org.json.JSONObject;

public class SyschronizationHandler extends BaseHander {

	/**
	 * Overwritten on every getIntance call, so each call returns a new instance rather than a
	 * shared one.
	 */
	private static SyschronizationHandler handler;
	
	private String type,sync,value;
	
	public SyschronizationHandler(Handler handler) {
		super(handler);
	}
	
	public static SyschronizationHandler getIntance(Handler h){
		handler=null;
		handler=new SyschronizationHandler(h);
		return handler;
	}
	
	/**
	 * Must be called before runTask, or null fields go into the request.
	 */
	public void putValues(String type,String sync,String value){
		this.type=type;
		this.sync=sync;
		this.value=value;
	}

	void getData() {
		JSONObject jObject =new MyJSONObject();
		try {
			jObject.put("ma",1074);
			jObject.put("userId", WholeData.userId);
			jObject.put("type", type);
			jObject.put("sync", sync);
			jObject.put("value", value);
			LogUtil.logd("userId>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>",WholeData.userId);
			String ps=jObject.toString();
			// The request is synchronous and blocks the calling thread; a null reply is reported
			// as a network timeout.
			byte []data=HttpConnector.sendHttpRequestSync(new HttpRequest(WholeData.serviceJsonUrl, "POST", null, ps.getBytes()),false,this);
			if(data!=null){
				String str=new String(data);
				// A leading byte-order mark U+FEFF is removed because JSONObject would fail to
				// parse it.
				if(str!=null&&str.startsWith("\ufeff")){
					str=str.substring(1);
				}
				JSONObject res=new JSONObject(str);
				String  result=res.getString("status");
				LogUtil.logd("result>>>>>>>>>>>>>>>>>>>>>>>>>>>", result);
				if(result.equals("1")){
					sendMessage((short)1074, this);
				}else{
					String msg=res.getString("info").toString();
					sendMessage((short)4, msg);
				}
			}else{
				sendMessage((short)4, "网络链接超时");
			}
			
		} catch (Exception e) {
			// Any failure, including a missing status or info key, is reported as message 4 asking
			// the user to retry.
			e.printStackTrace();
			sendMessage((short)4, "请重试");
		}

	}

	@Override
	public void runTask() {
	 getData();
	}

}
