/*
 * Fetches one page of a circle's photo album from the JSON service on a worker thread and hands
 * itself back to the caller's Handler. The caller sets protocol, gId, page and limit, then runs
 * the object on a Thread. runTask posts a JSON body, parses the reply into datas and sum, and
 * reports success with the protocol code or failure with code 4 and a text.
 */
package com.nortenia.sns.circles;

import android.os.Handler;
import android.util.Log;

import com.taldenex.app.android.utils.StringUtils;
import com.nortenia.sns.MyJSONObject;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.bean.Photo;

import java.util.ArrayList;
import java.util.List;

import org.nortenia.base.BaseHander;
import org.nortenia.net.HttpConnector;
import org.nortenia.net.HttpRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CirclesPhotoHander extends BaseHander {

	private short protocol;
	private String gId;
	private int page;
	private int limit;
	private int sum;
	private List<Photo> datas = new ArrayList<Photo>();
	private static CirclesPhotoHander circlesPhotoHander;
	
	public CirclesPhotoHander(Handler handler) {
		super(handler);
	}
	
	/**
	 * Builds a new instance on each call and stores it in the static field, so every request
	 * starts with an empty datas list.
	 */
	public static CirclesPhotoHander getInstance(Handler handler){
		circlesPhotoHander=null;
		circlesPhotoHander=new CirclesPhotoHander(handler);
		return circlesPhotoHander;
	}
	
	/**
	 * 释放内存
	 */
	@Override
	public void release(){
		super.release();
		// Clears the static reference so the class no longer holds the last instance.
		circlesPhotoHander=null;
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

	public List<Photo> getDatas() {
		return datas;
	}

	public void setDatas(List<Photo> datas) {
		this.datas = datas;
	}

	@Override
	public void runTask() {
		getPhoto();
	}

	private void getPhoto(){
		JSONObject jObject = new MyJSONObject();
		try {
			jObject.put("ma", protocol);
			jObject.put("userId", WholeData.userId);
			jObject.put("gid", gId);
			jObject.put("limit", limit);
			jObject.put("p", page);
			String ps = jObject.toString();
			Log.i("BJW", "上传: " + ps);
			HttpRequest hr = new HttpRequest(WholeData.serviceJsonUrl, "POST", null, ps.getBytes());
			byte[]data = HttpConnector.sendHttpRequestSync(hr,false,this);
			if(data!=null){
				String str = new String(data);
				// Drops a leading byte-order mark so the JSON parse starts at the opening brace.
				if(str!=null&&str.startsWith("\ufeff")){
					str=str.substring(1);
				}
				Log.i("BJW", "相册: " + str);
				JSONObject res = new JSONObject(str);
				
				String result = res.getString("status"); 
				if(result.equals("1")){
					JSONObject jo=res.getJSONObject("data");
					JSONObject jPage = jo.getJSONObject("page");
					// totalRows is read before the list, so sum is set even when the page has no
					// photos.
					sum = jPage.getInt("totalRows");
					// Checks the list's text form first: an empty string value skips getJSONArray,
					// which would reject it, while an empty array "[]" has length 2 and passes
					// with zero loop turns.
					if(jo.getString("list").length()>0){
						JSONArray jList = jo.getJSONArray("list");
						for(int i=0;i<jList.length();i++){
							JSONObject jphoto = jList.getJSONObject(i);
							String photo_id = jphoto.getString("photo_id");
							String uid = jphoto.getString("uid");
							String savepath = jphoto.getString("savepath");
							Photo photo = new Photo();
							photo.setPhoto_id(photo_id);
							photo.setUid(uid);
							photo.setSavepath(StringUtils.Judge(savepath));
							datas.add(photo);
						}
					}
					// Success carries this object so the receiver can read getSum and getDatas
					// from it.
					sendMessage(protocol,this);
				}else{
					String msg = res.getString("info");
					sendMessage((short) 4,msg);
				}
			}else {
				// A null response from the connector is reported as code 4 with a fixed
				// network-failure text.
				sendMessage((short) 4, "无法连接网络");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			 // A malformed or incomplete reply also ends as a code 4 message, so this path still
			 // sends a reply.
			 sendMessage((short) 4, "请重试");
		}
	}

}
