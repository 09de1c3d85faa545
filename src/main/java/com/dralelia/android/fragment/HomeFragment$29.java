/*
 * Applies a server reply that sets or clears the fragment's extra-price surcharge. A "ret" of 200
 * reads "way" and "price" from the reply's data into extraWay and extraPrice, and shows a price
 * line when way is 1 or 2. A "ret" of 500, or a 200 reply with any other way, clears every
 * high-price field and hides that line. An empty body, any other ret or a network error leaves the
 * fragment unchanged.
 */
package com.dralelia.android.fragment;

import android.view.View;
import android.text.TextUtils;

import com.dralelia.control.util2.HttpCallback;
import com.dralelia.model.json.ResponseParser;

import java.io.IOException;

import okhttp3.Call;

class HomeFragment$29 extends HttpCallback {
    final HomeFragment fragment;

    HomeFragment$29(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call call, int code, String response) {
        if (!TextUtils.isEmpty(response)) {
            int ihePrice = 0;
            String ret = ResponseParser.getInstance().getValue(response, "ret");
            if (ret == null || !ret.equals("200")) {
                if (ret != null && ret.equals("500")) {
                    this.fragment.extraWay = 0;
                    this.fragment.extraPrice = 0.0D;
                    this.fragment.highPriceTime = 0;
                    this.fragment.highPriceMode = 0;
                    this.fragment.highPriceState = 0;
                    this.fragment.highPriceId = 0;
                    this.fragment.extraPriceText.setVisibility(View.GONE);
                }
            } else {
                String data = ResponseParser.getInstance().getValue(response, "data");
                String direction = ResponseParser.getInstance().getValue(data, "way");
                String price = ResponseParser.getInstance().getValue(data, "price");
                // A missing "way" leaves extraWay at 0, and the checks below then reset the
                // high-price state.
                if (direction != null) {
                    // A non-numeric "way" makes parseInt throw, and nothing here catches it.
                    ihePrice = Integer.parseInt(direction);
                }
                this.fragment.extraWay = ihePrice;
                double dprice = 0.0D;
                if (price != null) {
                    // A missing price leaves extraPrice at 0, but the text below would still show
                    // "null".
                    dprice = Double.parseDouble(price);
                }
                this.fragment.extraPrice = dprice;
                // Both ways build the same line, with the price inserted as received; only the
                // middle string resource differs between way 1 and way 2.
                if ("1".equals(direction)) {
                    this.fragment.extraPriceText.setText(this.fragment.getString(2131689801) + price + this.fragment.getString(2131689928) + this.fragment.getString(2131689802));
                    this.fragment.extraPriceText.setVisibility(View.VISIBLE);
                } else if ("2".equals(direction)) {
                    this.fragment.extraPriceText.setText(this.fragment.getString(2131689801) + price + this.fragment.getString(2131689803) + this.fragment.getString(2131689802));
                    this.fragment.extraPriceText.setVisibility(View.VISIBLE);
                } else {
                    // Also reached when "way" is missing, so a 200 reply without a usable way acts
                    // like a 500.
                    this.fragment.extraWay = 0;
                    this.fragment.extraPrice = 0.0D;
                    this.fragment.highPriceTime = 0;
                    this.fragment.highPriceMode = 0;
                    this.fragment.highPriceState = 0;
                    this.fragment.highPriceId = 0;
                    this.fragment.extraPriceText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Network errors are ignored, so any surcharge already shown stays in place.
     */
    @Override
    public void onError(Call call, IOException e, int requestId) {
    }
}
