// Stand-in for MagicIndicator's LinePagerIndicator: a rounded line under the selected title.
package com.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class LinePagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_EXACTLY = 2;

    private int mode;
    private float lineHeight = 6;
    private float lineWidth;
    private float roundRadius;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewGroup titles;
    private int position;
    private float offset;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    // every caller gives one colour
    public void setColors(Integer... colors) {
        // Only the first colour is used, whereas the library blends between the listed colours as
        // the pages scroll.
        paint.setColor(colors[0]);
    }

    public void setStartInterpolator(Interpolator interpolator) {
        startInterpolator = interpolator;
    }

    public void setEndInterpolator(Interpolator interpolator) {
        endInterpolator = interpolator;
    }

    @Override
    public void onPageScrolled(ViewGroup titleRow, int position, float positionOffset) {
        titles = titleRow;
        this.position = position;
        offset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = titles == null ? 0 : titles.getChildCount();
        if (position >= count) {
            return;
        }
        View from = titles.getChildAt(position);
        View to = titles.getChildAt(Math.min(position + 1, count - 1));
        RectF line = new RectF(move(from, to, -1, startInterpolator), getHeight() - lineHeight,
                move(from, to, 1, endInterpolator), getHeight());
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
    }

    // side -1: left end, 1: right end of the line, moved from under one title to the next
    private float move(View from, View to, int side, Interpolator interpolator) {
        float start = edge(from, side);
        return start + (edge(to, side) - start) * interpolator.getInterpolation(offset);
    }

    private float edge(View title, int side) {
        // Any mode other than MODE_EXACTLY spans the whole title. The library's wrap-content mode,
        // which fits the line to the text, does not exist here.
        float width = mode == MODE_EXACTLY ? lineWidth : title.getWidth();
        return (title.getLeft() + title.getRight() + side * width) / 2;
    }
}
