package com.nortenia.sns.bean;

/**
 * 邀请（CacheData 的缓存元素类型）
 */
public class Invite {
}
