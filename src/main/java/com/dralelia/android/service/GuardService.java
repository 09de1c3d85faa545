/*
 * Foreground service that posts a notification opening EmergencyHelpActivity when tapped, then
 * starts a GuardThread tied to its running flag. onCreate starts the thread, and onDestroy clears
 * the flag, which ends the thread's loop.
 */
package com.dralelia.android.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.dralelia.android.R;
import com.dralelia.android.activity.EmergencyHelpActivity;

/**
 * 前台监护服务
 */
public class GuardService extends Service {

    public Binder binder;
    /**
     * Read by GuardThread on each loop pass, so a change is seen only after the thread's current
     * one-minute sleep.
     */
    boolean running = true;
    private GuardThread guardThread;
    private Notification notification;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.mipmap.icon);
        builder.setContentTitle(getString(R.string.app_name_new));
        builder.setContentText(getString(R.string.service_noti));
        Intent intent = new Intent(this, EmergencyHelpActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        builder.setContentIntent(pendingIntent);
        notification = builder.build();
        // The id must be non-zero for startForeground; the notification is shown while the service
        // stays in the foreground.
        startForeground(8192, notification);
        // Set before the thread starts so that its loop runs.
        running = true;
        guardThread = new GuardThread(this);
        guardThread.start();
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, START_STICKY, startId);
    }

}
