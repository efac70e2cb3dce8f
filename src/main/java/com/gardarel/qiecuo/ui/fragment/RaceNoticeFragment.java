/*
 * Lists a race's notices in a list that refreshes when pulled down and loads further pages at the
 * bottom. currentPage and freashType are shared state: a pull resets to page 0 with type "1", and
 * reaching the bottom moves to the next page with type "2". getRaceNoticeList posts both values
 * with the race id, then hands the parsed page to showListView or shows the empty view. A tap
 * opens RaceNoticeDetailsActivity with the notice's fields and the race's title and picture.
 */
package com.gardarel.qiecuo.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gardarel.mobilelib.base.BaseAdapterHelper;
import com.gardarel.mobilelib.base.BerCommonAdapter;
import com.gardarel.mobilelib.base.BerFragment;
import com.gardarel.mobilelib.util.basic.DateUtils;
import com.gardarel.mobilelib.util.basic.IntentUtils;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.mobilelib.view.DropDownListView;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.model.RaceNotice;
import com.gardarel.qiecuo.ui.activity.RaceNoticeDetailsActivity;
import com.gardarel.qiecuo.util.IConstant;
import com.gardarel.qiecuo.util.ImageLoadUtils;
import com.gardarel.qiecuo.util.InterfaceName;
import com.gardarel.qiecuo.util.NoDataUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明：赛事公告列表，同 RaceNoticeListActivity
 *
 */
public class RaceNoticeFragment extends BerFragment {
	@ViewInject(R.id.linearNoData) private LinearLayout linearNoData;	//无数据的界面
	@ViewInject(R.id.lsvRaceNotice) private DropDownListView lsvRaceNotice;
	private BerCommonAdapter<RaceNotice> adapter;
	private Race mRace;
	/**
	 * Zero-based page index sent as currentPage; only the bottom listener increments it.
	 */
	private int currentPage = 0;
	/**
	 * "1" means a first or refreshed load and "2" means appending the next page. It decides
	 * whether the empty view may show and is passed on to showListView.
	 */
	private String freashType = "1";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.race_notice_fragment, container, false);
		ViewUtils.inject(RaceNoticeFragment.this, rootView);
		mRace = (Race) getArguments().getSerializable("race");
		initView();
		// Without a race nothing is requested; the request and the click handler both read mRace.
		if (NotNull.isNotNull(mRace)) {
			getRaceNoticeList();
		}
		return rootView;
	}

	/**
	 * 方法说明：获取Fragment实例对象
	 */
	public static RaceNoticeFragment newInstant(Race race) {
		RaceNoticeFragment thisFragment = new RaceNoticeFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("race", race);
		thisFragment.setArguments(bundle);
		return thisFragment;
	}

	private void initView() {
		lsvRaceNotice.setDropDownStyle(true);
		lsvRaceNotice.setOnBottomStyle(true);
		lsvRaceNotice.setShowFooterWhenNoMore(false);
		lsvRaceNotice.setAutoLoadOnBottom(true);
		adapter = new BerCommonAdapter<RaceNotice>(getContext(), R.layout.race_notice_list_item) {
			@Override
			protected void convert(BaseAdapterHelper helper, RaceNotice item) {
				ImageView imgPicture = helper.getView(R.id.imgPicture);
				// Rows without an image hide the picture view, so a recycled row does not keep an
				// earlier picture.
				if (NotNull.isNotNull(item.getImage())) {
					imgPicture.setVisibility(View.VISIBLE);
					ImageLoadUtils.displayNetImage(item.getImage(), imgPicture, IConstant.SCALETYPE_LARGE);
				} else {
					imgPicture.setVisibility(View.GONE);
				}
				helper.setText(R.id.txtTitle, item.getTitle());
				// publishTime is formatted to the minute as yyyy-MM-dd HH:mm.
				helper.setText(R.id.txtTime, DateUtils.timestamp2String(item.getPublishTime(), "yyyy-MM-dd HH:mm"));
				helper.setText(R.id.txtTeam, item.getPublishUser());
				helper.setText(R.id.txtContent, item.getContent());
			}
		};
		lsvRaceNotice.setAdapter(adapter);
		lsvRaceNotice.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				// A refresh starts over at page 0 with type "1", so showListView can replace the
				// rows instead of appending.
				currentPage = 0;
				freashType = "1";
				getRaceNoticeList();
			}
		});
		lsvRaceNotice.setOnBottomListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				freashType = "2";
				// The page moves forward before the request is sent, so the request asks for the
				// next page.
				currentPage++;
				getRaceNoticeList();
			}
		});
		lsvRaceNotice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表头占了一个位置
				RaceNotice notice = adapter.getItem(position - 1);
				Bundle bundle = new Bundle();
				bundle.putString("id", notice.getId());
				bundle.putString("raceId", notice.getRaceId());
				bundle.putString("title", notice.getTitle());
				bundle.putString("desc", notice.getContent());
				// The picture path comes from the race, not the notice: the image server URL,
				// "/fileServer/imageTemp", the race pic and the small scale suffix joined in that
				// order.
				bundle.putString("path", Config.IMAGE_SER_URL + "/fileServer/imageTemp" + mRace.getPic() + IConstant.SCALETYPE_SMALL);
				bundle.putString("gameName", mRace.getTitle());
				IntentUtils.showActivity(getContext(), RaceNoticeDetailsActivity.class, bundle);
			}
		});
	}

	/**
	 * 获取公告列表
	 */
	private void getRaceNoticeList() {
		String url = Config.SERVER_URL + InterfaceName.FIND_PAGE_EACE_NOTICE;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("currentPage", currentPage);
		params.put("pageSize", IConstant.PAGE_SIZE);
		params.put("raceId", mRace.getId());
		BerHttpClient.getInstance(getContext()).post(url, params, new BerRequestCallBack<String>(getContext()) {
			@Override
			public void proSuccessData(JsonResult jsonResult) {
				// The loading dialog closes before the code is checked, so it also closes on a
				// non-zero code.
				LoadingUtils.closeLoadingDialog();
				if ("0".equals(jsonResult.getCode())) {
					lsvRaceNotice.setVisibility(View.VISIBLE);
					String data = jsonResult.getData();
					// The reply data holds "resultList" with the page's rows and "totalRecord"
					// with the overall count; a missing total counts as 0.
					List<RaceNotice> list = JsonTools.getListObject(JsonTools.getString(data, "resultList", ""), RaceNotice.class);
					int totalRecord = Integer.parseInt(JsonTools.getString(data, "totalRecord", "0"));
					// The empty view shows only on a first or refreshed load. An empty later page
					// goes to showListView instead, with the total to tell whether more remain.
					if ("1".equals(freashType) && !NotNull.isNotNull(list)) {
						NoDataUtils.showNodataView(getContext(), lsvRaceNotice, "暂无该项赛事公告");
					} else {
						if ("1".equals(freashType)) {
							NoDataUtils.hideNodataView(getContext(), lsvRaceNotice);
						}
						lsvRaceNotice.showListView(freashType, adapter, list, totalRecord, 10);
					}
				} else {
					CustomToast.showToast(getContext(), jsonResult.getDesc());
				}
			}

			@Override
			public void proFailure(HttpException e, String msg) {
				// Only a failure on page 0 swaps the list for linearNoData; a failure on a later
				// page leaves the rows already shown.
				if (currentPage == 0) {
					lsvRaceNotice.setVisibility(View.GONE);
					linearNoData.setVisibility(View.VISIBLE);
				}
				LoadingUtils.closeLoadingDialog();
			}
		});
	}
}
