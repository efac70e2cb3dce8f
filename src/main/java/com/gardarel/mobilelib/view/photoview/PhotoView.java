package com.gardarel.mobilelib.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：双指缩放、双击放大/还原、放大后拖动
 */
public class PhotoView extends ImageView {
	private static final float MIN_SCALE = 1f;
	private static final float MID_SCALE = 2f;
	private static final float MAX_SCALE = 3f;
	private static final long ZOOM_DURATION = 200;

	/** fits the image in the view, centred */
	private final Matrix baseMatrix = new Matrix();
	/** the user's zoom and drag on top of baseMatrix */
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final float[] values = new float[9];
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				float factor = detector.getScaleFactor();
				if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE || factor > 1f)) {
					factor = Math.max(MIN_SCALE / scale, Math.min(MAX_SCALE / scale, factor));
					suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
					applyMatrix();
				}
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Double tap steps 1x -> 2x -> 3x -> 1x around the tapped point.
				float scale = getScale();
				float target = scale < MID_SCALE ? MID_SCALE : scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE;
				post(new AnimatedZoom(scale, target, e.getX(), e.getY()));
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (scaleDetector.isInProgress()) {
					return false;
				}
				suppMatrix.postTranslate(-distanceX, -distanceY);
				applyMatrix();
				// The pager may take the drag once the image's edge is reached.
				RectF rect = getDisplayRect();
				boolean atEdge = rect == null || (distanceX < 0 && rect.left >= 0)
						|| (distanceX > 0 && rect.right <= getWidth());
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(!atEdge);
				}
				return true;
			}
		});
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// The matrix is how this view zooms, so no other scale type is taken.
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetMatrix();
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		boolean changed = super.setFrame(l, t, r, b);
		if (changed) {
			resetMatrix();
		}
		return changed;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * The user's zoom: 1 is the image fitted in the view.
	 */
	public float getScale() {
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private void resetMatrix() {
		// ImageView's constructor may set a drawable before the fields here exist.
		if (baseMatrix == null) {
			return;
		}
		Drawable d = getDrawable();
		int vw = getWidth();
		int vh = getHeight();
		suppMatrix.reset();
		baseMatrix.reset();
		if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			baseMatrix.setRectToRect(src, new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	private RectF getDisplayRect() {
		Drawable d = getDrawable();
		if (d == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.mapRect(rect);
		return rect;
	}

	/**
	 * Keeps the image from leaving a gap: smaller than the view it is centred, larger it covers
	 * the view.
	 */
	private void applyMatrix() {
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		RectF rect = getDisplayRect();
		if (rect != null) {
			float dx = 0;
			float dy = 0;
			int vw = getWidth();
			int vh = getHeight();
			if (rect.width() <= vw) {
				dx = (vw - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < vw) {
				dx = vw - rect.right;
			}
			if (rect.height() <= vh) {
				dy = (vh - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < vh) {
				dy = vh - rect.bottom;
			}
			suppMatrix.postTranslate(dx, dy);
			drawMatrix.set(baseMatrix);
			drawMatrix.postConcat(suppMatrix);
		}
		setImageMatrix(drawMatrix);
	}

	private class AnimatedZoom implements Runnable {
		private final float from;
		private final float to;
		private final float focalX;
		private final float focalY;
		private final long start = System.currentTimeMillis();

		AnimatedZoom(float from, float to, float focalX, float focalY) {
			this.from = from;
			this.to = to;
			this.focalX = focalX;
			this.focalY = focalY;
		}

		@Override
		public void run() {
			float t = Math.min(1f, (System.currentTimeMillis() - start) / (float) ZOOM_DURATION);
			float scale = from + (to - from) * t;
			float factor = scale / getScale();
			suppMatrix.postScale(factor, factor, focalX, focalY);
			applyMatrix();
			if (t < 1f) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					SDK16.postOnAnimation(PhotoView.this, this);
				} else {
					postDelayed(this, 16);
				}
			}
		}
	}
}
