package com.selvezo.Adapters;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.selvezo.R;
import com.selvezo.Utils.Constants;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**********************************************************************
 * Description  : This class is used to show the image cover photo.
 *********************************************************************/

public class MyUploadsPagerAdapter extends PagerAdapter
{
	private Context ctx;
	private ArrayList<String> image;
	private ArrayList<String> text;
	/**
	 * Overwritten by every instantiateItem call, so it points to the last page built. That may be
	 * a neighbouring page built ahead of time rather than the page on screen.
	 */
	public PhotoView imageView;

	/*************************************************************************************
	 * Functionality : Constructor
	 * Parameters    : Context ctx, ArrayList<String> image, ArrayList<String> text
	 **************************************************************************************/
	public MyUploadsPagerAdapter(Context ctx, ArrayList<String> image, ArrayList<String> text)
	{
		this.image = image;
		this.text = text;
		this.ctx = ctx;
	}

	/*************************************************************************************
	 * Functionality : returns pager size
	 **************************************************************************************/
	@Override
	public int getCount()
	{
		return image.size();
	}

	/*************************************************************************************
	 * Functionality : Check if view is from object
	 * Parameters    : View view, Object object
	 **************************************************************************************/
	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// This holds because instantiateItem returns the inflated root. That root must be a
		// FrameLayout, or the casts here and in destroyItem throw ClassCastException.
		return view == (FrameLayout) object;
	}

	/*************************************************************************************
	 * Functionality : Set images
	 * Parameters    : ViewGroup container, int position
	 **************************************************************************************/
	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		LayoutInflater aInflater = LayoutInflater.from(ctx);
		View view = aInflater.inflate(R.layout.galary_image_viewer_layout, container, false);

		imageView = view.findViewById(R.id.image);

		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

		// FrameLayout params with MATCH_PARENT make the photo fill its page.
		imageView.setLayoutParams(param);

		TextView textView = view.findViewById(R.id.caption);

		// An empty name skips the network request and shows the fallback drawable.
		if (image.get(position).equalsIgnoreCase(""))
		{
			imageView.setImageResource(R.drawable.no_image_found);
		}
		else
			{
			// The fallback drawable is also the placeholder, so a slow load and a failed load look
			// the same.
			Picasso.get().load(Constants.myUploadsImageBaseUrl + image.get(position))
					.error(R.drawable.no_image_found)
					.placeholder(R.drawable.no_image_found)
					.into(imageView);
		}

		if (Build.VERSION.SDK_INT >= 21)
		{
			imageView.setClipToOutline(true);
		}

		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		textView.setText(text.get(position));

		// The page must be added to the container before it is returned, or the pager has nothing
		// to show for this key.
		container.addView(view);

		return view;
	}

	/*************************************************************************************
	 * Functionality : Destroys the view
	 * Parameters    : ViewGroup container, int position, Object object
	 **************************************************************************************/
	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((FrameLayout) object);
	}
}
