/*
 * Checks whether the device is online for the screens, and shows a toast asking the user to turn
 * on the network when it is not. One shared instance is made on the first getInstance call, and
 * every public check funnels into checkNetwork.
 */
package com.dralelia.control.network;

import android.content.Context;

import com.dralelia.control.util.DensityUtil2;
import com.dralelia.control.util.ToastUtil;

public class NetworkChecker {
    private Context context;
    private static NetworkChecker intance;
    private final int NETWORK_NONE = 0;
    private final int NETWORK_WIFI = 1;
    private final int NETWORK_MOBILE = 2;

    private NetworkChecker(Context context){
        this.context = context;
    }
    /**
     * Only the context passed on the first call is kept; later arguments are ignored.
     */
    public static NetworkChecker getInstance(Context context){
        if (intance==null){
            intance = new NetworkChecker(context);
        }
        return intance;
    }

    /**
     * 用来检查用户网络状态
     */
    public boolean checkNetwork() {
        if (!DensityUtil2.isNetworkConnected(context)) {
            ToastUtil.showToast(context, "请开启网络连接!", 300);
            return false;
        }
        return true;
    }

    // The screens ask this same question under several names.
    public boolean isAvailable() {
        return checkNetwork();
    }

    public boolean isNetworkAvailable() {
        return checkNetwork();
    }

    public boolean isConnected() {
        return checkNetwork();
    }


}
