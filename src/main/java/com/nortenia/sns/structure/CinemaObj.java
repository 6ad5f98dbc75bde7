/*
 * Bean for one cinema entry with six string fields (id, name, price, start time, address and
 * phone), each behind a getter and setter that store and return the value unchanged.
 */
package com.nortenia.sns.structure;

/**
 * 影院对象
 */
public class CinemaObj {
    private String cinemaId;
    private String cinemaName;
    /**
     * Kept as text, so any arithmetic on a price needs parsing first.
     */
    private String cinemaPrice;
    /**
     * Stored as given; no time format is checked.
     */
    private String startTime;
    private String adress;
    private String tel;

    public String getCinemaId() {
        return cinemaId;
    }

    public void setCinemaId(String cinemaId) {
        this.cinemaId = cinemaId;
    }

    public String getCinemaName() {
        return cinemaName;
    }

    public void setCinemaName(String cinemaName) {
        this.cinemaName = cinemaName;
    }

    public String getCinemaPrice() {
        return cinemaPrice;
    }

    public void setCinemaPrice(String cinemaPrice) {
        this.cinemaPrice = cinemaPrice;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * The accessor pair keeps the adress spelling of the field; renaming either changes the public
     * API.
     */
    public String getAdress() {
        return adress;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
