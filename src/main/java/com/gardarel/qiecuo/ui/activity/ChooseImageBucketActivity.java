/*
 * Shows the device's image buckets (albums) as a list and hands the chosen one to
 * ChooseImageActivity. initView fills the list from ImageFetcher through initData. A row click
 * marks that bucket selected and starts the image picker with request code 1002. A 2002 result
 * from the picker is passed back to this page's caller as 2001, and then this page closes.
 */
package com.gardarel.qiecuo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.gardarel.mobilelib.base.BaseAdapterHelper;
import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.base.BerCommonAdapter;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.ImageBucket;
import com.gardarel.qiecuo.model.ImageItem;
import com.gardarel.qiecuo.util.ImageDisplayer;
import com.gardarel.qiecuo.util.ImageFetcher;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择相册的页面
 *
 */
@ContentView(R.layout.choose_image_bucket_activity)
public class ChooseImageBucketActivity extends BerActivity implements
		AdapterView.OnItemClickListener {

	@ViewInject(R.id.listview)
	private ListView mListView;
	private BerCommonAdapter<ImageBucket> mAdapter;
	private List<ImageBucket> mDataList = new ArrayList<ImageBucket>();
	private List<ImageItem> mDataListOld = new ArrayList<ImageItem>();
	private ImageFetcher mHelper;
	/**
	 * Passed unchanged to the image picker; it defaults to 9 when the caller gives no
	 * "can_add_image_size" extra.
	 */
	private int availableSize;//可选择的大小

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Must run before the adapter is filled in initView, because it replaces mDataList with the
	 * bucket list fetched from ImageFetcher; the "image_list" extra holds the images already
	 * picked, which are forwarded with each bucket.
	 */
	private void initData() {
		mDataListOld = (List<ImageItem>) getSerializableExtra("image_list");
		mHelper = ImageFetcher.getInstance(getApplicationContext());
		mDataList = mHelper.getImagesBucketList(false);
		availableSize = getIntent().getIntExtra("can_add_image_size", 9);
	}

	@Override
	public void initView() {

		setCusTitleBar(R.id.imbBack, R.id.txtTitle, R.id.btnRight,
				R.string.bucket, R.string.bucket_cencle, null,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		initData();
		mAdapter = new BerCommonAdapter<ImageBucket>(this,
				R.layout.choose_image_bucket_item) {
			@Override
			protected void convert(BaseAdapterHelper helper, ImageBucket item) {
				ImageView imgFirst = (ImageView) helper.getView().findViewById(
						R.id.imgFirst);
				// The first image of the bucket serves as its cover, so each bucket in mDataList
				// is expected to hold at least one image.
				String thumbPath = item.imageList.get(0).thumbnailPath;
				String sourcePath = item.imageList.get(0).sourcePath;
				ImageDisplayer.getInstance(ChooseImageBucketActivity.this)
						.displayBmp(imgFirst, thumbPath, sourcePath);

				helper.setText(R.id.txtFileName, item.bucketName);
				helper.setText(R.id.txtFileNum, item.count + "张");
			}
		};
		mListView.setAdapter(mAdapter);
		mAdapter.replaceAll(mDataList);

		mListView.setOnItemClickListener(this);
	}

	/**
	 * Clears selected on every bucket except the one at position, so at most one bucket is marked,
	 * then redraws the rows.
	 */
	private void selectOne(int position) {
		int size = mDataList.size();
		for (int i = 0; i != size; i++) {
			if (i == position)
				mDataList.get(i).selected = true;
			else
				mDataList.get(i).selected = false;
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		selectOne(position);

		Bundle bundle = new Bundle();
		bundle.putSerializable("image_list", (Serializable) mDataList.get(
				position).imageList);
		bundle.putSerializable("image_list_old", (Serializable) mDataListOld);
		bundle.putString("buck_name", mDataList.get(position).bucketName);
		bundle.putInt("can_add_image_size", availableSize);

		showActivityForResult(ChooseImageActivity.class, bundle, 1002);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only result code 2002 is acted on, whatever the request code; the picker's data Intent
		// is forwarded untouched as this page's 2001 result.
		if (resultCode == 2002) {
			setResult(2001, data);
			finish();
		}
	}
}
