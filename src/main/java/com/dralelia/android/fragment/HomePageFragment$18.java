/*
 * Handles an HTTP reply that restores the order form on the home page: a "flag" of "0" shows the
 * reply's message, "1" shows a nested message and applies one form field chosen by "modetype", and
 * "-1" shows an error and calls onOrderReady.
 */
package com.dralelia.android.fragment;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Call;

import com.dralelia.control.util2.HttpCallback;
import com.dralelia.model.json.ResponseParser;

class HomePageFragment$18 extends HttpCallback {
    final HomePageFragment fragment;

    HomePageFragment$18(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Call call, int id, String response) {
        // An empty or null response is dropped without any toast.
        if(!TextUtils.isEmpty(response)) {
            String flag = ResponseParser.getInstance().getValue(response, "flag");
            // A null "flag" matches no branch; only "0", "1" and "-1"
            // are handled and any other value does nothing.
            if("0".equals(flag)) {
                String errorMessage = ResponseParser.getInstance().getValue(response, "message");
                this.fragment.showToast(errorMessage);
            } else if("1".equals(flag)) {
                // For flag "1" the "message" value is itself parsed again, so message, modetype,
                // tip, number, yytime and saymore are all read from this nested text and not from
                // the outer response.
                String data = ResponseParser.getInstance().getValue(response, "message");
                String message = ResponseParser.getInstance().getValue(data, "message");
                this.fragment.showToast(message);
                String modeType = ResponseParser.getInstance().getValue(data, "modetype");
                // A missing modetype or "-1" leaves the form untouched after the toast, and any
                // value outside "1" to "6" does the same.
                if(modeType != null && !modeType.equals("-1")) {
                    String value;
                    if(modeType.equals(String.valueOf(1))) {
                        this.fragment.radioOne.setChecked(true);
                        this.fragment.optionAChecked = true;
                    } else if(modeType.equals(String.valueOf(2))) {
                        this.fragment.radioTwo.setChecked(true);
                        this.fragment.optionBChecked = true;
                    } else if(modeType.equals(String.valueOf(3))) {
                        value = ResponseParser.getInstance().getValue(data, "tip");
                        // The tip is joined in front of a string resource; a missing tip puts the
                        // text "null" at the front, since Java string concatenation turns null
                        // into "null".
                        String tipText = value + this.fragment.getString(2131690043);
                        this.fragment.selectTimeItem(tipText);
                    } else if(modeType.equals(String.valueOf(4))) {
                        String number = ResponseParser.getInstance().getValue(data, "number");
                        String[] options = this.fragment.getResources().getStringArray(2130903046);
                        // Number 1, 2 and 3 map to array index 2, 1 and 0
                        byte index = 2;
                        // An empty or null number, "1" or any other number such as "5" keeps index
                        // 2; a non-numeric number makes Integer.parseInt throw a
                        // NumberFormatException out of onSuccess.
                        if(number != null && !number.equals("") && Integer.parseInt(number) != 1) {
                            if(Integer.parseInt(number) == 2) {
                                index = 1;
                            } else if(Integer.parseInt(number) == 3) {
                                index = 0;
                            }
                        }

                        this.fragment.selectOptionItem(options[index]);
                    } else if(modeType.equals(String.valueOf(5))) {
                        value = ResponseParser.getInstance().getValue(data, "yytime");
                        this.fragment.showTimeNote(value);
                    } else if(modeType.equals(String.valueOf(6))) {
                        String sayMore = ResponseParser.getInstance().getValue(data, "saymore");
                        this.fragment.setSpecialRequest(sayMore);
                    }
                }
            } else if("-1".equals(flag)) {
                String error = ResponseParser.getInstance().getValue(response, "error");
                this.fragment.showToast(error);
                // onOrderReady runs only on flag "-1", after the error toast.
                this.fragment.onOrderReady();
            }
        }

    }

    /**
     * Failures produce no toast and no log.
     */
    @Override
    public void onFailure(Call call, IOException e, int id) {
    }
}
