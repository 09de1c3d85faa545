/*
 * Loops while the service's running flag is set: on each pass it reads the application's latitude,
 * longitude and address, then sleeps for one minute.
 */
package com.dralelia.android.service;

import com.dralelia.android.application.MyApplication;

/**
 * 监护线程
 */
public class GuardThread extends Thread {
    final GuardService service;

    public GuardThread(GuardService service) {
        this.service = service;
    }

    @Override
    public void run() {
        while (service.running) {
            double latitude = MyApplication.getInstance().latitude;
            double longitude = MyApplication.getInstance().longitude;
            String address = MyApplication.getInstance().address;

            try {
                sleep(60 * 1000);//休眠1分钟
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        super.run();
    }
}
