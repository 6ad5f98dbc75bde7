/*
 * Shows a paged list of stars the user can follow and lets the user follow or unfollow each one.
 * The list comes from an in-memory cache or is fetched page by page from StarchaserAPI. Every
 * request is sent with a wrapper from listenerFor that stores its type code in requestType. The
 * single listener switches on that field to parse pages, update starLists at the index held in
 * _postion, or run the next step. In registration the finish button chains addFriendStep and
 * followStarStep before closing; otherwise followed stars gather in listResult and go back to the
 * caller.
 */
package com.taldenex.app.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.taldenex.app.android.adapter.StarchaserAdapter;
import com.taldenex.app.android.api.RequestListener;
import com.taldenex.app.android.api.RequestReply;
import com.taldenex.app.android.api.StarchaserAPI;
import com.taldenex.app.android.api.UserAPI;
import com.taldenex.app.android.bean.MyStarBean;
import com.taldenex.app.android.bean.SeekStarBean;
import com.taldenex.app.android.bean.StarDetailsBean;
import com.taldenex.app.android.utils.JSONHelper;
import com.taldenex.app.android.utils.JsonUtil;
import com.taldenex.app.android.widget.PullToRefreshListView;
import com.nortenia.sns.R;
import com.nortenia.sns.bean.BaseBean;
import com.nortenia.sns.home.NewLoginListActivity;
import com.nortenia.sns.util.DialogUtil;
import com.nortenia.sns.util.LogUtil;
import com.nortenia.sns.util.SharedPreferencesUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.nortenia.base.BaseActivity;

/**
 * 虚拟追星界面
 */
public class AddStarchaserActivity extends BaseActivity implements
		StarchaserAdapter.OnAddStarchaserListener, AdapterView.OnItemClickListener,
		StarHomePageActivity.AddOStarListener{
	private PullToRefreshListView add_starchaser_lstv;
	/**
	 * Shared with the adapter, which is built over this same list, so changing entries here and
	 * then calling initAdapter redraws the rows.
	 */
	private final LinkedList<SeekStarBean> starLists = new LinkedList<SeekStarBean>();
	private final ArrayList<MyStarBean> searchList=new ArrayList<MyStarBean>();
	/**
	 * Stars followed outside registration during this visit; returned in the "SeekStarBean" extra
	 * when the user leaves by the back button or back key.
	 */
	private List<SeekStarBean> listResult;
	private StarchaserAdapter starchaserAdapter;
	private BaseBean<MyStarBean> searchStars;
	private final int limit = 20;
	/**
	 * Page last requested: starts at 1, is restored from the saved "starPage" value when the cache
	 * is used, and is stepped back by onFailure when a later page fails.
	 */
	private int currentPage = 1;
	protected int pageCount = 0;
	private BaseBean<SeekStarBean> stars;
	/**
	 * followOrExitStar sends a follow only for status "0"; a successful follow in registration
	 * sets "1", and a successful unfollow sets "0".
	 */
	private final String ADDSTATUS = "1";
	private final String CANCELSTATUS = "0";
	private Type typeToken,SearchtypeToken;
	private StarchaserAPI starchaserAPI;
	private UserAPI userAPI;
	private Button back,btn_regiter;
	//view depend on register
	private LinearLayout add_starchaser_register_footer;
	private String friendRecommend;
	// listener signal
	private final int LOADCOMPLETE = 2000;
	private final int FOLLOWSTAR = 3000;
	private final int SEARCHSTAR=4000;
	private final int RESULTSEARCH=6000;
	private final int NOSTARCHASER=2;
	/**
	 * Index into starLists of the star being acted on, set before a follow or unfollow and read
	 * when its reply or an addStar callback arrives.
	 */
	private int _postion;// 位置
	private int requestType = 0;
	/**
	 * True only when the screen opened in registration mode; onDestroy then clears the list cache
	 * instead of saving it.
	 */
	private boolean isRegister=false;
	private TextView search_star;
	private RelativeLayout title;
	private RelativeLayout relat;
	private TextView no_result;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration mode uses a layout that has the finish footer and button looked up in
		// initFindView.
		if (wholeParam.isUserRegister()) {
			setContentView(R.layout.add_starchaser_register);
		} else {
			setContentView(R.layout.add_starchaser);
		}
		// initFindView must run first, because initData uses add_starchaser_lstv.
		initFindView();
		initData();
		
	}

	/**
	 * 初始化控件
	 */
	private void initFindView() {
		((TextView) findViewById(R.id.titleText)).setText(getString(R.string.starchaser_add));
		findViewById(R.id.titleLogo).setVisibility(View.GONE);
		back=(Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		LogUtil.loge("wholeParam.isUserRegister()"+wholeParam.isUserRegister());
		//仅在注册流程中存在
		if(wholeParam.isUserRegister()){
			btn_regiter=(Button) findViewById(R.id.btn_regiter);
			btn_regiter.setOnClickListener(this);			
			btn_regiter.setText(getString(R.string.finish));
			add_starchaser_register_footer=(LinearLayout) findViewById(R.id.add_starchaser_register_footer);
			// Friend id that the finish button later passes to addFriendStep.
			friendRecommend=getIntent().getStringExtra("FriendRecommend");
			isRegister=true;
		}
		title=(RelativeLayout) findViewById(R.id.title);
		search_star=(TextView) findViewById(R.id.search_star);
		relat= (RelativeLayout) findViewById(R.id.relat);
		search_star.setOnClickListener(this);
		
		add_starchaser_lstv = (PullToRefreshListView) findViewById(R.id.add_starchaser_lstv);
		add_starchaser_lstv.setMode(PullToRefreshListView.Mode.PULL_FROM_END);
		add_starchaser_lstv.setOnItemClickListener(this);
		add_starchaser_lstv
				.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						// Each load-more asks for the next page; onFailure undoes this increment
						// if that load fails.
						currentPage = currentPage + 1;
						loadStarchaser();
					}
				});
		
	}

	/**
	 * 初始化数据类
	 */
	private void initData() {
		StarHomePageActivity.setAddStarListener(this);
		listResult = new ArrayList<SeekStarBean>();
		starchaserAPI = StarchaserAPI.getInstance();
		userAPI = UserAPI.getInstance();
		typeToken = new TypeToken<BaseBean<SeekStarBean>>() {
		}.getType();
		SearchtypeToken=new TypeToken<BaseBean<MyStarBean>>() {}.getType();
		// With cached rows the list shows at once and paging resumes from the saved page;
		// otherwise the first page is fetched with the loading indicator on.
		if (getStarData()) {
			initAdapter();
		} else {
			add_starchaser_lstv.setIsLoading(true);
			loadStarchaser();
		}
	}

	private void checkNetWork() {
		// 没有网络
		if ((!app.checkNetState() && starLists.isEmpty())
				|| starLists.isEmpty()) {
			// The condition reduces to starLists being empty, so the error view with its refresh
			// button replaces the list whenever nothing is loaded, whatever the network state.
			replaceView(1, add_starchaser_lstv, llNetworkError);
			initRefreshBtn();
		}
	}

	private boolean getStarData() {
		boolean flag=true;
		// Returns true only when a cached list exists, in which case it restores both the rows and
		// the saved page number.
		if (cacheData.getAddStarcherCache() != null) {
			currentPage = SharedPreferencesUtil
					.getInt(this, "starPage", 1);
			starLists.addAll(cacheData.getAddStarcherCache());
		} else {
			flag=false;
		}		
		return flag;
	}

	/**
	 * 加载数据
	 */
	private void loadStarchaser() {
		// Asks for page currentPage with limit rows and the "hot" argument; the reply is handled
		// as LOADCOMPLETE.
		starchaserAPI.getStarList(_userId, listenerFor(LOADCOMPLETE), 2, "hot", limit,
				currentPage);
	}

	/**
	 * Wraps the shared listener so each reply is handled as the request type it was sent with.
	 */
	private RequestListener listenerFor(final int type) {
		return new RequestReply(listener) {
			@Override
			protected boolean take() {
				// Recording the type here is what lets the one shared listener tell replies apart.
				requestType = type;
				return true;
			}
		};
	}

	/**
	 * 虚拟追星 第二步
	 */
	private void followStarStep() {

		// Sent only after the add-friend step succeeds; its 1078 reply ends registration.
		userAPI.followStarStep(_userId, listenerFor(1078));
	}

	private void addFriendStep(String friendId) {
		
		// The dialog stays up through followStarStep until the 1078 reply, a failed 1077 reply or
		// onFailure dismisses it.
		showProgressDialog();
		userAPI.addFriendStep(_userId, friendId, listenerFor(1077));
	}

	/**
	 * 解析数据
	 * 
	 * @param result
	 */
	private void parseData(String result) {
		if (!TextUtils.isEmpty(result)) {
			if (JSONHelper.haslist(result)) {
				stars = (BaseBean<SeekStarBean>) JsonUtil.getMode(
						result, typeToken);
				// A "0" status adds nothing; otherwise the page's rows are appended after earlier
				// pages and pageCount takes the total row count.
				if (!stars.getStatus().equals("0")) {
					pageCount = stars.getData().getPage().getTotalRows();
					starLists.addAll(stars.getData().getList());
				}
			}
		}
	}

	private void initAdapter() {
		// The adapter is created once; later calls only refresh it over the same starLists.
		if (starchaserAdapter == null) {
			starchaserAdapter = new StarchaserAdapter(this, starLists);
			starchaserAdapter.setOnAddStarchaserListener(this);
			add_starchaser_lstv.setAdapter(starchaserAdapter);
		} else {
			starchaserAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRefresh:
			// Puts the list back in place of the error view and reloads the current page.
			ViewGroup viewGroup = (ViewGroup) getRootView();
			viewGroup.removeView(llNetworkError);
			viewGroup.addView(add_starchaser_lstv);
			loadStarchaser();
			break;
		case R.id.back:
			//不是在注册的时候返回
			if (!(wholeParam.isUserRegister())) {
			Intent intent=new Intent();
			//传添加明星的数据
			intent.putExtra("SeekStarBean", (Serializable) listResult);
			setResult(RESULT_OK,intent);
			}
			this.finish();
			break;
		case R.id.btn_regiter:
			addFriendStep(friendRecommend);
			break;
		case R.id.search_star:
			//从注册进入的时候去掉完成按钮
			if (wholeParam.isUserRegister()) {
				add_starchaser_register_footer.setVisibility(View.GONE);
			}
			// Title and relat stay hidden while the search screen is open; onActivityResult shows
			// them again, together with the register footer.
			title.setVisibility(View.GONE);
			relat.setVisibility(View.GONE);
			//进入搜索界面
			Intent _intent=new Intent(this,SearchStarActivity.class);
			startActivityForResult(_intent, RESULTSEARCH);
			
		default:
			break;
		}
	}

	

	/**
	 * 添加或者取消追星
	 */
	@Override
	public void addOrExitStar(int position, SeekStarBean star) {
		_postion = position;
		followOrExitStar(star);
	}

	private void followOrExitStar(SeekStarBean star) {
		showProgressDialog();
		// Status "0" means not yet followed, so a follow is sent; any other status sends an
		// unfollow.
		if (CANCELSTATUS.equals(star.getStatus())) {
			starchaserAPI.follow(_userId, listenerFor(FOLLOWSTAR), star.getStar_id());
		} else {
			starchaserAPI.unfollow(_userId, listenerFor(12005), star.getStar_id());
		}
	}

	/**
	 * 回调监听器
	 */
	RequestListener listener = new RequestListener() {

		@Override
		public void onStart() {
		}

		@Override
		public void onFailure(String result) {
			dismissDialog();
			// Example: page 3 fails, currentPage falls back to 2, and the next load-more asks for
			// page 3 again.
			if (requestType == LOADCOMPLETE && currentPage > 1) {
				currentPage--;
			}
			checkNetWork();
			add_starchaser_lstv.onLoadMoreComplete();
			DialogUtil.toast(AddStarchaserActivity.this,getString(R.string.load_failure),1);

		}

		@Override
		public void onComplete(String result) {
			switch (requestType) {
			
			// 添加好友完成后进行追星第二步
			case 1077:
				// A status of 1 moves on to the second follow step; otherwise the dialog closes
				// with a failure message.
				if (JSONHelper.getStatus(result) == 1) {
					followStarStep();
				} else {
					dismissDialog();
					DialogUtil.toast(AddStarchaserActivity.this,
							getString(R.string.add_failare), 1);
				}
				break;
			// 追星第二步
			case 1078:
				dismissDialog();
				if (JSONHelper.getStatus(result) == 1) {
					// For mobile-phone sign-up the login list is opened with success extras and
					// the flag is cleared.
					if(app.getWholeParamInfo().isMobilePhone()){//进入手机登录界面
						Intent starAddToLogin=new Intent(AddStarchaserActivity.this,NewLoginListActivity.class);
						starAddToLogin.putExtra("from", "MobileLoginActivity");
						starAddToLogin.putExtra("login_success", "login_success");
						startActivity(starAddToLogin);
						app.getWholeParamInfo().setMobilePhone(false);
					}
					// Leaving registration mode here means later visits treat the screen as the
					// normal follow list.
					wholeParam.setUserRegister(false);
					setResult(RESULT_OK);
					AddStarchaserActivity.this.finish();
				} else {
						DialogUtil.toast(AddStarchaserActivity.this,
								getString(R.string.login_again), 1);
				}
				break;
			case LOADCOMPLETE:
				parseData(result);
				initAdapter();
				break;
			case FOLLOWSTAR:
				dismissDialog();
				int status = JSONHelper.getStatus(result);
				if (status == 1) {
					LogUtil.loge("wholeParam.isUserRegister()"+wholeParam.isUserRegister());
					// Outside registration the followed star moves into listResult, its cached fan
					// count rises, and its row is removed; e.g. following index 3 removes that row
					// and the next star takes index 3.
					if(!wholeParam.isUserRegister()){
						//添加到集合中			
						listResult.add(starLists.get(_postion));
						changeCacheFans(starLists.get(_postion).getStar_id());
						starLists.remove(_postion);
						LogUtil.loge("移除");
					}else{
						// In registration the row stays and only its status changes, so a second
						// tap on it sends an unfollow.
						starLists.get(_postion).setStatus(ADDSTATUS);
					}
					LogUtil.loge("添加成功");
					initAdapter();
					// Marks the user's star data for update and adds one to the followed-star
					// count.
					loginToken.setUpdateForBackStar(true);
					loginToken.setUserStarCount(loginToken.getUserStarCount()+1);
					showToastNoMask(R.drawable.tc_programaddstarts);
				} else if (status == 2) {
					AddStarchaserActivity.this.toastUtil.show(getString(R.string.attention_beyond));
				} else {
					AddStarchaserActivity.this.toastUtil.show(getString(R.string.add_failurel));
				}
				break;
			// 取消追星
			case 12005:
				dismissDialog();
				int _mstatus = JSONHelper.getStatus(result);
				if (_mstatus == 1) {
					// A successful unfollow keeps the row and resets its status so it can be
					// followed again.
					starLists.get(_postion).setStatus(CANCELSTATUS);
					showToastNoMask(R.drawable.tc_programaddstarts);
					initAdapter();
				} else {
					showToast(getString(R.string.cancel_successful),false);
				}
				break;
			case SEARCHSTAR:
				if(JSONHelper.getStatus(result)==0){
					//无数据返回
					no_result.setVisibility(View.VISIBLE);
					return;
				}else{
					searchStars=(BaseBean<MyStarBean>) JsonUtil.getMode(result,SearchtypeToken);
					// Search results are appended to searchList and passed on as a SEARCHSTAR
					// handler message.
					searchList.addAll(searchStars.getData().getList());
					AddStarchaserActivity.this.handler.sendEmptyMessage(SEARCHSTAR);
				
				}
				break;
			default:
				break;
			}
			// Runs for every reply type except a SEARCHSTAR reply with status 0, which returns
			// early.
			add_starchaser_lstv.onLoadMoreComplete();
		}
		private void changeCacheFans(String  starId){
			// Only a star whose details are already cached gets its fan count raised, keeping its
			// home page count in step.
			if(cacheData.getStarHomePageStarDetailsCache()!=null){
				StarDetailsBean.StarDetails statDetails=(StarDetailsBean.StarDetails) cacheData.getStarHomePageStarDetailsCache().get(starId);
				if(statDetails!=null){
					statDetails.setFans_count(statDetails.getFans_count()+1);
					cacheData.getStarHomePageStarDetailsCache().put(starId, statDetails);
				}
			}
			
		}
		
	};

	/**
	 * 单项选择点击监听器
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int postion, long id) {
		LogUtil.logd("postion"+postion);
		// Row positions run one ahead of starLists indexes, so only positions 1 to size are used;
		// e.g. position 1 reads index 0.
		if(postion>=1&&postion<=starLists.size()){
			_postion = postion-1;
			// In registration a tap toggles the follow at once; otherwise the star's home page
			// opens with its id, status and active value.
			if (wholeParam.isUserRegister()) {
				followOrExitStar(starLists.get((int) (postion-1)));
			} else {
				Intent intent = new Intent(this, StarHomePageActivity.class);
				intent.putExtra(
						"aid",
						starLists.get((int) (postion-1)).getStar_id());
				intent.putExtra(
						"status",
						starLists.get((int) (postion-1)).getStatus());
				intent.putExtra(
						"active",
						starLists.get((int) (postion-1)).getActive());
				startActivity(intent);
			}
		}
	}

	
	/**
	 * 搜索界面返回时调用
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		//若结果码为-1或搜索界面被取消
		if(RESULT_OK==resultCode||RESULT_CANCELED==resultCode)
		switch (requestCode) {
		//搜索添加返回
		case RESULTSEARCH:
			// Shown again after the search screen returns, whether it finished or was cancelled.
			title.setVisibility(View.VISIBLE);
			
			relat.setVisibility(View.VISIBLE);
			if(wholeParam.isUserRegister()){
				add_starchaser_register_footer.setVisibility(View.VISIBLE);
			}
		default:
			break;
		}
	}

	/**
	 * 添加后移除
	 */
	@Override
	public void addStar(SeekStarBean seekStarBean) {
		// Called by StarHomePageActivity after a follow there; the row removed is the one at
		// _postion, set by the tap that opened that page.
		if (seekStarBean != null) {
			//移除在本地数据集合
			starLists.remove(_postion);
			initAdapter();
		}
	}

	/**
	 * 取消后添加
	 */
	@Override
	public void cancelStar(SeekStarBean seekstarBean) {
		LogUtil.loge("添加界面取消追星接口");
		if (seekstarBean != null) {
			// An unfollowed star is put back at the top of the list.
			starLists.addFirst(seekstarBean);
			initAdapter();
		}
	}
		
	/**
	 * 返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// The back key returns listResult the same way the back button does.
			if (!(wholeParam.isUserRegister())) {
				Intent intent=new Intent();
				intent.putExtra("SeekStarBean", (Serializable) listResult);
				setResult(RESULT_OK,intent);
				}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		// Drops the listener that initData registered with StarHomePageActivity, keyed by this
		// class's simple name.
		StarHomePageActivity.listeners.remove(getClass().getSimpleName());
		if (isRegister) {
			cacheData.setAddStarcherCache(null);
		} else {
			putStarData();
		}
		super.onDestroy();
	}

	private void putStarData() {
		// Saves the page so a later visit that restores the cached list resumes loading after it.
		SharedPreferencesUtil.saveInt(this, "starPage", currentPage);
		// An empty list clears the cache, so stars followed meanwhile are not shown again.
		if (!starLists.isEmpty()) {
			cacheData.setAddStarcherCache(starLists);
		} else {
			cacheData.setAddStarcherCache(null);
		}
	}

}
