package com.dralelia.android.activity.web;

import android.content.Intent;
import android.text.TextUtils;

import com.draratra.taxi95128.wxapi.WXPayEntryActivity;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.model.entity.InvoiceInfoBean;
import com.dralelia.model.json.ResponseParser;

import java.io.IOException;

import okhttp3.Call;

class WebActivity$4 extends HttpCallback {
	final WebActivity activity;

	WebActivity$4(WebActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onSuccess(Call call, int retCode, String response) {
		// Dismissed before any check, so the dialog closes on every reply.
		activity.dismissLoadingDialog();
		if (TextUtils.isEmpty(response)) {
			return;
		}
		// Only code 200 goes on; any other code ends silently.
		if(ResponseParser.getInstance().getRetCode(response) == 200) {
			String dataContent = ResponseParser.getInstance().getData(response);
			if(dataContent==null)
				return;
			String message = ResponseParser.getInstance().getValue(dataContent, "message");
			String money = ResponseParser.getInstance().getValue(dataContent, "money");
			String balance = ResponseParser.getInstance().getValue(dataContent, "balance");
			String givemon = ResponseParser.getInstance().getValue(dataContent, "givemon");

			InvoiceInfoBean invoiceInfoBean = new InvoiceInfoBean();
			invoiceInfoBean.setBalance(balance);
			invoiceInfoBean.setMessage(message);
			invoiceInfoBean.setMoney(money);
			invoiceInfoBean.setGivemon(givemon);
			// payId is kept by requestCustomerPay before the request is sent.
			if (activity.payId != null) {
				invoiceInfoBean.setId(activity.payId);
			}
			Intent wxIntent = new Intent(activity.getActivityContext(), WXPayEntryActivity.class);
			// "2" is paired with the invoiceParaMsg extra, as "5" is with carRentalParaMsg.
			wxIntent.putExtra("enter", "2");
			wxIntent.putExtra("invoiceParaMsg", invoiceInfoBean);
			// Request code 531 is the one onActivityResult acts on.
			activity.startActivityForResult(wxIntent, 531);
		}
	}

	@Override
	public void onFailure(Call call, IOException e, int errorCode) {
		activity.dismissLoadingDialog();
	}
}
