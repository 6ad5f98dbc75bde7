/*
 * Plain bean for one activity entry: an int id plus image URL, title, time and intro strings, each
 * behind a getter and setter that store the value as given, null included.
 */
package com.nortenia.sns.structure;

/**
 * 活动数据对象
 */
public class ActivitiesObj {
    /**
     * Stays 0 until setId is called.
     */
    private int id;
    private String imgUrl;//图片URL
    private String actTitle;//标题
    private String actTime;//活动时间
    private String intro;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getActTitle() {
        return actTitle;
    }

    public void setActTitle(String actTitle) {
        this.actTitle = actTitle;
    }

    public String getActTime() {
        return actTime;
    }

    public void setActTime(String actTime) {
        this.actTime = actTime;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }
}
