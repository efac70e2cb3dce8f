package com.gardarel.mobilelib.view.actionbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardarel.mobilelib.R;

/**
 * 标题栏：标题在左，按钮依次加在右边，点击按钮回调OnActionBarListener
 */
public class ActionBar extends LinearLayout {
	private TextView mTitleView;
	private boolean mHasDivider;
	private Drawable mDividerDrawable;
	private int mDividerWidth;
	private OnActionBarListener mOnActionBarListener;

	public ActionBar(Context context) {
		this(context, null);
	}

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.action_bar_normal, this);
		mTitleView = (TextView) findViewById(R.id.action_bar_title);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ActionBar, 0, R.style.ActionBar_Default);
		mTitleView.setText(a.getString(R.styleable.ActionBar_title));
		Drawable background = a.getDrawable(R.styleable.ActionBar_backgroundDrawable);
		if (background != null) {
			setBackgroundDrawable(background);
		}
		mHasDivider = a.getBoolean(R.styleable.ActionBar_hasDivider, false);
		mDividerDrawable = a.getDrawable(R.styleable.ActionBar_dividerDrawable);
		mDividerWidth = a.getDimensionPixelSize(R.styleable.ActionBar_dividerWidth, 1);
		a.recycle();
	}

	public void setOnActionBarListener(OnActionBarListener listener) {
		mOnActionBarListener = listener;
	}

	public void setTitle(CharSequence title) {
		mTitleView.setText(title);
	}

	/**
	 * Makes an item of the given class for this bar; add it with addItem.
	 */
	public <T extends NormalActionBarItem> T newActionBarItem(Class<T> klass) {
		try {
			T item = klass.newInstance();
			item.init(this);
			return item;
		} catch (InstantiationException e) {
			throw new IllegalArgumentException(klass + " needs a public constructor without arguments", e);
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException(klass + " needs a public constructor without arguments", e);
		}
	}

	/**
	 * Adds the item at the right end; a click on it reports itemId to the listener.
	 */
	public void addItem(NormalActionBarItem item, final int itemId) {
		if (mHasDivider && mDividerDrawable != null) {
			ImageView divider = new ImageView(getContext());
			divider.setImageDrawable(mDividerDrawable);
			divider.setScaleType(ImageView.ScaleType.FIT_XY);
			addView(divider, new LayoutParams(mDividerWidth, LayoutParams.MATCH_PARENT));
		}
		View itemView = item.getItemView();
		itemView.setId(itemId);
		itemView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnActionBarListener != null) {
					mOnActionBarListener.onActionBarItemClicked(itemId);
				}
			}
		});
		addView(itemView);
	}

	public interface OnActionBarListener {
		void onActionBarItemClicked(int itemId);
	}
}
