/*
 * Groups the string literals used as message kinds for chat and notifications and as push types.
 * The class has no behaviour, so a value only matters where other code compares a payload field
 * against it.
 */
package com.nortenia.sns.im.chat;

/**
 * 消息类型
 **/
public class ImMessageType {
	
	/**
	 * ACTIVE ("active") and ACTIVATE ("activate") are different literals, so swapping them changes
	 * which messages match.
	 */
	public static final String ACTIVE = "active";

	// 用户行为:
	
	/**
	 * 聊天和邀请我的,我的聊天列表
	 */
	public static final String MSG = "msg";

	/**
	 * 评论
	 */
	public static final String COMMENT = "comment";
	
	/**
	 * 友情推荐,类似于msg，这个需要单独以左对齐气泡形式展现出来
	 */
	public static final String FRIEND = "friend";
	
	/**
	 * 新增一个友情推荐种类
	 */
	public static final String FRIEND_NEW = "Home_friendAdd";

	/**
	 * 邀请.这是打给长插销，表明有表态邀请，需弹出消息提示框
	 */
	public static final String INVITE = "invite";

	/**
	 * 接受邀请，这是打给短插销，表明是某人接受了我的邀请
	 */
	public static final String ACCEPT = "accept";

	/**
	 * 影片上架
	 */
	public static final String SHOW = "show";

	/**
	 * 电影，这是打给长插销，表明是往普通频道中push消息，内容是电影上架消息，需弹出提示框。
	 * 没有gif,标题，日期等其他标识。
	 */
	public static final String FILM = "film";

	/**
	 * 电视
	 */
	public static final String TV = "tv";

	/**
	 * 经纪人,直接非允许访问
	 */
	public static final String ENT = "ent";

	/**
	 * push推送类型
	 **/
	// 默认
	public static final String DEFAULT = "default";
	// 激活
	public static final String ACTIVATE = "activate";
	// 推送
	public static final String PUSH = "push";

}
