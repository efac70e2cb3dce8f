/*
 * Lets the user pick a nationality from a list fetched from the user server. getIntentData keeps
 * the current nationality, and the adapter compares each row's "name" with it to choose the text
 * colour. loadData posts an empty parameter map and fills the adapter with the returned list of
 * maps. A tap returns the tapped row's name and closes the screen.
 */
package com.gardarel.qiecuo.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gardarel.mobilelib.base.BaseAdapterHelper;
import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.base.BerCommonAdapter;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.util.InterfaceName;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择国籍：extras 中 "country" 为当前国籍，选中后以结果码 9000 返回 "currentCount"
 */
@ContentView(R.layout.check_country_activity)
public class CheckCountryActivity extends BerActivity implements AdapterView.OnItemClickListener {

	@ViewInject(R.id.lvCountry)
	private ListView lvCountry;

	/**
	 * Rows are raw maps from the server, and only their "name" key is read, both for display and
	 * for the result.
	 */
	private BerCommonAdapter<Map<String, Object>> countryAdapter;
	private String country = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadData();
	}

	@Override
	public void getIntentData() {
		super.getIntentData();
		if (NotNull.isNotNull(bundle)) {
			// This is null when the extra is missing, so name.equals(country) in convert is then
			// false for every row and no row is highlighted.
			country = bundle.getString("country");
		}
	}

	@Override
	public void initView() {
		this.setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0, R.string.nationality_my, 0, null, null);
		countryAdapter = new BerCommonAdapter<Map<String, Object>>(context, R.layout.check_country_item) {
			@Override
			protected void convert(BaseAdapterHelper helper, Map<String, Object> item) {
				// String.valueOf turns a missing "name" into the text "null" instead of throwing.
				String name = String.valueOf(item.get("name"));
				helper.setText(R.id.txtCountry, name);
				//当前国籍标红
				helper.setTextColor(R.id.txtCountry, name.equals(country) ? Color.parseColor("#D21A24") : Color.parseColor("#333333"));
			}
		};
		lvCountry.setAdapter(countryAdapter);
		lvCountry.setOnItemClickListener(this);
	}

	/**
	 * 获取国家列表
	 */
	@Override
	public void loadData() {
		String url = Config.SERVER_USER_URL + InterfaceName.USER_FIND_COUNTRY;
		// The request sends no parameters, so the server returns the full list.
		Map<String, Object> param = new HashMap<String, Object>();
		BerHttpClient.getInstance(this).post(url, param, new BerRequestCallBack<String>(this) {
			@Override
			public void proSuccessData(JsonResult jsonResult) {
				LoadingUtils.closeLoadingDialog();
				// Code "0" means success; any other code shows the server's desc as a toast and
				// leaves the list as it was.
				if ("0".equals(jsonResult.getCode())) {
					List<Map<String, Object>> list = JsonTools.getListMap(jsonResult.getData());
					// A list that fails NotNull leaves the adapter's existing rows untouched
					// instead of clearing them.
					if (NotNull.isNotNull(list)) {
						countryAdapter.replaceAll(list);
					}
				} else {
					CustomToast.showToast(CheckCountryActivity.this, jsonResult.getDesc());
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// The ListView is given no header in this code, so position indexes the adapter directly;
		// the same name text shown in the row is returned.
		intent.putExtra("currentCount", String.valueOf(countryAdapter.getItem(position).get("name")));
		setResult(9000, intent);
		finish();
	}
}
