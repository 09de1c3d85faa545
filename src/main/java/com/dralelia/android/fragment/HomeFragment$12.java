/*
 * Handles the server reply to a request on the current order. Code 200 stops the MQTT request,
 * clears the saved order record and stops polling. It then restores the map and search UI, resets
 * order data and re-centres on the user. Code 203 hands the response to the driver screen, 204
 * returns to the map view, and any other code only toasts the server's msg. Network failures are
 * ignored.
 */
package com.dralelia.android.fragment;

import android.widget.Toast;
import android.content.Context;
import android.view.View;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.draratra.taxi95128.service.MqttService;
import com.dralelia.android.application.MyApplication;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.json.ResponseParser;

import java.io.IOException;

import okhttp3.Call;

 class HomeFragment$12 extends HttpCallback
{
    final HomeFragment fragment;

    HomeFragment$12(HomeFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call call, int id, String response)
    {
        // An empty response returns before any code is read, so none of the UI below changes.
        if (TextUtils.isEmpty(response))
            return;
        int code = ResponseParser.getInstance().getRetCode(response);
        if (code == 200)
        {
            // The activity is null-checked only for the MQTT call; the order record is cleared
            // through the application, so it goes even when the fragment is detached.
            if (fragment.getActivity() != null)
                MqttService.actionDisableRequest(fragment.getActivity());
            SharedPreferences.Editor editor = MyApplication.getInstance().getSharedPreferences("orRecord", Context.MODE_PRIVATE).edit();
            // Writing null under orRecordPar clears the stored order record; commit writes it
            // synchronously before the UI reset.
            editor.putString("orRecordPar", null);
            editor.commit();
            // Removing pollRunnable stops the periodic poll so it cannot re-show the panels hidden
            // next.
            fragment.uiHandler.removeCallbacks(fragment.pollRunnable);
            // waitingPanel and driverPanel are static on HomeFragment and so are shared by every
            // instance.
            HomeFragment.waitingPanel.setVisibility(View.GONE);
            HomeFragment.driverPanel.setVisibility(View.GONE);
            fragment.mainScrollView.setVisibility(View.VISIBLE);
            fragment.locateButton.setTranslationY(0.0F);
            fragment.orderLayout.setVisibility(View.GONE);
            fragment.bottomLayout.setVisibility(View.VISIBLE);
            for (TopMenuBaseFragment menuFragment : fragment.topMenuFragments)
                menuFragment.restTvDestination();
            fragment.backToTopIcon.setVisibility(View.VISIBLE);
            fragment.searchLayout.setVisibility(View.VISIBLE);
            fragment.resetOrderUi();
            fragment.setPanelVisibility(1);
            fragment.clearOrderInfo();
            String artFailure = ResponseParser.getInstance().getValue(response, "art_failure");
            // The alert appears only when art_failure is exactly the string "true"; a missing
            // field gives null and is skipped.
            if ((artFailure != null) && (artFailure.equals("true")))
                fragment.showAlertDialog(null, null);
            fragment.resetData(null);
            // The removals of message 7 and message 33 each sit in their own try, so an exception
            // in one does not block the other or the rest of the reset.
            try
            {
                fragment.uiHandler.removeMessages(7);
            }
            catch (Exception e)
            {
            }
            try
            {
                fragment.uiHandler.removeMessages(33);
            }
            catch (Exception e)
            {
            }
            // setOrderStateOn runs before resetOrderState(0); the same pair appears in the 203 and
            // 204 branches.
            fragment.setOrderStateOn();
            fragment.resetOrderState(0);
            fragment.initOrderView();
            fragment.getCarInfo(0);
            fragment.moveCameraTo(new LatLng(fragment.currentLat, fragment.currentLng));
            String msg = ResponseParser.getInstance().getValue(response, "msg");
            fragment.showMessage(msg);
            return;
        }
        // Code 203 passes the response to openDriverScreen, resets the data and returns to the user's
        // location, but leaves message 33 pending.
        if (code == 203)
        {
            String msg = ResponseParser.getInstance().getValue(response, "msg");
            fragment.openDriverScreen(response, true, false);
            fragment.showMessage(msg);
            fragment.resetData(null);
            try
            {
                fragment.uiHandler.removeMessages(7);
            }
            catch (Exception e)
            {
            }
            fragment.setOrderStateOn();
            fragment.resetOrderState(0);
            fragment.clickLocationBtn();
            return;
        }
        // Code 204 resets to the map view and starts the loading animation; unlike 200 and 203, it
        // leaves message 7 pending.
        if (code == 204)
        {
            String msg = ResponseParser.getInstance().getValue(response, "msg");
            fragment.showMessage(msg);
            fragment.resetToMapView();
            fragment.setOrderStateOn();
            fragment.resetOrderState(0);
            fragment.startLoadingAnimation();
            fragment.clickLocationBtn();
            fragment.getCarInfo(0);
            fragment.moveCameraTo(new LatLng(fragment.currentLat, fragment.currentLng));
            try
            {
                fragment.uiHandler.removeMessages(33);
                return;
            }
            catch (Exception e)
            {
                return;
            }
        }
        // Any code other than 200, 203 and 204 only toasts msg, with no UI reset.
        String msg = ResponseParser.getInstance().getValue(response, "msg");
        ToastUtil.showToast(fragment.getActivity(), msg, Toast.LENGTH_LONG);
    }

    /**
     * Network failures do nothing, so the order UI stays as it was.
     */
    @Override
    public void onFailure(Call call, IOException e, int id)
    {
    }
}
