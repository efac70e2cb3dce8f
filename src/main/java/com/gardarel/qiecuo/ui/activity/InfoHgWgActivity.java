/*
 * Lets the user pick height and weight on two scrolling rulers. initView decodes the ruler images
 * and reads starting values from the launching intent, falling back to 170 and 60. It shows those
 * values and scrolls each ruler to the matching offset. Each ruler's scroll callback turns the
 * offset back into a whole number for its text view, and the title bar's right button returns both
 * displayed strings with result code 8005.
 */
package com.gardarel.qiecuo.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.view.VerticalScall;
import com.gardarel.qiecuo.view.WeightVerticalScall;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.InputStream;

/**
 * 设置身高体重
 *
 */
@ContentView(R.layout.hgwg_activity)
public class InfoHgWgActivity extends BerActivity implements VerticalScall.VerticalScrollViewListener,WeightVerticalScall.WeightVerticalScrollViewListener{


	@ViewInject(R.id.height_scrollview)
	private VerticalScall height_scrollview;

	@ViewInject(R.id.txtHeightValue)
	private TextView txtHeightValue;//身高显示
	@ViewInject(R.id.txtWeightValue)
	private TextView txtWeightValue;//体重显示
	
	@ViewInject(R.id.imgHeight)
	private ImageView imgHeight;
	@ViewInject(R.id.imgWight)
	private ImageView imgWight;

	@ViewInject(R.id.weight_scrollview)
	private WeightVerticalScall weight_scrollview;


	/**
	 * Starting values, overwritten in initView from the intent extras before they are used to
	 * position the rulers.
	 */
	private int DEFAULT_HEIGHT = 170;
	private int DEFAULT_WEIGHT = 60;

	/**
	 * Scratch values, written only inside the scroll callbacks, so the initial 100 is never shown.
	 */
	private float heightValue=100;//身高
	private float weightValue=100;//体重
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void initView() {
		InputStream isHeight = getResources().openRawResource(R.drawable.ic_userinfo_scroll_height);
		Bitmap mBitmapHeight = BitmapFactory.decodeStream(isHeight);
		imgHeight.setImageBitmap(mBitmapHeight);

		InputStream isWight = getResources().openRawResource(R.drawable.ic_userinfo_scroll_weight);
		Bitmap mBitmapWight = BitmapFactory.decodeStream(isWight);
		imgWight.setImageBitmap(mBitmapWight);

		this.setCusTitleBar(R.id.imbBack, R.id.txtTitle,R.id.btnRight, R.string.personinfo_hgwg,R.string.age_next,null,new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Returns the text shown in the two labels, so the values travel as strings rather
				// than numbers.
				Intent intent = new Intent();
				Bundle bundle=new Bundle();
			    bundle.putString("weight", txtWeightValue.getText().toString());
			    bundle.putString("height", txtHeightValue.getText().toString());
			    intent.putExtras(bundle);
				setResult(8005, intent);
				finish();
			}
		});
		
		height_scrollview.setScrollViewListener(this);

		// Bundle.getInt yields 0 for a missing key, so 0 is treated as unset and replaced by the
		// default.
		if(NotNull.isNotNull(getIntent().getExtras())){
			DEFAULT_HEIGHT = (int)getIntent().getExtras().getInt("height");
			if(DEFAULT_HEIGHT==0){
				DEFAULT_HEIGHT=170;
			}

			DEFAULT_WEIGHT = (int)getIntent().getExtras().getInt("weight");
			if(DEFAULT_WEIGHT==0){
				DEFAULT_WEIGHT=60;
			}
		}
		initScrollViewValue(DEFAULT_HEIGHT);

		weight_scrollview.setScrollViewListener(this);


		initwightScrollViewValue(DEFAULT_WEIGHT);
	}

	//初始化体重显示
	private void initwightScrollViewValue(float value) {
		float data=Float.valueOf(value);
		txtWeightValue.setText(String.format("%.0f",data));
		// Weight 200 sits at offset 0, and each 88 units span 602.5dp; at density 1, weight 60
		// gives (200-60)/88 × 602 ≈ 957 px.
		int i = (int)((200-value)/88f * dip2pixel(InfoHgWgActivity.this, 602.5f));
		// Posted so the scroll runs later on the UI thread, after initView returns and the view
		// has been laid out.
		weight_scrollview.post(new Runnable(){
			@Override
			public void run() {
				weight_scrollview.scrollTo(0, i);
			}
		});
	}

	//初始化身高显示
	private void initScrollViewValue(float value) {
		float data=Float.valueOf(value);
		txtHeightValue.setText(String.format("%.0f",data));
		// Height 250 sits at offset 0, and each 96 units span 600dp; at density 1, height 170
		// gives 80/96 × 600 = 500 px.
		int i = (int)((250-value)/96f * dip2pixel(InfoHgWgActivity.this, 600));
		height_scrollview.post(new Runnable(){
			@Override
			public void run() {
				height_scrollview.scrollTo(0, i);
			}
		});
	}
	//dp 转换为像素
	public int dip2pixel(Context context, float n) {
		int value = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				n, context.getResources().getDisplayMetrics());
		return value;
	}

	@Override
	public void onScrollChanged(VerticalScall scrollView, int x, int y, int oldx,
			int oldy) {
		System.out.println("滑动");
		// Inverse of the offset mapping in initScrollViewValue, using x as the offset: x = 500 at
		// density 1 gives 500/600 × 96 = 80, which displays 250 - 80 = 170.
		heightValue=((float) x/dip2pixel(this, 600))*96f;
		heightValue = Math.round(heightValue);
		float data=Float.valueOf(heightValue);
		txtHeightValue.setText(String.format("%.0f",250-data));
		height_scrollview.scrollTo(y, x);

	}
	
	@Override
	public void onScrollChanged(WeightVerticalScall scrollView, int x, int y, int oldx,
			int oldy) {
		System.out.println("滑动"+x+"    "+y);

		// Uses 623dp per 91 units: x = 957 at density 1 gives 957/623 × 91 ≈ 139.8, which rounds
		// to 140 and displays 60.
		weightValue=((float) x/dip2pixel(this, 623))*91f;
		weightValue = Math.round(weightValue);
		float data=Float.valueOf(weightValue);
		txtWeightValue.setText(String.format("%.0f",200-data));
		weight_scrollview.scrollTo(y, x);

	}
	
}
