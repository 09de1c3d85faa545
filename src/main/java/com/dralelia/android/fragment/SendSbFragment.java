/*
 * Drop-off screen that reuses the bus layout and sends taps to homeFragment's searches with the
 * pair 1,101. The overridden setter only writes the destination while homeFragment's serviceType
 * is 1 and requestSource is 101. setTvDestinationAddressFirst writes it with no check, which is
 * how PickSbUpFragment prefills it. restTvDestination leaves the destination unchanged.
 */
package com.dralelia.android.fragment;

import com.dralelia.android.R;
import android.view.View;

public class SendSbFragment extends TopMenuBaseFragment {

    @Override
    public int setContentId() {
        return R.layout.fragment_buscar;
    }

    @Override
    public View initView(View view) {

        tvStartAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeFragment.openStartSearch(1,101);
            }
        });
        tvDestinationAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeFragment.openEndSearch(1,101);
            }
        });
        return view;
    }

    @Override
    public void setTvDestinationAddress(String detailName) {
        if(homeFragment.serviceType == 1 && homeFragment.requestSource == 101) {
            tvDestinationAddress.setText(detailName);
        }
    }

    @Override
    public void restTvDestination() {
    }

    public void setTvDestinationAddressFirst(String detailName) {
        tvDestinationAddress.setText(detailName);
    }
}
