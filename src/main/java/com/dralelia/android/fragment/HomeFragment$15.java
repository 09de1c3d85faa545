/*
 * Handles the user-info reply that carries the saved home, work and common addresses with their
 * coordinates. On code 200, each address is copied into the fragment's fields, a "lat_lon"
 * coordinate string and the "getuserInfoAddr" preferences. When the popup view exists, each slot's
 * background switches between two drawables by whether the address is usable. Code 201 shows the
 * server error, and 204 logs the user out and shows the map page.
 */
package com.dralelia.android.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.dralelia.control.util2.HttpCallback;
import com.dralelia.model.json.ResponseParser;

import java.io.IOException;

import okhttp3.Call;

 class HomeFragment$15 extends HttpCallback
{
    final HomeFragment fragment;

    HomeFragment$15(HomeFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call call, int id, String response)
    {
        // An empty response returns here, ahead of dismissProgress.
        if (TextUtils.isEmpty(response))
            return;
        // Progress is dismissed before the code is checked, so any non-empty reply ends it
        // whatever the code.
        fragment.dismissProgress();
        int code = ResponseParser.getInstance().getRetCode(response);
        if (code == 200)
        {
            String data = ResponseParser.getInstance().getValue(response, "data");
            // The work address is read from com_addr and the common one from common_addr, both
            // inside the data object.
            String homeAddr = ResponseParser.getInstance().getValue(data, "home_addr");
            String workAddr = ResponseParser.getInstance().getValue(data, "com_addr");
            String commonAddr = ResponseParser.getInstance().getValue(data, "common_addr");
            String homeLat = ResponseParser.getInstance().getValue(data, "home_lat");
            String homeLon = ResponseParser.getInstance().getValue(data, "home_lon");
            String workLat = ResponseParser.getInstance().getValue(data, "com_lat");
            String workLon = ResponseParser.getInstance().getValue(data, "com_lon");
            String commonLat = ResponseParser.getInstance().getValue(data, "common_lat");
            String commonLon = ResponseParser.getInstance().getValue(data, "common_lon");
            // Fields are parsed first, but nothing is stored when the fragment has no activity,
            // since the preferences come from it.
            if (fragment.getActivity() == null)
                return;
            SharedPreferences.Editor editor = fragment.getActivity().getSharedPreferences("getuserInfoAddr", Context.MODE_PRIVATE).edit();
            // With the popup view present, the rules are stricter and also drive the slot
            // backgrounds; without it, only fields and preferences change.
            if (fragment.addrPopupView != null)
            {
                RelativeLayout homeLayout = (RelativeLayout)fragment.addrPopupView.findViewById(2131296521);
                RelativeLayout workLayout = (RelativeLayout)fragment.addrPopupView.findViewById(2131297001);
                RelativeLayout commonLayout = (RelativeLayout)fragment.addrPopupView.findViewById(2131296382);
                // A value other than empty, "96166" and "null" is stored and gets the first
                // drawable.
                if ((homeAddr != null) && (!homeAddr.equals("")) && (!homeAddr.equals("96166")) && (!homeAddr.equals("null")))
                {
                    fragment.homeAddr = homeAddr;
                    // The strings join as lat, '_' and lon: home_lat "30.1" and home_lon "120.2"
                    // give "30.1_120.2", and a missing part appears as "null".
                    fragment.homeCoord = (homeLat + '_' + homeLon);
                    editor.putString("homeAddr", homeAddr);
                    editor.putString("coordinateHome", homeLat + '_' + homeLon);
                    homeLayout.setBackgroundDrawable(fragment.getActivity().getResources().getDrawable(2131231146));
                }
                else
                {
                    // "96166" and "null" are still stored, so the popup's click handler can act on
                    // them, but the slot keeps the second drawable; empty or null values store
                    // nothing.
                    if ((homeAddr != null) && (homeAddr.equals("96166") || homeAddr.equals("null")))
                    {
                        fragment.homeAddr = homeAddr;
                        fragment.homeCoord = (homeLat + '_' + homeLon);
                        editor.putString("homeAddr", homeAddr);
                        editor.putString("coordinateHome", homeLat + '_' + homeLon);
                    }
                    homeLayout.setBackgroundDrawable(fragment.getActivity().getResources().getDrawable(2131231147));
                }
                // The work and common slots follow the same three-way rule with their own
                // drawables and preference keys.
                if ((workAddr != null) && (!workAddr.equals("")) && (!workAddr.equals("96166")) && (!workAddr.equals("null")))
                {
                    fragment.workAddr = workAddr;
                    fragment.workCoord = (workLat + '_' + workLon);
                    editor.putString("workAddr", workAddr);
                    editor.putString("coordinateWork", workLat + '_' + workLon);
                    workLayout.setBackgroundDrawable(fragment.getActivity().getResources().getDrawable(2131231144));
                }
                else
                {
                    if ((workAddr != null) && (workAddr.equals("96166") || workAddr.equals("null")))
                    {
                        fragment.workAddr = workAddr;
                        fragment.workCoord = (workLat + '_' + workLon);
                        editor.putString("workAddr", workAddr);
                        editor.putString("coordinateWork", workLat + '_' + workLon);
                    }
                    workLayout.setBackgroundDrawable(fragment.getActivity().getResources().getDrawable(2131231145));
                }
                if ((commonAddr != null) && (!commonAddr.equals("")) && (!commonAddr.equals("96166")) && (!commonAddr.equals("null")))
                {
                    fragment.commonAddr = commonAddr;
                    fragment.commonCoord = (commonLat + '_' + commonLon);
                    editor.putString("commonAddr", commonAddr);
                    editor.putString("coordinateComm", commonLat + '_' + commonLon);
                    commonLayout.setBackgroundDrawable(fragment.getActivity().getResources().getDrawable(2131231142));
                }
                else
                {
                    if ((commonAddr != null) && (commonAddr.equals("96166") || commonAddr.equals("null")))
                    {
                        fragment.commonAddr = commonAddr;
                        fragment.commonCoord = (commonLat + '_' + commonLon);
                        editor.putString("commonAddr", commonAddr);
                        editor.putString("coordinateComm", commonLat + '_' + commonLon);
                    }
                    commonLayout.setBackgroundDrawable(fragment.getActivity().getResources().getDrawable(2131231143));
                }
            }
            else
            {
                // Without the popup view, any non-empty value other than "null" is stored, "96166"
                // included, and no backgrounds change.
                if ((homeAddr != null) && (!homeAddr.equals("")) && (!homeAddr.equals("null")))
                {
                    fragment.homeAddr = homeAddr;
                    fragment.homeCoord = (homeLat + '_' + homeLon);
                    editor.putString("homeAddr", homeAddr);
                    editor.putString("coordinateHome", homeLat + '_' + homeLon);
                }
                if ((workAddr != null) && (!workAddr.equals("")) && (!workAddr.equals("null")))
                {
                    fragment.workAddr = workAddr;
                    fragment.workCoord = (workLat + '_' + workLon);
                    editor.putString("workAddr", workAddr);
                    editor.putString("coordinateWork", workLat + '_' + workLon);
                }
                if ((commonAddr != null) && (!commonAddr.equals("")) && (!commonAddr.equals("null")))
                {
                    fragment.commonAddr = commonAddr;
                    fragment.commonCoord = (commonLat + '_' + commonLon);
                    editor.putString("commonAddr", commonAddr);
                    editor.putString("coordinateComm", commonLat + '_' + commonLon);
                }
            }
            // One commit writes every key put above; skipped values keep their earlier preference
            // entries.
            editor.commit();
            return;
        }
        if (code == 201)
        {
            String error = ResponseParser.getInstance().getError(response);
            fragment.showMessage(error);
            return;
        }
        if (code == 204)
        {
            // Codes other than 200, 201 and 204 fall through with no further action.
            fragment.logoutUser();
            fragment.showMapPage();
        }
    }

    @Override
    public void onFailure(Call call, IOException e, int id)
    {
        // A failure only dismisses the progress indicator; the stored addresses stay unchanged.
        fragment.dismissProgress();
    }
}
