/*
 * Displays a swipeable gallery of images whose paths or URLs arrive in the "pic" extra, opening at
 * the index given by "postion". initView sets SamplePagerAdapter on the pager only when the list
 * is non-empty. The page listener keeps the "current/total" label in txtPage up to date. isLocal
 * decides whether each page loads a local image or a network image.
 */
package com.gardarel.qiecuo.ui.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.view.photoview.HackyViewPager;
import com.gardarel.mobilelib.view.photoview.PhotoView;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.util.IConstant;
import com.gardarel.qiecuo.util.ImageLoadUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

@ContentView(R.layout.calsephote_activity)
public class PhotoScaleActivity extends BerActivity {

	/**
	 * Starting page index taken from the postion extra. Bundle.getInt gives 0 when the key is
	 * absent.
	 */
	private int postion = 0;
	@ViewInject(R.id.viewPager)
	private HackyViewPager viewPager;
	@ViewInject(R.id.txtPage)
	private TextView txtPage;
	private ArrayList<String> pic=new ArrayList<String>();
	private boolean isLocal;
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int arg0) {
			// The label is one-based: selecting index 0 of 5 pictures shows "1/5".
			txtPage.setText((arg0 + 1) + "/" + pic.size());
		}
	};

	@Override
	public void initView() {
		setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0, "查看图片", "", null, null);
		if (NotNull.isNotNull(getIntent().getExtras())) {
			postion = getIntent().getExtras().getInt("postion");
			pic = (ArrayList<String>) getIntent().getExtras().getSerializable("pic");
			isLocal= getBooleanExtra("isLocal");
			int size = 0;
			if(NotNull.isNotNull(pic)){
				size=pic.size();
			}
			if (size > 0) {
				viewPager.setAdapter(new SamplePagerAdapter());
				viewPager.setCurrentItem(postion, true);
				// For example, postion 2 with 5 pictures shows "3/5". The label is hidden when
				// there is only one picture.
				txtPage.setText((postion + 1) + "/" + size);
				if(pic.size() == 1){
					txtPage.setVisibility(View.GONE);
				}
			}
		}
		viewPager.setOnPageChangeListener(pageChangeListener);
	}
	class SamplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pic.size();
		}
		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// Each page is a new PhotoView added to the container here and removed in destroyItem,
			// so page views are not reused.
			PhotoView photoView = new PhotoView(container.getContext());
			container.addView(photoView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			if(isLocal){
				ImageLoadUtils.displayLocalImage(pic.get(position), photoView);
			}else{
				ImageLoadUtils.displayNetImage(pic.get(position), photoView, IConstant.SCALETYPE_LARGE);
			}
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page object, so an identity
			// comparison is enough.
			return view == object;
		}
		
	}
}
