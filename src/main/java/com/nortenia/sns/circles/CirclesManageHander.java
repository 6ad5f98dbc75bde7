/*
 * Runs one circle-administration request chosen by type: TYPE_0 loads the circle's header and
 * managers into cs, TYPE_1 changes the circle's type, TYPE_2 removes a member and TYPE_3 removes a
 * manager. Each posts protocol as "ma", the global user id and gId, plus the field its action
 * needs (page, circlesType, remove_id or uid), to the JSON service. Only status "1" counts as
 * success and sends protocol with this handler; a server error, a null reply or a JSON error sends
 * code 4 with a message. The caller sets type, protocol, gId and the action's field before the
 * task runs.
 */
package com.nortenia.sns.circles;

import android.os.Handler;
import android.util.Log;

import com.nortenia.sns.MyJSONObject;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.bean.Circles;
import com.nortenia.sns.bean.Member;

import java.util.ArrayList;
import java.util.List;

import org.nortenia.base.BaseHander;
import org.nortenia.net.HttpConnector;
import org.nortenia.net.HttpRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CirclesManageHander extends BaseHander {
    /**
     * Serves both as the request's "ma" value and as the success message code.
     */
    private short protocol ;
    private List<Member> datas = new ArrayList<Member>();
    /**
     * A single Circles object, created once per handler rather than per run, filled by TYPE_0 and
     * read through getCs.
     */
    private Circles cs = new Circles();
    /*http 数据*/
    private int type;/*0 圈子的所有信息  包括 管理团队 头信息 1 设置秘密或者公开  2 删除 成员  3 删除 管理员*/
    private String gId;/**圈子 id*/
    /**
     * Only TYPE_0 sends it, as "p" with a fixed limit of 10.
     */
    private int page; /*成员 列表 page*/
    private int sum;/*总数*/
    /**
     * Sent as given under "type" by TYPE_1 only.
     */
    private String  circlesType;/*圈子类型*/
    private String remove_id; /*删除 成员 时 要删除吧 ID 号码*/
    private int level; /*圈子级别*/
    private String uid; /*删除管理 直接 传 id*/

    private static CirclesManageHander  circlesManageHander = null;
    /**
     * Private, so instances come only from getInstance.
     */
    private CirclesManageHander(Handler handler) {
        super(handler);
    }

    /**
     * The stored instance is never reused: each call overwrites the static field with a new
     * handler.
     */
    public static CirclesManageHander getInstance(Handler handler){
        circlesManageHander = null;
        circlesManageHander = new CirclesManageHander(handler);
        return circlesManageHander;
    }

    @Override
    public void release() {
        super.release();
        // Runs after the base cleanup so the static field ends up null.
        circlesManageHander = null;
    }

    public String getRemove_id() {
        return remove_id;
    }

    public void setRemove_id(String remove_id) {
        this.remove_id = remove_id;
    }

    public String getCirclesType() {
        return circlesType;
    }

    public void setCirclesType(String circlesType) {
        this.circlesType = circlesType;
    }

    /***************圈子管理首页 *******/
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public List<Member> getDatas() {
        return datas;
    }

    public void setDatas(List<Member> datas) {
        this.datas = datas;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public Circles getCs() {
        return cs;
    }

    public void setCs(Circles cs) {
        this.cs = cs;
    }

    @Override
    public void runTask() {
        // Nothing here resets cs before TYPE_0 adds managers to the list cs.getManage() returns.
        switch (type){
            case TYPE_0:
                getCirclesManager();
                break;
            case TYPE_1:
                setCirclesState();
                break;
            case TYPE_2:
                delMember();
                break;
            case TYPE_3:
                delManager();
                break;
            // An unknown type sends no request and no message.
            default:
                break;
        }
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /*TYPE_0   圈子的所有信息  包括 管理团队 头信息*/
    private void getCirclesManager(){

        JSONObject jObject = new MyJSONObject();

        try {
            jObject.put("ma", protocol);
            jObject.put("userId", WholeData.userId);
            jObject.put("gid", gId);
            jObject.put("limit", 10);
            jObject.put("p", page);

            String ps = jObject.toString();
            Log.i("CirclesTag", "上传: " + ps);

            HttpRequest hr = new HttpRequest(WholeData.serviceJsonUrl, "POST", null, ps.getBytes());
            // The call returns the reply body itself; null is reported below as a network failure.
            byte[] data = HttpConnector.sendHttpRequestSync(hr, false, this);
            if (data != null) {
                String str = new String(data);
                // Decoded with the platform default charset; a leading byte-order mark is dropped
                // because JSONObject does not skip it as whitespace.
                if(str !=null && str.startsWith("\ufeff")){
                    str = str.substring(1);
                }
                Log.i("CirclesTag", "管理: "+str);
                JSONObject res = new JSONObject(str);
                String result = res.getString("status");
                if (result.equals("1")) {
                    JSONObject jo  = res.getJSONObject("data");
                    // groupinfo must hold name, type, logo and group_id; any missing key throws
                    // and ends in the retry message.
                    JSONObject jGroupinfo = jo.getJSONObject("groupinfo");
                    String  c_name = jGroupinfo.getString("name");
                    String c_type = jGroupinfo.getString("type");
                    String c_imgUrl = jGroupinfo.getString("logo");
                    String  c_id = jGroupinfo.getString("group_id");
                     cs.setName(c_name);
                    cs.setType(c_type);
                    // The logo is stored as returned, with no base address prefixed, unlike the
                    // manager head images below.
                    cs.setImgUrl(c_imgUrl);
                    cs.setId(c_id);

                    JSONObject jManagers = jo.getJSONObject("managers");
                    // getString returns an array as its JSON text, so an empty array ("[]") passes
                    // and the loop runs zero times; only an empty-string list is skipped.
                    if(jManagers.getString("list").length() > 0){
                        JSONArray jList = jManagers.getJSONArray("list");
                        for(int i = 0; i < jList.length(); i++){
                            JSONObject jMember = jList.getJSONObject(i);
                             String  id = jMember.getString("member_id");
                           String name = jMember.getString("name");
                           // sex must be numeric; a non-numeric value throws and ends in the retry
                           // message.
                           int  sex = jMember.getInt("sex");
                           String headImageUrl =jMember.getString("uhead");
                           Member mb = new Member();
                            mb.setId(id);
                            mb.setName(name);
                            mb.setSex(sex);
                            // The head image path is appended straight to WholeData.imgUrl1, with
                            // no separator added.
                            mb.setHeadImageUrl(WholeData.imgUrl1 + headImageUrl);
                           cs.getManage().add(mb);
                        }
                    }


                    // 消息发给主体
                    sendMessage(protocol, this);
                }
                else {
                    // A failure reply must carry "info"; without it getString throws and the catch
                    // sends the retry text.
                    String msg = res.getString("info");
                    sendMessage((short) 4, msg);
                }
            } else {
                sendMessage((short) 4, "无法连接网络");
            }
        } catch (JSONException e) {
            // Only JSON errors are caught; managers already added to cs stay there.
            e.printStackTrace();
            sendMessage((short) 4, "请重试");
        }
    }



    /*TYPE_1  设置圈子类型*/
    private void setCirclesState(){
        JSONObject jObject = new MyJSONObject();

        try {
            jObject.put("ma", protocol);
            jObject.put("userId", WholeData.userId);
            jObject.put("gid", gId); /*圈子group id*/
            // Only status is read back; nothing in this handler changes when the type is set.
            jObject.put("type", circlesType); /*圈子类型*/

            String ps = jObject.toString();
            Log.i("CirclesTag", "上传: " + ps);

            HttpRequest hr = new HttpRequest(WholeData.serviceJsonUrl, "POST", null, ps.getBytes());
            byte[] data = HttpConnector.sendHttpRequestSync(hr, false, this);
            if (data != null) {
                String str = new String(data);
                if(str !=null && str.startsWith("\ufeff")){
                    str = str.substring(1);
                }
                Log.i("CirclesTag", "设置权限: "+str);
                JSONObject res = new JSONObject(str);
                String result = res.getString("status");
                if (result.equals("1")) {
                    // 消息发给主体
                    sendMessage(protocol, this);
                }
                else {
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


    /*TYPE_2 删除 成员*/
    public void delMember(){
        JSONObject jObject = new MyJSONObject();

        try {
            jObject.put("ma", protocol);
            jObject.put("userId", WholeData.userId);
            jObject.put("gid", gId); /*圈子group id*/
            // Member removal sends remove_id; manager removal sends the separate uid field
            // instead.
            jObject.put("remove_id", remove_id); /*要删除的成员 id*/

            String ps = jObject.toString();
             Log.i("CirclesTag", "上传: " + ps);

            HttpRequest hr = new HttpRequest(WholeData.serviceJsonUrl, "POST", null, ps.getBytes());
            byte[] data = HttpConnector.sendHttpRequestSync(hr, false, this);
            if (data != null) {
                String str = new String(data);
                if (str != null && str.startsWith("\ufeff")) {
                    str = str.substring(1);
                }
                Log.i("CirclesTag", "删除成员: " + str);
                JSONObject res = new JSONObject(str);
                String result = res.getString("status");
                if (result.equals("1")) {
                    // 消息发给主体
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

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /*TYPE_3  删除 圈管理*/
    public void delManager(){
        JSONObject jObject = new MyJSONObject();

        try {
            jObject.put("ma", protocol);
            jObject.put("userId", WholeData.userId);
            jObject.put("gid", gId); /*圈子group id*/
            // TYPE_3 reads uid, not remove_id, so this is the field to set for manager removal.
            jObject.put("uid", uid); /*要删除的管理员 id*/

            String ps = jObject.toString();
            Log.i("CirclesTag", "上传: " + ps);

            HttpRequest hr = new HttpRequest(WholeData.serviceJsonUrl, "POST", null, ps.getBytes());
            byte[] data = HttpConnector.sendHttpRequestSync(hr, false, this);
            if (data != null) {
                String str = new String(data);
                if (str != null && str.startsWith("\ufeff")) {
                    str = str.substring(1);
                }
                Log.i("CirclesTag", "删除成员: " + str);
                JSONObject res = new JSONObject(str);
                String result = res.getString("status");
                if (result.equals("1")) {
                    // 消息发给主体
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
}
