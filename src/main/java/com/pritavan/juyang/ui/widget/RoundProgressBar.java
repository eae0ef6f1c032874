/*
 * Draws a circular progress ring: a full grey circle, with an arc in the app's main colour drawn
 * over it from the top, clockwise. Progress 100 corresponds to a full turn, and setProgress
 * redraws with the new value.
 */
package com.pritavan.juyang.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.pritavan.juyang.R;

public class RoundProgressBar extends View {

    private static final String TAG = "lyy-RoundSeekBar";

    /**
     * padding insets the arc's oval from each edge, and lineWidth is the stroke width of both
     * paints.
     */
    int padding = 10;
    int lineWidth = 20;
    int progress = 40;

    int centerX;
    int centerY;
    int radius;

    Paint backTracePaint;
    Paint frontTracePaint;

    public RoundProgressBar(Context context) {
        super(context);
        init();
    }

    public RoundProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
        radius = centerX - padding;
    }

    private void init() {
        backTracePaint = new Paint();
        backTracePaint.setStyle(Paint.Style.STROKE);
        backTracePaint.setColor(0xffcccccc);
        backTracePaint.setStrokeWidth(lineWidth);
        backTracePaint.setAntiAlias(true);

        frontTracePaint = new Paint();
        frontTracePaint.setStyle(Paint.Style.STROKE);
        // The front arc takes its colour from the app_main_color resource when the view is
        // created.
        frontTracePaint.setColor(getContext().getResources().getColor(R.color.app_main_color));
        frontTracePaint.setStrokeWidth(lineWidth);
        frontTracePaint.setAntiAlias(true);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The oval spans the measured size minus padding on every side, so a non-square view draws
        // an ellipse.
        RectF rect = new RectF(padding, padding, getMeasuredWidth()-padding, getMeasuredHeight() - padding);
        canvas.drawArc(rect, 0, 360, false, backTracePaint);

        // Each progress unit is 3.6 degrees: 40 gives 144 and 100 gives 360. The value is not
        // clamped here.
        int angle = (int) (progress * 3.6f);
        // A start of -90 degrees is twelve o'clock, and a positive sweep runs clockwise.
        canvas.drawArc(rect, -90, angle, false, frontTracePaint);
    }
}
