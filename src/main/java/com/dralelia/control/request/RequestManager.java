/*
 * Sends the app's form-encoded POST requests to the server. getInstance creates the shared
 * instance and the static httpClient together, so it must run before httpClient is used directly.
 * Each request method starts from buildCommonParams, which adds the stored user id and a token
 * built from the stored token. It then adds its own fields, builds the body and hands it with the
 * callback to httpClient.post.
 */
package com.dralelia.control.request;

import android.content.Context;

import com.dralelia.android.application.MyApplication;
import com.dralelia.android.helper.AppHelper;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.model.network.TokenManager;

import okhttp3.FormBody;

public class RequestManager {
    public static AppHelper httpClient;
    public static RequestManager instance;
    public static RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
            httpClient = new AppHelper(MyApplication.getInstance());
        }
        return instance;
    }



    private FormBody.Builder buildCommonParams() {
        FormBody.Builder builder = new FormBody.Builder();

        //每个接口都一致的，如p_id、token，需要写在这里
        String uid = getUid();
        // A missing uid is sent as an empty p_id rather than left out, so the field is always
        // present.
        builder.add("p_id", uid == null ? "" : uid);
        builder.add("token", TokenManager.getInstance().buildToken(getToken()));
        return builder;
    }

    /**
     * 获取个人中心用户信息
     *
     */
    public void getUserInfo(HttpCallback callback) {
        FormBody.Builder builder = buildCommonParams();
        String url = "https://api.service.example/xxx/index.php/Sectionpa_s_2/user/getUserInfo";
        httpClient.post(url, builder.build(), callback);
    }

    /**
     * 获取终点列表
     *
     */
    public void getEndList(String start_addr,HttpCallback callback) {
        FormBody.Builder builder = buildCommonParams();
        builder.add("start_addr", start_addr);
        String url = "https://api.service.example/xxx/index.php/Ticket/Circuit/end_list";
        httpClient.post(url, builder.build(), callback);
    }
    /**
     * 获取起点列表
     *
     */
    public void getStartList(HttpCallback callback) {
        FormBody.Builder builder = buildCommonParams();
        String url = "https://api.service.example/xxx/index.php/Ticket/Circuit/start_list";
        httpClient.post(url, builder.build(), callback);
    }

    /**
     * Both values come from the private preferences file named user_id and are null until they are
     * stored.
     */
    protected String getUid() {
        return MyApplication.getInstance().getSharedPreferences("user_id", Context.MODE_PRIVATE).getString("uid", null);
    }
    protected String getToken() {
        return MyApplication.getInstance().getSharedPreferences("user_id", Context.MODE_PRIVATE).getString("token", null);
    }

}
