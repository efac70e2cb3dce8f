/*
 * Home screen fragment that shows a server-fed advertising banner, a grid of fixed home entries, a
 * city label and a scan button. onCreateView injects the views, sizes the banner and fills the
 * grid, wires the listeners, then requests the banner list. The reply builds one ImageView per
 * advert, one dot per page, and starts a timer thread. That thread advances currentItem and posts
 * to a Handler, which moves the ViewPager on its own thread; swipes write currentItem back through
 * the page listener. Scan results return through onActivityResult into ScannerProUtils, which can
 * message scannerHandler to open a screen.
 */
package com.gardarel.qiecuo.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gardarel.mobilelib.base.BaseAdapterHelper;
import com.gardarel.mobilelib.base.BerCommonAdapter;
import com.gardarel.mobilelib.base.BerFragment;
import com.gardarel.mobilelib.util.basic.IntentUtils;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.file.BerSharedPreferences;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.mobilelib.util.ui.LvGvHightUtils;
import com.gardarel.mobilelib.util.ui.ScreenUtils;
import com.gardarel.mobilelib.view.qrcode.MipcaActivityCapture;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.adapter.AdViewPagerAdapter;
import com.gardarel.qiecuo.model.Advertisemen;
import com.gardarel.qiecuo.model.HomeItem;
import com.gardarel.qiecuo.ui.activity.CitySelectActivity;
import com.gardarel.qiecuo.ui.activity.CommonWebActivity;
import com.gardarel.qiecuo.ui.activity.GameAuthPagerListActivity;
import com.gardarel.qiecuo.ui.activity.LoginActivity;
import com.gardarel.qiecuo.ui.activity.RaceAndActListActivity;
import com.gardarel.qiecuo.util.ImageLoadUtils;
import com.gardarel.qiecuo.util.ScannerProUtils;
import com.gardarel.qiecuo.util.UserUtils;
import com.gardarel.qiecuo.widget.MyScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 首页
 */
public class HomeFragmentOld extends BerFragment {
	private View rootView;
	@ViewInject(R.id.frameAdvise) private FrameLayout frameAdvise;
	@ViewInject(R.id.viewPager) private ViewPager adViewPager; // 广告轮播容器
	@ViewInject(R.id.rdGroup) private RadioGroup rdGroup; // 广告位容器
	@ViewInject(R.id.imgDefBanner) private ImageView imgDefBanner;
	@ViewInject(R.id.gridHome) private GridView gridHome;
	@ViewInject(R.id.imbLogo) private ImageButton imbLogo;
	@ViewInject(R.id.linearHead) private LinearLayout linearHead;
	@ViewInject(R.id.scrollView) private MyScrollView scrollView;

	@ViewInject(R.id.imbRight) private ImageButton imbRight;
	@ViewInject(R.id.txtCity) private TextView txtCity;
	
	private BerHttpClient client;
	
	private AdViewPagerAdapter adViewPagerAdapter;// 滚动广告适配器

	
	/**
	 * Created in startAd once adverts arrive and shut down in onStop; it stays null until the
	 * first successful banner load.
	 */
	private ScheduledExecutorService scheduledExecutorService;// 滚动广告定时器

	/**
	 * The grid adapter is filled from this same list, so a clicked grid position indexes straight
	 * into it.
	 */
	private List<HomeItem> listHomeItem = HomeItem.getHomeItemList();
	
	private BerCommonAdapter<HomeItem> adapter;
	
	private ArrayList<View> mlistImage = new ArrayList<View>(); // 广告图片集合
	/**
	 * Written by both the timer thread in ScrollTask and the page listener on the UI side, so it
	 * always holds the page shown or about to be shown.
	 */
	private int currentItem = 0; // 滑动广告索引

	// 轮番至下一个
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the thread whose looper the handler was bound to when the fragment was
			// built, so the ViewPager is moved there rather than on the timer thread.
			adViewPager.setCurrentItem(currentItem);
		}
	};

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			currentItem = position;
			// 更改界面
			rdGroup.check(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	@SuppressLint("HandlerLeak")
	private Handler scannerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only message code 10002 is acted on; any other code is ignored.
			if (msg.what == 10002) { // 打开指定activity
				IntentUtils.showActivity(getContext(), GameAuthPagerListActivity.class);
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.menu_home_fragment, container, false);
		// Injection must come first: every @ViewInject field is null until this call, and initView
		// and bindEvent use them. initView also creates the HTTP client that initData needs.
		ViewUtils.inject(this, rootView);
		initView();
		bindEvent();
		initData();
		return rootView;
	}
	
	private void initView() {
		int w = ScreenUtils.getScreenWidth(getActivity());
		// Keeps the banner at the 640:370 ratio also requested from the image server; for example
		// a 1080 px wide screen gives 1080 * 370 / 640 = 624 px high.
		int h = w * 370 / 640;
		/* 设置广告位布局属性 */
		LinearLayout.LayoutParams adviseParams = new LinearLayout.LayoutParams(w, h);
		frameAdvise.setLayoutParams(adviseParams);
		
		String cityName = BerSharedPreferences.getInstance(getContext()).getStringValue("cityName");
		// Falls back to the default city name when nothing usable is stored under "cityName".
		if (!NotNull.isNotNull(cityName)) {
			cityName = "深圳";
		}
		txtCity.setText(cityName);
		
		client = BerHttpClient.getInstance(getContext());
		
		adapter = new BerCommonAdapter<HomeItem>(getContext(), R.layout.home_grid_item) {
			@Override
			protected void convert(BaseAdapterHelper helper, HomeItem item) {
				helper.setImageResource(R.id.imgHomeItem, item.getImage());
				helper.setText(R.id.txtHomeItemTitle, item.getTitle());
				((TextView)helper.getView(R.id.txtHomeItemTitle)).setTextColor(item.getTextColor());
				helper.setText(R.id.txtHomeItemDesc, item.getDesc());
			}
		};
		gridHome.setAdapter(adapter);
		adapter.replaceAll(listHomeItem);
		// Resizes the grid to fit all its rows, presumably so it does not scroll inside the outer
		// scroll view.
		LvGvHightUtils.setGridViewHeightBasedOnChildren(gridHome, 2, 1);
	}

	private void initData() {
		getAppIndex();
	}
	

	@Override
	public void onResume() {
		super.onResume();
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_logo);
		if (NotNull.isNotNull(anim)) {
			imbLogo.setAnimation(anim);
			// Together with REVERSE mode, the logo animation plays back and forth repeatedly until
			// onStop cancels it.
			anim.setRepeatCount(Integer.MAX_VALUE);
			anim.setRepeatMode(Animation.REVERSE);
			anim.start();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Animation anim = imbLogo.getAnimation();
		if (NotNull.isNotNull(anim)) {
			anim.cancel();
		}
		if (NotNull.isNotNull(scheduledExecutorService)) {
			// Stops the banner timer so ScrollTask no longer posts page changes while the fragment
			// is stopped.
			scheduledExecutorService.shutdown();
		}
	}
	
	/**
	 * 开始广告切换
	 */
	private void startAd() {
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// First advance after 1 second, then one every 4 seconds.
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 4, TimeUnit.SECONDS);
	}


	private void getAppIndex() {
		String url = Config.SERVER_URL + "/advertise.get_list";
		Map<String, Object> params = new HashMap<String, Object>();
		// The server selects which advert set to return by this scene value.
		params.put("scence", "AppIndex");
		client.post(url, params, new BerRequestCallBack<String>(getContext()) {
			@Override
			public void proSuccessData(com.gardarel.mobilelib.util.json.JsonResult jsonResult) {
				LoadingUtils.closeLoadingDialog();
				// Code "0" means success: the data string is parsed into adverts and the banner is
				// rebuilt. Any other code shows the server's description as a toast.
				if ("0".equals(jsonResult.getCode())) {
					String data = jsonResult.getData();
					List<Advertisemen> advertisemenList = JsonTools.getListObject(data, Advertisemen.class);
					initAdver(advertisemenList);
					// Scrolls back to the top after the banner is rebuilt.
					scrollView.smoothScrollTo(0, 0);
				} else {
					CustomToast.showToast(getContext(), jsonResult.getDesc());
				}
			}
		});
	}
	
	/** 
	 * 初始化广告位单选框
	 * @param size
	 */
	private void initRadioGroup(int size) {
		// Cleared first so repeated loads do not add a second set of dots.
		rdGroup.removeAllViews();
		int len = ScreenUtils.dipToPixels(getActivity(), 5);
		int big = ScreenUtils.dipToPixels(getActivity(), 10);
		// Each dot is 10 dp square with 5 dp on each side; one LayoutParams object is shared by
		// all of them.
		RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(big, big);
		lp.rightMargin = len;
		lp.leftMargin = len;
		lp.gravity = Gravity.CENTER;
		for (int i = 0; i < size; i++) {
			RadioButton rdOne = new RadioButton(getActivity());
			rdOne.setGravity(Gravity.CENTER);
			rdOne.setLayoutParams(lp);
			rdOne.setBackgroundResource(R.drawable.bg_rdb_white_circle_round);
			rdOne.setButtonDrawable(android.R.color.transparent);
			// The id equals the page index, which is what onPageSelected relies on when it calls
			// check(position).
			rdOne.setId(i);
			rdGroup.addView(rdOne, i);
		}
		rdGroup.check(0);
	}


	/**
	 * 初始化广告位信息
	 */
	protected void initAdver(List<Advertisemen> advertisemenList) {
		// A null list shows the static default banner and starts no timer.
		if (NotNull.isNotNull(advertisemenList)) {
			imgDefBanner.setVisibility(View.GONE);
			int size = advertisemenList.size();
			mlistImage.clear();
			ImageView image;
			// Size query appended to every picture URL so the server returns images at the
			// banner's 640:370 ratio.
			String scaleType = "?w=640&h=370";
			for (int i = 0; i < size; i++) {
				image = new ImageView(getActivity());
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				// Each image keeps its Advertisemen as the view tag, so the advert can be
				// recovered from the view.
				image.setTag(advertisemenList.get(i));
				ImageLoadUtils.displayNetImage(advertisemenList.get(i).getPicUrl(), image, scaleType);
				mlistImage.add(image);
			}
			adViewPagerAdapter = new AdViewPagerAdapter(getActivity(), mlistImage);
			adViewPager.setAdapter(adViewPagerAdapter);
			adViewPager.setCurrentItem(0);
			initRadioGroup(size);
			// The timer starts only after the adapter and dots exist, because ScrollTask divides
			// by the size of mlistImage.
			startAd();
		} else {
			imgDefBanner.setVisibility(View.VISIBLE);
		}
	}

	private void bindEvent() {
		gridHome.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HomeItem item = listHomeItem.get(position);
				
				int tag = item.getTag();
				// Tags 1 to 4 open the race and activity list on different tabs, tag 5 needs a
				// logged-in user, and tag 6 opens a web page. Any other tag does nothing.
				switch (tag) {
					case 1:
					case 2:
					case 3:
					case 4:
						goToRaceAct(tag);
						break;
						
					case 5:
						Boolean isLogin = UserUtils.isLogin(getContext());
						// A user who is not logged in sees a toast and is sent to the login screen
						// instead.
						if (isLogin) {
							IntentUtils.showActivity(getContext(), GameAuthPagerListActivity.class);
						} else {
							CustomToast.showToast(getContext(), R.string.please_login);
							IntentUtils.showActivity(getContext(), LoginActivity.class);
						}
						break;
						
					case 6:
						String title = getResources().getString(R.string.org_race_title);
						String url = Config.HTML5_URL + Config.FUNCTION_DESC;
						Bundle bundle = new Bundle();
						bundle.putString("title", title);
						bundle.putString("url", url);
						IntentUtils.showActivity(getActivity(), CommonWebActivity.class, bundle);
						break;
				}
			}
		});

		adViewPager.setOnPageChangeListener(pageChangeListener);
	}
	
	/**
	 * 去赛事活动列表
	 * @param tag
	 */
	private void goToRaceAct(int tag) {
		Bundle bundle = new Bundle();
		// Maps grid tags to list tab positions: 1 to 4, 2 to 1, 3 to 2, 4 to 0. Any other tag
		// sends an empty bundle, so the list uses its own default tab.
		if (tag == 1) {
			bundle.putInt("curRaceTypePos", 4);
		} else if (tag == 2) {
			bundle.putInt("curRaceTypePos", 1);
		} else if (tag == 3) {
			bundle.putInt("curRaceTypePos", 2);
		} else if (tag == 4) {
			bundle.putInt("curRaceTypePos", 0);
		} 
		IntentUtils.showActivity(getActivity(), RaceAndActListActivity.class ,bundle);
	}
	
	@OnClick({R.id.txtCity, R.id.imbRight})
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.imbRight:
			Intent intent = new Intent();
			intent.setClass(getContext(), MipcaActivityCapture.class);
			// Request code 1 is the one onActivityResult checks to pick up the scan result.
			startActivityForResult(intent, 1);
			break;
			
		case R.id.txtCity:
			Intent intentCity = new Intent(getContext(), CitySelectActivity.class);
			Bundle bundle = new Bundle();
			// Passes this class name as "fromPage" so the city screen can tell which page opened
			// it.
			bundle.putString("fromPage", HomeFragmentOld.class.getName());
			intentCity.putExtras(bundle);
			startActivityForResult(intentCity, 1000);
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without data, such as a cancelled screen, is skipped. Only request code 1, the
		// scanner, is processed here.
		if (NotNull.isNotNull(data)) {
			if (requestCode == 1) { // 对应onClick的startActivityForResult(intent, 1)中的intent
				String result = data.getExtras().getString("result");
				// scannerHandler is handed over so the scan processing can ask this fragment to
				// open GameAuthPagerListActivity with message 10002.
				ScannerProUtils.process(scannerHandler, getContext(), result);
			}
		}
	}
	
	/**
	 * 当Activity显示出来后，每四秒钟切换一次图片显示
	 */
	private class ScrollTask implements Runnable {
		public void run() {
			synchronized (adViewPager) {
				// Wraps to the first page after the last; with 3 images, index 2 becomes (2 + 1) %
				// 3 = 0.
				currentItem = (currentItem + 1) % mlistImage.size();
				handler.obtainMessage().sendToTarget();
			}
		}
	}
}
