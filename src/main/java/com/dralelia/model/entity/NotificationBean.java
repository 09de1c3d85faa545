/*
 * Maps the notification list reply onto a list of DataBean items, each holding raw strings that
 * are shown as they come and not parsed here.
 */
package com.dralelia.model.entity;

import java.util.List;

/**
 * Notification list reply, parsed by Gson.
 */
public class NotificationBean {
    /**
     * This stays null when the reply has no data field, so iterating it without a check throws
     * NullPointerException.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * All item fields have getters only, so nothing but reflection fills them.
     */
    public static class DataBean {
        private String title;
        private String content;
        private String img; // "0" 无图片
        private String url;
        private String time; // yyyy-MM-dd HH:mm:ss

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }

        public String getTime() {
            return time;
        }
    }
}
