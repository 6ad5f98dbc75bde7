package com.taldenex.app.android.bean;

/** A star of the star search reply (AddStarchaserActivity reads only the list's size). */
public class MyStarBean {
}
