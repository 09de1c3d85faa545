/*
 * Holds one common passenger per DataBean. The strings are filled from JSON, and the two booleans,
 * checked and hasChildren, are set on the device. The outer ContactBean has no fields and is not
 * Serializable; only DataBean is, so a DataBean, or an ArrayList of them, can go into an Intent
 * extra. Each field has a getter and a setter.
 */
package com.dralelia.model.entity;

import java.io.Serializable;

/**
 * Common passengers of the coach booking; the screens fill the rows from JSON by hand.
 */
public class ContactBean {
    /**
     * Static, so rows can be created without an outer ContactBean instance.
     */
    public static class DataBean implements Serializable {
        private String id;
        private String name;
        private String type;
        private String certificate_type;
        private String certificate_no;
        private String phone;
        private String price;
        private String status;
        /**
         * false by default, so a newly built passenger starts unselected and without a child.
         */
        private boolean checked; // 乘客是否已选
        private boolean hasChildren; // 是否携童

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getCertificate_type() {
            return certificate_type;
        }

        public String getCertificate_no() {
            return certificate_no;
        }

        public String getPhone() {
            return phone;
        }

        public String getPrice() {
            return price;
        }

        public String getStatus() {
            return status;
        }

        /**
         * Named getChecked rather than isChecked; callers use this exact name.
         */
        public boolean getChecked() {
            return checked;
        }

        public boolean getHasChildren() {
            return hasChildren;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setCertificate_type(String certificate_type) {
            this.certificate_type = certificate_type;
        }

        public void setCertificate_no(String certificate_no) {
            this.certificate_no = certificate_no;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public void setHasChildren(boolean hasChildren) {
            this.hasChildren = hasChildren;
        }
    }
}
