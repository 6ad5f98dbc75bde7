/*
 * Base for worker tasks that run as a Runnable, make HTTP calls and report back to a UI Handler.
 * HTTP errors and results posted through sendMessage reach the handler only while isSend is true.
 * release turns that off, so a closed screen gets no more messages.
 */
package org.nortenia.base;

import android.os.Handler;
import android.os.Message;

import com.nortenia.sns.WholeData;

import org.json.JSONException;
import org.json.JSONObject;
import org.nortenia.net.HttpConnector;
import org.nortenia.net.HttpListener;
import org.nortenia.net.HttpRequest;

public abstract class BaseHander implements HttpListener, Runnable{
	public Handler handler; //接收消息从子线程
	public boolean isSend;
	
	public BaseHander(Handler handler){
		this.handler = handler;
		isSend = true;
	}
	
	@Override
	public void run() {
		runTask();
	}

	public abstract void runTask();
	
	@Override
	public void onError(int ResponseCode) {
		if(isSend && handler != null){
			// The raw response code becomes the message what, which BaseActivity matches against
			// codes such as 402 and 403.
			handler.sendEmptyMessage(ResponseCode);
		}
	}
	
	/**
	 * Posts request to the JSON service (WholeData.serviceJsonUrl) and returns the reply when its status
	 * is "1". Otherwise it posts what 4 with the reason and returns null.
	 */
	protected JSONObject postForReply(JSONObject request) throws JSONException {
		byte[] data = HttpConnector.sendHttpRequestSync(new HttpRequest(WholeData.serviceJsonUrl, "POST", null,
				request.toString().getBytes()), false, this);
		if (data == null) {
			sendMessage((short) 4, "网络链接超时");
			return null;
		}
		String str = new String(data);
		// Strips a leading byte-order mark, which JSONObject would otherwise fail to parse as the
		// start of an object.
		if (str.startsWith("\ufeff"))
			str = str.substring(1);
		JSONObject res = new JSONObject(str);
		if (!res.getString("status").equals("1")) {
			sendMessage((short) 4, res.getString("info"));
			return null;
		}
		return res;
	}

	public void release(){
		isSend = false;
	}
	
	public void sendMessage(Object... obj){
		if(isSend && handler != null){
			Message msg = handler.obtainMessage();
			// obj[0] must be a Short and obj[1] must be present. The optional obj[2] and obj[3]
			// must be Integers, or the casts throw.
			msg.what = (Short)obj[0];
			msg.obj = obj[1];
			if(obj.length >= 3)
				msg.arg1 = (Integer)obj[2];
			if(obj.length >= 4)
				msg.arg2 = (Integer)obj[3];
			handler.sendMessage(msg);
		}
	}
	
}
