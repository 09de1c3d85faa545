package com.dralelia.android.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import java.io.IOException;

import okhttp3.Call;

import org.xutils.image.ImageOptions;
import org.xutils.x;

import com.dralelia.android.R;
import com.dralelia.android.helper.ImageOptionsHelper;
import com.dralelia.control.util.ArithmeticUtil;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.model.json.ResponseParser;

class UserInformationActivity$1 extends HttpCallback {
    final UserInformationActivity activity;

    @Override
    public void onFailure(Call call, IOException e, int i) {
        this.activity.hideLoading();
    }

    @Override
    public void onResponse(Call call, int i, String responseJson) {
        this.activity.hideLoading();
        if (!TextUtils.isEmpty(responseJson)) {
          if (responseJson != null) {
                int statusCode = ResponseParser.getInstance().getRetCode(responseJson);
                if (statusCode == 200) {
                    String data = ResponseParser.getInstance().getData(responseJson);
                    String coupons = ResponseParser.getInstance().getValue(data, "coupons");
                    String balance = ResponseParser.getInstance().getValue(data, "balance");
                    String givemon = ResponseParser.getInstance().getValue(data, "givemon");
                    String birthday = ResponseParser.getInstance().getValue(data, "birthday");
                    String uid = ResponseParser.getInstance().getValue(data, "");
                    String integration = ResponseParser.getInstance().getValue(data, "integration");
                    String balanceHtml = "余额<font color='#FFAC1E'>(赠送" + givemon + ")</font>";
                    activity.balanceLabel.setText(Html.fromHtml(balanceHtml));
                    String us_Auth = ResponseParser.getInstance().getValue(data, "auth");
                    SharedPreferences userID = activity.getSharedPreferences("user_id", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = userID.edit();
                    editor.putString("", uid);
                    editor.putString("us_Auth", us_Auth);
                    editor.commit();
                    double allmon = ArithmeticUtil.add3(balance, givemon);
                    activity.uid = uid;
                    activity.birthday = birthday;
                    if (birthday == null || birthday.equals("") || birthday.equals("0") || birthday.equals("null")) {
                        activity.birthdayText.setVisibility(View.GONE);
                    } else {
                        activity.birthdayText.setVisibility(View.VISIBLE);
                        activity.birthdayText.setText(birthday);
                    }
                    Drawable drawable;
                    if (uid.equals("1")) {
                        drawable = activity.getResources().getDrawable(R.drawable.nan);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicWidth());
                        activity.nicknameText.setCompoundDrawables(null, null, drawable, null);
                    } else if (uid.equals("0")) {
                        drawable = activity.getResources().getDrawable(R.drawable.nv);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicWidth());
                        activity.nicknameText.setCompoundDrawables(null, null, drawable, null);
                    }
                    activity.integrationText.setText(integration + "");
                    activity.couponText.setText(coupons + "");
                    activity.balanceText.setText(allmon + "");
                    String homeAddr = ResponseParser.getInstance().getValue(data, "home_addr");
                    activity.homeAddrIcon.setSelected(!homeAddr.equals(""));
                    String workAddr = ResponseParser.getInstance().getValue(data, "");
                    activity.workAddrIcon.setSelected(!workAddr.equals(""));
                    String commonAddr = ResponseParser.getInstance().getValue(data, "common_addr");
                    activity.commonAddrIcon.setSelected(!commonAddr.equals(""));
                    activity.headImg = ResponseParser.getInstance().getValue(data, "head_img");
                    if (activity.headImg != null && !activity.headImg.equals("")) {
                        ImageOptions imageOptions = ImageOptionsHelper.getInstance().getOptions(activity.headImg);
                        x.image().bind(activity.avatarImage, activity.headImg, imageOptions);
                    }
                }
                else if(statusCode == 201)
                {
                    String error = ResponseParser.getInstance().getError(responseJson);
                    activity.showToast(error);
                }
                else if (statusCode == 204)
                {
                    String error = ResponseParser.getInstance().showMessage(responseJson);
                    activity.showToast(error);
                    activity.logout();
                }
               }
        }
    }

     UserInformationActivity$1(UserInformationActivity activity)
    {
        super();
        this.activity = activity;
    }
}
