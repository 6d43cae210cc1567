/*
 * Pages through gallery images in a ViewPager: each page inflates a layout with a zoomable
 * PhotoView and a caption, loads the image named at that index from the normal-size gallery base
 * URL, and adds itself to the container; destroyItem removes it again. The page view itself is the
 * key ViewPager uses to match objects to views.
 */
package com.selvezo.Adapters;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.selvezo.R;
import com.selvezo.Utils.Constants;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GallerViewPagerAdapter extends PagerAdapter {

    private ArrayList<String> image, text;
    private Context ctx;
    /**
     * Overwritten by every instantiateItem. It holds the most recently created page, which
     * ViewPager may have built offscreen, not necessarily the page on screen.
     */
    public PhotoView imageView;
    public GallerViewPagerAdapter(Context ctx , ArrayList<String> image, ArrayList<String> text) {

        this.image = image;
        this.text = text;
        this.ctx = ctx;
    }

    @Override
    public int getCount() {

        return image.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {

        // The cast needs the inflated page root to be a FrameLayout, as destroyItem also assumes;
        // any other root type throws ClassCastException.
        return view == (FrameLayout) object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container , int position) {

        View view = LayoutInflater.from(ctx).inflate(R.layout.galary_image_viewer_layout,container,false);

        imageView = view.findViewById(R.id.image);
        // Stretches the PhotoView to fill its FrameLayout parent on both axes.
        imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));

        TextView caption = view.findViewById(R.id.caption);

        // An empty name skips the network request and shows no_image_found at once, since Picasso
        // rejects an empty path.
        if (image.get(position).equalsIgnoreCase("")){
            imageView.setImageResource(R.drawable.no_image_found);
        }else {
            Picasso.get()
                    .load(Constants.galleryImageNormalBaseUrl + image.get(position))
                    .error(R.drawable.no_image_found)
                    .placeholder(R.drawable.no_image_found)
                    .into(imageView);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            imageView.setClipToOutline(true);
        }

        caption.setText(text.get(position));

        // The adapter must add the page to the container itself; ViewPager only keeps the returned
        // object as the page key.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container , int position , @NonNull Object object) {

        container.removeView((FrameLayout) object);

    }
}
