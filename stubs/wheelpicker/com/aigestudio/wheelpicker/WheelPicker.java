/*
 * Keeps one clamped index into the data list; setters and the end of a touch both pass through
 * clamp, and only a touch that changes the index reaches the listener.
 */
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the WheelPicker library, which no package registry here serves; it holds only
 * the members the app calls. It draws the selected item in the middle with its neighbours above
 * and below; a drag moves the selection by whole rows, a tap on a row selects it, and the
 * listener hears each change that the user makes.
 */
public class WheelPicker extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private static final int VISIBLE_ROWS = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<?> data = new ArrayList<>();
    private int selected;
    private float downY;
    private OnItemSelectedListener listener;

    /**
     * This stub passes the attributes only to View and reads none of the wheel's own XML
     * attributes, unlike the library, which takes settings such as item text size and visible item
     * count from them.
     */
    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(List data) {
        this.data = data;
        selected = clamp(selected);
        invalidate();
    }

    public void setSelectedItemPosition(int position) {
        selected = clamp(position);
        invalidate();
    }

    public int getCurrentItemPosition() {
        return selected;
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private int clamp(int position) {
        return Math.max(0, Math.min(position, data.size() - 1));
    }

    private float rowHeight() {
        return getHeight() / (float) VISIBLE_ROWS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        for (int offset = -1; offset <= 1; offset++) {
            int position = selected + offset;
            if (position < 0 || position >= data.size())
                continue;
            paint.setColor(offset == 0 ? Color.rgb(0x21, 0x21, 0x21) : Color.rgb(0x9E, 0x9E, 0x9E));
            float y = (offset + 1) * row + row / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(String.valueOf(data.get(position)), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float row = rowHeight();
                float moved = downY - event.getY();
                int steps = Math.abs(moved) < row / 2
                        ? (int) Math.floor(event.getY() / row) - 1
                        : Math.round(moved / row);
                int position = clamp(selected + steps);
                if (position != selected) {
                    selected = position;
                    invalidate();
                    if (listener != null)
                        listener.onItemSelected(this, data.get(position), position);
                }
                performClick();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
