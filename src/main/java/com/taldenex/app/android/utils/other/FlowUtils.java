/*
 * Stores, reads back and parses paged feed responses from the JSON API. saveToDB inserts a
 * successful response into the FlowCate content provider, tagged with its type and page.
 * getJSONFromSQLite returns that stored text for a given type and page, so it can be passed to
 * either analyzeJSON overload, and both overloads turn the data.list array into MainObj items. The
 * singleton keeps the Context given when it was first created and uses it for the content resolver
 * and string resources.
 */
package com.taldenex.app.android.utils.other;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.taldenex.app.android.api.CMSAPI;
import com.taldenex.app.android.utils.BaseUtil;
import com.nortenia.sns.R;
import com.nortenia.sns.structure.MainObj;

import java.util.ArrayList;
import java.util.List;

import org.nortenia.entity.FlowCate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlowUtils {
	private static FlowUtils flowUtils;
	private final Context mContext;
	private JSONObject jsonObject;
	private CMSAPI cmsApi;

	public FlowUtils(Context fragment) {
		mContext = fragment;
	}

	/**
	 * A Context passed after the first call is ignored; the instance keeps the one it was built
	 * with.
	 */
	public static FlowUtils getInstance(Context fragment) {
		if (flowUtils == null) {
			flowUtils = new FlowUtils(fragment);
		}
		return flowUtils;
	}

	public void saveToDB(final String response,final String orderType) {
		try {
			jsonObject = new JSONObject(response);
			// Only a status of 1 is stored. Other statuses, and text that does not parse, write
			// nothing.
			int status = jsonObject.getInt("status");
			if (status == 1) {
				jsonObject = jsonObject.getJSONObject("data");
				// A missing flash counts as 0, and any non-zero flash skips saving.
				int flash = 0;
				if (jsonObject.has("flash")) {
					flash = jsonObject.getInt("flash");
				}
				if (flash == 0) {
					BaseUtil.LogI("保存到数据库");
					// The insert runs on a new thread, so saveToDB returns before the row exists.
					// The thread reads the jsonObject field, which by then holds the "data"
					// object, rather than a local copy.
					new Thread(new Runnable() {
						@Override
						public void run() {
							ContentValues cv = new ContentValues();
							try {
								// Handles two shapes. With a "page" object, the counts come from
								// curPage, totalPages and totalRows. Without it, curPage and
								// recordCount sit directly in data and totalpage is stored as 0.
								// Both shapes require ctime, and without it the insert is
								// abandoned with a logged error.
								if (jsonObject.has("page")) {
									JSONObject pageJsNObject = jsonObject
											.getJSONObject("page");
									cv.put("page",
											pageJsNObject.getInt("curPage"));
									cv.put("totalpage",
											pageJsNObject
													.getInt("totalPages"));
									cv.put("count",
											pageJsNObject
													.getInt("totalRows"));
									cv.put("type",
											orderType);
									// The whole response is stored, not only data, so text read
									// back by getJSONFromSQLite can go straight into analyzeJSON.
									cv.put("content",
											response);
									cv.put("ctime",
											jsonObject.getString("ctime"));
								}else {
									cv.put("page",
											jsonObject.getInt("curPage"));
									cv.put("totalpage",
											0);
									cv.put("count",
											jsonObject.getInt("recordCount"));
									cv.put("type",
											orderType);
									cv.put("content",
											response);
									cv.put("ctime",
											jsonObject.getString("ctime"));
								}
								mContext.getContentResolver()
										.insert(FlowCate.FLOWCATE_URI,
												cv);
							} catch (JSONException e) {
								e.printStackTrace();
								BaseUtil.LogE("保存数据库失败:"+e.getMessage());
							}
						}
					}).start();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * msg needs at least two slots: msg[0] receives flash as text and msg[1] receives ctime or an
	 * empty string, for example {"0", ""} when data has neither. msg is left untouched unless
	 * status is "1". A missing required item field throws, and the items parsed before it are
	 * returned.
	 */
	public List<MainObj> analyzeJSON(String response,String[] msg) {
		List<MainObj> list = new ArrayList<MainObj>();
		try {
			JSONObject res = new JSONObject(response);
			// Read as text, so a numeric status of 1 also matches "1".
			String result = res.getString("status");
			if (result.equals("1")) {
                                
                                int flash = 0;
                                String ctime="";
                                
				JSONObject jo = res.getJSONObject("data");
				if (jo.has("flash")) {
					flash = jo.getInt("flash");
				}
                               if (jo.has("ctime")) {
                                     
                                      ctime= jo.getString("ctime");
                                }  
				msg[0] = flash+"";
				msg [1]= ctime;
				JSONArray jArray = jo.getJSONArray("list");
				for (int i = 0; i < jArray.length(); i++) {
					MainObj mobj = new MainObj();
					JSONObject group = jArray.getJSONObject(i);
					int aid = group.getInt("aid");
					String title = group.getString("title");
					String type = group.getString("type");
					String litpic = group.getString("litpic");
					String url = group.getString("url");
					String sayGood = group.getString("sayGood");
					String click = group.getString("click");
					int img_width = group.getInt("img_width");
					int img_height = group.getInt("img_height");
					// A like count of "0" is replaced by a label: the attentionheed string for
					// type "ent", and the like string for any other type.
					if ("0".equals(sayGood)) {
						if (type.equals("ent")) {
							sayGood = mContext.getResources().getString(R.string.attentionheed);
						}else {
							sayGood = mContext.getResources().getString(R.string.like);
						}
					}
					// A click count of "0" or "" becomes the browse label.
					if ("0".equals(click)||"".equals(click)) {
						click = mContext.getResources().getString(R.string.browse);
					}
					// active is optional, but when it is present, username, type and uid are
					// required. The head image prefers uhead over avatar, and the name prefers
					// name over username.
					if (group.has("active")) {
						JSONObject active = group.getJSONObject("active");
						mobj.setActiveName(active.getString("username"));
                        
                        if(active.has("uhead")){
                            
                            mobj.setUserHeadImageUrl(active.getString("uhead"));
                        }else if(active.has("avatar")){
                            
                            mobj.setUserHeadImageUrl(active.getString("avatar"));
                        }
                        
						if (active.has("name")) {
							mobj.setName(active.getString("name"));
						}else if (active.has("username")) {
							mobj.setName(active.getString("username"));
						}
                        mobj.setActiveType(active.getString("type"));
						mobj.setUid(active.getString("uid"));
					}
					mobj.setId(aid);
					mobj.setType(type);
					mobj.setTitle(title);
					mobj.setImgUrl(litpic);
					mobj.setUrl(url);
					mobj.setSayGood(sayGood);
					mobj.setWannaPlay(click);
					mobj.setImg_width(img_width);
					mobj.setImg_height(img_height);
					list.add(mobj);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Returns the content of the first matching row, or an empty string when nothing matches or
	 * the query throws; the cursor is closed in every case. pageIndex is matched as text, so 2
	 * becomes "2".
	 */
	public String getJSONFromSQLite(String queryState,int pageIndex) {
		Cursor cursor = null;
        String response = "";
        try {
			cursor = mContext.getContentResolver()
					.query(FlowCate.FLOWCATE_URI,
							new String[] { "content" }, "type=? and page=?",
                            new String[] { queryState,pageIndex+"" }, null);
            if (null != cursor && cursor.moveToFirst()) {
                    response = cursor.getString(0);
            }
        } catch (Exception ex) {
                BaseUtil.LogI("getJSONFromSQLite Exception:"+ex.getMessage());
        }finally{
                if (cursor !=null) {
                        cursor.close();
                }
        }
		return response;
	}
	
	/**
	 * 
	 * @param response
	 * @param isMovie true 电影剪集 false 演出剧院
	 * @return
	 */
	public List<MainObj> analyzeJSON(String response,boolean isMovie) {
		// Movie items need director, artist, sort, country, myscores, state and show_date. Show
		// items need venue, price, start_date_end_date and product_status, and both country and
		// venue are stored as area. Every error is swallowed, so the result holds the items parsed
		// before the first failure, or is empty when status is not "1".
		List<MainObj> list = new ArrayList<MainObj>();
		try {
			JSONObject res = new JSONObject(response);
			String result = res.getString("status");
			if (result.equals("1")) {
				JSONObject jo = res.getJSONObject("data");
				JSONArray jArray = jo.getJSONArray("list");
				for (int i = 0; i < jArray.length(); i++) {
					MainObj mobj = new MainObj();
					JSONObject group = jArray.getJSONObject(i);
					mobj.setId(group.getInt("aid"));
					mobj.setTitle(group.getString("title"));
					mobj.setImgUrl(group.getString("litpic"));
					if (isMovie) {
						mobj.setDirector(group.getString("director"));
						mobj.setArtist(group.getString("artist"));
						mobj.setMovieType(group.getString("sort"));
						mobj.setArea(group.getString("country"));
						mobj.setMyscores(group.getString("myscores"));
						mobj.setState(group.getInt("state"));
						mobj.setStart_date(group.getString("show_date"));
					}else {
						mobj.setArea(group.getString("venue"));
						mobj.setPrice(group.getString("price"));
						mobj.setStart_date(group.getString("start_date_end_date"));
						mobj.setProduct_status(group.getInt("product_status"));
					}
					list.add(mobj);
				}
			}
		} catch (Exception e) {
		} catch (Throwable e) {
		}
		return list;
	}
}
