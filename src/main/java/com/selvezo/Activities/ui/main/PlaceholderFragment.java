/*
 * Builds one page of a swipeable viewer. newInstance packs the page index and the full URL and
 * name lists into the arguments. onCreate picks this page's entries into a PageViewModel, and
 * onCreateView observes that model to fill the caption and image. The model is scoped to this
 * fragment, so each page has its own.
 */
package com.selvezo.Activities.ui.main;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvezo.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * One page of the tabbed viewer: the name and the image at its index.
 */
public class PlaceholderFragment extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String ARG_URLS = "urls";
    private static final String ARG_NAMES = "names";

    private PageViewModel pageViewModel;

    /**
     * Both lists go in whole, and the page index selects from them later, so the index must be
     * valid in both; for example, index 1 with names [A, B] gives the caption B.
     */
    public static PlaceholderFragment newInstance(int index, ArrayList<String> urls, ArrayList<String> names) {
        PlaceholderFragment fragment = new PlaceholderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECTION_NUMBER, index);
        bundle.putStringArrayList(ARG_URLS, urls);
        bundle.putStringArrayList(ARG_NAMES, names);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The model's values are set here, before any view exists, and the observers added in
        // onCreateView then pick them up.
        pageViewModel = ViewModelProviders.of(this).get(PageViewModel.class);
        int index = getArguments().getInt(ARG_SECTION_NUMBER);
        pageViewModel.setTitle(getArguments().getStringArrayList(ARG_NAMES).get(index));
        pageViewModel.setImage(getArguments().getStringArrayList(ARG_URLS).get(index));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.galary_image_viewer_layout, container, false);
        final TextView textView = root.findViewById(R.id.caption);
        final ImageView imageView = root.findViewById(R.id.image);
        // The observers are tied to this fragment's lifecycle, so updates stop reaching the views
        // once it is destroyed.
        pageViewModel.getText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                textView.setText(s);
            }
        });
        pageViewModel.getUrl().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String url) {
                // Picasso shows the placeholder while loading and the no-image drawable if the URL
                // fails to load.
                Picasso.get().load(url).placeholder(R.drawable.placeholder).error(R.drawable.no_image_found).into(imageView);
            }
        });
        return root;
    }
}
