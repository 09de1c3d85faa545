/*
 * Taxi screen that only forwards input to homeFragment. Taps on the start and destination fields
 * call openStartSearch and openEndSearch with the pair 1,1, and the add button calls
 * addCommonAddr. It uses the same fragment_generation_taxi layout as GenerationTaxiFragment, which
 * passes 7,7 instead.
 */
package com.dralelia.android.fragment;

import com.dralelia.android.R;
import android.view.View;
import android.widget.ImageButton;

public class TaxiFragment extends TopMenuBaseFragment {

    private ImageButton addCommonButton;

    @Override
    public int setContentId() {
        return R.layout.fragment_generation_taxi;
    }

    @Override
    public View initView(View view) {
        addCommonButton = (ImageButton) view.findViewById(R.id.addCommonButton);
        tvStartAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeFragment.openStartSearch(1,1);
            }
        });
        tvDestinationAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeFragment.openEndSearch(1,1);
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
