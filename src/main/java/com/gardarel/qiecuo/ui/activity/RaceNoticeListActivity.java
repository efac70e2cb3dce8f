/*
 * Lists the notices of one race in a paged pull-to-refresh list and opens a notice's detail screen
 * on tap. initView sizes the images and builds the adapter; onCreate then attaches the listeners
 * and reads the race from the bundle to fetch page 0. The listeners and the response callback
 * share currentPage and freashType. A pull-down resets to page 0 with type 1, reaching the bottom
 * advances the page with type 2, and a failed load-more steps the page back. A type 1 load with no
 * results shows a no-data view.
 */
package com.gardarel.qiecuo.ui.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gardarel.mobilelib.base.BaseAdapterHelper;
import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.base.BerCommonAdapter;
import com.gardarel.mobilelib.util.basic.DateUtils;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.mobilelib.util.log.LogUtils;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.mobilelib.util.ui.ScreenUtils;
import com.gardarel.mobilelib.view.DropDownListView;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.model.RaceNotice;
import com.gardarel.qiecuo.util.IConstant;
import com.gardarel.qiecuo.util.ImageLoadUtils;
import com.gardarel.qiecuo.util.NoDataUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 赛事公告的列表
 */
@ContentView(R.layout.race_notice_fragment)
public class RaceNoticeListActivity extends BerActivity {
    @ViewInject(R.id.linearNoData)
    private LinearLayout linearNoData;  //无数据的界面
    @ViewInject(R.id.lsvRaceNotice)
    private DropDownListView lsvRaceNotice;
    private BerCommonAdapter<RaceNotice> adapter;
    private BerHttpClient client;
    private Race mRace;
    /**
     * Zero-based page index sent with each request.
     */
    private int currentPage = 0;
    private int imgWidth;//图片的宽度
    /**
     * 1 marks a reload from the first page and 2 a load of the next page; the callback reads it to
     * choose the no-data handling and whether to undo the page step.
     */
    private String freashType = "1";
	private LinearLayout.LayoutParams imgParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bindEvent();
		initData();
	}
	@Override
	public void initView() {
		setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0, R.string.race_notice, 0, null, null);
		// Image width is the screen width minus four 10dp gaps, and height is two thirds of that:
		// a 1080px screen at 3x density gives 1080 - 4*30 = 960 wide and 640 high.
		int len = ScreenUtils.dipToPixels(this, 10);
		int screenW = ScreenUtils.getScreenWidth(this);
	    imgWidth = screenW-len*4;
	    imgParams = new LinearLayout.LayoutParams(imgWidth, imgWidth*2/3);
	    imgParams.gravity = Gravity.CENTER_HORIZONTAL;
		lsvRaceNotice.setDropDownStyle(true);
		lsvRaceNotice.setOnBottomStyle(true);
		lsvRaceNotice.setShowFooterWhenNoMore(false);
		lsvRaceNotice.setAutoLoadOnBottom(true);
		adapter = new BerCommonAdapter<RaceNotice>(this, R.layout.race_notice_list_item){
			@Override
			protected void convert(BaseAdapterHelper helper, final RaceNotice item) {
			    String timeStr = DateUtils.timestamp2String(item.getPublishTime(), "yyyy-MM-dd HH:mm");
			    String imgUrl = item.getImage();
			    ImageView imgRaceLogo = (ImageView) helper.getView().findViewById(R.id.imgPicture);
			    // Visibility is set in both branches, so a notice without an image gets a hidden
			    // image view whatever the row showed before.
			    if(NotNull.isNotNull(imgUrl)){
			    	imgRaceLogo.setLayoutParams(imgParams);
		    	    imgRaceLogo.setVisibility(View.VISIBLE);
		    	    int h = imgWidth*2/3;
		    	    // The drawn size is appended as a w/h query, for example ?w=960&h=640.
		    	    String sacleType = "?w="+imgWidth+"&h="+h;
			    	ImageLoadUtils.displayNetImage(item.getImage(), imgRaceLogo, sacleType);
			    } else {
			    	imgRaceLogo.setVisibility(View.GONE);
			    }
			    helper.setText(R.id.txtTitle, item.getTitle());
			  	helper.setText(R.id.txtTime, timeStr);
			    helper.setText(R.id.txtTeam, item.getPublishUser());
			    helper.setText(R.id.txtContent, item.getContent());
			}
		};
		lsvRaceNotice.setAdapter(adapter);
		lsvRaceNotice.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While a touch is in progress the grandparent view is told not to intercept, so
				// it cannot take the gesture from the list; on release interception is allowed
				// again. Returning false lets the list handle the event as usual.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					lsvRaceNotice.getParent().getParent().requestDisallowInterceptTouchEvent(false);
				} else {
					lsvRaceNotice.getParent().getParent().requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});
		
	}
	
    /**绑定事件*/
	private void bindEvent() {
		//设置刷新监听器
		lsvRaceNotice.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				// A pull-down always restarts from page 0.
				currentPage = 0;
				freashType = "1";
				getRaceNoticeList(mRace.getId());
			}
		});
		//点击更多的监听器
		lsvRaceNotice.setOnBottomListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				freashType = "2";
				// The page is advanced before the request and stepped back in the callback if the
				// load fails.
				currentPage++;
				getRaceNoticeList(mRace.getId());
			}
		});
		//条目的监听事件
	    lsvRaceNotice.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Bundle bundle = new Bundle();
				// The adapter index is the clicked position minus one, so position 1 opens the
				// first notice.
				bundle.putString("id", adapter.getItem(arg2-1).getId());
                bundle.putString("raceId", adapter.getItem(arg2-1).getRaceId());
                bundle.putString("title", adapter.getItem(arg2-1).getTitle());
                bundle.putString("desc", adapter.getItem(arg2-1).getContent());
                // The share image path is built from the race picture, not from the notice's own
                // image.
                bundle.putString("path", Config.IMAGE_SER_URL+"/fileServer/imageTemp"+mRace.getPic()+IConstant.SCALETYPE_SMALL);
                bundle.putString("gameName", mRace.getTitle());
				showActivity(RaceNoticeDetailsActivity.class, bundle);
			}
	    });
	}
    
	private void initData(){
		client = BerHttpClient.getInstance(this);
		// Unchecked cast of the bundle's race; when it is missing, no first request is made.
		mRace = (Race) bundle.getSerializable("race");
		if(NotNull.isNotNull(mRace)){
			getRaceNoticeList(mRace.getId());
		}
	}
	
	/**
	 * 获取公告列表
	 * */
	private void getRaceNoticeList(String raceId) {
	    String url = Config.SERVER_URL+"/race.findPageRaceNotice";
	    Map<String, Object> params = new HashMap<String, Object>();
	    params.put("currentPage", currentPage);
	    params.put("pageSize", IConstant.PAGE_SIZE);
	    params.put("raceId", raceId);
	    client.post(url, params, new BerRequestCallBack<String>(this){
			@Override
			public void proSuccessData(JsonResult jsonResult) {
				LoadingUtils.closeLoadingDialog();
				if("0".equals(jsonResult.getCode())){
					lsvRaceNotice.setVisibility(View.VISIBLE);
					String data = jsonResult.getData();
					LogUtils.i("公告返回的数据："+data.toString());
					String resultList = JsonTools.getString(data, "resultList", "");
					List<RaceNotice> list = JsonTools.getListObject(resultList, RaceNotice.class);
					// totalRecord defaults to 0 when absent; a non-numeric value would make
					// parseInt throw.
					int totalRecord = Integer.parseInt(JsonTools.getString(data, "totalRecord", "0"));
					// On a reload, an empty result shows the no-data view instead of the list; on
					// a load-more, the page goes straight to showListView whether it is empty or
					// not.
					if("1".equals(freashType)){
						if(!NotNull.isNotNull(list)){
							NoDataUtils.showNodataView(RaceNoticeListActivity.this, lsvRaceNotice, "暂无该项赛事公告");
						} else {
							NoDataUtils.hideNodataView(RaceNoticeListActivity.this, lsvRaceNotice);
							lsvRaceNotice.showListView(freashType, adapter, list, totalRecord, 10);
						}
					}else{
						lsvRaceNotice.showListView(freashType, adapter, list, totalRecord, 10);
					}
				} else {
					// Undoing the page step makes the next bottom event ask for the same page
					// again: a failed page 3 puts currentPage back to 2, so the retry requests
					// page 3.
					if("2".equals(freashType) && currentPage > 0){
						currentPage--;
					}
					// Both pending indicators are ended, whichever event started the request.
					lsvRaceNotice.onDropDownComplete();
					lsvRaceNotice.onBottomComplete();
					CustomToast.showToast(RaceNoticeListActivity.this, jsonResult.getDesc());
				}
			}
			@Override
			public void proFailure(HttpException arg0, String arg1) {
				// A network failure on the first page replaces the list with the no-data layout.
				if(currentPage == 0){
					lsvRaceNotice.setVisibility(View.GONE);
					linearNoData.setVisibility(View.VISIBLE);
				}
				if("2".equals(freashType) && currentPage > 0){
					currentPage--;
				}
				lsvRaceNotice.onDropDownComplete();
				lsvRaceNotice.onBottomComplete();
				LoadingUtils.closeLoadingDialog();
			}
        });
	}
}
