/*
 * Bean for one movie: id, name, image URL, type, description, sort, director, artist, runtime,
 * prevue and two lists of still images. Its getters and setters store values as given.
 */
package com.nortenia.sns.structure;

import java.util.List;

/**
 * 电影对象
 */
public class MovieObj {

    private String movieId;
    private String movieName;
    private String imgUrl;
    private String type;
    private String movieDescription;
    private String movieSort;

    private String movieDirector;
    private String moviArtist;
    private String movieRuntime;
    private String moviewPrevue;
    private List<String> movieStills;
    private List<String> movieBigStills;

    public String getMovieId() {
        return movieId;
    }

    public void setMovieId(String movieId) {
        this.movieId = movieId;
    }

    public String getMovieName() {
        return movieName;
    }

    public void setMovieName(String movieName) {
        this.movieName = movieName;
    }

    /**
     * Reads imgUrl; this accessor pair is the only way to reach that field.
     */
    public String getMovieUrl() {
        return imgUrl;
    }

    public void setMovieUrl(String movieUrl) {
        this.imgUrl = movieUrl;
    }

    /**
     * Reads the type field under the MovieType name.
     */
    public String getMovieType() {
        return type;
    }

    public void setMovieType(String movieType) {
        this.type = movieType;
    }

    public String getMovieDescription() {
        return movieDescription;
    }

    public void setMovieDescription(String movieDescription) {
        this.movieDescription = movieDescription;
    }

    public String getMovieSort() {
        return movieSort;
    }

    public void setMovieSort(String movieSort) {
        this.movieSort = movieSort;
    }

    public String getMovieDirector() {
        return movieDirector;
    }

    public void setMovieDirector(String movieDirector) {
        this.movieDirector = movieDirector;
    }

    public String getMovieArtist() {
        return moviArtist;
    }

    /**
     * Stores into moviArtist, which getMovieArtist returns.
     */
    public void setMovieArtist(String eartist) {
        this.moviArtist = eartist;
    }

    public String getMovieRuntime() {
        return movieRuntime;
    }

    public void setMovieRuntime(String movieRuntime) {
        this.movieRuntime = movieRuntime;
    }

    /**
     * Reads moviewPrevue, the field setMoviePrevue writes.
     */
    public String getMoviePrevue() {
        return moviewPrevue;
    }

    public void setMoviePrevue(String moviePrevue) {
        this.moviewPrevue = moviePrevue;
    }

    /**
     * Returns the same list reference that setMovieStills stored, or null if it was never set;
     * changes made through it alter this object's list.
     */
    public List<String> getStills() {
        return movieStills;
    }

    public void setMovieStills(List<String> stills) {
        this.movieStills = stills;
    }

    /**
     * Shares its list the same way as getStills, for the big-still list.
     */
    public List<String> getBigStills() {
        return movieBigStills;
    }

    public void setMovieBigStills(List<String> bigStills) {
        this.movieBigStills = bigStills;
    }
}
