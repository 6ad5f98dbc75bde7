/*
 * Central table of numeric ids, all of type short, for server requests and messages, grouped
 * loosely by feature: account and login, groups, friends, stars, posters and shows, search,
 * events, cinema orders and coupons. Nearly all ids are literal compile-time constants. Only two
 * are numbered at class initialisation from the mutable counter BASE. Callers compare these values
 * against one another, so any id changed here has to match whatever the other side of the exchange
 * expects.
 */
package com.nortenia.sns;

public class Protocol
{
	/**
	 * Counter that is public, static and not final. It starts at 10 and is read and bumped by the
	 * BASE++ initialisers below, once, when the class is initialised.
	 */
	public static short BASE = 10;
	
	/**
	 * Small positive codes kept apart from the request ids, which start at 1001. A switch can mix
	 * them with request ids without a clash.
	 */
	public static final short REFRESH_VIEW = 101;
	public static final short REFRESH_LISTVIEW = 102;
	/**
	 * Negative values, so they can never collide with any positive id in this table.
	 */
	public static final short WEIBO_ERROR_1 = -1;
	public static final short WEIBO_ERROR_2 = -2;
	public static final short WEIBO_ERROR_5 = -5;
	
	
	/**
	 * Account, login and profile ids sit in the 1000s. They are declared out of numeric order, so
	 * the next free number has to be found by scanning values, not by looking at the last line.
	 */
	public static final short BEFORE_LOGIN = 1001;
	public static final short APP_UPDATE = 1002;
	public static final short REGIST = 1005;
	public static final short LOGIN = 1006;
	public static final short UPLOAD_USERMESSAGE = 1009;
	public static final short UPLOAD_USERICON = 1010;
	public static final short GET_RECFRIENDS_DATA = 1011;
	// Sequential ids taken from BASE
	public static final short GETUSERFACE = BASE++;
	/**
	 * BASE++ returns the old value and then adds one, so GETUSERFACE gets 10 and FRIENDSDATA gets
	 * 11, leaving BASE at 12. Neither is a compile-time constant, so neither can be a case label
	 * in a switch, unlike the literal ids.
	 */
	public static final short FRIENDSDATA = BASE++;

	//群组
	public static final short GROUP_LIST = 2001;
	/**
	 * Group ids fill 2001 to 2021 with gaps. For example, 2004 is declared after 2005.
	 */
	public static final short RECOMMEND_GROUP_LIST = 2002;
	public static final short GROUP_DYNAMIC = 2003;
	public static final short ADD_GROUP = 2005;
	public static final short SEARCH_GROUP = 2004;
	public static final short GROUP_PLAYER = 2010;
	public static final short GROUP_ADMIN = 2011;
	public static final short NEW_GROUP = 2012;
	public static final short GROUP_EVENT = 2009;
	public static final short ADD_MEMBER = 2013;
	public static final short DEL_MEMBER = 2008;
	public static final short ADD_MANAGER = 2014;
	public static final short DEL_MANAGER = 2015;
	public static final short GROUP_STATE = 2016;
	public static final short PLAYER_GROUP = 2017;
	public static final short UPLOAD_CIRCLES_LOGO = 2021;
	

	public static final short PLAYER_EVENT = 1013;
	public static final short PLAYERALREADYADD = 1012;
	/**
	 * Holds 7001, the same value as KEYWORD_SEARCH_STARTS further down. A switch over ids cannot
	 * list both as separate cases, and a received 7001 cannot tell them apart.
	 */
	public static final short SEARCHSTAR = 7001;
	public static final short MESSAGEDATA = 1014;
	public static final short RECEIVEMESSAGEDATA = 1114;
	public static final short MYMESSAGE = 1015;
	public static final short MYINVITEDLIST = 1016;
	public static final short BASICINFOUSER = 1017;
	public static final short GET_USER_ACTIVE = 1018;
	public static final short PLAYFRIENDLYSTATE = 1019;
	public static final short MESSAGE_BOXUSER = 1020;
	public static final short INTERFLOW = 1021;
	/**
	 * Values up to 1089 continue the 1000s block. RECEIVEMESSAGEDATA above breaks the pattern at
	 * 1114.
	 */
	public static final short BOUND_ACCOUNTS = 1022;
	
	public static final short PLAYERDETAILINFO = 1023;
	public static final short PRIVACYSETTING = 1024;
	public static final short UPDATEPRIVACY = 1025;
	public static final short ADDRESSBOOK = 1026;
	public static final short PLAYERSENDMSG = 1027;
	public static final short OAUTHBINDLOGIN = 1031;
	public static final short CHANGESET = 1040;
	public static final short SYNCHRONOUS_MSG = 1050;
	public static final short RELATIONINFO = 1051;
	public static final short SEND_MOBILE_MSG = 1054;
	public static final short BIND_EXISTUSER = 1044;
	public static final short REFUSE = 1034;
	public static final short GET_SHARE = 1045;
	public static final short USERFEEDBACK = 1036;
	public static final short CHECK_MOBILE_BIND = 1057;
	public static final short BIND_MOBILE = 1055;
	public static final short LOGIN_OR_REGISTER = 1059;
	public static final short CHECK_BIND_MOBILE = 1058;
	public static final short MOBILE_PASSWORD_LOGIN = 1068;
	public static final short GETBINDSTATUS = 1069;
	public static final short GETNOTIFYLIST = 1067;
	public static final short ADD_APP_ACCESSLOG = 1065;
	public static final short GETSKINLIST = 1063;
	public static final short SAVESKIN = 1072;
	public static final short CHECKOAUTHVERIFY = 1071;
	public static final short NEWOAUTHBINDLOGIN = 1081;
	public static final short OAUTHLOGINONESTEP = 1080;
	public static final short FOLLOWSTARSTEP = 1078;
	public static final short ADDFRIENDSTEP = 1077;
	public static final short GEREGFRIENDS = 1079;
	/**
	 * Star ids run from 12000 to 12006 and are the largest values here. They still fit the short
	 * range, whose maximum is 32767.
	 */
	public static final short GETSTARENTLIST = 12001;
	
	public static final short GETSTARLIST = 12002;
	public static final short SEEKSTAR = 12003;
	public static final short FOLLOW = 12004;
	public static final short UNFOLLOW = 12005;
	public static final short FOLLOWSTARACTIVE = 12006;
	public static final short GETSTARINFO = 12000;
	
	/**
	 * Poster and dynamic-list actions use the 6000s, except UPDATEMOBILESET, which also sits at
	 * 6014 below.
	 */
	public static final short GROUP_DYNAMIC_LIST = 6001;
	public static final short LIKE_ACTION = 6002;
	public static final short WANTSEE_ACTION = 6003;
	public static final short COMMENTS_ALL = 6004;
	public static final short POSTERS_TAOLUN = 6005;
	/**
	 * These two lie in the 10000s, apart from the 1000s sync ids declared next to them.
	 */
	public static final short ADD_JPUSH_REGID= 10005;
	public static final short SETNOTIGYLIST= 10002;
	public static final short GETSYNCINFO= 1075;
	public static final short SETSYSNCLTEM= 1074;
	public static final short SYNCHRONOUS_NOTIFY = 1073;
	
	public static final short UPDATEMOBILESET = 6014;
	/**
	 * Friend and address-book lookups use the 5000s.
	 */
	public static final short ADDRESSIPIAOBOOK = 5010;
	public static final short GETMOBILEFRIENDLIST_UNFRIENDED = 5007;
	public static final short GETMOBILEFRIENDLIST_UNBIND = 5009;
	public static final short ADD_FRIENS = 5004;
	
	public static final short PLAYERDELETE = 5005;
	public static final short GET_NEARFRIENDS = 5006;
	public static final short FINDPLAYERPAGE = 5002;
	public static final short PLAYERHOME = 5001;
	public static final short GET_FIELD_COUNT = 9000;
	
	public static final short GET_OTHER_FRIEND = 5013;
	public static final short GET_OTHER_FRIEND_BIND = 5014;
	public static final short PUBLISHWEIBO = 9004;
	public static final short GET__FRIEND_BIND = 5015;
	public static final short KEYWORD_SEARCH_FRIEND = 5016;
	public static final short GET_REC_FRIEND_LIST = 5020;
	public static final short GETOAUTHFRIEND_NEW = 5021;
	public static final short SHAREWEIBO = 9006;
	public static final short IS_EMAIL_BIND = 9005;
	
	/**
	 * "final static" and "static final" mean the same thing in Java. The modifier order varies
	 * across the file without any effect.
	 */
	public final static short GETWATERFALL_ALL = 8001;
	public final static short GETWATERFALL_FILM = 8002;
	public final static short GETWATERFALL_SHOW = 8003;
	public final static short GETWATERFALL_GOSSIP = 8004;
	public final static short SHOW_DETAIL = 8005;
	public final static short SHOW_ENT_DETAIL = 8006;
	public final static short GET_POSTERS = 8007;
	
	public final static short MOVIE_DETAIL = 8008;
	public final static short GET_CITYDATA = 8009;
	public final static short GET_CINEMA_LIST = 8010;
	public final static short RECREATION_FILM = 8011;
	public final static short RECREATION_SHOW = 8012;
	public final static short MOVIE_DETAIL1 = 8013;
	public final static short GET_PERFORM_CITYDATA = 8017;
	public final static short GET_MOVIE_SHOW = 8016;
	public final static short CLICKADVERT = 8019;
	public final static short GET_WANTMOVIE_LIST = 9001;
	
	/**
	 * 7001 is shared with SEARCHSTAR, as noted above. The other search ids continue at 7002 to
	 * 7004.
	 */
	public final static short KEYWORD_SEARCH_STARTS = 7001;
	public final static short KEYWORD_SEARCH = 7002;
	public final static short KEYWORD_SEARCH_FILM = 7003;
	public final static short KEYWORD_SEARCH_SHOW = 7004;
	public final static short GET_STARTSLIST = 3007;
	public final static short GET_CINEMA = 4003;
	public final static short ADD_STARTS = 3009;
	public final static short PLAYERLIKESTAR = 3008;
	public final static short PLAYERLIKEALL = 3003;
	
	public final static short PLAYERWATCHALL = 3004;
	public final static short PLAYERPHOTOALL = 3005;
	public final static short GETBACKGROUND = 3013;
	
	
	/**
	 * Event and player-info ids use the 4000s, with round hundreds such as 4100 and 4400 for
	 * player summaries.
	 */
	public final static short GET_SHOW_INFO = 4005;
	public final static short ACTIVEDETAIL = 4001;
	public final static short NEW_EVENT = 4002;
	public final static short UPLOADING_EVENT_LOGO = 4007;
	public final static short MYINFO = 4100;
	public final static short PLAYERINFO = 4400;
	public final static short PLAYERCOUNT = 4300;
	public final static short ABOUTPLAYERALLINFO=4500;
	
	/**
	 * Holds 2020, the same value as GETCOUPONS below, and inside the group range. A switch cannot
	 * hold both.
	 */
	public final static short GET_PHOTO = 2020;
	public final static short GET_WEIBO_TEXT = 9007;
	
	/**
	 * Cinema order and coupon ids mostly use 9010 to 9026, but GETCOUPON and GETCOUPONS fall back
	 * to 2019 and 2020.
	 */
	public final static short GET_MOVIECITY_LIST = 9010;
	public final static short GET_B2CCINEMA_LIST = 9012;
	public final static short GET_B2CCINEMA_LIST_NEARBY = 9013;
	public final static short GET_B2CORDER_DETAIL = 9014;
	public final static short COUNTERSIGN_B2CORDER_MOBILE = 9021;
	public final static short CINEMA_GENERAL_TICKETS = 9022;
	public final static short GET_B2CORDER_DELETE = 9016;
	public final static short CINEMA_GENERAL_ORDER = 9024;

	public final static short CANCELCOUPONS = 9017;
	public final static short SET_B2CORDER_MOBILE = 9018;
	public final static short USECOUPONS = 9020;
	public final static short GETCOUPON = 2019;
	public final static short GETCOUPONS = 2020;
	
	
	public final static short USEALLCOUPONS = 9026;
}
