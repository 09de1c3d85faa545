package com.draratra.taxi95128.service;

import android.text.TextUtils;

import com.dralelia.model.entity.PublishTask;

/**
 * The MQTT service's publish thread: while the service takes requests it waits until the service
 * notifies it, then publishes each queued task's order id on the dispatcher topic, which answers
 * with the order's and the driver's status.
 */
class PublishThread extends Thread {
    final MqttService service;

    PublishThread(MqttService service) {
        this.service = service;
    }

    @Override
    public void run() {
        while (service.isEnableRequest()) {
            PublishTask task;
            // The check and the wait happen under one lock on this thread object. A notifier must
            // lock it too and notify after queueing, or a task waits for the next notify.
            synchronized (this) {
                task = MqttService.mPublishTasks.pollFirst();
                if (task == null) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        // An interrupt ends the thread.
                        return;
                    }
                    // After waking, the loop rechecks isEnableRequest before polling again.
                    continue;
                }
            }
            if (!TextUtils.isEmpty(task.getOid()))
                MqttService.sendMessage(MqttService.REQUEST_SERVER_TOPIC, task.getOid());
        }
    }
}
