/*
 * Shows a grid of map images picked by the "area" argument and, when a cell is tapped, a
 * full-screen pager opened at the same image. onCreateView fills two parallel lists, drawable
 * resource IDs and captions, in matching order. It hands both lists to the grid adapter and the
 * pager adapter, so grid position i is pager page i. onAttach stores the host in the static
 * Constants.comm, and onCreateView then uses it to set the title and hide the footer and ad. The
 * host activity must therefore implement Communicator and be attached before the view is built.
 */
package com.selvezo.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.chrisbanes.photoview.PhotoView;
import com.selvezo.Adapters.PujaMapsAdapter;
import com.selvezo.Adapters.PujaMapsViewPagerAdapter;
import com.selvezo.Interfaces.Communicator;
import com.selvezo.R;
import com.selvezo.Utils.Constants;

import java.util.ArrayList;
import java.util.Objects;

public class PujaMapsFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private GridView gv;
    /**
     * Drawable resource IDs, index-aligned with Captions; both lists are rebuilt from scratch on
     * every onCreateView.
     */
    private ArrayList<Integer> ImageLinks;
    private ArrayList<String> Captions;
    /**
     * Overlay that holds the pager and the close button; it stays hidden until a grid cell is
     * tapped.
     */
    private FrameLayout imageViewer;
    private PhotoView photoView;
    private ViewPager viewPager;
    private ImageView crossBtn;

    public PujaMapsFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the two strings under ARG_PARAM1 and ARG_PARAM2 so that onCreate can restore them into
     * mParam1 and mParam2, including after the system recreates the fragment.
     */
    public static PujaMapsFragment newInstance(String param1, String param2) {
        PujaMapsFragment fragment = new PujaMapsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement Communicator, or this cast throws ClassCastException; the shared
        // static reference is what onCreateView later uses to change the activity's top bar,
        // footer and ad.
        Constants.comm = (Communicator) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        // The "area" string decides which map set is loaded below; it is read from the fragment
        // arguments, so the caller has to put it there under that key.
        String area = getArguments().getString("area");
        Constants.comm.setScreenName("Zones");
        Constants.comm.setTopBar();
        Constants.comm.setFragmentContainer();
        Constants.comm.removeFooter();
        Constants.comm.removeAd();
        // The shared gallery layout includes a search bar, which this screen hides.
        LinearLayout searchBar = view.findViewById(R.id.searchBar); searchBar.setVisibility(View.GONE);
        gv = view.findViewById(R.id.galleryGridView);
        imageViewer = view.findViewById(R.id.imageViewer);
        photoView = view.findViewById(R.id.photoView);
        crossBtn = view.findViewById(R.id.imageViewerCrossBtn);
        viewPager = view.findViewById(R.id.viewPager);
        viewPager.setOffscreenPageLimit(0);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shows the overlay and moves the pager to the tapped index; both adapters get the
                // same lists, so tapping grid cell 3 opens page 3 with the same image and caption.
                imageViewer.setVisibility(View.VISIBLE);
                viewPager.setCurrentItem(position);
            }
        });
        crossBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageViewer.setVisibility(View.GONE);
                // Besides hiding the overlay, the close button resets photoView to fill its parent
                // in both dimensions.
                FrameLayout.LayoutParams params = new FrameLayout
                        .LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                photoView.setLayoutParams(params);
            }
        });
        // Tapping the overlay background also hides it, but without the layout reset that the
        // close button performs.
        imageViewer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageViewer.setVisibility(View.GONE);
            }
        });
        ImageLinks = new ArrayList<>();
        Captions = new ArrayList<>();
        // An area matches when it equals the full name ignoring case, or when it contains the city
        // name with exact case. "Kolkata North" matches through contains, while "kolkata" matches
        // neither test. Any unmatched area leaves both lists empty, which gives an empty grid and
        // pager.
        if (area.equalsIgnoreCase("Kolkata Police") ||
                area.contains("Kolkata")) {
            // Five English maps followed by the same five in Bengali, ten entries that line up
            // one-to-one with the ten captions below.
            ImageLinks.add(R.drawable.puja_maps_kolkata_north_central_kolkata_eng);
            ImageLinks.add(R.drawable.puja_maps_kolkata_south_south_east_kolkata_eng);
            ImageLinks.add(R.drawable.puja_maps_kolkata_port_area_eng);
            ImageLinks.add(R.drawable.puja_maps_kolkata_south_suburban_south_west_eng);
            ImageLinks.add(R.drawable.puja_maps_kolkata_pedestrian_circulatin_kolkata_santosh_mitra_to_sealdah_athletic_eng);

            ImageLinks.add(R.drawable.puja_maps_kolkata_north_central_kolkata_ben);
            ImageLinks.add(R.drawable.puja_maps_kolkata_south_south_east_kolkata_ben);
            ImageLinks.add(R.drawable.puja_maps_kolkata_port_area_ben);
            ImageLinks.add(R.drawable.puja_maps_kolkata_south_suburban_south_west_ben);
            ImageLinks.add(R.drawable.puja_maps_kolkata_pedestrian_circulatin_kolkata_santosh_mitra_to_sealdah_athletic_ben);

            // Captions must stay in the same order as the IDs above, because the adapters pair
            // them by index.
            Captions.add("North & Central Kolkata (English)");
            Captions.add("South & South East Kolkata (English)"
            );
            Captions.add("Port Area (English)");
            Captions.add("South Suburban & South West (English)");
            Captions.add("Pedestrian Circulation Plan (English)");
            Captions.add("North & Central Kolkata (Bengali)");
            Captions.add("South & South East Kolkata (Bengali)");
            Captions.add("Port Area (Bengali)");
            Captions.add("South Suburban & South West (Bengali)");
            Captions.add("Pedestrian Circulation Plan (Bengali)");

        } else if (area.equalsIgnoreCase("Barrackpore Police Commissionerate") ||
                area.contains("Barrackpore")) {
            // Thirteen maps, each paired with the caption in the same position in the list that
            // follows.
            ImageLinks.add(R.drawable.puja_maps_barrackpore_bijpur_map_2021);
            ImageLinks.add(R.drawable.puja_maps_barrackpore_naihati_map_2021);
            ImageLinks.add(R.drawable.puja_maps_barrackpore_bhatpara_map_2021);
            ImageLinks.add(R.drawable.puja_maps_barrackpore_jagatdal_map_2021);
            ImageLinks.add(R.drawable.puja_maps_barrackpore_nowpara_map_2021);
            ImageLinks.add(R.drawable.puja_maps_barrackpore_15_no_rail_gate_matarangi_more_map_2021);
            ImageLinks.add(R.drawable.puja_maps_barrackpore_sodpur_amrabati_hb_town_ghola_muragachha_map);
            ImageLinks.add(R.drawable.puja_maps_barrackpore_12_13_14_15_railgate_central_road_map_2021);
            ImageLinks.add(R.drawable.puja_maps_barrackpore_chiriyamor_to_titagarh_map_2021);
            ImageLinks.add(R.drawable.puja_maps_barrackpore_kharadha_rahra_sodpur_tetultala_agarpara_map_2021);
            ImageLinks.add(R.drawable.puja_maps_barrackpore_belgharia_and_baranagar_map_2021);
            ImageLinks.add(R.drawable.puja_maps_barrackpore_dakshineswara_and_dunlop_map_2021);
            ImageLinks.add(R.drawable.puja_maps_barrackpore_airport_tg_dumdum_ps_nagerbazar_stg_map_2021);

            Captions.add("Bijpur");
            Captions.add("Naihati");
            Captions.add("Bhatpara");
            Captions.add("Jagatdal");
            Captions.add("Nowapara");
            Captions.add("15 No. Railgate to Matarangi More");
            Captions.add("Sodepur, Amarabati, HB Town, Ghola, Muragachha");
            Captions.add("12, 13, 14, 15 No. Railgate Central Road");
            Captions.add("Chiriamore to Titagarh");
            Captions.add("Khardah, Rahara, Sodepur, Tetultala, Agarpara");
            Captions.add("Belgharia and Baranagar");
            Captions.add("Dakshineshwar and Dunlop");
            Captions.add("Airport TG / Dumdum PS / Nagerbazar STG");

        }
        // requireNonNull fails at once with a NullPointerException if the fragment is no longer
        // attached to an activity.
        Context context = getActivity();
        PujaMapsAdapter adapter = new PujaMapsAdapter(Objects.requireNonNull(context), 0, ImageLinks, Captions);
        gv.setAdapter(adapter);
        // The pager adapter receives the same list instances as the grid adapter, which keeps grid
        // positions and page numbers in step.
        PujaMapsViewPagerAdapter vpAdapter = new PujaMapsViewPagerAdapter(getContext(), ImageLinks, Captions);
        viewPager.setAdapter(vpAdapter);
        return view;
    }
}
