package com.dralelia.model.entity;

/**
 * 余额支付的服务器响应 (command 1007), parsed by Gson.
 */
public class BalancePayResponeBean {
    /**
     * Gson fills this from the "msg" key; it is null when the reply has no such key.
     */
    private String msg;

    public String getMsg() {
        return msg;
    }
}
