/*
 * Loads one page of circle summaries from the JSON service in one of three modes, chosen by type
 * before the task runs: the user's circles filtered by level, recommended circles, or a keyword
 * search. runTask empties the shared datas list and calls one request method. That method posts
 * protocol, the global user id and page as JSON, and on status "1" fills datas and sum from
 * data.count and data.list. On success it sends protocol with this handler, so the receiver can
 * read getDatas and getSum; each failure path instead sends code 4 with a text message.
 */
package com.nortenia.sns.circles;

import android.os.Handler;
import android.util.Log;

import com.nortenia.sns.MyJSONObject;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.bean.Circles;

import java.util.ArrayList;
import java.util.List;

import org.nortenia.base.BaseHander;
import org.nortenia.net.HttpConnector;
import org.nortenia.net.HttpRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CirclesHomeHander extends BaseHander {

    /**
     * Sent as the "ma" field of every request and reused as the success message code, so it must
     * be set before the task runs.
     */
    private short protocol;
    /*http 数据*/
    private int type;/*0 圈子列表，1 推荐圈子列表，2 搜索圈子列表*/
    /**
     * Handed out directly by getDatas and emptied in place by runTask, so a list a caller still
     * holds changes on the next run.
     */
    private List<Circles> datas = new ArrayList<Circles>();
    private int level; /*圈子级别*/
    /**
     * Set from data.count on success, but left at its old value when count is an empty string, so
     * it can belong to an earlier run.
     */
    private int sum;/*总数*/
    private String keyword;/*搜索 关键字*/
    /**
     * Sent unchanged as "p"; nothing here advances it, so the caller sets the wanted page before
     * each run.
     */
    private int page; /*page 查询到第几页*/

    private static CirclesHomeHander circlesHomeHander = null;

    public CirclesHomeHander(Handler handler) {
        super(handler);
    }

    /**
     * Each call builds a new handler and overwrites the static field with it; a previous instance
     * is never returned.
     */
    public static  CirclesHomeHander getInstance(Handler handler){
        circlesHomeHander = null;
        circlesHomeHander = new CirclesHomeHander(handler);
        return circlesHomeHander;
    }

    @Override
    public void release() {
        super.release();
        // Runs after the base cleanup so the static field ends up null.
        circlesHomeHander = null;
    }

     /***************圈子列表 *****************/

    public static  final  int GROUP_LIST = 0;
    public static final  int RECOMMEND_GROUP_LIST = 1;
    public static final int SEARCH_GROUP_LIST = 2;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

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

    public List<Circles> getDatas() {
        return datas;
    }

    public void setDatas(List<Circles> datas) {
        this.datas = datas;
    }

    @Override
    public void runTask() {
         // Cleared before every request, so a new page or mode replaces the previous results
         // rather than adding to them; this happens even when type matches no case.
         datas.clear();
        switch (type){
            case GROUP_LIST:
                getGroupList();
                break;
            case RECOMMEND_GROUP_LIST:
                getRecommendGroupList();
              break;
            case SEARCH_GROUP_LIST:
                getSearchGroupList();
              break;
            // An unknown type sends no request and no message, leaving datas empty.
            default:
           break;
        }
    }

    /*圈子列表*/
    private void getGroupList(){

        JSONObject jObject = new MyJSONObject();

        try {
            jObject.put("ma", protocol);
            jObject.put("userId", WholeData.userId);
            // The level filter is sent only for the plain circle list; the recommend and search
            // requests leave it out.
            jObject.put("level", level);
            jObject.put("p", page);

            String ps = jObject.toString();
            Log.i("CirclesTag", "上传:" + ps);

            HttpRequest hr = new HttpRequest(WholeData.serviceJsonUrl, "POST", null, ps.getBytes());
            // The call returns the reply body itself; a null return is reported below as a network
            // failure.
            byte[] data = HttpConnector.sendHttpRequestSync(hr, false, this);
            if (data != null) {
                String str = new String(data);
                // The body is decoded with the platform default charset, then a leading byte-order
                // mark is dropped because JSONObject does not skip it as whitespace.
                if(str !=null && str.startsWith("\ufeff")){
                    str = str.substring(1);
                }
                Log.i("CirclesTag", "圈子"+str);
                JSONObject res = new JSONObject(str);
                // Only the exact string "1" counts as success; any other status sends the server's
                // info text with code 4.
                String result = res.getString("status");
                if (result.equals("1")) {
                    JSONObject jo  = res.getJSONObject("data");
                      // getString also returns a numeric count as text, so parsing is skipped only
                      // when count is an empty string; the success message is still sent then,
                      // with datas empty.
                      if(jo.getString("count").length() > 0){
                          sum = jo.getInt("count");
                          JSONArray jArray = jo.getJSONArray("list");
                          for(int i = 0; i < jArray.length(); i++){
                              JSONObject group = jArray.getJSONObject(i);
                               String groupName = group.getString("name");
                               String groupId = group.getString("group_id");
                               String groupLogo = group.getString("logo");
                               String groupInfo = group.getString("intro");
                               Circles circles = new Circles();
                               circles.setId(groupId);
                               circles.setName(groupName);
                               // The logo path from the reply is appended straight to
                               // WholeData.uHeadImgAdd, with no separator added.
                               circles.setImgUrl(WholeData.uHeadImgAdd+groupLogo);
                               circles.setInfo(groupInfo);
                               datas.add(circles);
                          }
                      }
                    // 消息发给主体
                    sendMessage(protocol, this);
                }
                else {
                    // A failure reply must carry "info"; if it is missing, getString throws and
                    // the catch sends the retry text instead.
                    String msg = res.getString("info");
                    sendMessage((short) 4, msg);
                }
            } else {
                sendMessage((short) 4, "无法连接网络");
            }
        } catch (JSONException e) {
            // Only JSON errors are caught: a malformed reply or any missing key, including one
            // inside a list item, ends in the retry text, and items already added stay in datas.
            e.printStackTrace();
            sendMessage((short) 4, "请重试");
        }
    }
    /*推荐的圈子列表*/
    private void getRecommendGroupList(){

        JSONObject jObject = new MyJSONObject();

        try {
            jObject.put("ma", protocol);
            jObject.put("userId", WholeData.userId);
            // Recommendations use a fixed page size of 10; the plain list request sends no limit.
            jObject.put("limit", 10);
            jObject.put("p", page);

            String ps = jObject.toString();
            HttpRequest hr = new HttpRequest(WholeData.serviceJsonUrl, "POST", null, ps.getBytes());
            byte[] data = HttpConnector.sendHttpRequestSync(hr, false, this);
            if (data != null) {
                String str = new String(data);
                if(str !=null && str.startsWith("\ufeff")){
                    str = str.substring(1);
                }
                Log.i("CirclesTag", "推荐圈子"+str);
                JSONObject res = new JSONObject(str);
                String result = res.getString("status");
                if (result.equals("1")) {
                    JSONObject jo  = res.getJSONObject("data");
                    if(jo.getString("count").length() > 0){
                        sum = jo.getInt("count");
                        JSONArray jArray = jo.getJSONArray("list");
                        for(int i = 0; i < jArray.length(); i++){
                            JSONObject group = jArray.getJSONObject(i);
                            String groupName = group.getString("name");
                            String groupId = group.getString("group_id");
                            String groupLogo = group.getString("logo");
                            String groupInfo = group.getString("intro");
                            Circles circles = new Circles();
                            circles.setId(groupId);
                            circles.setName(groupName);
                            circles.setImgUrl(WholeData.uHeadImgAdd+groupLogo);
                            circles.setInfo(groupInfo);
                            // Only this mode marks its items as recommended; the other two modes
                            // never call setRecommend.
                            circles.setRecommend(true);  /*推荐的*/
                            datas.add(circles);
                        }
                    }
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

    /*搜索 圈子 列表*/
    private void getSearchGroupList(){

        JSONObject jObject = new MyJSONObject();

        try {
            jObject.put("ma", protocol);
            jObject.put("userId", WholeData.userId);
            // Search sends the keyword with the same fixed limit of 10 and the page.
            jObject.put("keyword", keyword);
            jObject.put("limit", 10);
            jObject.put("p", page);

            String ps = jObject.toString();
             HttpRequest hr = new HttpRequest(WholeData.serviceJsonUrl, "POST", null, ps.getBytes());
            byte[] data = HttpConnector.sendHttpRequestSync(hr, false, this);
            if (data != null) {
                String str = new String(data);
                if(str !=null && str.startsWith("\ufeff")){
                    str = str.substring(1);
                }
                Log.i("CirclesTag", "搜索圈子"+str);
                JSONObject res = new JSONObject(str);
                String result = res.getString("status");
                if (result.equals("1")) {
                    JSONObject jo  = res.getJSONObject("data");
                    // There is no empty-count guard here, so an empty-string count makes getInt
                    // throw and the reply ends in the retry message instead of an empty result.
                    sum = jo.getInt("count");
                    JSONArray jArray = jo.getJSONArray("list");
                    for(int i = 0; i < jArray.length(); i++){
                        JSONObject group = jArray.getJSONObject(i);
                        String groupName = group.getString("name");
                        String groupId = group.getString("group_id");
                        String groupLogo = group.getString("logo");
                        String groupInfo = group.getString("intro");
                        Circles circles = new Circles();
                        circles.setId(groupId);
                        circles.setName(groupName);
                        circles.setImgUrl(WholeData.uHeadImgAdd+groupLogo);
                        circles.setInfo(groupInfo);
                        datas.add(circles);
                    }
                    // 消息发给主体
                    sendMessage(protocol, this);
                    return  ;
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

}
