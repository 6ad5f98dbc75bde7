/*
 * Shows one star's home page: a header with avatar, fan count and description, and below it a
 * pull-up list of the star's relay programmes fetched a page at a time. Details and programmes
 * come first from the shared cacheData maps keyed by the star id, and otherwise from
 * StarchaserAPI. All API replies reach one RequestListener, which branches on requestType; the
 * request's wrapper sets that field before the callbacks run. Following or unfollowing updates the
 * header, the shared caches and every registered AddOStarListener. On destroy, whatever was loaded
 * is merged back into cacheData for the next visit.
 */
package com.taldenex.app.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.taldenex.app.android.adapter.StarHomePageAdapter;
import com.taldenex.app.android.api.TaldenexAPI;
import com.taldenex.app.android.api.RequestListener;
import com.taldenex.app.android.api.RequestReply;
import com.taldenex.app.android.api.StarchaserAPI;
import com.taldenex.app.android.bean.SeekStarBean;
import com.taldenex.app.android.bean.StarDetailsBean;
import com.taldenex.app.android.bean.StarDetailsBean.StarDetails;
import com.taldenex.app.android.bean.StarLinkBean;
import com.taldenex.app.android.utils.BaseUtil;
import com.taldenex.app.android.utils.JSONHelper;
import com.taldenex.app.android.utils.JsonUtil;
import com.taldenex.app.android.widget.ImageViewRoundAbs;
import com.taldenex.app.android.widget.PullToRefreshListView;
import com.nortenia.sns.R;
import com.nortenia.sns.bean.BaseBean;
import com.nortenia.sns.util.DialogUtil;
import com.nortenia.sns.util.LogUtil;
import com.nortenia.sns.util.SharedPreferencesUtil;
import com.nortenia.sns.util.ViewUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.nortenia.base.BaseActivity;

/**
 * 明星的首页,显示明星的头像、相关介绍以及明星的接力节目.
 */
public class StarHomePageActivity extends BaseActivity {
	private PullToRefreshListView star_home_page_lstv;
	private View star_home_page_header;
	private ImageViewRoundAbs star_home_header;
	private RelativeLayout star_home_page_addcatchstar;
	private TextView add_star;
	private TextView fan_numbers;
	private TextView star_home_info;
	private LinearLayout star_home_ll;
	private ImageView star_home_lstv_head_img;

	private RelativeLayout relativeLayout;
	private Button back;

	private BaseBean<StarLinkBean> StarLinks;

	/**
	 * Backs the adapter. Pages are appended here, and onDestroy stores this same list object in
	 * the shared cache under aid.
	 */
	private final ArrayList<StarLinkBean> starLinkDatas = new ArrayList<StarLinkBean>();

	private StarHomePageAdapter starHomePageAdapter;

	/**
	 * Local maps that get the shared cache's entries merged in, then replace it in onDestroy.
	 */
	private final HashMap<String, ArrayList<StarLinkBean>> starHomePageEntCache = new HashMap<String, ArrayList<StarLinkBean>>();
	private final HashMap<String, StarDetails> starHomePageStarDetailsCache = new HashMap<String, StarDetails>();
	private String aid;// 明星的id
	private String status;// 状态
	private StarDetails starDetails;
	private StarchaserAPI starchaserAPI = null;
	/**
	 * True when the details came from cacheData, so onDestroy does not write them back.
	 */
	private boolean detailsFromCache;
	/**
	 * Set when the server returned an empty page, so an empty programme list is still cached and
	 * not fetched again.
	 */
	private boolean statEntIsEmptyFlag;
	/**
	 * Static and keyed by the listener's simple class name, so it outlives this activity and holds
	 * at most one listener per class.
	 */
	public final static HashMap<String, AddOStarListener> listeners = new HashMap<String, StarHomePageActivity.AddOStarListener>();
	private Type typeToken;
	private String active;

	private final ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Page size sent to the server; the reply handler's check for 10 items must match it.
	 */
	private final int limit = 10;
	private int currentPage = 1;// 全部接力的页码

	private final int LOADCOMPLETE = 2000;

	private final int FOLLOWSTAR = 3000;// 追星
	private final int STARDETAILS = 4000;// 明星详情
	private int requestType = 0;

	private View tvGossip;
	private boolean isShowGossip = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.star_home_page);
		initFindView();
		setLinstener();
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initFindView() {
		findViewById(R.id.titleLogo).setVisibility(View.GONE);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);

		star_home_page_header = LayoutInflater.from(this).inflate(R.layout.star_home_page_lstv_head, null);
		star_home_page_header.setFocusable(false);
		star_home_page_addcatchstar = (RelativeLayout) star_home_page_header
				.findViewById(R.id.star_home_page_addcatchstar);
		star_home_page_addcatchstar.setFocusable(false);
		star_home_header = (ImageViewRoundAbs) star_home_page_header.findViewById(R.id.star_home_header);
		fan_numbers = (TextView) star_home_page_header.findViewById(R.id.fan_numbers);
		add_star = (TextView) star_home_page_header.findViewById(R.id.add_star);
		add_star.setFocusable(true);
		star_home_info = (TextView) star_home_page_header.findViewById(R.id.star_home_info);
		star_home_lstv_head_img = (ImageView) star_home_page_header.findViewById(R.id.star_home_lstv_head_img);
		star_home_ll = (LinearLayout) star_home_page_header.findViewById(R.id.star_home_ll);
		star_home_ll.setOnClickListener(this);

		star_home_page_lstv = (PullToRefreshListView) findViewById(R.id.star_home_page_lstv);
		star_home_page_lstv.setMode(PullToRefreshListView.Mode.PULL_FROM_END);

		tvGossip = findViewById(R.id.tvGossip);
		tvGossip.setVisibility(View.GONE);
	}

	/**
	 * Replaces the image with the default avatar, cropped by getRoundedCornerBitmap.
	 */
	public ImageView setImage(ImageView iamgeView) {
		Bitmap bm = ((BitmapDrawable) getResources().getDrawable(R.drawable.mr_nan)).getBitmap();
		bm = getRoundedCornerBitmap(bm);
		iamgeView.setImageBitmap(bm);
		return iamgeView;
	}

	/**
	 * The corner radius is half the width, so a square bitmap comes out as a circle. For example,
	 * 100×100 gives a radius of 50. The width is halved in int arithmetic first, so a width of 101
	 * also gives 50. The opaque rounded rectangle is drawn first; with SRC_IN, the source bitmap
	 * then keeps its pixels only where that shape was drawn and everything else stays transparent.
	 */
	public Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = bitmap.getWidth() / 2;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	/**
	 * 设置监听
	 */
	private void setLinstener() {
		star_home_page_lstv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				star_home_page_lstv.onScrollStateChanged(view, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				star_home_page_lstv.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				// Index 1 clears the flag and any index above 1 sets it; 0 leaves it as it was.
				if (firstVisibleItem == 1 && isShowGossip) {
					isShowGossip = false;
				} else if (firstVisibleItem > 1 && !isShowGossip) {
					isShowGossip = true;
				}
			}
		});

		star_home_page_lstv.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				BaseUtil.LogII("onLoadMore");
				// The page is raised before the request; onFailure lowers it again for a failed
				// list load, so a retry asks for the same page.
				currentPage++;
				loadStarLink();
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Gson needs the generic type captured this way to parse BaseBean<StarLinkBean> replies.
		typeToken = new TypeToken<BaseBean<StarLinkBean>>() {
		}.getType();
		status = getIntent().getStringExtra("status");
		aid = getIntent().getStringExtra("aid");
		active = getIntent().getStringExtra("active");
		LogUtil.loge("明星aid是" + aid);
		LogUtil.loge("明星status是" + status);
		starchaserAPI = StarchaserAPI.getInstance();
		// A status of "-1" always fetches details from the server, and the follow state then comes
		// from those details. Any other value uses the caches and sets the button state from the
		// intent's status.
		if (status.equals("-1")) {
			loadStarDetail();
		} else {
			if (getStarDetails(aid)) {
				detailsFromCache = true;
				addStarDetails(starDetails);
				if (getStarEnt(aid)) { // 先查找本地数据
					initAdatpter();
				} else {
					showUpdate();
					loadStarLink(); // 无本地数据再去服务器拿
				}
			} else {
				showUpdate();
				loadStarDetail();
			}
			setAddBackground(status);
		}
	}

	/**
	 * Shows the network error view in place of the list; its refresh button is handled in onClick.
	 */
	private void checkNetWork() {
		replaceView(2, star_home_page_lstv, llNetworkError);
		initRefreshBtn();
	}

	/**
	 * 获得明星的缓存(明星登记)
	 */
	private boolean getStarDetails(String aid) {
		boolean isHaveCache = false;
		if (cacheData.getStarHomePageStarDetailsCache() != null
				&& cacheData.getStarHomePageStarDetailsCache().containsKey(aid)) {
			isHaveCache = true;
			starDetails = cacheData.getStarHomePageStarDetailsCache().get(aid);
		}
		return isHaveCache;
	}

	/**
	 * 获得明星的接力的cach
	 */
	private boolean getStarEnt(String aid) {
		// Fills starLinkDatas from the cache and resumes paging after the cached items.
		boolean isHaveCache = false;
		if (cacheData.getStarHomePageEntCache() != null && cacheData.getStarHomePageEntCache().containsKey(aid)) {
			isHaveCache = true;
			// The page number follows from this star's cached programmes, whole pages of limit.
			currentPage = Math.max(1, (cacheData.getStarHomePageEntCache().get(aid).size() + limit - 1) / limit);
			starLinkDatas.addAll(cacheData.getStarHomePageEntCache().get(aid));
			if (cacheData.getStarHomePageEntCache().get(aid).size() == 0) {
				star_home_page_lstv.setHasMore(false, getString(R.string.no_ent));
			}
		}
		return isHaveCache;
	}

	/**
	 * 得到SeekSTarBean根据明星登记
	 */
	private SeekStarBean getSeekStarBean(StarDetails starDetails, String status) {
		// Returns null when no details are loaded. Otherwise it copies the display fields and
		// takes the follow state from the argument, not from the details.
		SeekStarBean seekStarBean = null;
		if (starDetails != null) {
			seekStarBean = new SeekStarBean();
			seekStarBean.setCh_name(starDetails.getCh_name());
			seekStarBean.setCover_url(starDetails.getCover_url());
			seekStarBean.setEn_name(starDetails.getEn_name());
			seekStarBean.setSex(starDetails.getSex());
			seekStarBean.setStar_id(starDetails.getStar_id());
			seekStarBean.setActive(active);
			seekStarBean.setStatus(status);
		}
		return seekStarBean;
	}

	/**
	 * 初始化适配器
	 */
	private void initAdatpter() {
		// The adapter holds starLinkDatas by reference, so later appends only need a notify.
		if (starHomePageAdapter == null) {
			starHomePageAdapter = new StarHomePageAdapter(this, starLinkDatas);
			star_home_page_lstv.setAdapter(starHomePageAdapter);
		} else {
			starHomePageAdapter.notifyDataSetChanged();
		}
		star_home_page_lstv.invalidate();
	}

	/**
	 * 设置悬浮层的按钮背景
	 * 
	 * @param status
	 */
	private void setAddBackground(String status) {
		// A null or empty status leaves the header as it was. "0" shows the follow look and makes
		// the row clickable; any other value shows the followed look.
		if (!TextUtils.isEmpty(status)) {
			if ("0".equals(status)) {// 未登记
				ViewUtil.setBackground(this, star_home_page_addcatchstar, R.drawable.star_home_page_catchstar_selector);
				add_star.setText(getString(R.string.starchaser));
				star_home_lstv_head_img.setVisibility(View.VISIBLE);
				star_home_ll.setClickable(true);
			} else {
				ViewUtil.setBackground(this, star_home_page_addcatchstar,
						R.drawable.star_home_page_catchstared_selector);
				add_star.setText(getString(R.string.starchasered));
				star_home_lstv_head_img.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 加载明星接力
	 */
	private void loadStarLink() {
		// Every request is handled by one listener, which picks its handling from requestType.
		// Each request's callbacks restore the field to that request's type first.
		starchaserAPI.getStarEntList(_userId, listenerFor(LOADCOMPLETE), aid, TaldenexAPI.SOURCETYPE.ent, limit,
				currentPage);
		star_home_page_lstv.setIsLoading(true);
	}

	/**
	 * 加载明星详情
	 */
	private void loadStarDetail() {
		starchaserAPI.getStarInfo(_userId, listenerFor(STARDETAILS), aid);
	}

	/**
	 * Every request sends its reply through this wrapper around the shared listener, tagged with
	 * the handler branch it must take.
	 */
	private RequestListener listenerFor(final int type) {
		return new RequestReply(listener) {
			@Override
			protected boolean take() {
				requestType = type;
				return true;
			}
		};
	}

	/**
	 * 取消追星 取消请求
	 */
	private static final int UNFOLLOW = 12005;

	private void unfollow() {
		starchaserAPI.unfollow(_userId, listenerFor(UNFOLLOW), aid);
	}

	/**
	 * Swaps the loading view for the list inside relativeLayout.
	 */
	protected void removeLoadingView() {
		relativeLayout.removeView(view_loading);
		relativeLayout.addView(star_home_page_lstv);
	}

	/**
	 * 加载明星数据
	 * 
	 * @param starDetails
	 */
	private void addStarDetails(StarDetails starDetails) {
		if (starDetails != null) {
			LogUtil.loge("图片的地址是" + starDetails.getCover_url());
			imageLoader.displayImage(starDetails.getCover_url(), star_home_header.getImageView(), options);
			((TextView) findViewById(R.id.titleText)).setText(starDetails.getCh_name());
			fan_numbers.setText(starDetails.getFans_count() + "");
			star_home_info.setText("    " + starDetails.getDesc());// 4个空格
		}

		// A retry after a failed load comes here again, so an earlier copy of the header goes first.
		star_home_page_lstv.removeHeaderView(star_home_page_header);
		star_home_page_lstv.addHeaderView(star_home_page_header);
		initAdatpter();
		// Only the "-1" entry path takes the follow state from the fetched details.
		if (status.equals("-1")) {
			setAddBackground(starDetails.getStatus());
			LogUtil.loge("明星状态" + starDetails.getStatus());
		}
	}

	/**
	 * Empty URLs show the placeholder, images are kept in memory and on disk, and they are
	 * stretched to fit the view exactly.
	 */
	public DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.placeholder_header).cacheInMemory(true).cacheOnDisc(true)
			.showImageOnLoading(null).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRefresh:
			// Puts the list back where the error view was, with the same layout params, then
			// restarts from the details request.
			ViewGroup rootView = (ViewGroup) getRootView();
			rootView.removeView(llNetworkError);
			rootView.addView(star_home_page_lstv, llNetworkError.getLayoutParams());
			loadStarDetail();
			LogUtil.loge("点击了刷新");
			break;
		case R.id.back:
			finish();
			break;
		case R.id.star_home_ll:
			LogUtil.logd("追星");
			// The button's label is the follow state: the unfollowed text sends a follow, and
			// anything else sends an unfollow.
			if (starDetails != null && getString(R.string.starchaser).equals(add_star.getText().toString())) {
				starchaserAPI.follow(_userId, listenerFor(FOLLOWSTAR), starDetails.getStar_id());
			} else {
				unfollow();
			}
			break;
		}
	}

	@Override
	public void onDestroy() {
		putStarchaserValue();
		super.onDestroy();
	}

	private void putStarchaserValue() {
		// Skipped when nothing was loaded, unless the server confirmed the star has no programmes.
		if (!starLinkDatas.isEmpty() || statEntIsEmptyFlag) {
			if (cacheData.getStarHomePageEntCache() != null) {
				starHomePageEntCache.putAll(cacheData.getStarHomePageEntCache());
			}
			starHomePageEntCache.put(aid, starLinkDatas);
			// A single key, not per star, so it holds the page of the last star page closed.
			SharedPreferencesUtil.saveInt(this, "starEntPage", currentPage);
			cacheData.setStarHomePageEntCache(starHomePageEntCache);
		}

		if (starDetails != null && !detailsFromCache) {
			if (cacheData.getStarHomePageStarDetailsCache() != null) {
				starHomePageStarDetailsCache.putAll(cacheData.getStarHomePageStarDetailsCache());
			}
			starHomePageStarDetailsCache.put(aid, starDetails);
			cacheData.setStarHomePageStarDetailsCache(starHomePageStarDetailsCache);
		}
	}

	public static interface AddOStarListener {
		public void addStar(SeekStarBean seekStarBean);

		public void cancelStar(SeekStarBean seekStarBean);
	}

	/**
	 * A second listener of an already registered class is ignored, so the first one stays.
	 */
	public static void setAddStarListener(AddOStarListener addStarListener) {
		String simpleName = addStarListener.getClass().getSimpleName();
		LogUtil.loge("addStarListener>>>>" + addStarListener.getClass().getSimpleName());
		if (!listeners.containsKey(simpleName)) {
			listeners.put(simpleName, addStarListener);
		}
	}

	RequestListener listener = new RequestListener() {
		@Override
		public void onStart() {
		}

		@Override
		public void onFailure(String result) {
			hideUpdata();
			DialogUtil.toast(StarHomePageActivity.this, getString(R.string.load_failure), 1);
			// Both branches show the error view while no details have loaded. Once the header is
			// shown, only a failed page load is undone.
			if (!app.checkNetState() && starDetails == null) {
				checkNetWork();
			} else {
				if (starDetails == null) {
					checkNetWork();
				} else {
					if (requestType == LOADCOMPLETE) {
						star_home_page_lstv.onLoadMoreComplete();
						currentPage--;
					}
				}
			}
		}

		@Override
		public void onComplete(String result) {
			switch (requestType) {
			case LOADCOMPLETE:
				star_home_page_lstv.onLoadMoreComplete();
				// A reply with no list counts as the end of the data and leaves the loaded items
				// as they are.
				if (!JSONHelper.haslist(result)) {
					star_home_page_lstv.setHasMore(false, getString(R.string.no_ent));
				} else {
					StarLinks = JsonUtil.getMode(result, typeToken);
					if (StarLinks.getData().getList().size() == 0) {
						statEntIsEmptyFlag = true;
					}
					starLinkDatas.addAll(StarLinks.getData().getList());
					initAdatpter();
					// A short page ends paging. For example, 7 items stop it, while exactly 10
					// keep "load more" open.
					if (StarLinks.getData().getList().size() != 10) {// 不足一页,没有更多数据
						star_home_page_lstv.setHasMore(false, getString(R.string.no_ent));
					}
					hideUpdata();
				}
				break;
			case FOLLOWSTAR:
				dismissDialog();
				// 1 means success, 2 means the follow limit was reached, and anything else is a
				// failure.
				int mstatus = JSONHelper.getStatus(result);// 1成功 2超出范围 其他失败
				if (mstatus == 1) {
					setResult(RESULT_OK, new Intent("FOLLOWSTAR"));
					initAdatpter();
					showToastNoMask(R.drawable.tc_programaddstarts);
					setAddBackground("1");
					for (String key : listeners.keySet()) {

						if (listeners.get(key) != null) {
							listeners.get(key).addStar(getSeekStarBean(starDetails, "1"));
						}
					}
					// The shown count and the stored count both go up by one, so a later unfollow
					// subtracts from the new value.
					fan_numbers.setText(starDetails.getFans_count() + 1 + "");
					starDetails.setFans_count(starDetails.getFans_count() + 1);
					LogUtil.loge("添加成功后状态" + status);
					if (status.equals("-1")) {
						LogUtil.loge("追星主页进来");
						cacheData.setMyStarchaserCache(null);// 清空缓存
					}

					// A followed star is taken out of the add-star cache.
					addOrCancelStar(false);
				} else if (mstatus == 2) {
					toastUtil.show(getString(R.string.attention_beyond));
				} else {
					toastUtil.show(getString(R.string.add_failurel));
				}
				break;
			case STARDETAILS:
				StarDetailsBean starDetailsBean = JsonUtil.getMode(result, StarDetailsBean.class);
				if (starDetailsBean != null) {
					starDetails = starDetailsBean.getData();
					addStarDetails(starDetails);
				}
				// The programme list is requested even if the details reply could not be parsed.
				loadStarLink();
				break;
			case UNFOLLOW:
				hideUpdata();
				int _mstatus = JSONHelper.getStatus(result);
				if (_mstatus == 1) {
					setResult(RESULT_OK, new Intent("UNFOLLOW"));
					if (cacheData.getMyStarchaserCache() != null) {

						// The loop breaks right after removing the matching star. Going on
						// iterating over the modified collection could throw
						// ConcurrentModificationException.
						for (SeekStarBean star : cacheData.getMyStarchaserCache()) {
							if (aid.equals(star.getStar_id())) {
								cacheData.getMyStarchaserCache().remove(star);
								star.setStatus("0");
								returnListener(star);
								break;
							}
						}
						LogUtil.loge("有");
					} else {
						returnListener(getSeekStarBean(starDetails, "0"));
						LogUtil.loge("无");
					}

					// The unfollowed star goes back to the front of the add-star cache with status
					// "0".
					addOrCancelStar(true);
					fan_numbers.setText(starDetails.getFans_count() - 1 + "");
					starDetails.setFans_count(starDetails.getFans_count() - 1);
					loginToken.setUpdateForBackStar(true);
					loginToken.setUserStarCount(loginToken.getUserStarCount() - 1);
					showToastNoMask(R.drawable.tc_programaddstarts);
					setAddBackground("0");
					if (status.equals("-1")) {
						LogUtil.loge("追星主页进来");
						cacheData.setMyStarchaserCache(null);// 清空缓存
					}
				} else {
					showToast(getString(R.string.cancel_successful), false);
				}
				break;
			}

		}

		// Passes the star to cancelStar on every registered listener.
		private void returnListener(SeekStarBean star) {
			for (String key : listeners.keySet()) {
				if (listeners.get(key) != null) {
					listeners.get(key).cancelStar(star);
				}
			}
		}

		/**
		 * 在追明星页面的缓存中添加或移除该明星
		 * 
		 * @param isAdd
		 */
		private void addOrCancelStar(boolean isAdd) {
			// Does nothing while the add-star cache is null. Removal drops only the first entry
			// whose id matches aid.
			if (cacheData.getAddStarcherCache() != null) {
				if (isAdd) {
					cacheData.getAddStarcherCache().addFirst(getSeekStarBean(starDetails, "0"));
				} else {
					for (SeekStarBean seekStar : cacheData.getAddStarcherCache()) {
						if (aid.equals(seekStar.getStar_id())) {
							cacheData.getAddStarcherCache().remove(seekStar);
							break;
						}
					}
				}
			}
		};
	};

}
