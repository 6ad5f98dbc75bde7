/*
 * Uploads the phone's contacts to the server and collects the matching users it sends back. A
 * caller takes a new instance from getInstance, sets the protocol code and clear flag, calls
 * passValue with the contacts, then runs the task. runTask posts a JSON body holding the protocol,
 * the user id, the clear flag and a mobile array. It parses the reply into FriendsObj entries and
 * reports the outcome through sendMessage, after which getData returns the parsed list.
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
import org.json.JSONException;
import org.json.JSONObject;

//上传通讯录到服务器
public class AddressBookFriendsHander extends BaseHander{
	private static AddressBookFriendsHander addressBookFriendHander;
	private List<FriendsObj> friendobj = new ArrayList<FriendsObj>();
	private List<String> name = new ArrayList<String>();
	private List<String> num =new ArrayList<String>();
	private int page;
	private int limit;
	private int clear;
	private List<FriendsObj> datas =new ArrayList<FriendsObj>();
	private String access = null;
	private short protocol;
	
	public AddressBookFriendsHander(Handler handler) {
		super(handler);
	}
	//每次都创建新的对象
 	public static AddressBookFriendsHander getInstance(Handler handler){
 		// The static field is nulled first, so every call builds a new handler bound to the given
 		// Handler and nothing from an earlier upload is carried over.
 		addressBookFriendHander=null;
 		if(addressBookFriendHander==null){
 			addressBookFriendHander=new AddressBookFriendsHander(handler);
 		}
 		return addressBookFriendHander;
 	}
 	public int getIsClear() {
		return clear;
	}
	public void setIsClear(int isClear) {
		this.clear = isClear;
	}

	public short getProtocol() {
		return protocol;
	}

	public void setProtocol(short protocol) {
		this.protocol = protocol;
	}
	//销毁资源 
	public void release() {
		super.release();
		addressBookFriendHander = null;
	}

	//初始化类中的数据
	public void passValue(List<FriendsObj> list){
		friendobj = list;
		getValue();
	}
	public String getAccess() {
		return access;
	}

	//将通讯录中的联系人，存放不同的list中
	private void getValue(){
		// Both lists are cleared so a repeated passValue replaces the pairs instead of extending
		// them; name.get(i) and num.get(i) always describe the same contact.
		name.clear();
		num.clear();
		for(int i=0;i<friendobj.size();i++){
			FriendsObj fobj = friendobj.get(i);
			name.add(fobj.getListTitle());
			num.add(fobj.getListDesc());
		}
	}
	
	@Override
	public void runTask() {
		getJsonData();
	}
	//获取服务器数据 
	private void getJsonData() {
		String urlPath=WholeData.serviceJsonUrl;
		try{
			JSONObject jObject=new MyJSONObject();
			jObject.put("ma", protocol);
			jObject.put("userId", WholeData.userId);
			jObject.put("clear", clear);
			JSONArray mobile=new JSONArray();
			//系统通讯录中得联系人json
			for(int i=0;i<name.size();i++){
				JSONObject jj=new JSONObject();
				jj.put("num", num.get(i));
				jj.put("name", name.get(i));
				mobile.put(jj);
			}
			jObject.put("mobile", mobile);
			String ps=jObject.toString();
			Log.i("BJW", "上传服务器通讯录："+ps);
			//clear为1时先等待5秒
			try {
				// With clear set to 1 the worker thread waits five seconds before posting; an
				// interrupt only prints the trace, and the request is still sent.
				if(clear==1){
					Thread.sleep(5000);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			HttpRequest hr=new HttpRequest(urlPath, "POST",null,ps.getBytes());
			byte[] data= HttpConnector.sendHttpRequestSync(hr, false, null);
			// A null response is reported with code 4 and a network error text.
			if(data!=null){
				String str=new String(data);
				// A leading byte order mark is stripped so JSONObject can parse the text.
				if(str != null && str.startsWith("\ufeff")) { 
					  str = str.substring(1);
				}
				
				JSONObject res = new JSONObject(str);
				Log.i("BJW","收到数据： "+res);
				String result=res.getString("status");
				if(result.equals("1")){
					// A non-empty data field is read as an object whose list items become
					// FriendsObj entries, and success is signalled with the protocol code even
					// when list is empty; an empty data string is reported with code 1026 instead.
					if(res.getString("data").length()>0){
						JSONObject jo=res.getJSONObject("data");
						jo.getInt("count");
						if(jo.getString("list").length()>0){
							JSONArray jArray=jo.getJSONArray("list");
							for(int i=0;i<jArray.length();i++){
								FriendsObj fObj=new FriendsObj();
								JSONObject group=jArray.getJSONObject(i);	
								String relation=group.getString("relation");
								fObj.setIsAttention(relation);
								String uid=group.getString("uid");
								fObj.setLitId(uid);
								String name=group.getString("name");
								fObj.setLitTitle(name);
								String userIconUrl=group.getString("uhead");
								fObj.setImgUrl(userIconUrl);
								String phoneNum=group.getString("mobile");
								fObj.setLitDesc(phoneNum);
								// Entries are appended to datas, which getData hands out as is.
								datas.add(fObj);
							}
							Log.i("BJW", "返回的联系人size："+datas.size());
						}
						sendMessage(protocol, this);
					}else{
						String tip=res.getString("data").toString();
						Log.i("BJW", "data:"+tip);
						sendMessage((short)1026, this);
					}
				}else{
					// Any status other than "1" forwards the server's info text with code 4.
					String subject=res.getString("info").toString();
					sendMessage((short)4,subject);
				}
			}else{
				String subject="无法连接网络";
				sendMessage((short)4,subject);
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}	

	//获取联系人数据
	public List<FriendsObj> getData() {
		return datas;
	}
	
}
