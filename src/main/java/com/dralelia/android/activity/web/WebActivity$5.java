package com.dralelia.android.activity.web;

import android.content.Intent;
import android.text.TextUtils;

import com.draratra.taxi95128.wxapi.WXPayEntryActivity;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.model.entity.CarRentalPayBean;
import com.dralelia.model.json.ResponseParser;

import java.io.IOException;

import okhttp3.Call;

class WebActivity$5 extends HttpCallback {
	final WebActivity activity;

	WebActivity$5(WebActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onSuccess(Call call, int retCode, String response) {
		// Dismissed first, so the dialog closes on every reply.
		activity.dismissLoadingDialog();
		if (TextUtils.isEmpty(response)) {
			return;
		}
		if(ResponseParser.getInstance().getRetCode(response) == 200) {
			String dataContent = ResponseParser.getInstance().getData(response);
			if (dataContent == null)
				return;
			String ddhNumber = ResponseParser.getInstance().getValue(dataContent, "ddh_number");
			// The amount is read from the key "abc".
			String amount = ResponseParser.getInstance().getValue(dataContent, "abc");
			String balance = ResponseParser.getInstance().getValue(dataContent, "balance");
			String givemon = ResponseParser.getInstance().getValue(dataContent, "givemon");
			String cid = ResponseParser.getInstance().getValue(dataContent, "cid");
			String denomination = ResponseParser.getInstance().getValue(dataContent, "denomination");
			String discount_type = ResponseParser.getInstance().getValue(dataContent, "discount_type");

			CarRentalPayBean carRentalPayBean = new CarRentalPayBean();
			carRentalPayBean.setDdh_number(ddhNumber);
			carRentalPayBean.setAmount(amount);
			carRentalPayBean.setBalance(balance);
			carRentalPayBean.setGivemon(givemon);
			carRentalPayBean.setCid(cid);
			carRentalPayBean.setDenomination(denomination);
			carRentalPayBean.setDiscount_type(discount_type);

			// Started without a result, so onActivityResult never hears back from this payment.
			Intent wxIntent = new Intent(activity.getActivityContext(), WXPayEntryActivity.class);
			wxIntent.putExtra("enter", "5");
			wxIntent.putExtra("carRentalParaMsg", carRentalPayBean);
			activity.startActivity(wxIntent);
		}
	}

	@Override
	public void onFailure(Call call, IOException e, int errorCode) {
		activity.dismissLoadingDialog();
	}
}
