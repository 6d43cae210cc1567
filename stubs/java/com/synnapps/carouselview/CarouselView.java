// Stand-in for CarouselView (com.synnapps.carouselview), which no registry serves: a ViewPager whose pages come from
// the ViewListener, with a page indicator line below it.
package com.synnapps.carouselview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class CarouselView extends FrameLayout {
    private final ViewPager pager;
    private final TextView indicator;
    private int pageCount;
    private ViewListener viewListener;

    /**
     * Pages here never slide on their own, unlike the library's carousel, which plays
     * automatically on a timer by default.
     */
    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new TextView(context);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
    }

    public void setPageCount(int count) {
        pageCount = count;
        showIndicator(0);
        if (viewListener != null) setViewListener(viewListener);
    }

    public void setIndicatorVisibility(int visibility) {
        indicator.setVisibility(visibility);
    }

    public void setViewListener(ViewListener listener) {
        viewListener = listener;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pageCount;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = viewListener.setViewForPosition(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    private void showIndicator(int position) {
        StringBuilder dots = new StringBuilder();
        // The indicator is a line of filled and hollow circle characters, not the library's drawn
        // circle indicator.
        for (int i = 0; i < pageCount; i++) dots.append(i == position ? "\u25CF" : "\u25CB");
        indicator.setText(dots);
    }
}
