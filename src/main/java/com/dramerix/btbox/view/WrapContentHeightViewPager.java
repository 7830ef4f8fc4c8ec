package com.dramerix.btbox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Map;

/**
 * A ViewPager whose height follows the measured height of its kept pages (the current page and its
 * neighbours) instead of filling its parent.
 */
public class WrapContentHeightViewPager extends ViewPager {
    private final Map<OnPageChangeListener, OnPageChangeListener> wrappers = new HashMap<>();

    public WrapContentHeightViewPager(@NonNull Context context) {
        super(context);
    }

    public WrapContentHeightViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first so the width is measured and the pages are created. The height it sets
        // is then replaced below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A child's index is not its page's position, and ViewPager keeps which child shows which
        // page to itself, so every kept page is measured and the tallest, which includes the
        // current page, gives the height. child is null when there is no child, e.g. before an
        // adapter is set. The height is then 0 unless the spec is EXACTLY.
        View child = null;
        for (int i = 0; i < getChildCount(); i++) {
            //目的 就是让ViewPager的child重测绘一次
            //也就是让当前child 再走一次onMeasure 方法 那么当前的child就又会被重测绘一次
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
            if (child == null || getChildAt(i).getMeasuredHeight() > child.getMeasuredHeight()) {
                child = getChildAt(i);
            }
        }
        //得到测绘之后的高度
        int finalHeight = measureHeight(heightMeasureSpec, child);
        //重新设置当前ViewPager的宽高 这里的宽度就是ViewPager父类测绘的宽度 不动
        setMeasuredDimension(getMeasuredWidth(), finalHeight);
    }


    /**
     * Examples: EXACTLY 500 gives 500. AT_MOST 800 with a child of 1200 gives 800. UNSPECIFIED
     * with a child of 1200 gives 1200.
     */
    private int measureHeight(int heightMeasureSpec, View view) {
        //得到当前模式
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int result = 0;
        //得到当前模式下的测量值
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            //发现模式是精确值 那么此时我们的ViewPager的高度就是其父类测绘好的高度值
            result = heightSize;
        } else {
            if (view != null) {
                //如果传进来的View不为空 取其重测绘后的高度
                result = view.getMeasuredHeight();
            }

            if (heightMode == MeasureSpec.AT_MOST) {
                //如果发现测量模式是至多模式
                result = Math.min(result, heightSize);
            }

        }
        return result;
    }

    /**
     * Every listener added here is wrapped so a page change calls requestLayout; the wrapper is
     * kept by its listener, so removeOnPageChangeListener removes it. If no listener is added, the
     * height is not measured again on page change.
     */
    @Override
    public void addOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        OnPageChangeListener wrapper = new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (listener != null) {
                    listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (listener != null) {
                    listener.onPageSelected(position);
                }
                // requestLayout makes onMeasure run again, so the height follows the newly
                // selected page.
                requestLayout();

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (listener != null) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        };
        wrappers.put(listener, wrapper);
        super.addOnPageChangeListener(wrapper);
    }

    @Override
    public void removeOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        super.removeOnPageChangeListener(wrappers.remove(listener));
    }
}
