/*
 * Bean for one city: id, name, pinyin spelling, its first letter and a hot flag, with getters and
 * setters that do no validation.
 */
package com.nortenia.sns.structure;

/**
 * 城市对象数据类
 */
public class CityObj {
    private String cityId;//城市ID
    private String cityName;//城市名称
    private String pinYin;//拼音
    /**
     * Set separately from pinYin, so nothing keeps the two consistent.
     */
    private String firstCode;// 拼音的第一个字母
    /**
     * False until setIsHot is called.
     */
    private boolean isHot;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getPinYin() {
        return pinYin;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    public String getFirstCode() {
        return firstCode;
    }

    public void setFirstCode(String firstCode) {
        this.firstCode = firstCode;
    }

    public boolean getIsHot() {
        return isHot;
    }

    public void setIsHot(boolean isHot) {
        this.isHot = isHot;
    }

}
