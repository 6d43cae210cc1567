/*
 * Shows a search field and a button. The field is prefilled from the first argument. A non-empty
 * trimmed query replaces the home container with SearchResultsFragment for that query, and this
 * change is kept on the back stack.
 */
package com.selvezo.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.selvezo.Interfaces.Communicator;
import com.selvezo.R;
import com.selvezo.Utils.Constants;

/**
 * The search screen: a field for a puja's name and a button that opens the results.
 */
public class SearchBarFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public SearchBarFragment() {
        // Required empty public constructor
    }

    /**
     * param1 is the text prefilled in the search field when the view is created.
     */
    public static SearchBarFragment newInstance(String param1, String param2) {
        SearchBarFragment fragment = new SearchBarFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement Communicator or this cast throws, and the static field then
        // points at this host.
        Constants.comm = (Communicator) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_bar, container, false);
        final EditText searchText = view.findViewById(R.id.searchText);
        // When created without arguments the field starts empty; otherwise it shows param1.
        searchText.setText(getArguments() == null ? "" : getArguments().getString(ARG_PARAM1));
        Button searchBtn = view.findViewById(R.id.searchBtn);

        // The screen is set up here for the search page: no footer, drawer off, no ad.
        Constants.comm.setScreenName("Search Puja");
        Constants.comm.setActive("");
        Constants.comm.setTopBar();
        Constants.comm.removeFooter();
        Constants.comm.setDrawerEnabled(false);
        Constants.comm.setFragmentContainer();
        Constants.comm.removeAd();

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means a query of only spaces counts as empty, and "  Puja A " is
                // searched as "Puja A".
                String query = searchText.getText().toString().trim();
                if (query.isEmpty()) {
                    searchText.setError("Please enter a puja name.");
                    return;
                }
                // Replace swaps this screen out of homeFragment, and adding it to the back stack
                // lets Back return to the search field.
                getFragmentManager().beginTransaction()
                        .replace(R.id.homeFragment, SearchResultsFragment.newInstance(query, ""), "searchResults")
                        .addToBackStack("searchResults")
                        .commit();
            }
        });
        return view;
    }
}
