/*
 * Shows a Baidu map for an address passed in by the caller. getIntentData reads the address,
 * initView hands the MapView's map to BMorientationUtil, and loadData passes the address to that
 * same utility. The MapView is resumed, paused and destroyed in step with the activity.
 */
package com.gardarel.qiecuo.ui.activity;

import android.os.Bundle;

import com.baidu.mapapi.map.MapView;
import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.util.BMorientationUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 赛事地址地图定位：extras 中 "address" 为要在地图上查找的地址
 */
@ContentView(R.layout.orientationmap_activity)
public class BDMapLocationActivity extends BerActivity {
	@ViewInject(R.id.map)
	private MapView mapView;
	private String address = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs only after super.onCreate has returned, so giving the address to the utility is the
		// last step of creation.
		loadData();
	}

	@Override
	public void getIntentData() {
		super.getIntentData();
		if (NotNull.isNotNull(bundle)) {
			// If the bundle has no "address", getString gives null and that replaces the empty
			// default.
			address = bundle.getString("address");
		}
	}

	@Override
	public void initView() {
		setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0, R.string.bdmap_orientationmap, 0, null, null);
		BMorientationUtil.getInstance();
		BMorientationUtil.initParams(this, mapView.getMap());
	}

	@Override
	public void loadData() {
		BMorientationUtil.setAddr(address);
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		// The utility is torn down while the MapView still exists, then the MapView, then the
		// activity itself.
		BMorientationUtil.destroy();
		mapView.onDestroy();
		super.onDestroy();
	}
}
