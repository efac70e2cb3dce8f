/*
 * Shows one race's detail screen and keeps it in step with the server. initView reads an optional
 * Race from the launch bundle and sets up the header, menu grid, address list, race image and web
 * view. onResume then posts to the server for fresh race data on every resume. A reply with code
 * "0" replaces mRace and, in order, sets the header background, requests the follow status, fills
 * text, menu, timeline and addresses, and loads the HTML detail page. The click handlers read
 * mRace, and curFollowup holds the follow state that changeFollowup sets after successful server
 * replies. A touch listener on the scroll view stretches the header while it is pulled down at the
 * top and animates it back when the finger lifts.
 */
package com.gardarel.qiecuo.ui.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gardarel.mobilelib.base.BaseAdapterHelper;
import com.gardarel.mobilelib.base.BerCommonAdapter;
import com.gardarel.mobilelib.base.BerFragmentActivity;
import com.gardarel.mobilelib.util.basic.DateUtils;
import com.gardarel.mobilelib.util.basic.IntentUtils;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.mobilelib.util.ui.ScreenUtils;
import com.gardarel.mobilelib.view.MyGridView;
import com.gardarel.mobilelib.view.MyListView;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.model.RaceAddress;
import com.gardarel.qiecuo.model.RaceMenuItem;
import com.gardarel.qiecuo.model.RaceType;
import com.gardarel.qiecuo.model.Team;
import com.gardarel.qiecuo.model.User;
import com.gardarel.qiecuo.util.IConstant;
import com.gardarel.qiecuo.util.ImageLoadUtils;
import com.gardarel.qiecuo.util.ShareUtils;
import com.gardarel.qiecuo.util.UserUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * 比赛详情
 */
@ContentView(R.layout.game_detail_single_activity)
@SuppressLint("NewApi")
public class GameDetailSingleActivity extends BerFragmentActivity {
	@ViewInject(R.id.scollView)
	private ScrollView scollView;

	@ViewInject(R.id.imbBack)
	private ImageButton imbBack;
	@ViewInject(R.id.imbRight)
	private ImageButton imbRight;
	@ViewInject(R.id.txtRaceTitle)
	private TextView txtRaceTitle;
	/**
	 * The button's visibility is also the guard in signupRace. showRaceInfo only ever hides it,
	 * when the user has already signed up or the sign-up deadline has passed.
	 */
	@ViewInject(R.id.btnSignup)
	private Button btnSignup;
	/**
	 * The follow state shows as this view's top compound drawable, which changeFollowup replaces.
	 */
	@ViewInject(R.id.txtFollowup)
	private TextView txtFollowup;
	@ViewInject(R.id.webViewDetail)
	private WebView webViewDetail;

	@ViewInject(R.id.imgRacePic)
	private ImageView imgRacePic;
	@ViewInject(R.id.txtTitle)
	private TextView txtTitle;
	@ViewInject(R.id.txtLimit)
	private TextView txtLimit;
	@ViewInject(R.id.txtJoinNum)
	private TextView txtJoinNum;
	@ViewInject(R.id.linearJoin)
	private LinearLayout linearJoin;
	@ViewInject(R.id.gridMenu)
	private MyGridView gridMenu;

	@ViewInject(R.id.linearHead)
	private LinearLayout linearHead;
	/**
	 * Header background, sized to the screen width at 16:9 and stretched by the pull-down gesture.
	 */
	@ViewInject(R.id.imgScalePic)
	private ImageView imgScalePic;
	@ViewInject(R.id.lsvAddress)
	private MyListView lsvAddress;
	@ViewInject(R.id.imgTypeLogo)
	private ImageView imgTypeLogo;
	/**
	 * Rebuilt from scratch on each showRaceInfo call.
	 */
	@ViewInject(R.id.linearTimeLine)
	private LinearLayout linearTimeLine;

	private BerCommonAdapter<RaceAddress> addrAdapter;

	/**
	 * Grid click positions 0 to 5 map to fixed destinations, and the item at index 3 is retitled
	 * according to the race type.
	 */
	private BerCommonAdapter<RaceMenuItem> menuAdapter;
	/**
	 * 相关数据
	 */
	private int screenW = 0;// 屏幕宽度

	/**
	 * Captured on each move event until scaling starts, so the stretch is measured from where the
	 * finger was when the list reached its top.
	 */
	private float mFirstPosition = 0;// 手指第一次按下时的Y轴位置
	/**
	 * Once true, later moves skip capturing the origin again, so the pull distance keeps growing.
	 * It is cleared on ACTION_UP.
	 */
	private Boolean mScaling = false;// 是否正在放大
	/**
	 * Screen width minus 10dp on each side. It sets the square race image size, the crop query and
	 * one third of it is the width of each timeline column.
	 */
	private int raceImgW = 0;// 比赛图片宽度
	/**
	 * Null until the launch bundle or a successful fetch provides a race. Each successful fetch
	 * replaces it.
	 */
	private Race mRace;// 比赛信息
	/**
	 * 1 means followed. Any other value is treated as not followed, and the default is 2.
	 */
	private Integer curFollowup = 2;// 当前关注状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Refetches on every resume so changes made in the screens this one opens, such as sign-up
		// or team changes, show up. It prefers the id of the race already held.
		if (NotNull.isNotNull(mRace)) {
			getRaceInfo(mRace.getId());
		} else {
			// Used only when no Race was passed in. If the bundle has no raceId either, a null id
			// goes into the request parameters.
			String raceId = bundle.getString("raceId");
			getRaceInfo(raceId);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Refetches by the current race id only; the new intent's extras are not read here.
		if (NotNull.isNotNull(mRace)) {
			getRaceInfo(mRace.getId());
		}
	}

	@Override
	public void initView() {
		imbBack.setVisibility(View.VISIBLE);

		// May be null when only a raceId was passed. In that case the header background is set
		// later, once the fetch succeeds.
		mRace = (Race) bundle.getSerializable("race");
		screenW = ScreenUtils.getScreenWidth(this);

		if (NotNull.isNotNull(mRace)) {
			initRaceTypeImg();// 底图
		}
		// initRaceImg sets raceImgW, which the later fetch result needs for the image crop and the
		// timeline column widths.
		setScrollEvent();// 滚动事件设置
		initRaceMenu();// 比赛菜单
		initRaceAddr();// 比赛地址
		initRaceImg();// 比赛图片
		initWebView();// 详情视图
	}

	/**
	 * 初始化比赛底图
	 */
	private void initRaceTypeImg() {
		// The header is sized at 16:9, e.g. a screenW of 1080 gives a height of 9720/16 = 607
		// after integer truncation. The same size is applied to linearHead.
		ViewGroup.LayoutParams lp = imgScalePic.getLayoutParams();
		lp.width = screenW;
		lp.height = screenW * 9 / 16;// 按16:9的比例显示

		imgScalePic.setLayoutParams(lp);
		linearHead.setLayoutParams(lp);

		// The code defaults to 4 when the race or its type is missing. A code outside 1 to 6
		// leaves the current image unchanged.
		Integer code = 4;
		if (NotNull.isNotNull(mRace)) {
			RaceType type = mRace.getType();

			if (NotNull.isNotNull(type)) {
				code = type.getCode();
			}
		}

		switch (code) {
		case 1:
			imgScalePic.setImageResource(R.drawable.race_type_bg1);
			break;

		case 2:
			imgScalePic.setImageResource(R.drawable.race_type_bg2);
			break;

		case 3:
			imgScalePic.setImageResource(R.drawable.race_type_bg3);
			break;

		case 4:
			imgScalePic.setImageResource(R.drawable.race_type_bg4);
			break;

		case 5:
			imgScalePic.setImageResource(R.drawable.race_type_bg5);
			break;

		case 6:
			imgScalePic.setImageResource(R.drawable.race_type_bg6);
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化比赛图片
	 */
	private void initRaceImg() {
		// Example: a 1080 px screen where 10dp is 30 px gives 1080 - 60 = 1020, and the image is a
		// 1020 x 1020 square.
		raceImgW = screenW - ScreenUtils.dipToPixels(this, 10) * 2;
		LayoutParams params = new LayoutParams(raceImgW, raceImgW);
		imgRacePic.setLayoutParams(params);
	}

	/**
	 * 初始化比赛菜单
	 */
	private void initRaceMenu() {
		// Click handling below relies on each item's position in this list.
		List<RaceMenuItem> list = RaceMenuItem.getRaceMenuList(this);
		menuAdapter = new BerCommonAdapter<RaceMenuItem>(this, R.layout.race_menu_item) {
			@Override
			protected void convert(BaseAdapterHelper helper, RaceMenuItem item) {
				helper.setImageResource(R.id.imgMenu, item.getImage());
				helper.setText(R.id.txtMenu, item.getTitle());
			}
		};

		gridMenu.setAdapter(menuAdapter);
		menuAdapter.replaceAll(list);
		gridMenu.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				if (NotNull.isNotNull(mRace)) {
					// Every position needs a loaded race; without one, clicks do nothing.
					switch (position) {
					case 0:
						bundle.putSerializable("race", mRace);
						showActivity(RaceScheduleListActivity.class, bundle);
						break;
					case 1:
						bundle.putSerializable("raceId", mRace.getId());
						showActivity(RaceScheduleRuleActivity.class, bundle);
						break;
					case 2:
						bundle.putSerializable("race", mRace);
						showActivity(RaceNoticeListActivity.class, bundle);
						break;
					case 3:
						// Chooses the join screen for this race. Type 1 (individual) opens
						// TeamJoinActivity. Otherwise, a leader gets TeamMemberActivity with
						// manage tag 1, a signed-up member with a team id gets tag 2, and anyone
						// else goes to TeamJoinActivity. The type defaults to 2 when missing.
						Integer raceType = 2;
						if (null != mRace.getRaceType()) {
							raceType = mRace.getRaceType();
						}

						if (1 == raceType) {
							bundle.putSerializable("race", mRace);
							showActivity(TeamJoinActivity.class, bundle);
						} else {
							Boolean isLeader = mRace.getIsLeader();
							// The Team passed on carries only the race's team id.
							Team team = new Team();
							team.setId(mRace.getTeamId());
							
							if (NotNull.isNotNull(isLeader) && isLeader) {
								bundle.putInt("team_manage_tag", 1);
								bundle.putSerializable("team", team);
								bundle.putSerializable("race", mRace);
								showActivity(TeamMemberActivity.class, bundle);

							} else {
								if (NotNull.isNotNull(mRace.getTeamId())) {// 已报名的队员
									bundle.putInt("team_manage_tag", 2);
									bundle.putSerializable("team", team);
									bundle.putSerializable("race", mRace);
									showActivity(TeamMemberActivity.class, bundle);
								} else {
									bundle.putSerializable("race", mRace);
									showActivity(TeamJoinActivity.class, bundle);
								}
							}
						}
						break;
					case 4:
						// This destination receives the race under the key "mRace", unlike the
						// "race" key used by the others.
						bundle.putSerializable("mRace", mRace);
						showActivity(DynamicDetailActivity.class, bundle);
						break;
					case 5:
						bundle.putSerializable("race", mRace);
						showActivity(RaceScheduleScoreActivity.class, bundle);
						break;
					default:
						break;
					}
				}
			}
		});
	}

	/**
	 * 初始化比赛地址
	 */
	private void initRaceAddr() {
		addrAdapter = new BerCommonAdapter<RaceAddress>(this, R.layout.race_addr_item) {
			@Override
			protected void convert(BaseAdapterHelper helper, RaceAddress item) {
				// City, area and street are joined without separators. The same string is the map
				// marker query here and the address passed to the map screen on click.
				String addr = item.getCity() + item.getArea() + item.getAddress();
				helper.setText(R.id.txtAddr, addr);

				String baiduMapUrl = Config.BAIDU_MAP_URL + "markers=" + addr;
				baiduMapUrl += "&zoom=19";
				// The static map is half the screen wide and screenW*2/3/2 high, e.g. 1080 gives
				// width 540 and height 2160/3/2 = 360.
				baiduMapUrl += "&width=" + screenW / 2;
				baiduMapUrl += "&height=" + screenW * 2 / 3 / 2;

				ImageView imgMap = helper.getView(R.id.imgMap);
				ImageLoadUtils.displayLocalImage(baiduMapUrl, imgMap);
			}
		};

		lsvAddress.setAdapter(addrAdapter);
		lsvAddress.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rebuilds the same joined address string used for the row's map image.
				RaceAddress item = addrAdapter.getItem(position);
				String addr = item.getCity() + item.getArea() + item.getAddress();

				Bundle bundle = new Bundle();
				bundle.putString("address", addr);
				showActivity(BDMapLocationActivity.class, bundle);
			}
		});
	}

	/**
	 * 初始化详情视图
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		webViewDetail.getSettings().setDefaultTextEncodingName("UTF-8");
		webViewDetail.setHorizontalScrollBarEnabled(false);// 水平不显示
		webViewDetail.setHorizontalScrollbarOverlay(false);
		webViewDetail.setVerticalScrollBarEnabled(false); // 垂直不显示
		webViewDetail.setVerticalScrollbarOverlay(false);
		webViewDetail.setScrollbarFadingEnabled(false);
		webViewDetail.getSettings().setBuiltInZoomControls(false);// 不显示缩放按钮
		// JavaScript is enabled for the HTML detail page that showRaceDeatil loads.
		webViewDetail.getSettings().setJavaScriptEnabled(true);
		webViewDetail.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps every link navigation inside this
				// WebView.
				view.loadUrl(url);
				return true;
			}
		});
	}

	/**
	 * 显示比赛信息
	 */
	private void showRaceInfo(Race race) {
		txtRaceTitle.setText(race.getTitle());// 比赛名称
		Long currDate = race.getCurrentDate();
		Long signupEnd = race.getSignEnd();
		Integer isSignup = race.getHasSignup();
		// Hidden when hasSignup is 1, or when the server's current date is past the sign-end time.
		// Both times come from the response rather than the device clock.
		if (NotNull.isNotNull(isSignup) && isSignup == 1) {
			btnSignup.setVisibility(View.GONE);
		} else if (NotNull.isNotNull(currDate) && NotNull.isNotNull(signupEnd)) {
			if (currDate > signupEnd) {
				btnSignup.setVisibility(View.GONE);
			}
		}

		// Asks the image server for a crop matching the view, e.g. "?w=1020&h=1020".
		String imgParam = "?w=" + raceImgW + "&h=" + raceImgW;// 裁剪
		ImageLoadUtils.displayNetImage(race.getPic(), imgRacePic, imgParam);// 比赛图片

		Integer raceType = 2;// 默认为队赛
		if (null != race.getRaceType()) {
			raceType = race.getRaceType();
		}

		// A fresh menu list is built on each call. Index 3 is the join entry, whose title depends
		// on the race type, and replaceAll below pushes it to the grid.
		List<RaceMenuItem> menuList = RaceMenuItem.getRaceMenuList(this);
		RaceMenuItem item = menuList.get(3);

		Integer teamLimit = 0;
		if (null != race.getTeamLimit()) {
			teamLimit = race.getTeamLimit();
		}

		Integer peopleLimt = 0;
		if (null != race.getPeopleLimit()) {
			peopleLimt = race.getPeopleLimit();
		}

		Integer joinNum = 0;
		if (null != race.getJoinnum()) {
			joinNum = race.getJoinnum();
		}

		// Team race: the limit text counts teams, e.g. teamLimit 8 and peopleLimit 5 give
		// "名额8队(每队5人)". A limit of 0 or less means no limit. A raceType other than 1 or 2 leaves
		// the limit texts and the menu title unchanged.
		if (2 == raceType) {// 队赛
			item.setTitle(getString(R.string.menu_team));// 我的战队
			if (teamLimit > 0) {
				if (peopleLimt > 0) {
					txtLimit.setText("名额" + teamLimit + "队(每队" + peopleLimt + "人)");
				} else {
					txtLimit.setText("名额" + teamLimit + "队(不限人数)");
				}
				txtJoinNum.setText("已报名" + joinNum + "队");
			} else {
				if (peopleLimt > 0) {
					txtLimit.setText("不限队伍(每队" + peopleLimt + "人)");
				} else {
					txtLimit.setText("不限队伍(不限人数)");
				}
				txtJoinNum.setText("已报名" + joinNum + "队");
			}

		} else if (1 == raceType) {// 个人赛
			item.setTitle(getString(R.string.person_join));// 我的报名
			// In individual races teamLimit is used as the cap on the number of people.
			if (teamLimit > 0) {
				txtLimit.setText("限报" + teamLimit + "人");
			} else {
				txtLimit.setText(R.string.no_limit);
			}
			txtJoinNum.setText("已报名" + joinNum + "人");
		}

		menuAdapter.replaceAll(menuList);// 更新菜单

		showTimeLine(race);// 时间流线

		List<RaceAddress> list = race.getAddrs();
		// A null address list leaves the earlier entries in place.
		if (NotNull.isNotNull(list)) {
			addrAdapter.replaceAll(list);// 更新地址
		}
	}

	/**
	 * 视图滚动事件设置
	 */
	private void setScrollEvent() {
		scollView.setOnTouchListener(new OnTouchListener() {
			@SuppressLint({ "ClickableViewAccessibility", "NewApi" })
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ViewGroup.LayoutParams lp = imgScalePic.getLayoutParams();
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE: {
					// 垂直滑动后记录第一次按下时的位置，记录Y垂直位置
					if (!mScaling) {
						if (scollView.getScrollY() == 0) {// 滚动条在顶部
							mFirstPosition = event.getY();
						} else {
							break;
						}
					}

					// 根据偏移量进行图片的垂直比例缩放
					int distance = (int) ((event.getY() - mFirstPosition) * 0.6);
					if (distance >= 0) {
						mScaling = true;
						lp.width = screenW;
						lp.height = (screenW + distance) * 9 / 16;
						imgScalePic.setLayoutParams(lp);
						return true;
					}
				}
					break;
				case MotionEvent.ACTION_UP:// 当抬起时，进行图片恢复到原比例大小
					// On release the stretch ends and the header animates back to 16:9.
					mScaling = false;
					replyImage(imgScalePic);
					break;
				}
				return false;
			}
		});
	}

	/** 图片恢复到原来比例 **/
	@SuppressLint("NewApi")
	public void replyImage(final ImageView img) {
		// Interpolates linearly from the current size to the 16:9 size over 200 ms. For example, a
		// height of 675 returning to 607 is 675 - 68*0.5 = 641 at the halfway point.
		final ViewGroup.LayoutParams lp = img.getLayoutParams();// 获取对应布局参数

		final float w = img.getLayoutParams().width;// 获取图片当前宽度
		final float h = img.getLayoutParams().height;// 获取图片当前高度

		final float newW = screenW;// 获取原图片宽度
		// Computed in int arithmetic before it becomes a float, matching the truncated height set
		// in initRaceTypeImg.
		final float newH = screenW * 9 / 16;// 获取原图片高度

		ValueAnimator anim = ObjectAnimator.ofFloat(0.0F, 1F).setDuration(200);

		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float cVal = (Float) animation.getAnimatedValue();
				lp.width = (int) (w - (w - newW) * cVal);
				lp.height = (int) (h - (h - newH) * cVal);
				img.setLayoutParams(lp);
			}
		});
		anim.start();
	}

	/**
	 * 显示比赛细节
	 */
	private void showRaceDeatil(String raceId) {
		// The detail content is an HTML page keyed by raceId, shown in the WebView.
		String url = Config.HTML5_URL + "/api/detail.html?raceId=" + raceId;
		webViewDetail.loadUrl(url);
	}

	/** 获取比赛信息 **/
	private void getRaceInfo(String raceId) {
		// Posts the race id, plus the user id when a user is stored, so the reply can carry
		// per-user fields such as hasSignup, isLeader and teamId.
		String url = Config.SERVER_URL + "/race.find_by_id";

		BerHttpClient client = BerHttpClient.getInstance(this);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", raceId);

		User user = UserUtils.getUser(this);
		if (NotNull.isNotNull(user)) {
			params.put("userid", user.getId());
		}

		client.post(url, params, new BerRequestCallBack<String>(this) {
			@Override
			public void onStart() {
			}

			@Override
			public void proSuccessData(JsonResult jsonResult) {
				// onStart is empty, so nothing is shown when the request starts. The dialog close
				// runs on every reply this callback receives, and any code other than "0" changes
				// nothing else.
				LoadingUtils.closeLoadingDialog();
				if ("0".equals(jsonResult.getCode())) {
					mRace = JsonTools.getObject(jsonResult.getData(), Race.class);

					if (NotNull.isNotNull(mRace)) {
						initRaceTypeImg();// 底图
						getFollowupStatus(mRace.getId());// 请求关注状态
						showRaceInfo(mRace);
						showRaceDeatil(mRace.getId());// 显示详情
					}
				}
			}
		});
	}

	/** 赛事关注 **/
	private void followUpRace(String raceId, final int status) {
		// A status of 1 follows the race and 2 unfollows it. The icon and curFollowup change only
		// after a reply with code "0", so a failed request leaves the current state in place.
		String url = Config.SERVER_USER_URL + "/user.add_follow";

		BerHttpClient client = BerHttpClient.getInstance(this);
		Map<String, Object> params = new HashMap<String, Object>();
		// jaosn {objId:赛事id，status:(1,2)：1关注，2：不关注，type：1}
		params.put("objId", raceId);
		params.put("status", status);
		params.put("type", 1);

		User user = UserUtils.getUser(this);
		if (NotNull.isNotNull(user)) {
			params.put("userid", user.getId());
		}

		client.post(url, params, new BerRequestCallBack<String>(this) {
			@Override
			public void onStart() {
			}

			@Override
			public void proSuccessData(JsonResult jsonResult) {
				LoadingUtils.closeLoadingDialog();
				if ("0".equals(jsonResult.getCode())) {
					changeFollowup(status);
				}
			}
		});
	}

	/** 获取关注状态 **/
	private void getFollowupStatus(String raceId) {
		// Runs only for a logged-in user; otherwise the icon keeps its layout default and
		// curFollowup stays at 2.
		if (UserUtils.isLogin(this)) {
			String url = Config.SERVER_USER_URL + "/user.find_follow";

			BerHttpClient client = BerHttpClient.getInstance(this);

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("objId", raceId);
			params.put("type", 1);

			User user = UserUtils.getUser(this);
			if (NotNull.isNotNull(user)) {
				params.put("userid", user.getId());
			}

			client.post(url, params, new BerRequestCallBack<String>(this) {
				@Override
				public void onStart() {
				}

				@Override
				public void proSuccessData(JsonResult jsonResult) {
					LoadingUtils.closeLoadingDialog();
					if ("0".equals(jsonResult.getCode())) {
						String dataStr = jsonResult.getData();
						if (NotNull.isNotNull(dataStr)) {
							// A missing status defaults to "2", which means not followed. A
							// non-numeric status makes Integer.parseInt throw
							// NumberFormatException.
							curFollowup = Integer.parseInt(JsonTools.getString(dataStr, "status", "2"));
							changeFollowup(curFollowup);
						}
					}
				}
			});
		}
	}

	/**
	 * 赛事分享
	 */
	@SuppressLint("SimpleDateFormat")
	private void shareRaceInfo() {
		String title = mRace.getTitle();
		// The share image is the race picture path on the image server with the small-scale suffix
		// appended.
		String path = Config.IMAGE_SER_URL + "/fileServer/imageTemp" + mRace.getPic() + IConstant.SCALETYPE_SMALL;
		String url = Config.HTML5_URL + "/race_detail.html?raceId=" + mRace.getId();
		String startTime = DateUtils.getTime(mRace.getRaceStart(), new SimpleDateFormat("yyyy-MM-dd HH:mm"));

		List<RaceAddress> raceAddrss = mRace.getAddrs();
		// Stays empty when the race has no address list. Otherwise it is the province, city and
		// area of the first address.
		String address = "";

		if (NotNull.isNotNull(raceAddrss)) {
			RaceAddress addrs = raceAddrss.get(0);
			if (NotNull.isNotNull(addrs)) {
				address = addrs.getProvince() + addrs.getCity() + addrs.getArea();
			}
		}

		ShareUtils.getShareGameDetail(this, title, path, url, startTime, address);
	}

	/**
	 * 显示时间流线
	 */
	private void showTimeLine(Race race) {
		// 战况时间线
		Long signupStart = race.getSignStart();
		Long signupEnd = race.getSignEnd();
		Long raceStart = race.getRaceStart();
		Long raceEnd = race.getRaceEnd();

		// The timeline is laid out in three columns, each raceImgW/3 wide (e.g. 340 px for 1020).
		// The left column holds sign-up start and race start, the middle holds a line image 80dp
		// down, and the right holds sign-up end 100dp down and race end. The staggered margins
		// alternate the four steps from one side to the other.
		int itemTopMargin1 = ScreenUtils.dipToPixels(this, 50);
		int itemTopMargin2 = ScreenUtils.dipToPixels(this, 80);
		int itemTopMargin3 = ScreenUtils.dipToPixels(this, 100);

		LayoutParams columnParam = new LayoutParams(raceImgW / 3, LayoutParams.WRAP_CONTENT);

		LinearLayout linearColumn1 = new LinearLayout(this);
		linearColumn1.setLayoutParams(columnParam);
		linearColumn1.setOrientation(LinearLayout.VERTICAL);// 纵向

		LinearLayout linearSignupStart = createItem(0, "接受报名", signupStart, R.drawable.bg_timeline_signup_start,
				getColor(R.color.cl_f94e4e), R.drawable.bg_timeline_1, 0);
		LinearLayout linearRaceStart = createItem(2, "比赛开始", raceStart, R.drawable.bg_timeline_race_start,
				getColor(R.color.cl_30d4ca), R.drawable.bg_timeline_3, itemTopMargin1);

		linearColumn1.addView(linearSignupStart);
		linearColumn1.addView(linearRaceStart);

		LinearLayout linearColumn2 = new LinearLayout(this);
		linearColumn2.setLayoutParams(columnParam);

		LayoutParams imgParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imgParam.topMargin = itemTopMargin2;

		ImageView imgTimeLine = new ImageView(this);
		imgTimeLine.setImageResource(R.drawable.bg_time_line);
		imgTimeLine.setLayoutParams(imgParam);

		linearColumn2.addView(imgTimeLine);

		LinearLayout linearColumn3 = new LinearLayout(this);
		linearColumn3.setLayoutParams(columnParam);
		linearColumn3.setOrientation(LinearLayout.VERTICAL);

		LinearLayout linearSignupEnd = createItem(1, "截止报名", signupEnd, R.drawable.bg_timeline_signup_end,
				getColor(R.color.cl_00b7ee), R.drawable.bg_timeline_2, itemTopMargin3);
		LinearLayout linearRaceEnd = createItem(3, "比赛结束", raceEnd, R.drawable.bg_timeline_race_end,
				getColor(R.color.cl_777777), R.drawable.bg_timeline_4, itemTopMargin1);

		linearColumn3.addView(linearSignupEnd);
		linearColumn3.addView(linearRaceEnd);

		// Clearing first keeps repeated fetches from stacking duplicate columns.
		linearTimeLine.removeAllViews();
		linearTimeLine.addView(linearColumn1);
		linearTimeLine.addView(linearColumn2);
		linearTimeLine.addView(linearColumn3);
	}

	private LinearLayout createItem(int index, String title, Long date, int titleBg, int titleColor, int timeBg,
			int marginTop) {
		// The item is inflated without a parent, so its layout params are set explicitly below.
		LinearLayout item = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.race_time_line_item, null);

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.topMargin = marginTop;

		item.setLayoutParams(lp);
		item.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView txtStatus = (TextView) item.findViewById(R.id.txtStatus);
		LinearLayout linearItem = (LinearLayout) item.findViewById(R.id.linearItem);

		TextView txtYear = (TextView) item.findViewById(R.id.txtYear);
		TextView txtMonthDay = (TextView) item.findViewById(R.id.txtMonthDay);
		TextView txtTime = (TextView) item.findViewById(R.id.txtTime);

		txtStatus.setBackgroundResource(titleBg);
		txtStatus.setTextColor(titleColor);
		txtStatus.setText(title);
		linearItem.setBackgroundResource(timeBg);

		String hourMin = DateUtils.getHourMin(date);
		String monthDay = DateUtils.getMonthDay(date);
		String year = DateUtils.getYear(date);

		txtYear.setText(year);
		// Only index 3, the race-end item, greys out its date and time text.
		if (3 == index) {// 结束
			txtMonthDay.setTextColor(getColor(R.color.cl_777777));
			txtTime.setTextColor(getColor(R.color.cl_777777));
		}

		txtMonthDay.setText(monthDay);
		txtTime.setText(hourMin);

		return item;
	}

	/**
	 * 更新关注状态
	 */
	private void changeFollowup(int status) {
		Drawable drawableFollow;
		if (1 == status) {// 关注
			drawableFollow = getResources().getDrawable(R.drawable.ic_follow);
		} else {
			drawableFollow = getResources().getDrawable(R.drawable.ic_cancel_follow);
		}

		// setCompoundDrawables draws with the drawable's bounds, so the bounds are set to its
		// minimum size first.
		drawableFollow.setBounds(0, 0, drawableFollow.getMinimumWidth(), drawableFollow.getMinimumHeight());

		txtFollowup.setCompoundDrawables(null, drawableFollow, null, null);
		// Records the new state so the next click on txtFollowup sends the opposite status.
		curFollowup = status;
	}

	/**
	 * 报名比赛
	 */
	private void signupRace() {
		// Acts only while the button is visible. A user who is not logged in, or who has no race
		// loaded, is sent to LoginActivity. Race status 2 shows a paused toast.
		if (btnSignup.getVisibility() == View.VISIBLE) {
			Boolean isLogin = UserUtils.isLogin(this);
			if (isLogin && NotNull.isNotNull(mRace)) {
				Integer status = mRace.getStatus();
				if (NotNull.isNotNull(status) && status == 2) {
					CustomToast.showToast(this, R.string.race_pause);
				} else {
					// 该比赛所需参赛条件
					final int isPubLic = (null != mRace.getIsPublic()) ? mRace.getIsPublic() : 1;
					Bundle bundle = new Bundle();
					bundle.putSerializable("race", mRace);

					if (1 == isPubLic) {// 跳过
						showActivity(ApplyGameActivity.class, bundle);
					} else if (2 == isPubLic) {// 需要验证
						showActivity(AppyCertificateAuthActivity.class, bundle);
					}
				}
			} else {
				showActivity(LoginActivity.class);
			}
		}
	}

	/**
	 * 点击事件
	 */
	@OnClick({ R.id.imbBack, R.id.txtFollowup, R.id.linearJoin, R.id.btnSignup, R.id.imgTop, R.id.linearJoin,
			R.id.imbRight })
	private void bindEvent(View view) {
		// Every branch except back and top needs a loaded race. The linearJoin branch does not
		// check for one and passes whatever mRace holds.
		switch (view.getId()) {
		case R.id.imbBack:
			finish();
			break;
		case R.id.imbRight:
			if (NotNull.isNotNull(mRace)) {
				shareRaceInfo();
			}
			break;
		case R.id.txtFollowup:
			if (NotNull.isNotNull(mRace)) {
				if (UserUtils.isLogin(this)) {

					// Toggles the state: a current value of 1 requests 2 (unfollow), and any other
					// value requests 1 (follow).
					if (curFollowup == 1) {// 已关注，需要取消关注
						followUpRace(mRace.getId(), 2);
					} else {
						followUpRace(mRace.getId(), 1);
					}
				} else {
					CustomToast.showToast(this, "请您先登录！");
					showActivity(LoginActivity.class);
				}
			}
			break;

		case R.id.linearJoin:// 参赛队员
			Bundle bundle = new Bundle();
			bundle.putSerializable("race", mRace);
			IntentUtils.showActivity(this, TeamJoinActivity.class, bundle);
			break;
		case R.id.btnSignup:// 比赛报名
			if (NotNull.isNotNull(mRace)) {
				signupRace();
			}
			break;
		case R.id.imgTop:
			scollView.smoothScrollTo(0, 0);
			break;
		default:
			break;
		}
	}
}
