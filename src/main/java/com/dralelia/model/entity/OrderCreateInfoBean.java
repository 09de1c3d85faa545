/*
 * Models the coach order reply in three levels. The top object holds the message and the unpaid
 * count. DataBean holds one order with its stops and amount, and ContactsBean holds each passenger
 * on it. Only DataBean and ContactsBean are Serializable, so the data part can go into an Intent
 * extra while the outer reply cannot.
 */
package com.dralelia.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Coach order reply (command 1009), parsed by Gson. The data part goes to the payment
 * screens as the "busCarParaMsg" extra.
 */
public class OrderCreateInfoBean {
    private String msg;
    /**
     * As an int, unpaid reads 0 when the reply omits it, which looks the same as having no unpaid
     * orders.
     */
    private int unpaid; // 未支付订单数
    /**
     * This is null when the reply has no data object.
     */
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public int getUnpaid() {
        return unpaid;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String id;
        private String order_id;
        private String date; // yyyy-MM-dd
        private String time;
        private String start;
        private String start_remark;
        private String end;
        private String end_remark;
        /**
         * The total stays a string, and nothing here parses or sums the passengers' prices.
         */
        private String total_amount;
        private String reminder;
        /**
         * ContactsBean implements Serializable, so serializing a DataBean also carries its
         * passengers; the list is null when the reply has no contacts.
         */
        private List<ContactsBean> contacts;

        public String getId() {
            return id;
        }

        public String getOrder_id() {
            return order_id;
        }

        public String getDate() {
            return date;
        }

        public String getTime() {
            return time;
        }

        public String getStart() {
            return start;
        }

        public String getStart_remark() {
            return start_remark;
        }

        public String getEnd() {
            return end;
        }

        public String getEnd_remark() {
            return end_remark;
        }

        public String getTotal_amount() {
            return total_amount;
        }

        public String getReminder() {
            return reminder;
        }

        public List<ContactsBean> getContacts() {
            return contacts;
        }

        /**
         * This is the only setter, so id is the one field callers can change after parsing.
         */
        public void setId(String id) {
            this.id = id;
        }

        public static class ContactsBean implements Serializable {
            private String name;
            private String type;
            private String price;
            private String children; // "1" 携童

            public String getName() {
                return name;
            }

            public String getType() {
                return type;
            }

            public String getPrice() {
                return price;
            }

            public String getChildren() {
                return children;
            }
        }
    }
}
