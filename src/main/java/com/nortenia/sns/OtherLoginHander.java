/*
 * Runs one account or friend request per task against the JSON service. runTask picks a method by
 * requestType. Each method builds a JSON body whose "ma" field is the protocol code, POSTs it
 * synchronously to WholeData.serviceJsonUrl, strips a leading byte order mark and checks "status",
 * where "1" means success. On success the login methods copy uid, email, auth, loginCode and name
 * into WholeData and the USERDATA preferences, while the list methods append FriendsObj entries to
 * allData and set sum. Outcomes go out through sendMessage: the protocol code with this handler on
 * success, code 4 with a text on failure, and a few special codes.
 */
package com.nortenia.sns;

import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.taldenex.app.android.bean.LoginToken;
import com.taldenex.app.android.utils.StringUtils;
import com.nortenia.sns.structure.FriendsObj;

import java.util.ArrayList;
import java.util.List;

import org.nortenia.base.BaseHander;
import org.nortenia.net.HttpConnector;
import org.nortenia.net.HttpRequest;
import org.nortenia.util.Util;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherLoginHander extends BaseHander {

	/**
	 * Sent as "ma" in every request and used again as the message code on success, so the receiver
	 * can tell which request finished.
	 */
	private short protocol;
	/**
	 * Sent as "type" by otherLogin and the friend-list requests; boundAccounts and
	 * boundOldAccounts send OtherLogin.loginType instead.
	 */
	private String type;
	private String token;
	private String nemail;
	private String npassword;
	private String name;
	/**
	 * Sent by boundAccounts, but getOtherFriendsNoBind also overwrites it for each friend, so a
	 * friend-list call changes what a later bind on the same instance would send.
	 */
	private String sex;
	private String oauth_uid;
	/**
	 * Chooses the branch in runTask; a value outside 0 to 5 makes the task do nothing and send no
	 * message at all.
	 */
	private int requestType;
	private String shareType;
	private String aid;
	/**
	 * Total row count from the last list reply's page.totalRows; it stays unchanged when that
	 * field is an empty string.
	 */
	private int sum;
	/**
	 * Page size sent as "limit"; together with page, sent as "p", it selects one page of a friend
	 * list.
	 */
	public int limit = 10;
	private int page;
	/**
	 * Holds the instance made by the latest getInstance call; release sets it to null.
	 */
	private static OtherLoginHander publicHander = null;

	/**
	 * Instance finals set from literals are constant variables, which is what lets runTask use
	 * them as case labels.
	 */
	public final int REQUESTTYPE0 = 0;
	public final int REQUESTTYPE1 = 1;
	public final int REQUESTTYPE2 = 2;
	public final int REQUESTTYPE3 = 3;
	public final int REQUESTTYPE4 = 4;
	public final int REQUESTTYPE5 = 5;

	/**
	 * Initialised when the class loads, so SnsApp must already have its application context by
	 * then; mode 0 makes the file private to the app.
	 */
	private static SharedPreferences settings = SnsApp.getInstance()
			.getApplicationContext()
			.getSharedPreferences(WholeData.USERDATA, 0);
	/**
	 * Friend-list methods only append here, so loading page after page grows one list until
	 * setAllData replaces it.
	 */
	private List<FriendsObj> allData = new ArrayList<FriendsObj>();

	/**
	 * Each call builds a fresh handler for the given Handler and replaces the static reference;
	 * earlier instances keep their own fields and allData.
	 */
	public static OtherLoginHander getInstance(Handler handler) {
		publicHander = null;
		publicHander = new OtherLoginHander(handler);
		return publicHander;
	}

	public OtherLoginHander(Handler handler) {
		super(handler);
	}

	@Override
	public void release() {
		super.release();
		// Clears the static reference even when it points to a different instance than this one.
		publicHander = null;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getOauth_uid() {
		return oauth_uid;
	}

	public void setOauth_uid(String oauth_uid) {
		this.oauth_uid = oauth_uid;
	}

	public int getRequestType() {
		return requestType;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public short getProtocol() {
		return protocol;
	}

	public void setProtocol(short protocol) {
		this.protocol = protocol;
	}

	public String getNemail() {
		return nemail;
	}

	public void setNemail(String nemail) {
		this.nemail = nemail;
	}

	public String getNpassword() {
		return npassword;
	}

	public void setNpassword(String npassword) {
		this.npassword = npassword;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public void runTask() {
		switch (requestType) {
		case REQUESTTYPE0:
			boundAccounts();
			break;
		case REQUESTTYPE1:
			otherLogin();
			break;
		case REQUESTTYPE2:
			getShareInfo();
			break;
		case REQUESTTYPE3:
			getOtherFriendsBind();
			break;
		case REQUESTTYPE4:
			boundOldAccounts();
			break;
		case REQUESTTYPE5:
			getOtherFriendsNoBind();
			break;
		default:
			break;
		}
	}

	private void getOtherFriendsNoBind() {
		// Requests one page of friends for WholeData.userId; these entries use the keys id,
		// profileImageUrl and gender, unlike the uid, uhead and sex read by getOtherFriendsBind.
		JSONObject jObject = new MyJSONObject();
		try {
			jObject.put("ma", protocol);
			jObject.put("userId", WholeData.userId);
			jObject.put("type", type);
			jObject.put("limit", limit);
			jObject.put("p", page);
			String ps = jObject.toString();
			Log.i("BJW", "上传: " + ps);

			HttpRequest hr = new HttpRequest(WholeData.serviceJsonUrl, "POST",
					null, ps.getBytes());
			// Blocks the calling thread until the reply arrives; a null result is treated as no
			// connection.
			byte[] data = HttpConnector.sendHttpRequestSync(hr, false, this);
			if (data != null) {
				// Decodes with the platform default charset, the same one ps.getBytes() used for
				// the request.
				String str = new String(data);
				// strip a leading UTF-8 byte order mark
				if (str != null && str.startsWith("\ufeff")) {
					str = str.substring(1);
				}

				Log.i("BJW", "未绑定好友: " + str);

				JSONObject res = new JSONObject(str);

				String result = res.getString("status");
				if (result.equals("1")) {
					// Android's getString returns the text form of any value, so only an
					// empty-string data is skipped; an empty object still reaches
					// getJSONObject("page"), which then throws and ends in code 4.
					if (res.getString("data").length() > 0) {
						JSONObject jo = res.getJSONObject("data");
						JSONObject jPage = jo.getJSONObject("page");
						// Checked as text first so an empty totalRows keeps the previous sum
						// instead of making getInt throw.
						if (jPage.getString("totalRows").length() > 0) {
							sum = jPage.getInt("totalRows");
						}

						if (jo.getString("list").length() > 0) {
							JSONArray jList = jo.getJSONArray("list");
							for (int i = 0; i < jList.length(); i++) {
								JSONObject jFriend = jList.getJSONObject(i);

								String uid = jFriend.getString("id");
								String name = jFriend.getString("name");
								String uhead = jFriend
										.getString("profileImageUrl");
								String location = jFriend.getString("location");
								String gender = jFriend.getString("gender");
								// Maps m to "1" and f to "0", ignoring case, into the sex field;
								// any other gender leaves the value from the previous friend or
								// from before the call.
								if (gender.equalsIgnoreCase("m")) {
									sex = "1";
								} else if (gender.equalsIgnoreCase("f")) {
									sex = "0";
								}

								FriendsObj fo = new FriendsObj();
								fo.setLitTitle(name);
								fo.setImgUrl(uhead);
								fo.setLocation(location);
								fo.setSex(sex);
								fo.setLitId(uid);

								allData.add(fo);
							}
						}
					}
					// Sent even when data was empty and nothing was added; the receiver gets this
					// handler and reads allData and sum from it.
					sendMessage(protocol, this);
				} else {
					String msg = res.getString("info");
					// Code 4 carries the server's info text for the receiver to display.
					sendMessage((short) 4, msg);
				}
			} else {
				sendMessage((short) 4, "无法连接网络");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A missing key or malformed reply ends here; friends already appended earlier in the
			// loop stay in allData.
			sendMessage((short) 4, "请重试");
		}
	}

	private void boundAccounts() {
		// Sends the email, password, name and sex fields with OtherLogin.loginType and the token;
		// on success the returned account becomes the stored login.
		JSONObject jObject = new MyJSONObject();
		try {
			jObject.put("ma", protocol);
			jObject.put("nemail", nemail);
			jObject.put("npassword", npassword);
			jObject.put("name", name);
			jObject.put("sex", sex);
			jObject.put("type", OtherLogin.loginType);
			jObject.put("token", token);
			String ps = jObject.toString();

			HttpRequest hr = new HttpRequest(WholeData.serviceJsonUrl, "POST",
					null, ps.getBytes());
			byte[] data = HttpConnector.sendHttpRequestSync(hr, false, this);
			if (data != null) {
				String str = new String(data);
				if (str != null && str.startsWith("\ufeff")) {
					str = str.substring(1);
				}

				JSONObject res = new JSONObject(str);

				if (res.getString("status").equals("1")) {
					JSONObject jo = res.getJSONObject("data");

					// Memory and preferences are updated together so both hold the same login;
					// commit writes synchronously before the success message goes out.
					WholeData.userId = jo.getString("uid");
					WholeData.userEmail = jo.getString("email");
					WholeData.userAuth = jo.getString("auth");
					WholeData.loginCode = jo.getString("loginCode");
					WholeData.nickname = jo.getString("name");

					SharedPreferences.Editor editor = settings.edit();
					editor.putString("userId", WholeData.userId);
					editor.putString("userEmail", WholeData.userEmail);
					editor.putString("userAuth", WholeData.userAuth);
					editor.putString("loginCode", WholeData.loginCode);
					editor.putString("nickname", WholeData.nickname);
					editor.commit();

					sendMessage(protocol, this);
				} else {
					// On any failure status the application's cookies are cleared before the error
					// is read.
					Util.clearCookies(SnsApp.getInstance()
							.getApplicationContext());

					String msg = res.getString("info");
					JSONObject dateObject = res.getJSONObject("data");
					String codeString = dateObject.getString("code");
					// Code "2" is reported as message -1 with this handler rather than as text; a
					// failure reply without data.code throws and becomes code 4.
					if (codeString.equalsIgnoreCase("2")) {
						sendMessage((short) -1, this);
					} else {
						sendMessage((short) 4, msg);
					}
				}
			} else {
				sendMessage((short) 4, "无法连接网络");
			}

		} catch (JSONException e) {
			e.printStackTrace();
			sendMessage((short) 4, "请重试");
		}
	}

	private void boundOldAccounts() {
		// Sends email and password under those key names with loginType and token; unlike
		// boundAccounts, a failure neither clears cookies nor reads data.code.
		JSONObject jObject = new MyJSONObject();
		try {
			jObject.put("ma", protocol);
			jObject.put("email", nemail);
			jObject.put("password", npassword);
			jObject.put("type", OtherLogin.loginType);
			jObject.put("token", token);
			String ps = jObject.toString();

			HttpRequest hr = new HttpRequest(WholeData.serviceJsonUrl, "POST",
					null, ps.getBytes());
			byte[] data = HttpConnector.sendHttpRequestSync(hr, false, this);
			if (data != null) {
				String str = new String(data);
				if (str != null && str.startsWith("\ufeff")) {
					str = str.substring(1);
				}

				JSONObject res = new JSONObject(str);

				if (res.getString("status").equals("1")) {
					JSONObject jo = res.getJSONObject("data");

					WholeData.userId = jo.getString("uid");
					WholeData.userEmail = jo.getString("email");
					WholeData.userAuth = jo.getString("auth");
					WholeData.loginCode = jo.getString("loginCode");
					WholeData.nickname = jo.getString("name");

					SharedPreferences.Editor editor = settings.edit();
					editor.putString("userId", WholeData.userId);
					editor.putString("userEmail", WholeData.userEmail);
					editor.putString("userAuth", WholeData.userAuth);
					editor.putString("loginCode", WholeData.loginCode);
					editor.putString("nickname", WholeData.nickname);
					editor.commit();

					// Also copies the login into SnsApp's LoginToken, including
					// OtherLogin.loginType, which boundAccounts and otherLogin do not do.
					LoginToken loginToken = SnsApp.getInstance()
							.getLoginToken();
					loginToken.setLoginCode(jo.getString("loginCode"));
					loginToken.setUserAuth(jo.getString("auth"));
					loginToken.setUserId(jo.getString("uid"));
					loginToken.setNickName(jo.getString("name"));
					loginToken.setLoginType(OtherLogin.loginType);
					loginToken.setUserEmail(jo.getString("email"));
					SnsApp.getInstance().setLoginToken(loginToken);

					sendMessage(protocol, this);
				} else {
					String msg = res.getString("info");
					sendMessage((short) 4, msg);
				}
			} else {
				sendMessage((short) 4, "无法连接网络");
			}

		} catch (JSONException e) {
			e.printStackTrace();
			sendMessage((short) 4, "请重试");
		}
	}

	private void otherLogin() {
		// Sends only type and token; success stores the account in WholeData and preferences
		// exactly as boundAccounts does.
		JSONObject jObject = new MyJSONObject();
		try {
			jObject.put("ma", protocol);
			jObject.put("type", type);
			jObject.put("token", token);
			String ps = jObject.toString();

			HttpRequest hr = new HttpRequest(WholeData.serviceJsonUrl, "POST",
					null, ps.getBytes());
			byte[] data = HttpConnector.sendHttpRequestSync(hr, false, this);
			if (data != null) {
				String str = new String(data);
				if (str != null && str.startsWith("\ufeff")) {
					str = str.substring(1);
				}

				JSONObject res = new JSONObject(str);

				if (res.getString("status").equals("1")) {
					JSONObject jo = res.getJSONObject("data");

					WholeData.userId = jo.getString("uid");
					WholeData.userEmail = jo.getString("email");
					WholeData.userAuth = jo.getString("auth");
					WholeData.loginCode = jo.getString("loginCode");
					WholeData.nickname = jo.getString("name");

					SharedPreferences.Editor editor = settings.edit();
					editor.putString("userId", WholeData.userId);
					editor.putString("userEmail", WholeData.userEmail);
					editor.putString("userAuth", WholeData.userAuth);
					editor.putString("loginCode", WholeData.loginCode);
					editor.putString("nickname", WholeData.nickname);
					editor.commit();

					sendMessage(protocol, this);
				} else {
					String msg = res.getString("info");
					JSONObject dateObject = res.getJSONObject("data");
					String codeString = dateObject.getString("code");
					// Here data.code "1" becomes message -1 and "2" becomes -2, while in
					// boundAccounts code "2" becomes -1; the receiver tells cases apart only by
					// the message code.
					if (codeString.equalsIgnoreCase("1")) {
						sendMessage((short) -1, this);
					} else if (codeString.equalsIgnoreCase("2")) {
						sendMessage((short) -2, this);
					} else {
						sendMessage((short) 4, msg);
					}
				}
			} else {
				sendMessage((short) 4, "无法连接网络");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			sendMessage((short) 4, "请重试");
		}
	}

	public String getShareType() {
		return shareType;
	}

	public void setShareType(String shareType) {
		this.shareType = shareType;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	private void getShareInfo() {
		// Fetches share content and picture for aid and shareType and stores them in static fields
		// of OtherLogin, where the receiver reads them after the protocol message.
		JSONObject jObject = new MyJSONObject();
		try {
			jObject.put("ma", protocol);
			jObject.put("userId", WholeData.userId);
			jObject.put("type", shareType);
			jObject.put("aid", aid);
			String ps = jObject.toString();
			Log.i("BJW", "上传: " + ps);

			HttpRequest hr = new HttpRequest(WholeData.serviceJsonUrl, "POST",
					null, ps.getBytes());
			byte[] data = HttpConnector.sendHttpRequestSync(hr, false, this);
			if (data != null) {
				String str = new String(data);
				if (str != null && str.startsWith("\ufeff")) {
					str = str.substring(1);
				}

				Log.i("BJW", "获取分享: " + str);

				JSONObject res = new JSONObject(str);

				if (res.getString("status").equals("1")) {
					JSONObject jo = res.getJSONObject("data");

					OtherLogin.share_dynamic = jo.getString("content");
					OtherLogin.share_dynamic_pic = StringUtils.Judge(jo
							.getString("litpic"));

					sendMessage(protocol, this);
				} else {
					String msg = res.getString("info");
					sendMessage((short) 4, msg);
				}
			} else {
				sendMessage((short) 4, "无法连接网络");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			sendMessage((short) 4, "请重试");
		}
	}

	public List<FriendsObj> getAllData() {
		return allData;
	}

	public void setAllData(List<FriendsObj> allData) {
		this.allData = allData;
	}

	public int getSum() {
		return sum;
	}

	public void setSum(int sum) {
		this.sum = sum;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void getOtherFriendsBind() {
		// Reached through runTask with requestType 3, and public so it can also be called directly
		// on the current thread.
		JSONObject jObject = new MyJSONObject();
		try {
			jObject.put("ma", protocol);
			jObject.put("userId", WholeData.userId);
			jObject.put("type", type);
			jObject.put("limit", limit);
			jObject.put("p", page);
			String ps = jObject.toString();

			Log.i("BJW", "上传: " + ps);

			HttpRequest hr = new HttpRequest(WholeData.serviceJsonUrl, "POST",
					null, ps.getBytes());

			byte[] data = HttpConnector.sendHttpRequestSync(hr, false, this);
			if (data != null) {
				String str = new String(data);
				// An empty body is answered with code 11 and a no-data text before any parsing.
				if (str != null && !"".equals(str)) {
					if (str != null && str.startsWith("\ufeff")) {
						str = str.substring(1);
					}

					Log.i("BJW", "获取绑定好友: " + str);

					JSONObject res = new JSONObject(str);

					String result = res.getString("status");
					if (result.equals("1")) {
						// An empty-string data is sent as code 1555 instead of the protocol code,
						// leaving sum and allData untouched.
						if ("".equals(res.getString("data"))) {
							sendMessage((short) 1555, this);
						} else {
							JSONObject jo = res.getJSONObject("data");
							JSONObject jPage = jo.getJSONObject("page");
							if (jPage.getString("totalRows").length() > 0) {
								sum = jPage.getInt("totalRows");
							}

							if (jo.getString("list").length() > 0) {
								JSONArray jList = jo.getJSONArray("list");
								for (int i = 0; i < jList.length(); i++) {
									JSONObject jFriend = jList.getJSONObject(i);

									String uid = jFriend.getString("uid");
									String name = jFriend.getString("name");
									String relation = jFriend
											.getString("relation");
									String uhead = jFriend.getString("uhead");
									String location = jFriend
											.getString("location");
									String sex = jFriend.getString("sex");

									FriendsObj fo = new FriendsObj();
									fo.setLitTitle(name);
									fo.setImgUrl(uhead);
									fo.setLocation(location);
									fo.setSex(sex);
									fo.setLitId(uid);
									// The relation value is kept as the friend's attention state.
									fo.setIsAttention(relation);

									allData.add(fo);
								}
							}
							sendMessage(protocol, this);
						}
					} else {
						String msg = res.getString("info");
						sendMessage((short) 4, msg);
					}
				} else {
					sendMessage((short) 11, "暂无数据");
				}
			} else {
				sendMessage((short) 4, "无法连接网络");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			sendMessage((short) 4, "请重试");
		}
	}

	public void getOtherFriends() {
		// runTask never dispatches here; it uses a plain JSONObject instead of MyJSONObject, and
		// it keeps only each friend's name.
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("ma", protocol);
			jObject.put("userId", WholeData.userId);
			jObject.put("type", type);
			jObject.put("limit", limit);
			jObject.put("p", page);
			String ps = jObject.toString();

			Log.i("BJW", "上传: " + ps);

			HttpRequest hr = new HttpRequest(WholeData.serviceJsonUrl, "POST",
					null, ps.getBytes());
			byte[] data = HttpConnector.sendHttpRequestSync(hr, false, this);
			if (data != null) {
				String str = new String(data);
				if (str != null && str.startsWith("\ufeff")) {
					str = str.substring(1);
				}

				Log.i("BJW", "获取未绑定好友: " + str);

				JSONObject res = new JSONObject(str);

				String result = res.getString("status");
				if (result.equals("1")) {
					JSONObject jo = res.getJSONObject("data");
					JSONObject jPage = jo.getJSONObject("page");
					// Read without the empty check used elsewhere; an empty or non-numeric
					// totalRows throws and ends in code 4.
					sum = jPage.getInt("totalRows");

					if (jo.getString("list").length() > 0) {
						JSONArray jList = jo.getJSONArray("list");
						for (int i = 0; i < jList.length(); i++) {
							JSONObject jFriend = jList.getJSONObject(i);

							String name = jFriend.getString("name");

							FriendsObj fo = new FriendsObj();
							fo.setLitTitle(name);

							allData.add(fo);
						}
					}
					sendMessage(protocol, this);
				} else {
					String msg = res.getString("info");
					sendMessage((short) 4, msg);
				}
			} else {
				sendMessage((short) 4, "无法连接网络");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			sendMessage((short) 4, "请重试");
		}
	}

	/**
	 * Same values as the data.code strings that boundAccounts and otherLogin compare as literals.
	 */
	public static final String ERROR_1 = "1";
	public static final String ERROR_2 = "2";

}
