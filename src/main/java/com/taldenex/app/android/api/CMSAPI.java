package com.taldenex.app.android.api;

import android.content.Context;

import com.taldenex.app.android.http.RequestParams;

/**
 * 资讯相关接口
 */
public class CMSAPI extends TaldenexAPI {
	
	/**
	 * Created on the first getInstance call and reused afterwards, so every caller shares this
	 * object and its HTTP client.
	 */
	private static CMSAPI instance;
	public static CMSAPI getInstance(){
		if(instance == null){
			instance = new CMSAPI();
		}
		return instance;
	};
	
	/**
	 * 聚合接口
	 * @param ma 接口号
	 * @param order
	 * @param img_type
	 * @param drag
	 * @param ctime
	 * @param limit
	 * 分页长度
	 * @param p
	 * 请求页码
	 * @param listener
	 */
	public void getFlowByMa(int ma ,String order ,String img_type, String drag,String ctime,int limit,int p,RequestListener listener) {
		// The interface number is not put here because post adds it under "ma". limit and p go out
		// as decimal text, so limit 20 and p 2 are sent as "20" and "2".
		RequestParams params = new RequestParams();
		params.put("order", order);
		params.put("img_type", img_type);
		params.put("drag", drag);
		params.put("ctime", ctime);
		params.put("limit", String.valueOf(limit));
		params.put("p", String.valueOf(p));
		
		post(ma, params, listener);
	}
	
	/**
	 * 返回资讯聚合接口数据 inf流-瀑布形式
	 */
	public void getWaterfall_all(String order ,String img_type, String drag,String ctime,int limit,int p,RequestListener listener) {
		// Fixed interface number 8001; every other argument is passed on unchanged.
		getFlowByMa(8001, order, img_type, drag, ctime, limit, p, listener);
	}

	/**
	 * 星闻聚合接口
	 * @param order
	 * @param img_type
	 * @param drag
	 * @param ctime
	 * @param limit
	 * 分页长度
	 * @param p
	 * 请求页码
	 * @param star_id
	 * @param listener
	 */
	public void getFlowByMaStar(String order,String img_type, String drag,String ctime,int limit,int p,String star_id, RequestListener listener) {
		
		// These are the same fields as getFlowByMa plus star_id, always sent to 8023.
		RequestParams params = new RequestParams();
		params.put("star_id", star_id);
		params.put("order", order);
		params.put("img_type", img_type);
		params.put("drag", drag);
		params.put("ctime", ctime);
		params.put("limit", String.valueOf(limit));
		params.put("p", String.valueOf(p));
		
		post(8023, params, listener);
		
	}

	@Override
	public void post(int ma, RequestParams params, RequestListener listener) {
		super.post(ma, params, listener);
	}

	@Override
	public void cancelRequests(Context context) {
		super.cancelRequests(context);
	}

	/**
	 * 点击广告
	 */
	public void clickAdvert(int id){
		RequestParams params = new RequestParams();
		params.put("id", String.valueOf(id));
		// There is no listener, so neither the result nor a failure reaches the caller.
		post(8019,params,null);
		
	}
	
	/**
	 * 查询放映影片的城市列表
	 */
	public void getShowCityList(RequestListener listener){
		RequestParams params = new RequestParams();
		post(8009,params,listener);
	};
	/**
	 * 热映影片列表查询工具
	 * @param cityId 城市ID
	 * @param limit 每页条数
	 * @param p 当前页码
	 */
	public void getShowList(String cityId ,int limit,int p,RequestListener listener){
		RequestParams params = new RequestParams();
		params.put("cityId", cityId);
		params.put("limit", limit+"");
		params.put("p", p+"");
		post(8012,params,listener);
	}
	
	/**
	 * 即将上映影片列表查询工具
	 * @param type
	 * @param limit 每页条数
	 * @param p 当前页
	 */
	public void getFilmListWill(int type,int limit,int p,RequestListener listener){
		RequestParams params = new RequestParams();
		params.put("type", type+"");
		params.put("limit", limit+"");
		params.put("p", p+"");
		post(8016,params,listener);
	}
	
	/**
	 * 影片详情查询工具
	 * @param aid 影片ID
	 * @param kind ent、show，其他值走默认接口
	 */
	public void getDetail(int aid,String kind,RequestListener listener){
		RequestParams params = new RequestParams();
		params.put("aid",aid+"");
		// kind must not be null. The match is case-sensitive, so "ENT" or any unknown value goes
		// to 8013.
		if(kind.equals("ent")){
			post(8006,params,listener);
		}else if(kind.equals("show")){
			post(8005,params,listener);
		}else{
			post(8013,params,listener);
		}
	}

}
