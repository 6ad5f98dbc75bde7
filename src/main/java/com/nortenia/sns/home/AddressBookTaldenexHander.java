/*
 * Fetches one page at a time of the current user's contacts from the server, either those
 * registered as users (5007) or those not registered (5009), and turns each page into FriendsObj
 * entries. A single instance lives in a static field from the first getInstance until release.
 * Callers set the protocol and call passValue with the page size and page number before running it
 * on a worker thread. Each request posts ma, userId, limit and p, then reports success with the
 * protocol code or failure with code 4 and a text. getFriendsData and getTotal then return the
 * page and the server's total count.
 */
package com.nortenia.sns.home;

import android.os.Handler;
import android.util.Log;

import com.nortenia.sns.MyJSONObject;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.structure.FriendsObj;

import java.util.ArrayList;
import java.util.List;

import org.nortenia.base.BaseHander;
import org.nortenia.net.HttpConnector;
import org.nortenia.net.HttpRequest;
import org.json.JSONArray;
import org.json.JSONObject;

//获取通讯录在ipiao中的联系人
public class AddressBookTaldenexHander extends BaseHander {
	private static AddressBookTaldenexHander aHander;
	private final List<FriendsObj> datas=new ArrayList<FriendsObj>();
	/**
	 * Holds the last count the server reported; a reply with an empty list leaves it unchanged.
	 */
	private int totalCount;
	//上拉加载，当前页面
	private int pageNum;
	//每页最多条数
	private int limit;
	private short protocol;
	
	public short getProtocol() {
		return protocol;
	}

	public void setProtocol(short protocol) {
		this.protocol = protocol;
	}

	public AddressBookTaldenexHander(Handler handler) {
		super(handler);
	}
	//获取内存中的同一个对象
 	public static AddressBookTaldenexHander getInstance(Handler handler){
 		// The Handler is used only when the instance is first created; later calls return the same
 		// object with its first handler until release clears the field.
 		if(aHander==null){
 			aHander=new AddressBookTaldenexHander(handler);
 		}
 		return aHander;
 	}
 	//销毁当前的AddressBookTaldenexHander对象
	public void release() {
		super.release();
		aHander=null;
	}
	//初始化变量
 	public void passValue(int limit,int page){
 		this.limit=limit;
 		this.pageNum=page;
 	}
 	public int getTotal(){
 		return totalCount;
 	}
	public List<FriendsObj> getFriendsData(){
		return datas;
	}
	@Override
	public void runTask() {
		// Clearing first keeps only this run's page; a protocol other than 5007 or 5009 requests
		// nothing and sends no message, leaving the list empty.
		datas.clear();
		switch(protocol){
		case 5007:
			getBookData();
			break;
		case 5009:	//没在ipiao上注册
			getMobileFriendList_unBind();
			break;
		}
	}
	//获取注册联系人数据
  private void getBookData(){
	  JSONObject jObject=new MyJSONObject();
		try {
			//获取自己的通讯录在ipiao的联系人
			jObject.put("ma", protocol);
			jObject.put("userId", WholeData.userId);
			jObject.put("limit", limit);
			jObject.put("p", pageNum);
			String ps=jObject.toString();
			Log.i("BJW", "通讯录在ipiao上的请求参数： "+ps);
			HttpRequest hr=new HttpRequest(WholeData.serviceJsonUrl, "POST", null, ps.getBytes());	
			byte[] data= HttpConnector.sendHttpRequestSync(hr, false, this);
			if(data!=null){
				String str=new String(data);
				if(str != null && str.startsWith("\ufeff")) { 
					  str = str.substring(1);
				}
				Log.i("BJW", "收到： "+str);
				JSONObject res = new JSONObject(str);
				String result=res.getString("status");
				if(result.equals("1")){
						if(res.getString("data").length()>0){
							JSONObject jo=res.getJSONObject("data");
							if(jo.getString("list").length()>0){
								JSONArray jArray=jo.getJSONArray("list");
								// The total updates only when the page has items and count is
								// non-empty: a list of 3 with count "42" sets it to 42, while an
								// empty list keeps the previous total.
								if(jArray.length()>0){
									if(jo.getString("count").length()>0)
									totalCount=jo.getInt("count");
								}
								for(int i=0;i<jArray.length();i++){
									FriendsObj fObj=new FriendsObj();
									JSONObject group=jArray.getJSONObject(i);
									String relation=group.getString("relation");
									String uid=group.getString("uid");
									String sex = group.getString("sex");
									fObj.setLitId(uid);
									String name=group.getString("name");
									fObj.setLitTitle(name);
									String userIconUrl=group.getString("uhead");
									fObj.setImgUrl(userIconUrl);
									String phoneNum=group.getString("mobile");
									fObj.setLitDesc(phoneNum);
									// Registered entries carry the mobile number as both desc and
									// phone, along with relation and sex from the server.
									fObj.setTelPhone(phoneNum);
									fObj.setIsAttention(relation);
									fObj.setIsConFriends("0");	//0表示在ipiao注册
									fObj.setSex(sex);
									datas.add(fObj);
								}
							}
						}
						// Success is signalled even when data or list is empty, so the receiver
						// gets an empty page rather than an error.
						sendMessage(protocol, this);
				}else{
					String subject=res.getString("info").toString();
					sendMessage((short)4,subject);
				}
			}else{
				String subject="无法连接网络";
				sendMessage((short)4,subject);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
  }
	
  /**
	 * 联系人中可能有一些没有注册的
	 * 获取通讯录中未在ipiao注册的联系人
	 */
	private void getMobileFriendList_unBind(){
		
		JSONObject jObject=new MyJSONObject();
		try {
			
			jObject.put("ma", protocol);
			jObject.put("userId", WholeData.userId);
			jObject.put("limit", limit);
			jObject.put("p", pageNum);
			String ps=jObject.toString();
			Log.i("BJW", "通讯录未在ipiao上的： "+ps);	
			HttpRequest hr=new HttpRequest(WholeData.serviceJsonUrl, "POST", null, ps.getBytes());
			byte[] data= HttpConnector.sendHttpRequestSync(hr, false, this);
			if(data!=null){
				String str=new String(data);
				if(str != null && str.startsWith("\ufeff")) { 
					  str = str.substring(1);
				}
				JSONObject res = new JSONObject(str);
				Log.i("BJW","收到未在ipiao： "+res);
				String result=res.getString("status");
				if(result.equals("1")){
					if(res.getString("data").length()>0){
						JSONObject jo=res.getJSONObject("data");
						if(jo.getString("list").length()>0){
							JSONArray jArray=jo.getJSONArray("list");
							if(jArray.length()>0){
								if(jo.getString("count").length()>0)
								totalCount=jo.getInt("count");
							}
							// Unregistered contacts come with only id, name and mobile, so the
							// image url is set empty and sex fixed to "1"; desc, relation and the
							// registration marker stay unset.
							for(int i=0;i<jArray.length();i++){
								FriendsObj fObj=new FriendsObj();
								JSONObject group=jArray.getJSONObject(i);
								String id=group.getString("id");
								String friends_name=group.getString("friends_name");
								String friends_mobile =group.getString("friends_mobile");
								fObj.setLitId(id);
								fObj.setLitTitle(friends_name);
								fObj.setTelPhone(friends_mobile);
								fObj.setImgUrl("");
								fObj.setSex("1");
								datas.add(fObj);
							}
						}
					}
					sendMessage(protocol, this);
				}else{
					String subject=res.getString("info").toString();
					sendMessage((short)4,subject);
				}
			}else{
				String subject="无法连接网络";
				sendMessage((short)4,subject);
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendMessage((short)4,"请重试");
		}
	}
	      

}
