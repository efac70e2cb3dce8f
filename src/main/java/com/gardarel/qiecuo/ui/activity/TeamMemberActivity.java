/*
 * Shows one team's roster and its match results for a chosen race, and lets the team leader invite
 * members, remove members, rename the team and change its logo. Launch extras (team, race,
 * schedule, origin page and leader/member tag) are read into fields that all later requests depend
 * on. Two server calls fill the team header and the member grid, and the loaded signup record acts
 * as the gate for the grid's click handlers. A radio group switches between the roster panel and a
 * paged match list, whose page counter is shared by the refresh, load-more and failure paths.
 * Edits that reload the whole team restart this activity with a fresh bundle.
 */
package com.gardarel.qiecuo.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardarel.mobilelib.base.BaseAdapterHelper;
import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.base.BerCommonAdapter;
import com.gardarel.mobilelib.util.basic.IntentUtils;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.http.UploadInfo;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.mobilelib.util.log.LogUtils;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.mobilelib.util.ui.LvGvHightUtils;
import com.gardarel.mobilelib.view.DropDownListView;
import com.gardarel.mobilelib.view.ElasticScrollView;
import com.gardarel.mobilelib.view.MyGridView;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.adapter.RaceRoundListAdapter;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.model.RaceRound;
import com.gardarel.qiecuo.model.SignupRecord;
import com.gardarel.qiecuo.model.Team;
import com.gardarel.qiecuo.model.User;
import com.gardarel.qiecuo.util.AvatarUtils;
import com.gardarel.qiecuo.util.DialogUtils;
import com.gardarel.qiecuo.util.IConstant;
import com.gardarel.qiecuo.util.ImageLoadUtils;
import com.gardarel.qiecuo.util.NoDataUtils;
import com.gardarel.qiecuo.util.ShareUtils;
import com.gardarel.qiecuo.util.UserUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 战队所有人员
 *
 */
@ContentView(R.layout.team_member_activity)
public class TeamMemberActivity extends BerActivity implements AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

	@ViewInject(R.id.imgRacePicture)
	private ImageView imgRacePicture;

	@ViewInject(R.id.imgRacePictureBG)
	private ImageView imgRacePictureBG;

	@ViewInject(R.id.txtRaceTitle)
	private TextView txtRaceTitle;

	@ViewInject(R.id.txtRaceStatus)
	private TextView txtRaceStatus;

	@ViewInject(R.id.gvTeamMember)
	private MyGridView gvTeamMember;

	@ViewInject(R.id.gvTeamSupport)
	private MyGridView gvTeamSupport;

	@ViewInject(R.id.imgTeamIcon)
	private ImageView imgTeamIcon;

	@ViewInject(R.id.txtTeamName)
	private TextView txtTeamName;
	@ViewInject(R.id.txtTeamSupportNumber)
	private TextView txtTeamSupportNumber;

	@ViewInject(R.id.linearTeamManageCenter)
	private LinearLayout linearTeamManageCenter;

	@ViewInject(R.id.linearTeamMemberHeight)
	private LinearLayout linearTeamMemberHeight;

	@ViewInject(R.id.radioGroupTeam)
	private RadioGroup radioGroupTeam;
	@ViewInject(R.id.radioTeam)
	private RadioButton radioTeam;
	@ViewInject(R.id.radioTeamGame)
	private RadioButton radioTeamGame;

	@ViewInject(R.id.lsvGameTeam)
	private DropDownListView lsvGameTeam;

	@ViewInject(R.id.linearTeam)
	private LinearLayout linearTeam;

	@ViewInject(R.id.linearTeamGame)
	private LinearLayout linearTeamGame;

	@ViewInject(R.id.txtJoinNumber)
	private TextView txtJoinNumber;
	@ViewInject(R.id.txtJoined)
	private TextView txtJoined;
	@ViewInject(R.id.txtPeopleLimit)
	private TextView txtPeopleLimit;

	@ViewInject(R.id.scollTeamMemberHeight)
	private ElasticScrollView scollTeamMemberHeight;

	@ViewInject(R.id.relTeamMemberHeight)
	private RelativeLayout relTeamMemberHeight;

	@ViewInject(R.id.relTeamMemberRoot)
	private RelativeLayout relTeamMemberRoot;


	/**
	 * Zero-based page index for the match list; reset to 0 on refresh, incremented on load-more
	 * and decremented again when that load fails.
	 */
	private int mCurrPage = 0;
	/**
	 * Starts as the copy from the launch bundle and is replaced by the server copy once
	 * doGetTeamInfo succeeds.
	 */
	private Team team;

	/**
	 * Taken from the signup record and always placed first in the member grid.
	 */
	private User userTeamLeader;
	private BerHttpClient httpClient;
	private BerCommonAdapter<User> manageTeamInfoAdapter;
	/**
	 * Backing list for the grid: leader first, then members; the invite placeholder is added to
	 * the adapter only, not to this list.
	 */
	private List<User> listTeamMember = new ArrayList<User>();
	private RaceRoundListAdapter adapterRace;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData uses team, so it must run after initView has read the team from the bundle;
		// bindEvent then attaches listeners that read team and mRace.
		initData();
		bindEvent();
	}

	@Override
	public void initView() {
		httpClient = BerHttpClient.getInstance(this);

		team = (Team) bundle.getSerializable("team");
		// Falls back to MEMBER_FLAG when the extra is absent, so leader-only actions stay hidden
		// unless the caller passes TEAM_LEAD_FLAG.
		teamManageTag = bundle.getInt("team_manage_tag", MEMBER_FLAG);
		mRace = (Race) bundle.getSerializable("race"); // 进入哪一场比赛
		scheduleId = bundle.getString("scheduleId"); // 进入哪场比赛
		fromPage = bundle.getString("fromPage");// 从哪个界面来

		showRaceInfo(mRace); // 显示比赛信息
		initTeamInforAdapter(); // 初始化战队展示adapter
		initGameTeam();// 初始化比分列表
		// The listener is registered before check(), so the initial check triggers
		// onCheckedChanged and shows the matching panel, which loads the match list when the game
		// tab is chosen.
		radioGroupTeam.setOnCheckedChangeListener(this);

		// Opening from the score screen lands on the match tab; every other origin, including a
		// null fromPage, lands on the roster tab.
		if (NotNull.isNotNull(fromPage) && fromPage.equals(RaceScheduleScoreActivity.class.getName())) {// 根据进入界面选择相应tab
			radioGroupTeam.check(R.id.radioTeamGame);
		} else {
			radioGroupTeam.check(R.id.radioTeam);
		}

	}

	private void initData() {

		linearTeamManageCenter.setVisibility(View.VISIBLE);

		// Without a team no request is made, so signupRecord stays null and grid clicks do
		// nothing.
		if (NotNull.isNotNull(team)) {
			doGetTeamInfo(team.getId()); // 获取战队信息
			doGetTeamMember(team.getId());// 获得成员列表
		}

		txtTeamSupportNumber.setText("(19人)");

	}

	/**
	 * 初始化比赛比分展示数据
	 */
	private void initGameTeam() {
		lsvGameTeam.setAutoLoadOnBottom(true);
		lsvGameTeam.setShowFooterWhenNoMore(false);
		lsvGameTeam.setDropDownStyle(true);
		lsvGameTeam.setOnBottomStyle(true);
		adapterRace = new RaceRoundListAdapter(activity);
		lsvGameTeam.setAdapter(adapterRace);
	}

	/**
	 * 初始化战队展示adapter
	 */
	private void initTeamInforAdapter() {
		manageTeamInfoAdapter = new BerCommonAdapter<User>(this, R.layout.manage_teaminfo_item) {

			@Override
			protected void convert(BaseAdapterHelper helper, User item) {

				// A User built with new User(true) reports isNull and stands for the trailing
				// invite cell instead of a real member.
				if (item.isNull()) {
					helper.setImageResource(R.id.imgPlayerpPiacture, R.drawable.ic_add_player);
					String invote_member = getResString(R.string.invote_menber);
					helper.setText(R.id.txtPlayerName, invote_member);
				} else {
					String avatar = item.getAvatar();
					if (NotNull.isNotNull(avatar)) {
						ImageLoadUtils.displayNetImage(avatar, (ImageView) helper.getView().findViewById(R.id.imgPlayerpPiacture),
								IConstant.SCALETYPE_AVATAR); // 加载头像
					} else {
						helper.setImageResource(R.id.imgPlayerpPiacture, R.drawable.ic_default_avatar);
					}
					// Falls back to the mobile number when no nickname is set; the same rule is
					// used in the delete confirmation text.
					String name = item.getNickname(); // 获得昵称
					if (!NotNull.isNotNull(name)) { // 没有则获得电话
						name = item.getMobile();
					}
					helper.setText(R.id.txtPlayerName, name);
				}
			}
		};
		gvTeamMember.setAdapter(manageTeamInfoAdapter);
		gvTeamMember.setOnItemClickListener(this);
	}

	/**
	 * @Description: 显示战队信息
	 */
	private void showTeanInfo(Team team) {
		// Called after doGetTeamInfo, so the logo drawn here at avatar scale replaces the
		// small-scale one drawn earlier by showRaceInfo.
		if (NotNull.isNotNull(team)) {
			String teamName = team.getName();
			txtTeamName.setText(teamName);
			if (NotNull.isNotNull(team.getLogo())) {
				ImageLoadUtils.displayNetImage(team.getLogo(), imgTeamIcon, IConstant.SCALETYPE_AVATAR);
			}
		}
	}

	/**
	 * @Description: 显示比赛信息
	 */
	private void showRaceInfo(Race race) {

		if (NotNull.isNotNull(race)) {
			txtRaceTitle.setText(race.getTitle());
			ImageLoadUtils.displayNetImage(race.getPic(), imgRacePicture, IConstant.SCALETYPE_SMALL);
			// Draws the team logo from the bundle copy so the icon appears before the team request
			// returns.
			if (NotNull.isNotNull(team)) {
				ImageLoadUtils.displayNetImage(team.getLogo(), imgTeamIcon, IConstant.SCALETYPE_SMALL);
			}
			String raceStatus = race.getSignupStatusDeac();
			txtRaceStatus.setText(raceStatus);
		}
	}

	/**
	 * @Description: 展示战队成员数量
	 */
	private void setTeamMenCount(Team team) {
		// Null member count shows "0"; a limit that is null, zero or negative shows the no-limit
		// text, e.g. memberNum 3 and limitNum 5 give "3" and "/5", while limitNum 0 gives "/" plus
		// the no-limit string.
		Integer memberNum = team.getMemberNum();// 已报名人数
		if (NotNull.isNotNull(memberNum)) {
			txtJoinNumber.setText(memberNum + "");
		} else {
			txtJoinNumber.setText("0");
		}
		Integer limitNum = team.getLimitNum();// 总人数
		if (NotNull.isNotNull(limitNum) && limitNum > 0) {
			txtPeopleLimit.setText("/" + limitNum);
		} else {
			txtPeopleLimit.setText("/" + getResString(R.string.no_limit));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the race limit before anything else, so a race must have been passed in the launch
		// bundle.
		int limitNum = mRace.getPeopleLimit();
		int size = manageTeamInfoAdapter.getCount();

		// Until the member request has stored a signup record, taps on the grid are ignored.
		if (NotNull.isNotNull(signupRecord)) {
			if (teamManageTag == TEAM_LEAD_FLAG && position == size - 1) { // 最后一个为add操作,只有战队长才能操作
				User user = (User) parent.getAdapter().getItem(position);
				if (user.isNull()) {
					// size counts the placeholder, so size - 1 is the number of real people
					// including the leader; e.g. leader plus 3 members plus the add cell gives
					// size 5, curCount 4, and with a limit of 4 the limit toast appears instead of
					// the invite.
					int curCount = size - 1;
					if (curCount < limitNum) {
						shareInviteMember(); // 邀请成员
					} else {
						String format = getResString(R.string.member_limit_format);
						String desc = String.format(format, limitNum);
						CustomToast.showToast(this, desc);
					}
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("userId", user.getId());
					showActivity(MyScoreActivity.class, bundle);
				}
			} else {

				// Members, and leaders tapping a real person, open that person's score page by
				// user id.
				User user = (User) parent.getAdapter().getItem(position);
				Bundle bundle = new Bundle();
				bundle.putString("userId", user.getId());
				showActivity(MyScoreActivity.class, bundle);
			}
		}

	}

	/**
	 * 邀请成员
	 */
	private void shareInviteMember() {

		User user = UserUtils.getUser(this);

		// The invite page receives the race id, the inviter's nickname and the team id as query
		// parameters; the nickname is inserted as is, without URL encoding.
		String h5url = Config.HTML5_URL + "/race_invite.html?raceId=" + mRace.getId() + "&name=" + user.getNickname() + "&id="
				+ team.getId();

		// The preview image path is the image server's temp folder plus the team's logo path plus
		// the small-scale suffix.
		String path = Config.IMAGE_SER_URL + "/fileServer/imageTemp" + team.getLogo() + IConstant.SCALETYPE_SMALL;

		ShareUtils.getShareInvoteTeam(this, user.getNickname(), team.getName(), mRace.getTitle(), path, h5url);
	}

	/**
	 * @Description: 按钮事件
	 */
	@OnClick(value = { R.id.imbBack, R.id.txtTeamName, R.id.imgTeamIcon, R.id.linearTeamManageCenter })
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.imbBack:
			finish();
			break;
		case R.id.txtTeamName:
			// Renaming is offered only to the leader; request code 6000 ties this launch to the
			// matching case in onActivityResult.
			if (teamManageTag == TEAM_LEAD_FLAG) {
				Bundle bundle = new Bundle();
				bundle.putString("teamName", team.getName());
				bundle.putString("teamId", team.getId());
				IntentUtils.showActivityForResult(this, ModifyTeamNameActivity.class, bundle, 6000);
			}
			break;
		case R.id.imgTeamIcon:
			if (teamManageTag == TEAM_LEAD_FLAG) {
				// Only the dialog's random-logo choice is handled here; other picks come back
				// through onActivityResult's default branch.
				AvatarUtils.showAtatarTeamDialog(this, new AvatarUtils.OnItemOnClick() {
					@Override
					public void onClick() {
						getTeamRandLogo();
					}
				});
			}
			break;
		case R.id.linearTeamManageCenter:
			Bundle bundle = new Bundle();
			bundle.putSerializable("race", mRace);
			// Opens the race detail with fixed tab indexes 0 and 1 for the target screen.
			bundle.putInt("raceIndex", 0);
			bundle.putInt("raceDetailIndex", 1);
			showActivity(GameDetailSingleActivity.class, bundle);
			break;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs after layout, when view heights are known; e.g. root 1000px, header 300px and tab
		// bar 100px leave a 600px scroll area.
		if (hasFocus) {
			int scollHeight = relTeamMemberRoot.getHeight() - relTeamMemberHeight.getHeight() - linearTeamMemberHeight.getHeight();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, scollHeight);
			scollTeamMemberHeight.setLayoutParams(params);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		switch (requestCode) {
		// 修改战队名称
		case 6000:
			// A cancelled rename returns no intent or extras and leaves the name unchanged.
			if (NotNull.isNotNull(intent)) {
				Bundle bundle = intent.getExtras();
				if (NotNull.isNotNull(bundle)) {
					String teamName = intent.getExtras().getString("teamName");
					txtTeamName.setText(teamName);
					// Keeps the in-memory team in step so later invites and restarts carry the new
					// name.
					team.setName(teamName);
				}
			}
			break;
		// 头像
		default:
			// Every request code other than 6000 is treated as a possible image pick; a null path
			// means it was not an avatar result, and nothing happens.
			String avatarLocalUrl = AvatarUtils.parseAvatarResult(TeamMemberActivity.this, requestCode, intent);
			if (NotNull.isNotNull(avatarLocalUrl)) {
				// The picked local image is shown immediately, before the upload finishes.
				imgTeamIcon.setImageURI(Uri.parse(avatarLocalUrl));// 上传更新服务器
				doCommitUploadAvatar(avatarLocalUrl);
			}
			break;
		}
	}

	private void bindEvent() {
		lsvGameTeam.setOnDropDownListener(new DropDownListView.OnDropDownListener() {

			@Override
			public void onDropDown() {
				// Pull-down always reloads from page 0 with refresh type "1", which replaces the
				// list contents.
				mCurrPage = 0;
				doGetTeamRoundList(scheduleId, team.getId(), mRace.getId(), mCurrPage, "1");
			}
		});

		lsvGameTeam.setOnBottomListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The page is advanced before the request; doGetTeamRoundList steps it back if the
				// load fails, so the same page is retried next time.
				mCurrPage++;
				doGetTeamRoundList(scheduleId, team.getId(), mRace.getId(), mCurrPage, "2");
			}
		});

		// 如果两人有一方空(有轮空，有弃权的情况)，且vs2有信息
		lsvGameTeam.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1, int pos, long arg3) {

				// The list has one header row, so list position 1 maps to adapter item 0.
				RaceRound raceRound = (RaceRound) adapterRace.getItem(pos - 1);// 行头部多一行 需要-1
				String team1Id = raceRound.getTeam1();// 队伍1id
				String team2Id = raceRound.getTeam2();// 队伍2id
				String team1Score = raceRound.getTeam1ScoreStr();// 队伍1得分
				String team2Score = raceRound.getTeam2ScoreStr();// 队伍2得分

				// True only when exactly one of the two team ids is present, meaning the round had
				// a bye or a forfeit; rounds with both or neither team go to the score detail.
				if ((NotNull.isNotNull(team1Id) && !NotNull.isNotNull(team2Id)) || (!NotNull.isNotNull(team1Id) && NotNull.isNotNull(team2Id))) {

					// 显示轮空信息
					if ("弃权".equals(team1Score) || "弃权".equals(team2Score)) { // 两队有一队弃权

						// The score text is compared to the literal forfeit marker used by the
						// server.
						CustomToast.showToast(TeamMemberActivity.this, R.string.race_vs_null);

					} else if (NotNull.isNotNull(raceRound.getPos2())) {
						// 轮空

					} else {
						// 轮空

						CustomToast.showToast(TeamMemberActivity.this, R.string.race_vs_null);
					}

				} else { // 跳转至分数统计界面
					// Rounds with both teams, or with neither, open the score detail screen with
					// the whole round object.
					Bundle bundle = new Bundle();
					bundle.putSerializable("raceRound", raceRound);
					IntentUtils.showActivity(TeamMemberActivity.this, GameScoreDetailActivity.class, bundle);
				}
			}
		});

		// 删除队员
		gvTeamMember.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Same limit rule as onItemClick: the invite is offered only while the real
				// headcount (size - 1) is below the race limit.
				int limitNum = mRace.getPeopleLimit();
				int size = manageTeamInfoAdapter.getCount();

				// Stays false only while no signup record is loaded; once it is loaded, every
				// branch marks the long press as consumed.
				boolean isConsumed = false;

				if (NotNull.isNotNull(signupRecord)) {

					User currentUser = UserUtils.getUser(context);
					final User clickedUser = (User) parent.getAdapter().getItem(position);

					// The leader-only check covers just the placeholder cell; the delete branch
					// below is reached for any viewer once the record is loaded.
					if (teamManageTag == TEAM_LEAD_FLAG && position == size - 1 && clickedUser.isNull()) { // 最后一个为add操作,只有战队长才能操作
						int curCount = size - 1;
						if (curCount < limitNum) {
							shareInviteMember(); // 邀请成员
						} else {
							String format = getResString(R.string.member_limit_format);
							String desc = String.format(format, limitNum);
							CustomToast.showToast(TeamMemberActivity.this, desc);
						}
						isConsumed = true;

					} else if (NotNull.isNotNull(currentUser) && NotNull.isNotNull(clickedUser)) {

						// Users are matched by id, so the signed-in user is never offered a delete
						// of their own entry.
						if (currentUser.getId().equals(clickedUser.getId())) {
							CustomToast.showToast(TeamMemberActivity.this, "不能删除自己!");
							isConsumed = true;

						} else {
							String name = clickedUser.getNickname(); // 获得昵称
							if (!NotNull.isNotNull(name)) { // 没有则获得电话
								name = clickedUser.getMobile();
							}
							DialogUtils.showDialog(TeamMemberActivity.this, null, "确定删除" + name + "成员?",
									new DialogUtils.OnConfirmListener() {

										@Override
										public void onConfirm() {
											// Deletion waits for dialog confirmation and sends the
											// race id, not the team id, with the member's user id.
											doTeamMemberDelete(mRace.getId(), clickedUser.getId());
										}
									});

							isConsumed = true;
						}
					} else {

						CustomToast.showToast(TeamMemberActivity.this, "数据错误!");

						isConsumed = true;
					}

				}

				return isConsumed;
			}
		});
	}

	/**
	 * 删除成员
	 */
	private void doTeamMemberDelete(String raceId, String inviteeId) {
		// The server is asked to delete the member's invite record for this race, which removes
		// them from the team for that race.
		String url = Config.SERVER_URL + "/race.delete_invite_record";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("raceId", raceId); // 比赛id
		params.put("inviteeId", inviteeId); // 用户id

		httpClient.post(url, params, new BerRequestCallBack<String>() {

			@Override
			public void proSuccessData(JsonResult jsonResult) {
				LoadingUtils.closeLoadingDialog();
				if ("0".equals(jsonResult.getCode())) {
					// data is parsed as a boolean, so any value other than "true"
					// (case-insensitive) counts as a failed delete.
					boolean isDelete = Boolean.parseBoolean(jsonResult.getData());
					if (isDelete) {
						CustomToast.showToast(TeamMemberActivity.this, "成员删除成功！");
						Bundle bundle = new Bundle();
						bundle.putSerializable("team", team);
						bundle.putSerializable("race", mRace); // 进入哪一场比赛
						// The restarted screen is always opened as leader, since only a leader
						// reaches a delete.
						bundle.putInt("team_manage_tag", TEAM_LEAD_FLAG);
						// Restarting this activity and finishing the current one reloads team and
						// members from scratch instead of patching the grid.
						showActivity(TeamMemberActivity.class, bundle);
						finish();
					} else {
						CustomToast.showToast(TeamMemberActivity.this, "成员删除失败！");
					}

				} else {
					CustomToast.showToast(TeamMemberActivity.this, jsonResult.getDesc());
				}
			}
		});

	}

	// 记录是战队长还是成员
	private int teamManageTag = -1;
	/**
	 * Compared with teamManageTag to decide who sees the invite cell and can rename the team or
	 * change its logo.
	 */
	public static final int TEAM_LEAD_FLAG = 1; // 战队长
	public static final int MEMBER_FLAG = 2; // 成员

	private String scheduleId;
	private Race mRace;
	private String fromPage;

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radioTeam:
			linearTeam.setVisibility(View.VISIBLE);
			linearTeamGame.setVisibility(View.GONE);
			break;
		case R.id.radioTeamGame:
			linearTeam.setVisibility(View.GONE);
			linearTeamGame.setVisibility(View.VISIBLE);

			// Each switch to the match tab reloads page 0, so the list is fresh even if it was
			// loaded before.
			if (NotNull.isNotNull(mRace) && NotNull.isNotNull(team)) {
				mCurrPage = 0;
				doGetTeamRoundList(scheduleId, team.getId(), mRace.getId(), mCurrPage, "1");
			} else {
				CustomToast.showToast(context, getString(R.string.data_no));
			}

			break;

		default:
			break;
		}

	}

	/**
	 * 获取战队比赛具体比分
	 * 
	 * @param raceId
	 * @param teamId
	 */
	private void doGetTeamRoundList(String scheduleId, String teamId, String raceId, int currentPage, final String refreshType) {

		String url = Config.SERVER_URL + "/race.findPageRaceRound";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("teamId", teamId);
		params.put("raceId", raceId);
		// scheduleId is optional; when it is absent the server receives only team and race ids.
		if (NotNull.isNotNull(scheduleId)) {
			params.put("scheduleId", scheduleId);
		}
		params.put("pageSize", IConstant.PAGE_SIZE);
		params.put("currentPage", currentPage);

		httpClient.post(url, params, new BerRequestCallBack<String>(this) {

			@Override
			public void proSuccessData(JsonResult jsonResult) {
				LoadingUtils.closeLoadingDialog();
				if ("0".equals(jsonResult.getCode())) {

					String data = jsonResult.getData();

					String resultList = JsonTools.getString(data, "resultList", "");
					List<RaceRound> list = JsonTools.getListObject(resultList, RaceRound.class);
					// Missing totalRecord becomes 0; a non-numeric value would throw
					// NumberFormatException inside the callback.
					Integer total = Integer.parseInt(JsonTools.getString(data, "totalRecord", "0"));

					if ("1".equals(refreshType)) { // 重新刷新
						// On refresh a null list shows the empty-state view; on load-more the list
						// is passed straight to the view, which handles the no-more case.
						if (NotNull.isNotNull(list)) {
							NoDataUtils.hideNodataView(context, lsvGameTeam);
							lsvGameTeam.showListView(refreshType, adapterRace, list, total, 10);
						} else {
							NoDataUtils.showNodataView(context, lsvGameTeam, 100, "暂无比赛信息");
						}
					} else { // 加载更多
						lsvGameTeam.showListView(refreshType, adapterRace, list, total, 10);
					}
					LvGvHightUtils.setListViewHeightBasedOnChildren(lsvGameTeam); // 设置listview高度,and计算后的高度

				} else {
					// A failed load-more undoes the increment made by the bottom listener, e.g.
					// page 2 failing returns mCurrPage to 1.
					if ("2".equals(refreshType)) {
						mCurrPage--;
					}
					// Both indicators are completed because it is not tracked which gesture
					// started the request.
					lsvGameTeam.onDropDownComplete();
					lsvGameTeam.onBottomComplete();
					NoDataUtils.showNodataView(context, lsvGameTeam, 100, "暂无比赛信息");
				}
			}

			@Override
			public void proFailure(HttpException e, String msg) {
				// The base callback runs first, then the page rollback and indicator reset,
				// matching the error-code branch except that no empty-state view is shown.
				super.proFailure(e, msg);
				if ("2".equals(refreshType)) {
					mCurrPage--;
				}
				lsvGameTeam.onDropDownComplete();
				lsvGameTeam.onBottomComplete();
			}
		});
	}

	/**
	 * @Description: 更新队伍logo到服务器
	 */
	private void doUpdateTeamLogo(String teamId, String logo) {

		BerHttpClient client = BerHttpClient.getInstance(this);
		String url = Config.SERVER_URL + "/race.update_by_teamid";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", teamId);
		params.put("logo", logo);

		// Called both after a random logo is picked and after an upload, with the URL the server
		// returned.
		client.post(url, params, new BerRequestCallBack<String>() {

			@Override
			public void onStart() {

			}

			@Override
			public void proSuccessData(JsonResult jsonResult) {
				LoadingUtils.closeLoadingDialog();
				if ("0".equals(jsonResult.getCode())) {
					CustomToast.showToast(TeamMemberActivity.this, "队伍图标更新成功！");
				} else {
					CustomToast.showToast(TeamMemberActivity.this, jsonResult.getDesc());
				}
			}
		});

	}

	/**
	 * @Description: 随机获取队伍logo
	 */
	private void getTeamRandLogo() {

		BerHttpClient client = BerHttpClient.getInstance(this); // 随机获取头像;
		String url = Config.SERVER_USER_URL + "/user.find_avatar";

		// Sent with no parameters; the server picks the logo.
		Map<String, Object> params = new HashMap<String, Object>();

		client.post(url, params, new BerRequestCallBack<String>() {

			@Override
			public void proSuccessData(JsonResult jsonResult) {
				LoadingUtils.closeLoadingDialog();
				if ("0".equals(jsonResult.getCode())) {

					String logoUrl = JsonTools.getString(jsonResult.getData(), "url", "");
					if (NotNull.isNotNull(logoUrl)) {
						// The image is shown before the server confirms, and only the server
						// record is updated; the team field keeps its old logo.
						ImageLoadUtils.displayNetImage(logoUrl, imgTeamIcon, IConstant.SCALETYPE_AVATAR);
						doUpdateTeamLogo(team.getId(), logoUrl);
					}

				} else {
					CustomToast.showToast(TeamMemberActivity.this, jsonResult.getDesc());
				}
			}
		});
	}

	/**
	 * @Description: 上传并更换队伍图标
	 */
	private void doCommitUploadAvatar(String localPath) {

		BerHttpClient client = BerHttpClient.getInstance(this);
		String url = Config.IMAGE_SER_URL + "/fileServer/uploadfile.xhtml?isMobile=1";

		UploadInfo uploadInfo = new UploadInfo();
		uploadInfo.setReturnUrl("qiecuo_upload_avatar");
		uploadInfo.setModule("member");
		// Requires a signed-in user, since the uploader's id is read from the stored user.
		uploadInfo.setUserid(UserUtils.getUser(context).getId());

		client.uploadFile(url, localPath, uploadInfo, new BerRequestCallBack<String>(this) {

			@Override
			public void proFailure(HttpException error, String msg) {
				LogUtils.i("上传图片失败---------->" + msg);
			}

			@Override
			public void proSuccessData(JsonResult jsonResult) {

				if ("0".equals(jsonResult.getCode())) {
					// The uploaded file URLs are read from a "list" array in the raw response
					// body, not from its data field.
					String avatarArray = JsonTools.getString(jsonResult.getOriginal(), "list", "");
					if (NotNull.isNotNull(avatarArray)) {
						List<String> listAvatar = JsonTools.getListObject(avatarArray, String.class);
						if (NotNull.isNotNull(listAvatar)) {
							// Only the first URL is used; team is updated locally before the
							// server is told, so the new logo is used even if that update fails.
							String avatarUrl = listAvatar.get(0);
							team.setLogo(avatarUrl);
							doUpdateTeamLogo(team.getId(), avatarUrl);
						}
					} else {
						CustomToast.showToast(TeamMemberActivity.this, "图片地址返回错误");
					}

				} else {
					// The loading dialog is closed here only on error; on success
					// doUpdateTeamLogo's callback closes it.
					LoadingUtils.closeLoadingDialog();
					CustomToast.showToast(TeamMemberActivity.this, jsonResult.getDesc());
				}
			}
		});
	}

	/**
	 * @Description: 获得单个战队
	 */
	private void doGetTeamInfo(String teamId) {

		String url = Config.SERVER_URL + "/race.find_team_by_id";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", teamId); // 战队id

		httpClient.post(url, params, new BerRequestCallBack<String>() {

			@Override
			public void proSuccessData(JsonResult jsonResult) {
				LoadingUtils.closeLoadingDialog();
				if ("0".equals(jsonResult.getCode())) {

					String data = jsonResult.getData();
					// Replaces the bundle copy, so later invites, renames and restarts use the
					// server's team data.
					team = JsonTools.getObject(data, Team.class);
					showTeanInfo(team); // 显示战队信息
				} else {
					CustomToast.showToast(TeamMemberActivity.this, jsonResult.getDesc());
				}
			}
		});
	}

	/**
	 * Set from the first signup record returned for the team; while null, grid taps and long
	 * presses are ignored.
	 */
	private SignupRecord signupRecord;

	/**
	 * @Description: 根据战队id获得战队成员
	 */
	private void doGetTeamMember(String teamId) {

		String url = Config.SERVER_URL + "/race.find_by_teamid";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("teamId", teamId); // 战队id

		httpClient.post(url, params, new BerRequestCallBack<String>() {

			@Override
			public void proSuccessData(JsonResult jsonResult) {

				LoadingUtils.closeLoadingDialog();
				if ("0".equals(jsonResult.getCode())) {

					String data = jsonResult.getData();
					List<SignupRecord> listSignupRecord = JsonTools.getListObject(data, SignupRecord.class);
					if (NotNull.isNotNull(listSignupRecord)) {
						// Only the first record is used, and it supplies the leader, the members
						// and the member counts.
						signupRecord = listSignupRecord.get(0);

						// Cleared so a repeat response does not duplicate entries.
						listTeamMember.clear();

						List<User> memberList = null;
						if (NotNull.isNotNull(signupRecord)) {
							userTeamLeader = signupRecord.getUser();
							memberList = signupRecord.getMemberList();

							// 设置已经报名人数
							setTeamMenCount(signupRecord.getTeam());
						}
						// Added even when the record is null, in which case a null leader entry
						// goes into the list.
						listTeamMember.add(userTeamLeader); // 先放入队长
						if (NotNull.isNotNull(memberList)) { // 队员(可空)
							listTeamMember.addAll(memberList);
						}

						// The adapter is refilled from the list, and the placeholder is appended
						// afterwards so it always sits last, which is the position the click
						// handlers check.
						manageTeamInfoAdapter.replaceAll(listTeamMember);
						LvGvHightUtils.setListViewHeightBasedOnChildren(lsvGameTeam); // 设置listview高度,and计算后的高度
					}

					// 设置添加元素
					if (listTeamMember.size() != mRace.getPeopleLimit() && teamManageTag == TEAM_LEAD_FLAG) { // 只有战队长才显示EMPTY项目

						manageTeamInfoAdapter.addItem(new User(true)); // 添加邀请成员

					}

				} else {
					CustomToast.showToast(TeamMemberActivity.this, jsonResult.getDesc());
				}
			}
		});
	}
}
