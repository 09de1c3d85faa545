/*
 * Passes each driver-location result from the map layer to HomeFragment.updateDriverMarkers. It
 * sends the list of positions and the count, with true as the first argument and null as the last,
 * so every callback refreshes the driver markers on the map.
 */
package com.dralelia.android.fragment;

import com.amap.api.maps.model.LatLng;
import com.dralelia.android.map.DriverListListener;

import java.util.List;

/**
 * 司机列表监听器
 * 功能：接收司机位置回调，转发给HomeFragment更新地图上的司机标记
 */
class HomeFragment$18 implements DriverListListener {
    
    /** 外部HomeFragment实例引用 */
    final HomeFragment fragment;
    
    /** 构造函数，初始化外部类引用 */
    HomeFragment$18(HomeFragment fragment) {
        this.fragment = fragment;
    }
    
    /**
     * 司机列表加载完成的回调方法
     * @param drivers 司机位置列表
     * @param driverCount 附近司机数量
     */
    @Override
    public void onCarsLocated(List<LatLng> drivers, int driverCount) {
        // 调用HomeFragment的updateDriverMarkers方法更新地图上的司机标记点
        this.fragment.updateDriverMarkers(true, drivers, driverCount, null);
    }
}
