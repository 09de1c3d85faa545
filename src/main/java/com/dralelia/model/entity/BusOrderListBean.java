/*
 * Holds one coach ticket order per DataBean, with that order's passengers as a list of
 * ContactsBean. The outer class has no fields and only groups the nested types. Every value,
 * including statuses and dates, is kept as the string text it arrived as, and each field has a
 * getter and a setter.
 */
package com.dralelia.model.entity;

import java.util.List;

/**
 * Coach ticket order list; TripBusFragment fills the rows from the "data" array by hand.
 */
public class BusOrderListBean {
    /**
     * Static, so a row can be created without an outer BusOrderListBean instance.
     */
    public static class DataBean {
        private String id;
        private String time;
        /**
         * status and order_status are separate fields; nothing here links one to the other.
         */
        private String status;
        private String order_status;
        private String order_id;
        private String created_at;
        private String date;
        private String start;
        private String end;
        /**
         * Null until setContacts is called, so callers that loop over the passengers need a null
         * check.
         */
        private List<ContactsBean> contacts;

        public String getId() {
            return id;
        }

        public String getTime() {
            return time;
        }

        public String getStatus() {
            return status;
        }

        public String getOrder_status() {
            return order_status;
        }

        public String getOrder_id() {
            return order_id;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getDate() {
            return date;
        }

        public String getStart() {
            return start;
        }

        public String getEnd() {
            return end;
        }

        public List<ContactsBean> getContacts() {
            return contacts;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setOrder_status(String order_status) {
            this.order_status = order_status;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public void setEnd(String end) {
            this.end = end;
        }

        /**
         * Stores the list as given, so later changes to that list show through getContacts.
         */
        public void setContacts(List<ContactsBean> contacts) {
            this.contacts = contacts;
        }

        /**
         * Referenced as BusOrderListBean.DataBean.ContactsBean.
         */
        public static class ContactsBean {
            private String name;
            /**
             * Only "1".equals(getChildren()) marks a child; null or any other value does not.
             */
            private String children; // "1" 携童

            public String getName() {
                return name;
            }

            public String getChildren() {
                return children;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setChildren(String children) {
                this.children = children;
            }
        }
    }
}
