/*
 * Serves ViewPager pages from two parallel lists, drawable resource IDs and captions at the same
 * index. Each page is inflated, filled and added to the container when the pager asks for it, and
 * removed when the pager drops it.
 */
package com.selvezo.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.selvezo.R;

import java.util.ArrayList;

/**
 * Zoomable pages of the bundled puja maps, each with its caption.
 */
public class PujaMapsViewPagerAdapter extends PagerAdapter {

    private Context ctx;
    private ArrayList<Integer> image;
    private ArrayList<String> text;

    public PujaMapsViewPagerAdapter(Context ctx, ArrayList<Integer> image, ArrayList<String> text) {
        this.ctx = ctx;
        this.image = image;
        this.text = text;
    }

    @Override
    public int getCount() {
        // The page count comes from the image list alone, so the caption list needs at least as
        // many entries.
        return image.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as its key, so an identity check matches a
        // page to its key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The page is inflated without attaching it, because the addView below attaches it exactly
        // once.
        View view = LayoutInflater.from(ctx).inflate(R.layout.galary_image_viewer_layout, container, false);
        ((PhotoView) view.findViewById(R.id.image)).setImageResource(image.get(position));
        ((TextView) view.findViewById(R.id.caption)).setText(text.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the view returned by instantiateItem, so it can be cast back and removed.
        container.removeView((View) object);
    }
}
