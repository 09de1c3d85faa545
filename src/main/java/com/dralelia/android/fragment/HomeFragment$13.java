/*
 * Handles the same order reply for the afinal AjaxCallBack client. Codes 200, 203 and 204 run the
 * same teardown steps in the same order as the OkHttp order callback, and any other code toasts
 * the server's msg.
 */
package com.dralelia.android.fragment;

import android.widget.Toast;
import android.content.Context;
import android.view.View;
import android.content.SharedPreferences;

import com.amap.api.maps.model.LatLng;
import com.draratra.taxi95128.service.MqttService;
import com.dralelia.android.application.MyApplication;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.json.ResponseParser;

import net.tsz.afinal.http.AjaxCallBack;

 class HomeFragment$13 extends AjaxCallBack<String>
{
    final HomeFragment fragment;

    HomeFragment$13(HomeFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String response)
    {
        // The base onSuccess runs first; only a null response stops here, so an empty string still
        // goes on to be parsed.
        super.onSuccess(response);
        if (response == null)
            return;
        int code = ResponseParser.getInstance().getRetCode(response);
        if (code == 200)
        {
            if (fragment.getActivity() != null)
                MqttService.actionDisableRequest(fragment.getActivity());
            // The activity is null-checked only for the MQTT call; the order record is cleared
            // through the application, so it goes even when the fragment is detached.
            SharedPreferences.Editor editor = MyApplication.getInstance().getSharedPreferences("orRecord", Context.MODE_PRIVATE).edit();
            // Null under orRecordPar clears the saved order record, committed synchronously.
            editor.putString("orRecordPar", null);
            editor.commit();
            // Polling stops before the panels are hidden, so a pending poll cannot re-show them.
            fragment.uiHandler.removeCallbacks(fragment.pollRunnable);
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
            // Only the exact string "true" for art_failure shows the alert.
            if ((artFailure != null) && (artFailure.equals("true")))
                fragment.showAlertDialog(null, null);
            fragment.resetData(null);
            try
            {
                // Each removal sits in its own try, so an exception there does not stop the rest
                // of the reset.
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
            fragment.setOrderStateOn();
            fragment.resetOrderState(0);
            fragment.initOrderView();
            fragment.getCarInfo(0);
            fragment.moveCameraTo(new LatLng(fragment.currentLat, fragment.currentLng));
            String msg = ResponseParser.getInstance().getValue(response, "msg");
            fragment.showMessage(msg);
            return;
        }
        // Code 203 passes the response to openDriverScreen and resets the data, but leaves message 33
        // pending.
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
        // Code 204 returns to the map and re-centres on the user, removing message 33 but not
        // message 7.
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
        // Codes other than 200, 203 and 204 only toast msg, with no UI reset.
        String msg = ResponseParser.getInstance().getValue(response, "msg");
        ToastUtil.showToast(fragment.getActivity(), msg, Toast.LENGTH_LONG);
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg)
    {
        // A failure only defers to the base class; no order state changes.
        super.onFailure(t, errorNo, strMsg);
    }
}
