/*
 * Shows the images of one album bucket in a grid and lets the user toggle up to a set number of
 * them, then returns them appended to the images picked earlier. The bucket's images, the earlier
 * picks, the bucket name and the limit all come from the intent. Each ImageItem's isSelected flag
 * is the selection state and selectedSize counts it. The finish button merges the two lists,
 * matching entries by sourcePath.
 */
package com.gardarel.qiecuo.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.gardarel.mobilelib.base.BaseAdapterHelper;
import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.base.BerCommonAdapter;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.ImageItem;
import com.gardarel.qiecuo.model.IntentConstants;
import com.gardarel.qiecuo.util.ImageDisplayer;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择相册中的图片：选中的图片接在已选图片之后，以结果码 2002 返回 "image_list"
 */
@ContentView(R.layout.choose_image_activity)
public class ChooseImageActivity extends BerActivity implements AdapterView.OnItemClickListener {

	@ViewInject(R.id.gridview)
	private GridView gvImage;
	@ViewInject(R.id.btnFinish)
	private Button btnFinish;

	private BerCommonAdapter<ImageItem> mAdapter;
	private List<ImageItem> mDataList = new ArrayList<ImageItem>();
	/**
	 * Images picked before this screen opened; the list stays empty when that extra is absent.
	 */
	private List<ImageItem> mDataListOld = new ArrayList<ImageItem>();
	private String bucketName = "";
	private int availableSize;//可选择的大小
	/**
	 * Counts only the items toggled on in this screen; earlier picks are not counted against
	 * availableSize.
	 */
	private int selectedSize = 0;

	@Override
	public void getIntentData() {
		super.getIntentData();
		mDataList = getSerializableExtra(IntentConstants.EXTRA_IMAGE_LIST);
		List<ImageItem> old = getSerializableExtra(IntentConstants.EXTRA_IMAGE_LIST_OLD);
		if (NotNull.isNotNull(old)) {
			mDataListOld = old;
		}
		bucketName = getStringExtra(IntentConstants.EXTRA_BUCKET_NAME);
		// Defaults to 9 when the caller passes no limit.
		availableSize = getIntent().getIntExtra(IntentConstants.EXTRA_CAN_ADD_IMAGE_SIZE, 9);
	}

	@Override
	public void initView() {
		setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0, bucketName, "", null, null);
		mAdapter = new BerCommonAdapter<ImageItem>(this, R.layout.choose_image_item) {
			@Override
			protected void convert(BaseAdapterHelper helper, ImageItem item) {
				ImageView imgPicture = helper.getView(R.id.imgPicture);
				ImageDisplayer.getInstance(ChooseImageActivity.this)
						.displayBmp(imgPicture, item.thumbnailPath, item.sourcePath);
				helper.setImageResource(R.id.imgSelected, item.isSelected ? R.drawable.ic_image_sl : R.drawable.ic_image_df);
				helper.setVisible(R.id.txtImageSelectedBg, item.isSelected);
			}
		};
		gvImage.setAdapter(mAdapter);
		mAdapter.replaceAll(mDataList);
		gvImage.setOnItemClickListener(this);
		showSelectedSize();
	}

	private void showSelectedSize() {
		btnFinish.setText(getString(R.string.finish) + "(" + selectedSize + "/" + availableSize + ")");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ImageItem item = mAdapter.getItem(position);
		// A new pick is refused once the limit is reached, but unpicking always goes through. For
		// example, with availableSize 3 and 3 picked, tapping a picked image drops the count to 2.
		if (!item.isSelected && selectedSize >= availableSize) {
			CustomToast.showToast(this, "最多选择" + availableSize + "张图片");
			return;
		}
		item.isSelected = !item.isSelected;
		// Adds 1 on select and subtracts 1 on deselect, matching the flip just made, so the button
		// text stays in step.
		selectedSize += item.isSelected ? 1 : -1;
		mAdapter.notifyDataSetChanged();
		showSelectedSize();
	}

	@OnClick(R.id.btnFinish)
	private void onClick(View v) {
		// 已选图片在前，本次选中的（未选过的）接在后面
		List<ImageItem> result = new ArrayList<ImageItem>(mDataListOld);
		for (ImageItem item : mDataList) {
			// An image already among the earlier picks, matched by sourcePath, is not added twice.
			// For example, old [a,b] and picked [b,c] give [a,b,c].
			if (item.isSelected && !contains(mDataListOld, item.sourcePath)) {
				result.add(item);
			}
		}
		Intent intent = new Intent();
		intent.putExtra(IntentConstants.EXTRA_IMAGE_LIST, (Serializable) result);
		setResult(2002, intent);
		finish();
	}

	/**
	 * Linear scan comparing sourcePath with equals, so its cost grows with the number of earlier
	 * picks.
	 */
	private boolean contains(List<ImageItem> list, String sourcePath) {
		for (ImageItem item : list) {
			if (item.sourcePath.equals(sourcePath)) {
				return true;
			}
		}
		return false;
	}
}
