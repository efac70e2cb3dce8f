/*
 * Shows a grid of sports hobbies fetched from the server, and tapping a cell toggles that hobby's
 * checked flag. onCreate builds the adapter first, then requests the list. On success, items whose
 * id matches an entry in the "hobbyList" extra are pre-checked before the adapter is filled. The
 * right title button returns the whole fetched list, with every item's flag, under "listHobby"
 * with result code 8006.
 */
package com.gardarel.qiecuo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.gardarel.mobilelib.base.BaseAdapterHelper;
import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.base.BerCommonAdapter;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.mobilelib.util.log.LogUtils;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.Hobby;
import com.gardarel.qiecuo.util.ImageLoadUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置爱好
 *
 */
@ContentView(R.layout.info_hobby_activity)
public class InfoHobbyActivity extends BerActivity implements AdapterView.OnItemClickListener{

	@ViewInject(R.id.grvHobby)
	private GridView grvHobby;
	
	/**
	 * Grid adapter; its convert picks the checked or unchecked picture from each item's flag.
	 */
	private BerCommonAdapter<Hobby> sportAdapter;

	// 运动列表
	private List<Hobby> listHobby = new ArrayList<Hobby>();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The adapter must exist before the request callback calls showHobbyUI, so initData runs
		// first.
		initData();
		doGetHobby();
		
	}
	

	/**
	 * 获取需运动兴趣列表
	 */
	private void doGetHobby() {

		BerHttpClient client = BerHttpClient.getInstance(this);

		String url = Config.SERVER_USER_URL + "/user.find_hobby_list";

		// The hobby list request sends no parameters.
		Map<String, Object> param = new HashMap<String, Object>();
		client.post(url, param, new BerRequestCallBack<String>(this) {

			@Override
			public void proSuccessData(JsonResult jsonResult) {
				LoadingUtils.closeLoadingDialog();
				String data = jsonResult.getData();
				// Code "0" means success; any other code shows the server's description as a toast
				// and leaves the grid empty.
				if ("0".equals(jsonResult.getCode())) {
					listHobby = JsonTools.getListObject(data,Hobby.class);
					showHobbyUI();
				} else {
					CustomToast.showToast(InfoHobbyActivity.this,
							jsonResult.getDesc());
				}
			}

		});
	}

	private void showHobbyUI() {
		// Previously chosen hobbies passed in by the caller; if either list is null, nothing is
		// pre-checked.
		List<Hobby> oldList = (List<Hobby>) getSerializableExtra("hobbyList");
		if(NotNull.isNotNull(listHobby) && NotNull.isNotNull(oldList)){
			for(int i=0;i<oldList.size();i++){
				for(int j=0;j<listHobby.size();j++){
					// Matches by id, comparing every old entry with every fetched item, so a hobby
					// chosen earlier appears checked again.
					if(oldList.get(i).getId().equals(listHobby.get(j).getId())){
						listHobby.get(j).setCheck(true);
						LogUtils.s("oldList.get(i).getId() ---->"+oldList.get(i).getId()+"=="+listHobby.get(j).getId());
						LogUtils.s("listHobby.get(j) ---->"+listHobby.get(j).getName());
						
					}
				}
			}
		}
		// Runs even when nothing was pre-checked, so the fetched list is always shown.
		sportAdapter.replaceAll(listHobby);
	}

	
	private void initData(){
		sportAdapter = new BerCommonAdapter<Hobby>(context,R.layout.hobbysport_item) {
			
			@Override
			protected void convert(BaseAdapterHelper helper, Hobby item) {
				helper.setText(R.id.txtHobby, item.getName());
				if(item.isCheck()){
					ImageLoadUtils.displayNetImage(item.getPicChecked(),(ImageView) helper.getView(R.id.imgHobby));
				}else{
					ImageLoadUtils.displayNetImage(item.getPic(),(ImageView) helper.getView(R.id.imgHobby));
				}
			}
		};
		grvHobby.setAdapter(sportAdapter);
		grvHobby.setOnItemClickListener(this);
	}
	

	@Override
	public void initView() {
		this.setCusTitleBar(R.id.imbBack, R.id.txtTitle,R.id.btnRight, R.string.sportshobby,R.string.age_next,null,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle=new Bundle();
			    // Sends every fetched hobby, not only the checked ones; the check flags carry the
			    // selection.
			    bundle.putSerializable("listHobby", (Serializable) listHobby);
			    intent.putExtras(bundle);
				setResult(8006, intent);
				finish();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View root, int position,long id) {
		// The grid position indexes listHobby directly, which holds because the adapter was filled
		// from this same list in the same order.
		Hobby hobby = listHobby.get(position);
		if(hobby.isCheck()){
			hobby.setCheck(false);
		}else{
			hobby.setCheck(true);
		}
		// Redraws the cells so convert switches the picture to match the new flag.
		sportAdapter.notifyDataSetChanged();
	}
	
	
}
