/*
 * Stand-in for Alibaba's FeedbackAPI (a hosted feedback service, so a plain stand-in): init keeps
 * the application and app key it is given, sendFeedback keeps what the user wrote (in order);
 * nothing is sent anywhere.
 */
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class FeedbackAPI {

    private static Application application;
    private static String appKey;
    private static final List<String> feedbacks = new ArrayList<>();

    private FeedbackAPI() {
    }

    public static void init(Application app, String key) {
        application = app;
        appKey = key;
    }

    public static synchronized void sendFeedback(String content) {
        feedbacks.add(content);
    }

    /** What was sent so far, oldest first. */
    public static synchronized List<String> getFeedbacks() {
        return new ArrayList<>(feedbacks);
    }
}
