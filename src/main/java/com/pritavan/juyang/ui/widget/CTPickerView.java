/*
 * Implements a circular colour-temperature picker over an image whose bitmap supplies the colours.
 * A touch inside the circle has its angle around the centre turned into a temperature. That
 * temperature is stored, the view is redrawn, and the listener gets both the temperature and the
 * bitmap colour under the touch. onChanged is throttled by callbackInterval, while onEnd fires on
 * lift. onDraw turns the stored temperature back into a point on a ring and fills the inner disc
 * with the bitmap colour found there. colorTemp, selectionX/Y and takenDownTime are shared between
 * the touch handler, onDraw and endAtSelection.
 */
package com.pritavan.juyang.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class CTPickerView extends ImageView {

    private static final String TAG = "lyy-CTPickerView";

    int colorTemp;
    /**
     * Temperatures run from 3000 to 5001, a span of 2001 that both angle conversions divide by.
     */
    int MAX_CT = 5001;
    int MIN_CT = 3000;

    Paint whitePaint;
    Paint borderPaint;
    Paint selectColorPaint;

    float selectionX;
    float selectionY;

    /**
     * With no listener, touches still move the selection and redraw, but nothing is reported.
     */
    CTChangedListener listener;
    /**
     * Time of the last onChanged call. It is compared with System.currentTimeMillis to throttle
     * updates.
     */
    long lastCallbackTime;
    int callbackInterval;
    /**
     * Down time of the gesture whose last point was taken; a lift of that gesture that is not
     * taken still ends it with onEnd.
     */
    long takenDownTime;

    public CTPickerView(Context context) {
        super(context);
        init();
    }

    public CTPickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CTPickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public interface CTChangedListener {
        void onChanged(int colorTemp, int currentShowColor);
        void onEnd(int colorTemp, int currentShowColor);
    }

    /**
     * callbackInterval is in milliseconds: onChanged fires only when more than this has passed
     * since the previous one. onEnd is never throttled.
     */
    public void setOnCTChangedListener(CTChangedListener listener, int callbackInterval) {
        this.listener = listener;
        this.callbackInterval = callbackInterval;
    }

    private void init() {
        whitePaint = new Paint();
        whitePaint.setColor(0xffffffff);
        whitePaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setColor(0xff60605d);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);

        selectColorPaint = new Paint();
        selectColorPaint.setColor(0x00000000);
        selectColorPaint.setAntiAlias(true);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX(), y = event.getY();

                Log.i(TAG, "onTouch: " + x + "," + y);

                // Points outside the inner circle are not taken, but a lift there can still end
                // the gesture.
                if (!isPointValid(x,y)) {
                    endAtSelection(event);
                    return true;
                }

                CTPickerView.this.selectionX = x;
                CTPickerView.this.selectionY = y;

                int centerX = CTPickerView.this.getMeasuredWidth() / 2,
                        centerY = CTPickerView.this.getMeasuredHeight() / 2;

                // angle of the touch point around the center, mapped onto 0..360 degrees
                int angle = (int) (Math.atan((selectionY - centerY * 1.0) / (selectionX - centerX)) * 180 / 3.1415926);
                // atan gives -90 to 90 degrees. Adding 90 on the left half and 270 on the right
                // yields an angle measured clockwise from straight below the centre. For example,
                // a point below-left at 45 degrees gives 45, above-left gives 135, above-right
                // gives 225 and below-right gives 315.
                if ((CTPickerView.this.selectionX < centerX && CTPickerView.this.selectionY > centerY)
                        || (CTPickerView.this.selectionX < centerX && CTPickerView.this.selectionY < centerY)) {
                    angle += 90;
                } else {
                    angle += 270;
                }
                Log.i(TAG, "onTouch: " + angle);

                // For an angle of 180, 2001 / 360 * 180 = 1000.5, which truncates to 1000, giving
                // 4000.
                int temp = (int) ((float)(MAX_CT - MIN_CT) / 360 * angle) + MIN_CT;

                // Values within 10 of either end snap to it, so touches yield 3000 to 5000.
                if (MAX_CT - temp < 10) {
                    temp = MAX_CT - 1;
                }

                if (temp - MIN_CT < 10) {
                    temp = MIN_CT;
                }

                // A jump of more than 1000, such as crossing the bottom where 3000 meets 5000, is
                // refused except on a new press. A lift at that point ends the gesture at the last
                // taken value.
                if (Math.abs(temp - colorTemp) > 1000 && event.getAction() != MotionEvent.ACTION_DOWN) {
                    endAtSelection(event);
                    return true;
                }

                CTPickerView.this.colorTemp = temp;
                // Records which gesture produced the last taken point, so endAtSelection only ends
                // that gesture.
                takenDownTime = event.getDownTime();

                Log.i(TAG, "onTouch: " + CTPickerView.this.colorTemp);

                CTPickerView.this.invalidate();

                if (listener != null) {
                    int currentShowColor = getPointColor(CTPickerView.this.selectionX, CTPickerView.this.selectionY);
                    Log.i(TAG, "onTouch: color:" + currentShowColor);

                    // A lift inside the circle always sends onEnd. Presses and moves send
                    // onChanged, subject to the throttle.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        listener.onEnd(colorTemp, currentShowColor);
                    } else {
                        if (System.currentTimeMillis() - lastCallbackTime > callbackInterval) {
                            listener.onChanged(colorTemp, currentShowColor);
                            lastCallbackTime = System.currentTimeMillis();
                        }
                    }
                }

                return true;
            }
        });

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int centerX = this.getMeasuredWidth() / 2,
            centerY = this.getMeasuredHeight() / 2;

        // The border runs 2 px inside the edge. The white disc sits 120 px inside, leaving a ring
        // band for the colour bitmap.
        int r = centerX - 2;
        canvas.drawCircle(centerX, centerY, r, borderPaint);

        r = centerX - 120;
        canvas.drawCircle(centerX, centerY, r, whitePaint);

        canvas.drawCircle(centerX, centerY, r, borderPaint);

        // Clamping writes back into colorTemp itself.
        colorTemp = Math.min(MAX_CT, colorTemp);
        colorTemp = Math.max(MIN_CT, colorTemp);
        // This is the inverse of the touch mapping, plus 90 so that angle 0 points down on screen.
        // For example, 4000 gives 360000 / 2001 = 179, then 269, which is near the top.
        int angle = (colorTemp - MIN_CT) * 360 / (MAX_CT - MIN_CT) + 90;

        Log.i(TAG, "onDraw: " + angle);

        // As in isPointValid, both coordinates are offset from half the width, which equals
        // centerY only in a square view. The point sits 30 px inside the edge, on the colour ring.
        selectionX = (float) (centerX + (centerX - 30) * Math.cos(angle * 3.1415925f / 180));
        selectionY = (float) (centerX + (centerX - 30) * Math.sin(angle * 3.1415925f / 180));

        if (selectionX > 0 && selectionY > 0) {
            // The inner disc is filled with the ring colour at the selected point, drawn 20 px
            // inside the white disc's border.
            selectColorPaint.setColor(getPointColor(selectionX, selectionY));
            canvas.drawCircle(centerX, centerY, r - 20 , selectColorPaint);
        }

    }

    /**
     * A drag lifted where its point is not taken ends with the last colour temperature taken.
     */
    private void endAtSelection(MotionEvent event) {
        // Fires only for ACTION_UP of the same gesture as the last taken point. It reports the
        // stored temperature and the colour at selectionX/Y, which onDraw last placed on the ring.
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null && event.getDownTime() == takenDownTime) {
            listener.onEnd(colorTemp, getPointColor(selectionX, selectionY));
        }
    }

    private boolean isPointValid(float x, float y) {
        if (x <= 0 || x >= getMeasuredWidth() || y <= 0 || y >= getMeasuredHeight()) {
            return false;
        }

        // Centre and radius both come from the width. For a 400 px view, points must lie strictly
        // within 190 px of (200, 200).
        float r = getMeasuredWidth() / 2;

        return Math.pow(x-r, 2) + Math.pow(y-r, 2) < Math.pow(r - 10, 2);
    }

    public int getPointColor(float x, float y) {
        // The drawable must be a BitmapDrawable. View coordinates are scaled to bitmap pixels, so
        // an x of half the width samples half the bitmap width.
        Bitmap bitmap = ((BitmapDrawable)getDrawable()).getBitmap();
        return bitmap.getPixel((int) (x / getMeasuredWidth() * bitmap.getWidth()),
                (int) (y / getMeasuredHeight() * bitmap.getHeight()));
    }

    /**
     * Clamps to 3000 to 5001 and redraws. onDraw then moves the selection and fill colour to
     * match.
     */
    public void setColorTemp(int colorTemp) {
        colorTemp = Math.min(MAX_CT, colorTemp);
        colorTemp = Math.max(MIN_CT, colorTemp);

        this.colorTemp = colorTemp;
        invalidate();
    }
}
