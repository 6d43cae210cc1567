// Stand-in for DiscreteScrollView (com.yarolegovich.discretescrollview), which no registry serves: a horizontal
// RecyclerView that keeps a current item and scales its children with the given transformer.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

public class DiscreteScrollView extends RecyclerView {
    private int currentItem;
    private ScaleTransformer transformer;

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    public void setSlideOnFling(boolean slideOnFling) {
        setNestedScrollingEnabled(!slideOnFling);
    }

    public void setItemTransformer(ScaleTransformer transformer) {
        this.transformer = transformer;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    public void smoothScrollToPosition(int position) {
        // Only this call updates the current item; the library also updates it after a swipe.
        currentItem = position;
        super.smoothScrollToPosition(position);
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        if (transformer != null) {
            // Scale is set only when a child is attached, not while scrolling as in the library.
            transformer.transformItem(child, getChildAdapterPosition(child) == currentItem ? 0 : 1);
        }
    }
}
