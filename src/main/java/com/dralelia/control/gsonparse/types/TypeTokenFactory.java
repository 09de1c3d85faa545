/*
 * Maps a numeric command to the reflective Type of the bean its response should deserialize into,
 * so Gson can build that bean.
 */
package com.dralelia.control.gsonparse.types;

import com.google.gson.reflect.TypeToken;
import com.dralelia.model.entity.BalancePayResponeBean;
import com.dralelia.model.entity.CircuitListBean;
import com.dralelia.model.entity.OrderCreateInfoBean;
import com.dralelia.model.entity.StartCircuitListBean;
import com.dralelia.model.entity.UserInfoBean;

import java.lang.reflect.Type;

/**
 * 类型模板生成类
 */
public class TypeTokenFactory {

    //用户信息类型
    private Type getUserInfoType() {
        // The empty anonymous subclass is what lets TypeToken capture UserInfoBean at runtime; the
        // other getters use the same pattern for their own beans.
        return new TypeToken<UserInfoBean>() {
        }.getType();
    }

    //余额支付给服务器的响应类型
    private Type getBalancePayResponseType() {
        return new TypeToken<BalancePayResponeBean>() {
        }.getType();
    }

    //行程类型
    private Type getCircuitListType() {
        return new TypeToken<CircuitListBean>() {
        }.getType();
    }

    //创建订单信息
    private Type getOrderCreateInfoType() {
        return new TypeToken<OrderCreateInfoBean>() {
        }.getType();
    }

    //行程类型
    private Type getStartCircuitListType() {
        return new TypeToken<StartCircuitListBean>() {
        }.getType();
    }

    //根据新的指令，获取Type类型
    public Type getType2(int command) {
        // Only commands 1006 to 1010 are mapped, each returning a freshly built Type; every other
        // value reaches default and yields null, e.g. 1005 or 1011.
        switch (command) {
            //账户余额支付
            case 1007:
                return getBalancePayResponseType();
            case 1006:
                return getUserInfoType();
            case 1008:
                return getCircuitListType();
            case 1009:
                return getOrderCreateInfoType();
            case 1010:
                return getStartCircuitListType();

            default:
                return null;
        }
    }
}
