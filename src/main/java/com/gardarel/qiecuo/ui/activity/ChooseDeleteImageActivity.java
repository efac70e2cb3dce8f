/*
 * Pages through a list of picked images and lets the user remove them one at a time, then hands
 * the remaining list back. The list and the start position come from the intent. The pager's
 * adapter reads mDataList live, and currentPosition follows the visible page. Every exit goes
 * through backWithResult: the title-bar listener, the back key, or deleting the last image.
 */
package com.gardarel.qiecuo.ui.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gardarel.mobilelib.base.BerActivity;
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
 * 预览已选图片并可删除：返回时以结果码 2003 带回剩下的 "image_list"
 */
@ContentView(R.layout.deleteimage_activity)
public class ChooseDeleteImageActivity extends BerActivity {

	@ViewInject(R.id.viewPager)
	private ViewPager viewPager;

	private List<ImageItem> mDataList = new ArrayList<ImageItem>();
	/**
	 * Index of the page on screen, kept within 0..size-1 after each delete.
	 */
	private int currentPosition = 0;
	private ImagePagerAdapter mAdapter;

	@Override
	public void getIntentData() {
		super.getIntentData();
		mDataList = getSerializableExtra(IntentConstants.EXTRA_IMAGE_LIST);
		currentPosition = getIntent().getIntExtra(IntentConstants.EXTRA_CURRENT_IMG_POSITION, 0);
	}

	@Override
	public void initView() {
		setCusTitleBar(R.id.imbBack, R.id.txtTitle, R.id.btnRight, "", getString(R.string.delete), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backWithResult();
			}
		}, null);
		btnRight.setVisibility(View.VISIBLE);
		mAdapter = new ImagePagerAdapter();
		viewPager.setAdapter(mAdapter);
		viewPager.setCurrentItem(currentPosition);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				showPage();
			}
		});
		showPage();
	}

	private void showPage() {
		// The page number is shown 1-based, so index 2 of a 5-item list reads "3/5".
		txtTitle.setText((currentPosition + 1) + "/" + mDataList.size());
	}

	@OnClick(R.id.btnRight)
	private void onClick(View v) {
		// 删除当前图片，删完则返回
		mDataList.remove(currentPosition);
		// Removing the last image returns at once with an empty list, so the pager never has to
		// show zero pages.
		if (mDataList.isEmpty()) {
			backWithResult();
			return;
		}
		// With 3 images at index 2, the delete leaves 2 items, so index 2 is out of range and
		// moves to 1. Deleting at index 0 keeps index 0, which now shows the former second image.
		if (currentPosition >= mDataList.size()) {
			currentPosition = mDataList.size() - 1;
		}
		// notifyDataSetChanged, together with getItemPosition returning POSITION_NONE, makes the
		// pager rebuild every page from the shortened list.
		mAdapter.notifyDataSetChanged();
		viewPager.setCurrentItem(currentPosition);
		showPage();
	}

	private void backWithResult() {
		Intent intent = new Intent();
		// The remaining list, possibly empty, goes back under the same extra key it arrived with.
		intent.putExtra(IntentConstants.EXTRA_IMAGE_LIST, (Serializable) mDataList);
		setResult(2003, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so the activity always finishes with this result instead of the default
		// cancel.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is a new full-size ImageView. destroyItem removes it again, and
			// isViewFromObject matches it because the view itself is the key object.
			ImageView imageView = new ImageView(container.getContext());
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			ImageItem item = mDataList.get(position);
			ImageDisplayer.getInstance(ChooseDeleteImageActivity.this).displayBmp(imageView, item.thumbnailPath, item.sourcePath);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		// 删除后重建所有页面
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
