/*
 * Taxi-style screen that only forwards input to homeFragment. Taps on the start and destination
 * fields call openStartSearch and openEndSearch, both with the argument pair 7,7. The
 * add-common-address button calls addCommonAddr. It shares the fragment_generation_taxi layout
 * with TaxiFragment.
 */
package com.dralelia.android.fragment;

import com.dralelia.android.R;
import android.view.View;
import android.widget.ImageButton;

public class GenerationTaxiFragment extends TopMenuBaseFragment {

    private ImageButton addCommonButton;

    @Override
    public int setContentId() {
        return R.layout.fragment_generation_taxi;
    }

    @Override
    public View initView(View view) {
        // The button has to be looked up here, before its listener is attached below, because the
        // layout is only available as this view.
        addCommonButton = (ImageButton) view.findViewById(R.id.addCommonButton);
        tvStartAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeFragment.openStartSearch(7,7);
            }
        });
        tvDestinationAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeFragment.openEndSearch(7,7);
            }
        });
        addCommonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeFragment.addCommonAddr();
            }
        });
        return view;
    }
}
