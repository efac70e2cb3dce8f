/*
 * Draws a ring progress indicator: a full background circle, then an arc from the top whose sweep
 * is progress over max times 360 degrees, and in stroke style a centred percentage. Colours,
 * widths, limits and style come from the RoundProgressBar XML attributes, with defaults.
 */
package com.gardarel.qiecuo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.gardarel.qiecuo.R;

/**
 * 圆环进度条，中间显示百分比
 */
public class RoundProgressBar extends View {
    /**
     * STROKE draws the progress as a ring segment with text; FILL draws a filled wedge and shows
     * no text.
     */
    public static final int STROKE = 0;
    public static final int FILL = 1;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int roundColor;
    private int roundProgressColor;
    private int textColor;
    private float textSize;
    private float roundWidth;
    private int max;
    private int progress;
    private boolean textIsDisplayable;
    private int style;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
        roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.RED);
        roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
        textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.RED);
        textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15);
        max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
        progress = a.getInteger(R.styleable.RoundProgressBar_progress, 0);
        textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
        style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centre = getWidth() / 2f;
        // Subtracting half the stroke keeps the ring inside the view: a width of 100 and
        // roundWidth 5 give centre 50 and radius 47.5. Only the width is used, so the ring fits a
        // square view.
        float radius = centre - roundWidth / 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setColor(roundColor);
        canvas.drawCircle(centre, centre, radius, paint);

        paint.setColor(roundProgressColor);
        paint.setStyle(style == FILL ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
        RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);
        // Starting at -90 degrees puts zero at the top, and progress 30 of 100 sweeps 108 degrees
        // clockwise; useCenter turns the arc into a wedge in FILL style.
        canvas.drawArc(oval, -90, 360f * progress / max, style == FILL, paint);

        if (textIsDisplayable && style == STROKE) {
            // The stroke width is reset so the text is filled, not outlined; placing the baseline
            // half a text size below centre roughly centres it vertically.
            paint.setStrokeWidth(0);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            String percent = (int) (100f * progress / max) + "%";
            canvas.drawText(percent, centre - paint.measureText(percent) / 2, centre + textSize / 2, paint);
        }
    }

    public synchronized void setProgress(int progress) {
        // Clamps to 0..max, so 150 with a max of 100 stores 100; postInvalidate lets callers
        // update from a worker thread.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }
}
