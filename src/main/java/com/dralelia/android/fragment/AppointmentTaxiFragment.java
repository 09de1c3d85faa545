/*
 * Sets up a taxi-appointment screen. initView binds the common-address button and makes start,
 * destination and common-address taps call matching methods on homeFragment.
 */
package com.dralelia.android.fragment;

import android.view.View;
import android.widget.ImageButton;

import com.dralelia.android.R;

public class AppointmentTaxiFragment extends TopMenuBaseFragment {
    private ImageButton commonAddrButton;

    @Override
    public int setContentId() {
        return R.layout.fragment_appointment_taxi;
    }

    @Override
    public View initView(View view) {
        commonAddrButton = (ImageButton) view.findViewById(R.id.commonAddr);
        // tvStartAddress, tvDestinationAddress and homeFragment are inherited. Both text views
        // must be non-null when initView runs, while homeFragment is read only when a tap happens.
        tvStartAddress.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                homeFragment.openStartSearch(2, 2);
            }
        });
        tvDestinationAddress.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                homeFragment.openEndSearch(2, 2);
            }
        });
        commonAddrButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                homeFragment.addCommonAddr();
            }
        });
        return view;
    }
}
