package com.dralelia.model.entity;

/**
 * User account reply (command 1006), parsed by Gson.
 */
public class UserInfoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Amounts stay the text the server sent; parse them before adding balance and givemon.
     */
    public static class DataBean {
        private String balance; // 余额
        private String givemon; // 赠送金额

        public String getBalance() {
            return balance;
        }

        public String getGivemon() {
            return givemon;
        }
    }
}
