/*
 * Shows the signed-in user's races in a pull-to-refresh list, loaded page by page from the
 * server's race.findRace4Join endpoint. initView sets up the title bar, HTTP client, list and
 * adapter. onCreate then attaches the pull listeners and requests page 0: pull-down reloads page 0
 * with refresh type "1" (replace), and pull-up requests the next page with type "2" (append). The
 * fields currentPage and hasMoraData are shared between the listeners and the request callbacks,
 * which roll the page back when an append fails. Each row works out race and sign-up status from
 * server timestamps and opens a detail screen, a cancel dialog or a refusal dialog.
 */
package com.gardarel.qiecuo.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardarel.mobilelib.base.BaseAdapterHelper;
import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.base.BerCommonAdapter;
import com.gardarel.mobilelib.util.basic.DateUtils;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.model.User;
import com.gardarel.qiecuo.util.IConstant;
import com.gardarel.qiecuo.util.ImageLoadUtils;
import com.gardarel.qiecuo.util.NoDataUtils;
import com.gardarel.qiecuo.util.UserUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的比赛
 */
@ContentView(R.layout.my_game_activity)
public class MyGameListActivity extends BerActivity {
	/**
	 * Only assigned in initView; bindEvent dereferences it, so initView must have run before
	 * onCreate calls bindEvent.
	 */
	private PullToRefreshListView lsvMyGame;
	private BerCommonAdapter<Race> adapter;
	private BerHttpClient client;
	/**
	 * 分页处理
	 */
	private int currentPage = 0;
	// 是否还有更多
	private boolean hasMoraData = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bindEvent();
		// The first load passes the field currentPage, which starts at 0, with type "1", so the
		// adapter content is replaced rather than appended.
		getRaceList("1",currentPage);
	}

	private void bindEvent() {
		lsvMyGame.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The header label shows the time of this pull, made by inserting the
				// month-day-hour-minute string into the last_update_time template.
				String template = MyGameListActivity.this.getResources().getString(R.string.last_update_time);
				String datestr = DateUtils.getMonDayHourMin(new Date());
				String desc = String.format(template, datestr);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(desc);
				// Resetting to page 0 and re-enabling paging before the request lets later
				// pull-ups fetch page 1 onward again, even after an earlier pull-up reached the
				// end.
				currentPage=0;
				hasMoraData=true;
				getRaceList("1",currentPage);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A first page resets hasMoraData, so once the last page is reached, pull-up
				// requests nothing until the list is loaded again.
				if(hasMoraData){
					// The page is advanced before the request; if the request fails, the callback
					// decrements it again, so a failed page 3 leaves currentPage at 2 and the next
					// pull-up retries page 3.
					currentPage++;
					getRaceList("2",currentPage);
				}else{
					// With no more pages, no request is made; the indicator is finished and a
					// no-more-data toast is shown in a runnable posted 500 ms later, after this
					// listener has returned.
					lsvMyGame.postDelayed(new Runnable() {
						@Override
						public void run() {
							lsvMyGame.onRefreshComplete();
							CustomToast.showToast(MyGameListActivity.this, R.string.no_more_data);
						}
					},500);
				}
			}
		});
	}

	@Override
	public void initView() {
		setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0, R.string.my_game, 0, null, null);
		client=BerHttpClient.getInstance(this);
		lsvMyGame=(PullToRefreshListView) findViewById(R.id.lsvMyGame);
		// Mode BOTH turns on both the pull-down refresh and the pull-up paging handled in
		// bindEvent.
		lsvMyGame.setMode(PullToRefreshBase.Mode.BOTH);
		initAdapter();
	}
	/**
	 * 初始化适配层
	 */
	private void  initAdapter(){
		adapter=new BerCommonAdapter<Race>(this,R.layout.my_game_item ) {
			@SuppressLint("SimpleDateFormat")
			@Override
			protected void convert(BaseAdapterHelper helper, final Race item) {
				// 绑定比赛加载图片
				ImageLoadUtils.displayNetImage(item.getPic(),
						(ImageView) helper.getView().findViewById(R.id.imgGameLogo));
				// 设置比赛标题
				String title = item.getTitle();
				String raceTitleFormat = getString(R.string.race_title_format);
				// When the title fails the NotNull check, an empty string is inserted so the row
				// still shows the template's fixed text.
				if (NotNull.isNotNull(title)) {
					title = String.format(raceTitleFormat, title);
				} else {
					title = String.format(raceTitleFormat, "");
				}
				helper.setText(R.id.txtRaceTitle, title);
				// 比赛类型
				Integer isPuclic = item.getIsPublic();
				TextView txtRaceType = helper.getView(R.id.txtRaceType);
				// Only isPublic equal to 2 is shown as an invitation race with a red badge; null
				// or any other value is shown as public in blue.
				if (NotNull.isNotNull(isPuclic) && 2 == isPuclic) {
					String raceType = getString(R.string.race_invite);
					helper.setText(R.id.txtRaceType, raceType);
					txtRaceType.setBackgroundResource(R.drawable.bg_red_common_round);
				} else {
					String raceType = getString(R.string.race_public);
					helper.setText(R.id.txtRaceType, raceType);
					txtRaceType.setBackgroundResource(R.drawable.bg_blue_common_round);
				}
				// 报名状态，为空时取-1
				final Integer signupStatus = item.getSignupStatus() != null ? item.getSignupStatus() : -1;
				// Timestamps are compared as numbers: after raceEnd the race is over, and
				// otherwise it is running when raceStart <= currentDate <= raceEnd and not started
				// before that; if currentDate or signEnd is missing, only the sign-up field is
				// set, to the ended text.
				if(NotNull.isNotNull(item.getCurrentDate()) && NotNull.isNotNull(item.getSignEnd())){
					if (item.getCurrentDate() > item.getRaceEnd()){
						// 比赛已结束
						helper.setText(R.id.txtSignupStatus, item.getSignupStatusDeac());
						helper.setText(R.id.txtRaceStatus, getString(R.string.game_list_end));
						// In an ended race, statuses 3 and 5 get red text and the refuse_reason
						// operator; every other status gets green text and an empty operator.
						if (signupStatus != 3 && signupStatus != 5) {
							helper.setTextColor(R.id.txtSignupStatus, getResources().getColor(R.color.green));
							((TextView) helper.getView(R.id.txtOpertor)).setText("");
						}else {
							helper.getView(R.id.txtOpertor).setVisibility(View.VISIBLE);
							helper.setText(R.id.txtOpertor, getResString(R.string.refuse_reason));
							helper.setTextColor(R.id.txtSignupStatus, getResources().getColor(R.color.red));
						}
					}else {
						//比赛没有结束
						if (item.getCurrentDate() >= item.getRaceStart() && item.getCurrentDate() <= item.getRaceEnd()) {
							helper.setText(R.id.txtRaceStatus, getString(R.string.game_list_racing));
						} else {
							helper.setText(R.id.txtRaceStatus, getString(R.string.game_list_unstart));
						}
						helper.setText(R.id.txtSignupStatus, item.getSignupStatusDeac());
						// For a race not yet over, status 4 hides the operator and 3 or 5 offer
						// the refusal reason. Status 1 or 2 offers cancel_apply only while
						// currentDate < signEnd (currentDate 100, signEnd 200 shows it; 250 leaves
						// it blank). Anything else, including the -1 used for a null status, is
						// gray with a blank operator.
						if (signupStatus == 4){
							helper.getView(R.id.txtOpertor).setVisibility(View.INVISIBLE);
							helper.setTextColor(R.id.txtSignupStatus, getResources().getColor(R.color.red));
						}else if (signupStatus == 5 || signupStatus == 3) {
							helper.getView(R.id.txtOpertor).setVisibility(View.VISIBLE);
							helper.setText(R.id.txtOpertor, getResString(R.string.refuse_reason));
							helper.setTextColor(R.id.txtSignupStatus, getResources().getColor(R.color.red));
						}else if (signupStatus == 2 || signupStatus == 1) {
							helper.getView().findViewById(R.id.txtOpertor).setVisibility(View.VISIBLE);
							if (item.getCurrentDate() < item.getSignEnd()) {
								helper.setText(R.id.txtOpertor, getResString(R.string.cancel_apply));
							}else {
								helper.setText(R.id.txtOpertor, "");
							}
							helper.setTextColor(R.id.txtSignupStatus, getResources().getColor(R.color.green));
						}else {
							helper.setText(R.id.txtOpertor, "");
							helper.getView().findViewById(R.id.txtOpertor).setVisibility(View.VISIBLE);
							helper.setTextColor(R.id.txtSignupStatus, getResources().getColor(R.color.gray));
						}
					}
				}else {
					helper.setText(R.id.txtSignupStatus, getString(R.string.game_list_end));
				}
				
				//比赛时间
				String startTimeStr = DateUtils.timestamp2String(item.getRaceStart(), "yyyy-MM-dd");
				// Only the race start date is shown, formatted as yyyy-MM-dd.
				helper.setText(R.id.txtRaceTime, startTimeStr);
				//按比赛模式跳转
				helper.setOnClickListener(R.id.linearGameInfo, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Integer raceMode=item.getRaceMode();
						Bundle bundle=new Bundle();
						// raceMode 3 passes the whole Race to the single-race detail. raceMode 2
						// passes only the race id and routes by simpleRaceStatus: 1 to member
						// joining, 2 to teams, 3 to the start screen, and 4 only toasts that the
						// race is complete. Any other value does nothing.
						if(raceMode==3){
							bundle.putSerializable("race", item);
							showActivity(GameDetailSingleActivity.class, bundle);
						}else if(raceMode==2){
							int simpleRaceStaus = item.getSimpleRaceStatus();
							Bundle extras=new Bundle();
							extras.putString("raceId", item.getId());
							if(simpleRaceStaus==1){
								showActivity(EasyJoinMenberActivity.class, extras);
							}else if(simpleRaceStaus==2){
								showActivity(EasyRaceTeamActivity.class, extras);
							}else if(simpleRaceStaus==3){
								showActivity(EasyRaceStartActivity.class, extras);
							}else if(simpleRaceStaus==4){
								CustomToast.showToast(context, "比赛完成");
							}
						}
					}
				});
				helper.setOnClickListener(R.id.txtOpertor, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The click follows the same status split as the labels: 3 or 5 shows the
						// refusal text, and every other status opens the cancel dialog, even when
						// the operator text was left blank.
						if (signupStatus == 5 || signupStatus == 3) {
							showRefuseDialog(item);
						}else{
							showCancelDialog(item);
						}
					}
				});
			}
		};
		lsvMyGame.setAdapter(adapter);
	}

	/**
	 * 设置操作按钮右侧图标，为0时清除
	 */
	private void setOperatorDrawableRight(TextView textView,int drawable){
		// Passing 0 removes every compound drawable from the view.
		if(drawable==0){
			textView.setCompoundDrawables(null, null, null, null);
			return;
		}
		Drawable drawableRight=getResources().getDrawable(drawable);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// minimum size before it is attached on the right.
		drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
		textView.setCompoundDrawables(null, null, drawableRight, null);
	}

	/**
	 * 展示取消dialog
	 */
	private void showCancelDialog(final Race race) {
		AlertDialog dialog=new AlertDialog.Builder(this).create();
		dialog.setTitle(R.string.system_tip);
		String msg=getResString(R.string.cancel_join_title);
		String giveUp=getResString(R.string.give_up);
		String noGiveUp=getResString(R.string.no_give_up);
		dialog.setMessage(msg);
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, noGiveUp, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Confirming sends the cancellation with the race id, the race's team id and the stored
		// user's id; the dialog is dismissed without waiting for the server reply.
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, giveUp, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				User user = UserUtils.getUser(MyGameListActivity.this);
				cancelSignup(race.getId(), race.getTeamId(), user.getId());
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 展示拒绝dialog
	 */
	private void showRefuseDialog(final Race race) {
		AlertDialog dialog=new AlertDialog.Builder(this).create();
		dialog.setTitle(R.string.system_tip);
		String confrim=getResString(R.string.confirm_result);
		// The message is the refusal description carried on the Race, and the single button only
		// closes the dialog.
		dialog.setMessage(race.getRefuseDesc());
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, confrim, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 取消报名
	 */
	private void  cancelSignup(String raceId,String teamId,String userid){
		String url=Config.SERVER_URL+"/race.cancel_signup";
		Map<String, Object> params=new HashMap<String, Object>();
		params.put("raceId", raceId);
		params.put("teamId", teamId);
		params.put("userid", userid);
		client.post(url, params, new BerRequestCallBack<Object>() {
			@Override
			public void proSuccessData(JsonResult jsonResult) {
				LoadingUtils.closeLoadingDialog();
				// A code of "0" means success here and in getRaceList; any other code shows the
				// server's desc text as a toast.
				if("0".equals(jsonResult.getCode())){
					CustomToast.showToast(MyGameListActivity.this, "取消报名成功!");
					// After a cancellation the first page is reloaded with type "1", which
					// replaces the list and, on success, re-enables paging.
					currentPage=0;
					getRaceList("1",currentPage);
				}else{
					CustomToast.showToast(MyGameListActivity.this, jsonResult.getDesc());
				}
			}
		});
	}
	/**
	 * 获取我的比赛列表
	 */
	private void  getRaceList(final String freashType,int  currentPage){
		// The currentPage parameter shadows the field, so the callbacks below change the field
		// through MyGameListActivity.this.
		User user = UserUtils.getUser(this);
		String url=Config.SERVER_URL+"/race.findRace4Join";
		Map<String, Object> params=new HashMap<String, Object>();
		params.put("userid", user.getId());
		params.put("currentPage", currentPage);
		params.put("pageSize", IConstant.PAGE_SIZE);
		LoadingUtils.showLoadingDialog(this);
		client.post(url, params, new BerRequestCallBack<String>() {
			@Override
			public void proSuccessData(JsonResult jsonResult) {
				LoadingUtils.closeLoadingDialog();
				if("0".equals(jsonResult.getCode())){
					// The rows come from data.resultList, read as a string (default "") and then
					// parsed into Race objects.
					String resultList=JsonTools.getString(jsonResult.getData(), "resultList", "");
					List<Race> list= JsonTools.getListObject(resultList, Race.class);
					// Type "1" replaces the adapter content and shows the no-data view when the
					// list fails the NotNull check; type "2" appends only non-empty pages.
					if("1".equals(freashType)){
						hasMoraData=true;
						adapter.replaceAll(list);
						if(!NotNull.isNotNull(list)){
							NoDataUtils.showNodataView(MyGameListActivity.this, lsvMyGame, "您暂时没有参加比赛");
						}else{
							NoDataUtils.hideNodataView(MyGameListActivity.this, lsvMyGame);
						}
					}else{
						if(NotNull.isNotNull(list)){
							adapter.addAll(list);
						}else{
							// An empty appended page stops further pull-up requests until a
							// first page sets hasMoraData back to true.
							hasMoraData=false;
							adapter.notifyDataSetChanged();
						}
					}
					lsvMyGame.onRefreshComplete();
				}else{
					CustomToast.showToast(MyGameListActivity.this, jsonResult.getDesc());
					// Only append requests undo the page increment made in onPullUpToRefresh; a
					// failed first-page load leaves currentPage at 0.
					if("2".equals(freashType)){
						MyGameListActivity.this.currentPage--;
					}
					lsvMyGame.onRefreshComplete();
				}
			}
			@Override
			public void proFailure(HttpException e, String msg) {
				super.proFailure(e, msg);
				if("2".equals(freashType)){
					MyGameListActivity.this.currentPage--;
				}
				lsvMyGame.onRefreshComplete();
			}
			@Override
			public void onNetDisconnect() {
				// A lost connection only refreshes the list and finishes the pull indicator;
				// currentPage is left unchanged.
				adapter.notifyDataSetChanged();
				lsvMyGame.onRefreshComplete();
			}
		});
	}
}
