/*
 * Holds the fields for creating a circle and uploading its logo, and posts either action as JSON
 * with protocol as "ma" and the global user id. runTask only uploads the logo, using gid, img, md5
 * and imageName. newCircles, which sends name, type and intro, is public and runs only when called
 * directly. Both treat status "1" as success and send protocol with this handler; a server error,
 * a null reply or a JSON error sends code 4 with a message.
 */
package com.nortenia.sns.circles;

import android.os.Handler;
import android.util.Log;

import com.nortenia.sns.MyJSONObject;
import com.nortenia.sns.WholeData;

import org.nortenia.base.BaseHander;
import org.nortenia.net.HttpConnector;
import org.nortenia.net.HttpRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class CirclesNewHander extends BaseHander {

    /**
     * The same field is sent by both actions and used as their success code, so it must be changed
     * between them when their codes differ.
     */
    private short protocol;
    /*http 数据*/
    private String type;/*圈子类型*/
    private String name; /*圈子名称*/
    private String intro;/*简介*/
    private String img;/*头像数据*/
    private String md5;  /*头像 的  MD5 值*/
    private String imageName; /*头像文件名*/
    /**
     * Only the logo upload sends it, and nothing here fills it from the newCircles reply, so the
     * caller must set it.
     */
    private String gid;

    private static CirclesNewHander circlesNewHander = null;

    public CirclesNewHander(Handler handler) {
        super(handler);
    }
    /**
     * Always builds a new handler and overwrites the static field.
     */
    public static CirclesNewHander getInstance(Handler handler){
        circlesNewHander = null;
        circlesNewHander = new CirclesNewHander(handler);
        return circlesNewHander;
    }

    /**
     * Returns the instance last stored by getInstance or setCirclesNewHander, or null after
     * release.
     */
    public static CirclesNewHander getCirclesNewHander() {
        return circlesNewHander;
    }

    public static void setCirclesNewHander(CirclesNewHander circlesNewHander) {
        CirclesNewHander.circlesNewHander = circlesNewHander;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    @Override
    public void release() {
        super.release();
        // Runs after the base cleanup so the static field ends up null.
        circlesNewHander = null;
    }

    public short getProtocol() {
        return protocol;
    }

    public void setProtocol(short protocol) {
        this.protocol = protocol;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    /**
     * Only the logo upload runs as the task; newCircles is never called here.
     */
    @Override
    public void runTask
            () {
        /*上传 logo*/
        uploadingCirclesLogo();
    }

    /**
     * 新建 圈子
     */
    public  void newCircles(){
        JSONObject jObject = new MyJSONObject();

        try {
            jObject.put("ma", protocol);
            jObject.put("userId", WholeData.userId);
            jObject.put("name", name);
            jObject.put("type", type);
            jObject.put("intro", intro);

            String ps = jObject.toString();
            Log.i("CirclesTag", "上传: " + ps);

            HttpRequest hr = new HttpRequest(WholeData.serviceJsonUrl, "POST", null, ps.getBytes());
            // The call returns the reply body itself; null is reported below as a network failure.
            byte[] data = HttpConnector.sendHttpRequestSync(hr, false, this);
            if (data != null) {
                String str = new String(data);
                // A leading byte-order mark is dropped because JSONObject does not skip it as
                // whitespace.
                if(str !=null && str.startsWith("\ufeff")){
                    str = str.substring(1);
                }
                Log.i("CirclesTag", "建新圈: "+str);
                JSONObject res = new JSONObject(str);
                String result = res.getString("status");
                // The reply's data is not read, so no new circle id comes back through this
                // handler.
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

    /*上传 logo*/
    public void uploadingCirclesLogo(){
        // With a plain JSONObject, putting a null value removes the key, so any of gid, img, md5
        // or imageName left unset is missing from the body.
        JSONObject jObject = new JSONObject();

        try {
            jObject.put("ma", protocol);
            jObject.put("userId", WholeData.userId);
            jObject.put("gid", gid);
            // img and md5 are sent exactly as set; this method neither encodes the image nor
            // checks the hash.
            jObject.put("img", img);
            jObject.put("md5", md5);
            jObject.put("name", imageName);

            String ps = jObject.toString();
            Log.i("CirclesTag", "上传: " + ps);

            HttpRequest hr = new HttpRequest(WholeData.serviceJsonUrl, "POST", null, ps.getBytes());
            byte[] data = HttpConnector.sendHttpRequestSync(hr, false, this);
            if (data != null) {
                String str = new String(data);
                if(str !=null && str.startsWith("\ufeff")){
                    str = str.substring(1);
                }
                Log.i("CirclesTag", "logo: "+str);
                JSONObject res = new JSONObject(str);
                String result = res.getString("status");
                if (result.equals("1")) {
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
            e.printStackTrace();
            sendMessage((short) 4, "请重试");
        }
    }
}
