/*
 * Receives the route dialog, the picked route or null when unchanged, and a type.
 */
package com.dralelia.android.view;

import android.app.AlertDialog;

import com.dralelia.model.entity.RouteDataBean;

/**
 * 路线数据选择后的的回调接口
 */

public interface OnRouteConfirmListener {
    void onRouteConfirm(AlertDialog dialog, RouteDataBean dataBean, int type);
}
