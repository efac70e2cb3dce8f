package com.gardarel.mobilelib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.gardarel.mobilelib.R;

/**
 * 开关按钮：点击切换开/关，并通知OnChangedListener
 */
public class SwitchButton extends View {
	private Drawable bgOn;
	private Drawable bgOff;
	private Drawable slider;
	private boolean checked;
	private OnChangedListener listener;

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		bgOn = getResources().getDrawable(R.drawable.icon_on_btn);
		bgOff = getResources().getDrawable(R.drawable.icon_off_btn);
		slider = getResources().getDrawable(R.drawable.icon_white_btn);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// wrap_content takes the track drawable's own size.
		setMeasuredDimension(resolveSize(bgOn.getIntrinsicWidth(), widthMeasureSpec),
				resolveSize(bgOn.getIntrinsicHeight(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		Drawable bg = checked ? bgOn : bgOff;
		bg.setBounds(0, 0, w, h);
		bg.draw(canvas);
		// The round slider sits at the right end when on and at the left end when off.
		int left = checked ? w - h : 0;
		slider.setBounds(left, 0, left + h, h);
		slider.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			performClick();
		}
		return true;
	}

	@Override
	public boolean performClick() {
		setChecked(!checked);
		if (listener != null) {
			listener.OnChanged(this, checked);
		}
		return super.performClick();
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		invalidate();
	}

	public void setOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	public interface OnChangedListener {
		void OnChanged(SwitchButton wiperSwitch, boolean checkState);
	}
}
