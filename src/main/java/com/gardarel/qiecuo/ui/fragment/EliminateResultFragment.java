/*
 * Shows the knockout bracket of one final group of a race as side-by-side columns of match cards,
 * with a grid of group tabs above it. Arguments saved by newInstant are read in initData, which
 * fills the tab grid and posts a request for the first group's rounds. The response is a list of
 * columns, and each column becomes a vertical LinearLayout inside the horizontal scroll view.
 * Tapping a tab selects it and fetches that group again, or toggles the extra tabs when more than
 * five groups exist. A leftward drag over the scroll view slides the cards of the column under the
 * finger up or down.
 */
package com.gardarel.qiecuo.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardarel.mobilelib.base.BaseAdapterHelper;
import com.gardarel.mobilelib.base.BerCommonAdapter;
import com.gardarel.mobilelib.base.BerFragment;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.mobilelib.util.log.LogUtils;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.mobilelib.util.ui.ScreenUtils;
import com.gardarel.mobilelib.view.MyGridView;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.EliminateRound;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.model.RaceFinalGroup;
import com.gardarel.qiecuo.model.RaceGroup;
import com.gardarel.qiecuo.model.RaceRound;
import com.gardarel.qiecuo.util.AvatarUtils;
import com.gardarel.qiecuo.util.NoDataUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：决赛结果展示（淘汰赛）
 */
public class EliminateResultFragment extends BerFragment {

	@ViewInject(R.id.gridRaceGroup)
	private MyGridView gridRaceGroup;
	@ViewInject(R.id.linearRound)
	private LinearLayout linearRound;
	@ViewInject(R.id.hScrollView)
	private HorizontalScrollView hScrollView;

	private View rootView;
	private LayoutInflater mInflater;
	private BerHttpClient httpClient;
	private BerCommonAdapter<RaceGroup> raceGroupAdapter;
	/**
	 * Group list from the arguments; once there are more than five groups it is a copy with a "更多"
	 * toggle entry inserted at index 5.
	 */
	private List<RaceGroup> mRaceGroupList = new ArrayList<RaceGroup>();
	/**
	 * The first six entries of mRaceGroupList (five groups plus the toggle), shown while the tabs
	 * are collapsed.
	 */
	private List<RaceGroup> firstRaceGroupList = new ArrayList<RaceGroup>();
	/**
	 * Index of the toggle entry in both lists, checked against the clicked tab position.
	 */
	private final int defroupCount = 5;// 默认显示五个组
	private boolean groupIsExpand = false;
	private String curGroupId;
	private Context mContext;
	/**
	 * One inner list per bracket column, in the order the columns are added to linearRound.
	 */
	private List<List<RaceRound>> mRoundList = new ArrayList<>();
	private Race mRace;
	/**
	 * Set by createColumn and read by the touch code; while it is 0 the touch handler computes
	 * column index -1 and moves nothing.
	 */
	private int columnW = 0;
	private int margin = 0;
	private float xLast;
	private float xDistance;
	private float yDistance;
	private float yLast;
	/**
	 * Keyed by column index; it is read during a move but never written.
	 */
	private Map<Integer, Boolean> columnStatus = new HashMap<>();

	/**
	 * Stores both models under the keys that initData reads back.
	 */
	public static EliminateResultFragment newInstant(RaceFinalGroup raceFinalGroup, Race race) {
		EliminateResultFragment thisFragment = new EliminateResultFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("raceFinalGroup", raceFinalGroup);
		bundle.putSerializable("race", race);
		thisFragment.setArguments(bundle);
		return thisFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.eliminate_result_fragment, container, false);
		// Injection must run before initView, which sets the adapter on the injected
		// gridRaceGroup; initView must also create the adapter before initData fills it.
		ViewUtils.inject(this, rootView);
		initView(rootView);
		bindEvent();
		initData();
		return rootView;
	}

	private void initView(View view) {
		mContext = getContext();
		mInflater = LayoutInflater.from(mContext);
		httpClient = BerHttpClient.getInstance(getContext());
		// 设置组名
		raceGroupAdapter = new BerCommonAdapter<RaceGroup>(getContext(), R.layout.game_detail_single_group_item) {
			@Override
			protected void convert(BaseAdapterHelper helper, RaceGroup item) {
				String groupName = item.getName();
				// A group with an empty name is labelled "A组".
				if (!NotNull.isNotNull(groupName)) {
					groupName = "A组";
				}
				helper.setText(R.id.txtRaceGroup, groupName);

				boolean isSelect = item.isSelected();
				TextView txtRaceGroup = helper.getView(R.id.txtRaceGroup);

				// Index 5 holds the "更多"/"收起" toggle when tabs are collapsed, so it is always
				// blue; other tabs are colored by their selected flag.
				if (helper.getPosition() == 5) {
					txtRaceGroup.setTextColor(getResources().getColor(R.color.blue));
				} else {
					if (isSelect) {
						txtRaceGroup.setTextColor(getResources().getColor(R.color.common));
					} else {
						txtRaceGroup.setTextColor(getResources().getColor(R.color.gray));
					}
				}
			}
		};
		gridRaceGroup.setAdapter(raceGroupAdapter);
	}

	private void initData() {
		Bundle bundle = getArguments();
		if (NotNull.isNotNull(bundle)) {
			RaceFinalGroup finalGroup = (RaceFinalGroup) bundle.getSerializable("raceFinalGroup");
			int w = ScreenUtils.getScreenWidth(getContext());
			// The no-data view is sized to the screen height minus 100dp.
			int h = ScreenUtils.getScreenHeight(getContext()) - ScreenUtils.dipToPixels(getContext(), 100);
			if (NotNull.isNotNull(finalGroup) && NotNull.isNotNull(finalGroup.getRaceType())) {
				mRaceGroupList = finalGroup.getRaceGroup();
				mRace = (Race) bundle.getSerializable("race");
				// 显示分组
				showRaceGroup();

				if (NotNull.isNotNull(mRaceGroupList)) {
					// The first group is preselected by showRaceGroup, so its id is fetched first.
					curGroupId = mRaceGroupList.get(0).getId();
				} else {
					// With no groups the request is still sent when a race exists, with a null
					// groupId.
					curGroupId = null;
					NoDataUtils.showNodataView(getContext(), gridRaceGroup, w, h, "暂无比赛结果信息！");
				}
				if (NotNull.isNotNull(mRace)) {
					getEliminateRound(mRace.getId(), curGroupId);
				}
			} else {
				NoDataUtils.showNodataView(getContext(), gridRaceGroup, w, h, "暂无比赛结果信息！");
			}
		}
	}

	private void showRaceGroup() {
		if (NotNull.isNotNull(mRaceGroupList)) {
			String groupName = mRaceGroupList.get(0).getName();
			// A single unnamed group needs no tabs, so the grid is hidden.
			if (mRaceGroupList.size() == 1 && !NotNull.isNotNull(groupName)) {
				gridRaceGroup.setVisibility(View.GONE);
			} else {
				gridRaceGroup.setVisibility(View.VISIBLE);
			}
			setGroupSelect(mRaceGroupList, 0);
			int size = mRaceGroupList.size();
			if (size > 5) {
				RaceGroup raceGroup = new RaceGroup();
				raceGroup.setName("更多");
				// Copying before the insert keeps the toggle entry out of the list held by the
				// RaceFinalGroup argument.
				mRaceGroupList = new ArrayList<RaceGroup>(mRaceGroupList);
				mRaceGroupList.add(5, raceGroup);

				firstRaceGroupList.clear();
				// Copies indexes 0 to 5: five groups plus the toggle. With 8 groups,
				// mRaceGroupList has 9 entries and this list has 6.
				for (int i = 0; i <= 5; i++) {
					firstRaceGroupList.add(mRaceGroupList.get(i));
				}
				raceGroupAdapter.replaceAll(firstRaceGroupList);
			} else {
				raceGroupAdapter.replaceAll(mRaceGroupList);
			}
		} else {
			raceGroupAdapter.clear();
			gridRaceGroup.setVisibility(View.GONE);
		}
	}

	/**
	 * Marks only the entry at position as selected and clears all others; a null list is ignored.
	 */
	private void setGroupSelect(List<RaceGroup> list, int position) {
		if (NotNull.isNotNull(list)) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				if (position == i) {
					list.get(i).setIsSelected(true);
				} else {
					list.get(i).setIsSelected(false);
				}
			}
		}
	}

	/**
	 * 获取淘汰赛结果
	 * 
	 * @param raceId
	 * @param groupId
	 */
	private void getEliminateRound(String raceId, String groupId) {
		String url = Config.SERVER_URL + "/race.statsFinalRaceResult1";
		Map<String, Object> params = new HashMap<>();
		params.put("raceId", raceId);
		params.put("groupId", groupId);
		// Each call posts a new request; the response rebuilds the whole bracket for the requested
		// group.
		httpClient.post(url, params, new BerRequestCallBack<String>(getContext()) {
			@Override
			public void proSuccessData(JsonResult jsonResult) {
				LoadingUtils.closeLoadingDialog();
				// Code "0" means success; any other code shows the server's description as a toast
				// and leaves the bracket unchanged.
				if ("0".equals(jsonResult.getCode())) {
					String data = jsonResult.getData();
					// An empty data string leaves the previous bracket on screen.
					if (NotNull.isNotNull(data)) {
						EliminateRound eliminateRound = JsonTools.getObject(data, EliminateRound.class);
						mRoundList = eliminateRound.getResultList();
						showEliminateRound(mRoundList);
					}
				} else {
					CustomToast.showToast(EliminateResultFragment.this.getContext(), jsonResult.getDesc());
				}
			}

		});
	}

	/**
	 * 显示淘汰赛数据
	 * 
	 * @param list
	 */
	private void showEliminateRound(List<List<RaceRound>> list) {
		// Removing old columns first keeps a group switch from stacking new columns after the old
		// ones.
		linearRound.removeAllViews();
		if (NotNull.isNotNull(list)) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				List<RaceRound> columnList = list.get(i);
				LinearLayout columnView = createColumn(columnList, i);
				linearRound.addView(columnView);
			}
		}
	}

	/**
	 * 创建列
	 * 
	 * @param list
	 * @param column
	 * 
	 */
	private LinearLayout createColumn(List<RaceRound> list, int column) {
		LinearLayout columnLinear = new LinearLayout(mContext);
		columnLinear.setOrientation(LinearLayout.VERTICAL);
		int screenW = ScreenUtils.getScreenWidth(mContext);
		margin = ScreenUtils.dipToPixels(mContext, 5);
		int itemHeight = ScreenUtils.dipToPixels(mContext, 120);
		int padding = ScreenUtils.dipToPixels(mContext, 5);
		// Sized so that two columns with their margins fit the screen width. Example: a 1080px
		// screen at density 3 gives margin and padding 15px, so columnW = (1080 - 30 - 60) / 2 =
		// 495.
		columnW = (screenW - padding * 2 - margin * 4) / 2;
		LinearLayout.LayoutParams columnParam = new LinearLayout.LayoutParams(columnW, LinearLayout.LayoutParams.MATCH_PARENT);
		columnParam.setMargins(margin, margin, margin, margin);
		columnLinear.setLayoutParams(columnParam);
		columnLinear.setTag("column" + column);

		if (NotNull.isNotNull(list)) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				final RaceRound raceRound = list.get(i);
				LinearLayout item = (LinearLayout) mInflater.inflate(R.layout.eliminate_round__item1, null);
				LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
				// Column 0 cards get only a top margin; later columns are pushed down so their
				// cards sit lower and farther apart.
				int top = margin;
				if (column > 0) {
					if (i == 0) {
						// With itemHeight 360 and margin 15, column 1 starts at 180 + 30 = 210 and
						// column 2 at 180 * 3 + 30 = 570.
						top = itemHeight / 2 * (column * 2 - 1) + margin * 2;
					} else {
						// Later cards in columns past 0 get a 390px top margin, so their pitch is
						// 390 + 360 + 15 = 765px, against 15 + 360 + 15 = 390px in column 0.
						top = margin * 2 + itemHeight;
					}
				}
				itemParam.setMargins(0, top, 0, margin);
				item.setLayoutParams(itemParam);

				ImageView imgTeam1Logo = (ImageView) item.findViewById(R.id.imgTeam1Logo);
				ImageView imgTeam2Logo = (ImageView) item.findViewById(R.id.imgTeam2Logo);
				// A null race type falls back to 2 for logo display.
				Integer raceType = mRace.getRaceType() == null ? 2 : mRace.getRaceType();
				AvatarUtils.showTeamLogo(raceType, raceRound.getTeam1logo(), imgTeam1Logo);
				AvatarUtils.showTeamLogo(raceType, raceRound.getTeam2logo(), imgTeam2Logo);

				TextView txtTeam1Name = (TextView) item.findViewById(R.id.txtTeam1Name);
				TextView txtTeam2Name = (TextView) item.findViewById(R.id.txtTeam2Name);
				txtTeam1Name.setText(raceRound.getTeam1name());
				txtTeam2Name.setText(raceRound.getTeam2name());

				TextView txtTeam1Score = (TextView) item.findViewById(R.id.txtTeam1Score);
				TextView txtTeam2Score = (TextView) item.findViewById(R.id.txtTeam2Score);
				txtTeam1Score.setText(raceRound.getTeam1ScoreStr());
				txtTeam2Score.setText(raceRound.getTeam2ScoreStr());

				item.setTag("item" + i);
				// This second setTag replaces the string tag, so the card's tag ends up as its
				// RaceRound.
				item.setTag(raceRound);
				item.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
				columnLinear.addView(item);
			}
		}
		return columnLinear;
	}

	private void startTransAnim(final LinearLayout view, final int y) {
		float pointX = view.getLeft();
		float pointY = view.getTop();
		LogUtils.i("坐标值", "x:" + pointX + ",y:" + pointY);
		// TranslateAnimation values are offsets from the view's laid-out position; only the Y
		// target y is applied to the end state.
		TranslateAnimation anim = new TranslateAnimation(pointX, 0, pointY, y);
		// fillAfter keeps the shifted drawing until the end listener moves the real layout.
		anim.setFillAfter(true);
		anim.setInterpolator(new LinearInterpolator());
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				int left = view.getLeft();
				int top = view.getTop() + y;
				int w = view.getWidth();
				int h = view.getHeight();
				// The animation is cleared before the view is laid out again at its old top plus
				// y, so the card keeps the shift without being drawn twice.
				view.clearAnimation();
				view.layout(left, top, left + w, top + h);
			}
		});

		view.startAnimation(anim);

	}

	/**
	 * 列左移
	 * 
	 * @param touchColumnIndex
	 *            第几列
	 * @param moveDistance
	 *            x轴偏移量
	 */
	private void moveLeft(int touchColumnIndex, float moveDistance) {
		LinearLayout linearColumn = (LinearLayout) linearRound.getChildAt(touchColumnIndex);
		// The drag distance is capped at one column width, which caps each card's shift at half
		// the column height.
		if (moveDistance >= columnW) {
			moveDistance = columnW;
		}
		int count = linearColumn.getChildCount();
		int height = linearColumn.getHeight();
		for (int i = 0; i < count; i++) {
			LinearLayout item = (LinearLayout) linearColumn.getChildAt(i);
			int top = item.getTop();

			// Cards in the upper half move down and cards in the lower half move up, pulling the
			// column toward its middle.
			if (top < height / 2) {
				int y = (count / 2 - i) * item.getHeight();
				// A card moves only while the gap between it and the middle, less two margins, is
				// larger than (count/2 - i) card heights.
				if (height / 2 - top - margin * 2 > y) {
					// Scales the drag to a vertical shift: with columnW 495, column height 1560
					// and a 99px drag, move = 99 * 780 / 495 = 156px.
					int move = ((int) moveDistance) * (height / 2) / (columnW);
					startTransAnim(item, move);
				}
			} else {
				// Lower-half cards move only while they are more than two margins below the
				// middle.
				if (top - height / 2 > margin * 2) {
					startTransAnim(item, -((int) moveDistance) * (height / 2) / (columnW));
				}
			}

		}

	}

	private void moveRight(int touchColumnIndex, int moveDistance) {

		LinearLayout linearColumn = (LinearLayout) linearRound.getChildAt(touchColumnIndex);
		if (moveDistance >= columnW) {
			moveDistance = columnW;
		}
		int count = linearColumn.getChildCount();

		int height = linearColumn.getHeight();
		for (int i = 0; i < count; i++) {
			LinearLayout item = (LinearLayout) linearColumn.getChildAt(i);

			int top = item.getTop();

			if (top < height / 2) {

				int y = (count / 2 - i) * item.getHeight();

				if (height / 2 - top - margin * 2 > y) {
					// Same scaling as moveLeft with the operands reordered; in integer math 780 *
					// 99 / 495 also gives 156.
					int move = (height / 2) * (moveDistance) / (columnW);
					startTransAnim(item, move);
				}
			} else {
				if (top - height / 2 > margin * 2) {
					startTransAnim(item, -(height / 2) * (moveDistance) / (columnW));
				}
			}

		}

	}

	private void bindEvent() {
		hScrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int e = event.getAction();
				switch (e) {
				case MotionEvent.ACTION_DOWN:// 当手指按下的时候
					// Each new touch resets the accumulated distances and the reference point for
					// the next move.
					xDistance = yDistance = 0f;
					xLast = event.getX();
					yLast = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					float curX = event.getX();
					float curY = event.getY();

					xDistance += Math.abs(curX - xLast);
					yDistance += Math.abs(curY - yLast);

					// Column under the finger from the X offset: with columnW 495, X = 600 gives
					// column 1.
					int touchColumnIndex = columnW > 0 ? ((int) curX) / columnW : -1;

					// Only a leftward or zero X step over an existing column triggers movement,
					// scaled by that step's length.
					if (!(curX - xLast > 0) && touchColumnIndex >= 0 && touchColumnIndex < linearRound.getChildCount()) {
						Boolean b = columnStatus.get(touchColumnIndex);

						moveLeft(touchColumnIndex, Math.abs(curX - xLast));
					}

					xLast = curX;
					yLast = curY;
					break;
				}
				// Returning false lets the scroll view still handle the touch and scroll normally.
				return false;
			}
		});

		gridRaceGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Only reachable when there are more than five groups, since otherwise there is no
				// tab at index 5.
				if (position == defroupCount) {
					if (groupIsExpand) {
						// The toggle object is the same instance at index 5 of both lists, so
						// renaming it updates the label in either view.
						firstRaceGroupList.get(defroupCount).setName("更多");
						raceGroupAdapter.replaceAll(firstRaceGroupList);
						groupIsExpand = false;
					} else {
						firstRaceGroupList.get(defroupCount).setName("收起");
						raceGroupAdapter.replaceAll(mRaceGroupList);
						groupIsExpand = true;
					}
				} else {
					setGroupSelect(raceGroupAdapter.getDatas(), position);
					raceGroupAdapter.notifyDataSetChanged();
					// Collapsed positions 0 to 4 and expanded positions both index mRaceGroupList
					// directly, because that is the list shown when expanded and its first five
					// entries match the collapsed list.
					curGroupId = mRaceGroupList.get(position).getId();
					getEliminateRound(mRace.getId(), curGroupId);
				}
			}
		});

	}
}
