/*
 * Holds one coach schedule per DataBean; the outer class has no fields and only groups the nested
 * type. Every field is a String with a getter and a setter, so numeric values such as price,
 * duration, remain and child_allowed must be parsed by the caller. Integer.parseInt or
 * Double.parseDouble throw NumberFormatException on null, empty or malformed text.
 */
package com.dralelia.model.entity;

/**
 * Coach schedules of one day; BusCarActivity fills the rows from the "data" array by hand.
 */
public class BusScheduleBean {
    /**
     * Static, so a row can be created without an outer BusScheduleBean instance.
     */
    public static class DataBean {
        private String id;
        private String price;
        private String type;
        private String duration; // 小时
        private String time;
        private String start_loop;
        private String end_loop;
        /**
         * Nothing here ties time or the loop fields to this flag; choosing which to show is up to
         * the caller.
         */
        private String interval_loop; // "0" 非循环发车
        /**
         * Compare counts only after parsing, since string order puts "10" before "9".
         */
        private String remain; // 剩余票数
        private String child_allowed; // 可携童数

        public String getId() {
            return id;
        }

        public String getPrice() {
            return price;
        }

        public String getType() {
            return type;
        }

        public String getDuration() {
            return duration;
        }

        public String getTime() {
            return time;
        }

        public String getStart_loop() {
            return start_loop;
        }

        public String getEnd_loop() {
            return end_loop;
        }

        public String getInterval_loop() {
            return interval_loop;
        }

        public String getRemain() {
            return remain;
        }

        public String getChild_allowed() {
            return child_allowed;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setStart_loop(String start_loop) {
            this.start_loop = start_loop;
        }

        public void setEnd_loop(String end_loop) {
            this.end_loop = end_loop;
        }

        public void setInterval_loop(String interval_loop) {
            this.interval_loop = interval_loop;
        }

        public void setRemain(String remain) {
            this.remain = remain;
        }

        public void setChild_allowed(String child_allowed) {
            this.child_allowed = child_allowed;
        }
    }
}
