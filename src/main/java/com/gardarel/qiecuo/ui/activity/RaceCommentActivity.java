/*
 * Shows one race's title, date range and picture above a list of the race's comments loaded from
 * the server, with an input box for writing a new comment. The race arrives serialized in the
 * launching bundle and is read in initView, which also builds the adapter. onCreate then draws the
 * race header and requests page currPage, so both steps depend on initView having set mRace. Each
 * successful response refills the list from the returned page. Each RaceComment object holds its
 * own praise flag, and tapping the praise icon flips that flag locally.
 */
package com.gardarel.qiecuo.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.gardarel.mobilelib.view.ClearEditText;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.model.RaceComment;
import com.gardarel.qiecuo.util.IConstant;
import com.gardarel.qiecuo.util.ImageLoadUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发表评论界面
 */
@ContentView(R.layout.gocomment_activity)
public class RaceCommentActivity extends BerActivity implements View.OnClickListener {
	@ViewInject(R.id.relPageCoomment)
	private RelativeLayout relPageCoomment;
	@ViewInject(R.id.linearPageFail)   //加载失败
	private LinearLayout linearPageFail;
	@ViewInject(R.id.txtRaceTitle)
	private TextView txtRaceTitle;//赛事名称
	@ViewInject(R.id.txtRaceTime)
	private TextView txtRaceTime; //赛事时间
	@ViewInject(R.id.imgRace)
	private ImageView imgRace; //赛事图片
	@ViewInject(R.id.lsvComment)
	private ListView lsvComment;
	@ViewInject(R.id.txtTitle)
	private TextView txtTitle;  //标题
    @ViewInject(R.id.txtSend)
    private TextView txtSend; //发送
    @ViewInject(R.id.edtComment)
    private ClearEditText edtComment; //评论输入框
    
	private Race mRace;
	private BerCommonAdapter<RaceComment> commentAdapter;
	private List<RaceComment> commentList = new ArrayList<RaceComment>();
	/**
	 * Index 0 is the praised icon and index 1 the unpraised one; convert picks between them by the
	 * item's ispraise flag.
	 */
	private int[] praisePicture = {R.drawable.ic_praise, R.drawable.ic_praise_no}; //点赞状态的图片
	BerHttpClient httpClient = BerHttpClient.getInstance(this);
	/**
	 * Zero-based page index sent with the request; it starts at 0 and nothing in this class
	 * changes it.
	 */
	private int currPage = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both calls use mRace, which initView reads from the bundle.
		showRace(mRace);
		getCommentList(currPage);
	}
	
	@Override
	public void initView() {
		getIntentData();
		// Unchecked cast: the launcher must put a Race under the key race.
		mRace = (Race) bundle.getSerializable("race");
		// The comment page starts visible and the failure view hidden.
		linearPageFail.setVisibility(View.GONE);
		relPageCoomment.setVisibility(View.VISIBLE);
		setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0, R.string.comment, 0, null, null);
		commentAdapter = new BerCommonAdapter<RaceComment>(this, R.layout.comment_item, commentList){
			@Override
			protected void convert(final BaseAdapterHelper helper, final RaceComment item) {
				// The flag is auto-unboxed by the if below, so a null ispraise would throw here.
				Boolean isPraise = item.getIspraise();//是否点过赞的状态
				if (isPraise) {
					helper.setBackgroundRes(R.id.imgPraise, praisePicture[0]);
				} else {
					helper.setBackgroundRes(R.id.imgPraise, praisePicture[1]);
				}
				helper.setText(R.id.txtUsername, item.getUsername());
                // addtime is used as epoch milliseconds and turned into relative time text by
                // DateUtils.
                String commentDate = DateUtils.getFriendlyTime(new Date(item.getAddtime()));
				helper.setText(R.id.txtAddtime, commentDate);
				String reply = item.getReply();
				// A non-empty reply takes the place of the content in the same text view;
				// otherwise the plain content is shown.
				if (NotNull.isNotNull(reply)) {
					helper.setText(R.id.txtReplay, item.getReply());
				} else {
					helper.setText(R.id.txtReplay, item.getContent());
				}
				// The flag is read again at click time because the item may have been toggled
				// since this row was bound; notifyDataSetChanged redraws the row with the other
				// icon.
				helper.setOnClickListener(R.id.imgPraise, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Boolean isPraise = item.getIspraise();
						if(isPraise){
							isPraise = false;
						} else {
							isPraise = true;
						}
						item.setIspraise(isPraise);
						commentAdapter.notifyDataSetChanged();
					}
				});
			}
		};
		lsvComment.setAdapter(commentAdapter);
	}

	/**
	 * 设置赛事基本信息
	 * */
	private void showRace(Race race) {
		// When the race is missing nothing is drawn, and the header keeps its layout defaults.
		if(NotNull.isNotNull(race)){
			txtRaceTitle.setText(race.getTitle());
			// The start date shows year, month and day, the end date only month and day, and the
			// two are joined with ~.
			SimpleDateFormat formatStart = new SimpleDateFormat("yyyy年MM月dd日");
			SimpleDateFormat formatEnd = new SimpleDateFormat("MM月dd日");
			String raceStart = DateUtils.getTime(race.getRaceStart(), formatStart);
			String raceEnd = DateUtils.getTime(race.getRaceEnd(), formatEnd);
			String raceDate = raceStart+"~"+raceEnd;
			txtRaceTime.setText(raceDate);
			ImageLoadUtils.displayNetImage(race.getPic(), imgRace, IConstant.SCALETYPE_MIDDlE);
		}
	}

    /**
     * 获取评论列表
     * */
	private void getCommentList(int currentPage) {
		// Posts raceId, currentPage and pageSize; the data in the reply carries the page under
		// resultList.
		String url = Config.SERVER_URL+"/race.find_comment_list";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("raceId", mRace.getId());
		params.put("currentPage", currentPage);
		params.put("pageSize", IConstant.PAGE_SIZE);
		httpClient.post(url, params, new BerRequestCallBack<String>(this){
			@Override
			public void proSuccessData(JsonResult jsonResult) {
				LoadingUtils.closeLoadingDialog();
				String data = jsonResult.getData();
				// Code 0 means success; any other code shows the server's desc as a toast and
				// leaves the list as it was.
				if("0".equals(jsonResult.getCode())){
				    String commentStr = JsonTools.getString(data,"resultList", ""); 
				    // commentList is cleared on every success, but the adapter is only cleared and
				    // refilled when parsing yields a non-null list.
				    commentList.clear();
				    List<RaceComment> list = JsonTools.getListObject(commentStr, RaceComment.class);
				    if(NotNull.isNotNull(list)){
				    	commentAdapter.clear();
				    	commentAdapter.addAll(list);
				    }
				} else {
					CustomToast.showToast(RaceCommentActivity.this, jsonResult.getDesc());
				}
			}
		});
	}

	@OnClick(R.id.txtSend)
	@Override
	public void onClick(View v) {
		// Only the send view is handled here; a blank input, as NotNull judges it, shows the
		// comment_empty toast.
		switch (v.getId()) {
		case R.id.txtSend:  //发表评论
			String comment = edtComment.getText().toString();
			if(!NotNull.isNotNull(comment)){
				CustomToast.showToast(this, R.string.comment_empty);
			}
			break;
		}
		
	}
	
}
