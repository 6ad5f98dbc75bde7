/*
 * Holds process-wide settings and the integer codes that tag each network request, which come back
 * to an activity's handler as Message.what (FieldCountChooseActivity checks GETSHOWING). Most
 * codes take BASE++ in declaration order, so class initialization gives GETCINEMA 1, GETSHOWING 2,
 * GETSEAT 3 and so on up to USECOUPONS 27. GETCOUPON and GETCOUPON_DETAIL are fixed at 100 and 101
 * and do not advance BASE.
 */
package com.nortenia.sns.eticket;

import com.nortenia.sns.structure.LoginChack;

public class Constant {
	
	
	/**
	 * Counter read and incremented by every BASE++ initializer below, so inserting or reordering a
	 * code shifts the value of every code after it. Because those initializers are not
	 * compile-time constants, the codes cannot serve as switch case labels and are compared with
	 * ==.
	 */
	public static int BASE= 1;
	
	public static boolean ISLOCAL=false;
	
	public static String OPERATION="ENCODE";
	
	public static String HOST_KEY="YOUR_HOST_KEY";
	
	//当前统计的影片的图片路径
	public static String CURRENTFILMIMAGEURL=null;

	public static boolean ISMOBILE=false;
	public static String IMSI=null;
	//缓存数据的长度
	public static String ITEMNUM="20";
	public static String ROOTPATH=null;
	public static String LOGINPATH=null;
	public static String URL="http://203.0.113.10:8888/fpxmlrpc/ipapi";
	public static String VENUE_URL="http://shop.ticketing.example/api/kiosk/venue.php";
	public static String VERSION="V1.0";
	public static String NAME="appuser";
	public static String PASSWORD="YOUR_PASSWORD";
	public static String OS="android";
	
	/**
	 * Single shared instance created once, when the class initializes.
	 */
	public static LoginChack _loginChack = new LoginChack();
	/**获取影院列表*/
	final public static int GETCINEMA = BASE++;
	
	/**获取某影院的排期*/
	final public static int GETSHOWING = BASE++;
	
	/**获取某排期的座位信息*/
	final public static int GETSEAT = BASE++;

	public static final int GETUSERINFO = BASE++;
	
	/**登录验证*/
	public static final int LOGINCHACK = BASE++;

	//锁座
	public static final int LOCKSEAT = BASE++;
	
	public static final int USERREG = BASE++;
	//获取订单详情
	public static final int GETORDERDETAIL = BASE++;
	
	public static final int GETORDERLIST = BASE++;
	
	public static final int GETFILMSHOWING = BASE++;
	
	public static final int GETFILMCOMING = BASE++;
	
	public static final int GETFEEDBACK = BASE++;
	
	public static final int ADDFEEDBACK = BASE++;
	
	public static final int GETARTICLE = BASE++;
	
	public static final int GETVERSION = BASE++;
	
	public static final int GETDISTRICT = BASE++;
	
	/**
	 * Takes a fixed value outside the BASE sequence, so SETCOUPON still gets 17 right after
	 * GETDISTRICT's 16. The BASE sequence must stay below 100 to keep clear of this and
	 * GETCOUPON_DETAIL.
	 */
	public static final int GETCOUPON = 100;
	
	public static final int SETCOUPON = BASE++;
	
	public static final int PAYCHINAPNR = BASE++;
	
	public static final int ORDERFIX = BASE++;
	//统计的id
	public static final int MENUONCLICK = BASE++;
	//根据影片名称查询影片其他信息
	public static final int GETMOVIELIST = BASE++;
	//根据影片id查询影迷信息
	public static final int GETINFOLIST = BASE++;
	
	public static final int GETCOUPON_DETAIL = 101;
	
	public static final int CANCELORDER = BASE++;
	
	public static final int RESENDSMS = BASE++;
	
	//申请支付宝支付的verifying
	public static final int ALIPAYSIGN = BASE++;
	//支付确认
	public static final int CHECKALIPAYSIGN = BASE++;
	//使用优惠券
	public static final int USECOUPONS = BASE++;
}
