package com.nortenia.sns.bean;

/**
 * 玩家会员实体类
 */
public class MemberManage extends Member {

}
