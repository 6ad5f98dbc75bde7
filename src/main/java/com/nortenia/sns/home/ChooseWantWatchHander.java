package com.nortenia.sns.home;

import android.os.Handler;

import com.nortenia.sns.MyJSONObject;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.structure.MovieObj;

import java.util.ArrayList;
import java.util.List;

import org.nortenia.base.BaseHander;
import org.nortenia.net.HttpConnector;
import org.nortenia.net.HttpRequest;
import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseWantWatchHander extends BaseHander {

	private static ChooseWantWatchHander cHander;
	private short oper;
	private final List<MovieObj> movieData = new ArrayList<MovieObj>();
	private MovieObj obj = null;

	public ChooseWantWatchHander(Handler handler) {
		super(handler);
	}

	// 返回ChooseWantWatchHander实例对象
	public static ChooseWantWatchHander getInstance(Handler handler) {
		cHander = null;
		cHander = new ChooseWantWatchHander(handler);
		return cHander;
	}

	@Override
	public void release() {
		super.release();
		cHander = null;
	}

	public List<MovieObj> getMovieData() {
		return movieData;
	}

	public void passOper(short oper) {
		this.oper = oper;
	}

	public void passObj(MovieObj obj) {
		this.obj = obj;
	}

	@Override
	public void runTask() {
		switch (oper) {
		case 9001:// 获取想看的电影列表
			getData();
			break;
		}
	}

	/**
	 * Posts {"ma":9001,"limit":20}, asking for at most 20 movies. Message 9001 is sent only when
	 * status is "1". A null response, another status or a parse error sends message 4 with the
	 * reason.
	 */
	private void getData() {
		JSONObject jObject = new MyJSONObject();
		try {
			jObject.put("ma", 9001);
			jObject.put("limit", 20);
			String ps = jObject.toString();
			HttpRequest hr = new HttpRequest(WholeData.serviceJsonUrl, "POST", null, ps.getBytes());
			byte[] data = HttpConnector.sendHttpRequestSync(hr, false, this);
			if (data != null) {
				String str = new String(data);
				// Drops a leading byte-order mark, which JSONObject would not parse.
				if (str!= null && str.startsWith("\ufeff")) {
			        str = str.substring(1);
			    }
				JSONObject res = new JSONObject(str);
				String result = res.getString("status");
				if (result.equals("1")) {
					JSONArray jArray = res.getJSONArray("data");
					for (int i = 0; i < jArray.length(); i++) {
						MovieObj obj = new MovieObj();
						JSONObject group = jArray.getJSONObject(i);
						// getString throws if a field is missing. The catch below then ends the
						// loop, items already added stay in movieData, and message 4 is sent.
						String id = group.getString("aid");
						String name = group.getString("title");
						String type = group.getString("type");
						String imgurl = group.getString("litpic");
						obj.setMovieId(id);
						obj.setMovieName(name);
						obj.setMovieUrl(imgurl);
						obj.setMovieType(type);
						movieData.add(obj);
					}
					sendMessage((short) 9001, this);
				} else {
					sendMessage((short) 4, res.getString("info"));
				}
			} else {
				sendMessage((short) 4, "无法连接网络");
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendMessage((short) 4, "请重试");
		}
	}
}
