/*
 * Lets the user pick a city grouped by initial letter, with hot cities from the server placed
 * first when the server returns them. A thread started in initView reads cities from the local
 * database, gives each a section letter in findData, sorts them and asks the server for hot areas.
 * Every callback path fills allArrayList and posts message 2, whose handler gives the list to the
 * adapter. The search box and side letter bar work on this data. When the page is opened from one
 * of three fragments, a city click returns as result 2000; otherwise the title bar's right button
 * saves the area to the server and returns 8003.
 */
package com.gardarel.qiecuo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.file.BerSharedPreferences;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.mobilelib.util.ui.CharacterParser;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.mobilelib.view.CitySideBar;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.adapter.CityListAdapter;
import com.gardarel.qiecuo.model.CityArea;
import com.gardarel.qiecuo.model.User;
import com.gardarel.qiecuo.ui.fragment.DynamicFragment;
import com.gardarel.qiecuo.ui.fragment.HomeFragment;
import com.gardarel.qiecuo.ui.fragment.RaceFragment;
import com.gardarel.qiecuo.util.CitySpellComparator;
import com.gardarel.qiecuo.util.DbCusUtils;
import com.gardarel.qiecuo.util.UserUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 城市选择
 *
 */
@ContentView(R.layout.setarea_activity)
public class CitySelectActivity extends BerActivity implements Runnable{
	@ViewInject(R.id.listCity)
	private ListView listCity;
	@ViewInject(R.id.txtArea)
	private TextView txtArea;
	@ViewInject(R.id.edtSearch)
	private EditText edtSearch;
	@ViewInject(R.id.imgSearch)
	private ImageView imgSearch;
	@ViewInject(R.id.txtCityDialog)
	private TextView txtCityDialog;
	@ViewInject(R.id.sidrCharBar)
	private CitySideBar sidrCharBar;
	private CitySpellComparator pinyinComparator;
	private CityListAdapter adapter;

	/**
	 * Cities read from the database, converted by findData and sorted; the search filter looks
	 * only here, so hot cities from the server are not searched.
	 */
	private List<CityArea> sourceDateList = new ArrayList<CityArea>();
	private List<CityArea> mDbDateList = new ArrayList<CityArea>();
	/**
	 * Hot cities followed by sourceDateList, filled on the first callback of the hot-area request;
	 * this is what the list shows when the search box is empty.
	 */
	private List<CityArea> allArrayList = new ArrayList<CityArea>();
	private List<CityArea> hotArray = new ArrayList<CityArea>();

	/**
	 * Class name of the opening fragment; it decides both the title bar buttons and whether a city
	 * click returns a result.
	 */
	private String fromPage;
	private BerHttpClient client;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// bindEvent reaches the injected views, so they must already be set by the time
		// super.onCreate returns.
		super.onCreate(savedInstanceState);
		bindEvent();
	}

	@Override
	public void initView() {
		if (NotNull.isNotNull(bundle)) {
			fromPage = bundle.getString("fromPage");
		}

		adapter = new CityListAdapter(this);
		listCity.setAdapter(adapter);
		pinyinComparator = new CitySpellComparator();
		sidrCharBar.setTextView(txtCityDialog);
		user = UserUtils.getUser(this);
		// Starts from the signed-in user's area, falling back to the "cityName" value that a city
		// click stores in BerSharedPreferences.
		if (NotNull.isNotNull(user) && NotNull.isNotNull(user.getArea())) {
			txtArea.setText(user.getArea());
		} else {
			txtArea.setText(BerSharedPreferences.getInstance(this).getStringValue("cityName"));
		}

		client = BerHttpClient.getInstance(this);
		// The database read and the request in run stay off the main thread; the list stays empty
		// until message 2 arrives.
		Thread cityThread = new Thread(this);
		cityThread.start();
		edtSearch.setHint("城市/行政区/拼音");

		// Opened from RaceFragment, the title bar has no right button, so a choice is made only by
		// tapping a city.
		if (RaceFragment.class.getName().equals(fromPage)) {
			setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0, getResources().getString(R.string.area_now), null, null,
					null);
		} else {
			setCusTitleBar(R.id.imbBack, R.id.txtTitle, R.id.btnRight, R.string.area_now, R.string.age_next, null,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Without a signed-in user the button does nothing.
							if (!NotNull.isNotNull(user)) {
								return;
							}
							String updateUserinfoUrl = Config.SERVER_USER_URL + "/user.update";

							Map<String, Object> param = new HashMap<String, Object>();
							param.put("area", txtArea.getText().toString());
							param.put("id", user.getId());
							client.post(updateUserinfoUrl, param, new BerRequestCallBack<String>(
									CitySelectActivity.this) {

								@Override
								public void proSuccessData(JsonResult jsonResult) {
									LoadingUtils.closeLoadingDialog();
									// Only code "0" saves the area into the local user and returns
									// 8003 with areaValue; any other code leaves the page open.
									if ("0".equals(jsonResult.getCode())) {
										CustomToast.showToast(CitySelectActivity.this, "更新用户所在地区成功");

										Intent intent = new Intent();
										intent.putExtra("areaValue", txtArea.getText().toString());
										user.setArea(txtArea.getText().toString());
										UserUtils.setUser(CitySelectActivity.this, user);
										setResult(8003, intent);
										finish();
									}
								}
							});
						}
					});
		}

	}

	/**
	 * Built as a field while the activity is constructed, so handleMessage hands the list to the
	 * adapter on the UI thread; message 0, sent at the end of run, falls into default and changes
	 * nothing.
	 */
	private Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				adapter.setList(allArrayList);
				break;
			default:
				break;
			}
		}

	};

	private void bindEvent() {
		listCity.setOnItemClickListener(listcityListener);
		sidrCharBar.setOnTouchingLetterChangedListener(sideCityBarListener);
		edtSearch.addTextChangedListener(edtCitySearchListener);
	}

	AdapterView.OnItemClickListener listcityListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			CityArea clickCity = (CityArea) adapter.getItem(position);
			txtArea.setText(clickCity.getName());
			// All three known callers get the same handling: id and name go into
			// BerSharedPreferences, where initView later reads cityName, and are returned as
			// result 2000 before the page closes. From any other page the click only updates
			// txtArea for the title bar's save button.
			if (RaceFragment.class.getName().equals(fromPage)) {
				// 将新选择的城市放入缓存
				BerSharedPreferences.getInstance(CitySelectActivity.this).putValue("cityId", clickCity.getId());
				BerSharedPreferences.getInstance(CitySelectActivity.this).putValue("cityName", clickCity.getName());
				Intent intent = new Intent();
				intent.putExtra("cityId", clickCity.getId());
				intent.putExtra("cityName", clickCity.getName());
				setResult(2000, intent);
				finish();
			} else if (HomeFragment.class.getName().equals(fromPage)) {
				// 将新选择的城市放入缓存
				BerSharedPreferences.getInstance(CitySelectActivity.this).putValue("cityId", clickCity.getId());
				BerSharedPreferences.getInstance(CitySelectActivity.this).putValue("cityName", clickCity.getName());
				Intent intent = new Intent();
				intent.putExtra("cityId", clickCity.getId());
				intent.putExtra("cityName", clickCity.getName());
				setResult(2000, intent);
				finish();
			} else if (DynamicFragment.class.getName().equals(fromPage)) {
				// 将新选择的城市放入缓存
				BerSharedPreferences.getInstance(CitySelectActivity.this).putValue("cityId", clickCity.getId());
				BerSharedPreferences.getInstance(CitySelectActivity.this).putValue("cityName", clickCity.getName());

				Intent intent = new Intent();
				intent.putExtra("cityId", clickCity.getId());
				intent.putExtra("cityName", clickCity.getName());
				setResult(2000, intent);
				finish();
			}
		}
	};

	String temp = null;
	TextWatcher edtCitySearchListener = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before, int count) {

			if (NotNull.isNotNull(sourceDateList)) {
				// Spaces are removed and the same keyword is not filtered twice, e.g. typing "厦门 "
				// after "厦门" gives the same keyword and leaves the list as it is.
				String keyword = s.toString().replace(" ", "");
				if (!keyword.equals(temp)) {
					filterData(keyword);
					temp = keyword;
				}
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void afterTextChanged(Editable s) {

		}
	};

	CitySideBar.OnTouchingLetterChangedListener sideCityBarListener = new CitySideBar.OnTouchingLetterChangedListener() {
		public void onTouchingLetterChanged(String s) {
			if (NotNull.isNotNull(allArrayList)) {
				// Position -1 means this letter has no section, so the list does not move;
				// position 1 is turned into 0 so the list goes to its very top.
				int position = adapter.getPositionForSection(s.charAt(0));
				if(position==1 ){
					position = 0;
				}
				if (position != -1) {
					listCity.setSelection(position);
				}
			}
		}
	};

	/**
	 * An empty keyword restores the full list including hot cities. Otherwise a city matches when
	 * its name contains the keyword or the CharacterParser.getSelling form of its name starts with
	 * it, e.g. "门" matches "厦门市".
	 */
	private void filterData(String filterStr) {
		List<CityArea> filterDateList = new ArrayList<>();

		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = allArrayList;
		} else {
			filterDateList.clear();
			for (CityArea sortModel : sourceDateList) {
				String name = sortModel.getName();
				if (name.indexOf(filterStr.toString()) != -1 || CharacterParser.getSelling(name).startsWith(filterStr.toString())) {
					filterDateList.add(sortModel);
				} 
			}
		}
		adapter.setList(filterDateList);
	}

	/**
	 * Builds new CityArea copies carrying name, id, parentId and isHot, each tagged with a section
	 * letter; entries whose getSelling result fails NotNull.isNotNull are left out.
	 */
	protected List<CityArea> findData(List<CityArea> sourceDateList) {
		List<CityArea> mSortList = new ArrayList<>();
		for (int i = 0; i < sourceDateList.size(); i++) {
			CityArea sortModel = new CityArea();
			String addressName = sourceDateList.get(i).getName();
			String addressReplace = addressName.replace("市", "");
			sortModel.setName(addressName);
			sortModel.setId(sourceDateList.get(i).getId());
			sortModel.setParentId(sourceDateList.get(i).getParentId());
			sortModel.setIsHot(sourceDateList.get(i).getIsHot());

			String pinyin = CharacterParser.getSelling(addressName);

			if (NotNull.isNotNull(pinyin)) {
				// The upper-cased first character becomes the letter when it is A to Z; anything
				// else goes under the R.string.hot text.
				String sortString = pinyin.substring(0, 1).toUpperCase();
				if (sortString.matches("[A-Z]")) {
					sortModel.setSortLetters(sortString.toUpperCase());
				} else {
					sortModel.setSortLetters(getResources().getString(R.string.hot));
				}
				// Fixed letters for these names, compared with "市" removed, override the one taken
				// from getSelling: "厦门市" always files under X, and 重庆, 长沙 and 长春 under C.
				if (addressReplace.equals("厦门")) {
					sortModel.setSortLetters("X");
				}
				if (addressReplace.equals("重庆") || addressReplace.equals("长沙") || addressReplace.equals("长春")) {
					sortModel.setSortLetters("C");
				}
				mSortList.add(sortModel);
			}
		}
		return mSortList;
	}

	public void run() {
		mDbDateList = DbCusUtils.getInstance(this).findAll(CityArea.class);
		sourceDateList = (findData(mDbDateList));
		// Sorting happens here, before the hot cities are put in front, so hot entries keep the
		// server's order and stay at the top.
		Collections.sort(sourceDateList, pinyinComparator);
		String findRaceareaUrl = Config.SERVER_URL + "/race.findRaceArea";
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("isHot", "1");
		client.post(findRaceareaUrl, param, new BerRequestCallBack<String>(this) {

			@Override
			public void proSuccessData(JsonResult jsonResult) {

				LoadingUtils.closeLoadingDialog();
				if ("0".equals(jsonResult.getCode())) {
					String data = jsonResult.getData();

					hotArray = JsonTools.getListObject(data, CityArea.class);

					for (int i = 0; i < hotArray.size(); i++) {
						// Each hot city gets the R.string.city_hot section label so the adapter
						// groups them under one header.
						hotArray.get(i).setSortLetters(getResources().getString(R.string.city_hot));
					}

					allArrayList.addAll(hotArray);
					allArrayList.addAll(sourceDateList);

					myhandler.sendEmptyMessage(2);

				} else {
					// On an error code, a lost network or a request failure, the page still shows
					// the database cities, just without hot ones.
					allArrayList.addAll(sourceDateList);
					myhandler.sendEmptyMessage(2);
				}

			}

			@Override
			public void onNetDisconnect() {
				allArrayList.addAll(sourceDateList);
				myhandler.sendEmptyMessage(2);
			}

			@Override
			public void proFailure(HttpException exception, String s) {
				super.proFailure(exception, s);
				allArrayList.addAll(sourceDateList);
				myhandler.sendEmptyMessage(2);
			}
		});
		myhandler.sendEmptyMessage(0);
	}

	/**
	 * Builds hot-city entries from plain names only, with no id or parentId, each under the
	 * R.string.city_hot section.
	 */
	protected List<CityArea> setHotCity(String[] hotArr) {
		List<CityArea> hotCitys = new ArrayList<>();
		for (int i = 0; i < hotArr.length; i++) {
			CityArea sortModel = new CityArea();
			sortModel.setName(hotArr[i]);
			sortModel.setSortLetters(getResources().getString(R.string.city_hot));
			hotCitys.add(sortModel);
		}
		return hotCitys;
	}
}
