/*
 * Runs one tick of a waiting timer whose state lives in the fragment's text views: it reads the
 * seconds count and the fee, advances both and writes them back. At 60 seconds it shows a waiting
 * hint. When the count matches highPriceTime it posts a high-price request. At 120 it stops and
 * either shows a no-driver dialog or pushes the order again. On every other tick it reposts the
 * fragment's waitTimer one second later.
 */
package com.dralelia.android.fragment;

import com.dralelia.model.network.TokenManager;

import okhttp3.FormBody;

class HomeFragment$28 implements Runnable {
    final HomeFragment fragment;

    HomeFragment$28(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Counts the waiting seconds up to 120 and raises the shown fee by a random step, capped at the maximum fee
        int waitSeconds = Integer.parseInt(this.fragment.waitTimeText.getText().toString().trim());
        // waitTimeText must hold an integer, or parseInt throws; for example "59" becomes 60 here.
        if (waitSeconds <= 120) {
            waitSeconds++;
        }
        int tempFee = this.fragment.getMaxFee();
        // Math.random() is in [0, 1), so the truncated step is 0, 1 or 2.
        int plus = (int) (Math.random() * ((double) 3));
        String fee = this.fragment.feeText.getText().toString().trim();
        // An empty fee text is written back as 0 and is never raised.
        int totalFee = 0;
        if (!fee.equals("")) {
            totalFee = Integer.parseInt(fee);
            // Example: fee 10, step 2, maximum 11 gives 11 rather than 12.
            totalFee = (totalFee + plus) > tempFee ? tempFee : totalFee + plus;
        }
        this.fragment.feeText.setText("" + totalFee);
        this.fragment.waitTimeText.setText("" + waitSeconds);
        // Fires only on the tick that reaches exactly 60, then queues handler message 34 five
        // seconds later.
        if (waitSeconds == 60 && this.fragment.orderType != 1) {
            this.fragment.showWaitingHint(true);
            this.fragment.handler.sendEmptyMessageDelayed(34, 5000);
        }
        // Sent only on the one tick that equals highPriceTime, and only with state 1, mode 2 and a
        // nonzero id; null user, order or token values are sent as empty strings.
        if (this.fragment.highPriceState == 1 && this.fragment.highPriceMode == 2 && this.fragment.highPriceTime != 0 && waitSeconds == this.fragment.highPriceTime && this.fragment.highPriceId != 0) {
            FormBody body = new FormBody.Builder()
                    .add("u_id", this.fragment.getUserId() == null ? "" : this.fragment.getUserId())
                    .add("or_id", this.fragment.orderId == null ? "" : this.fragment.orderId)
                    .add("h_id", String.valueOf(this.fragment.highPriceId))
                    .add("token", this.fragment.getToken() == null ? "" : TokenManager.getInstance().encode(this.fragment.getToken()))
                    .build();
            this.fragment.postRequest("https://api.ride.example/xxx/index.php/Sectionpa/push/highPrice", body, this.fragment.highPriceCallback);
        }
        // Reaching 120 ends the loop because waitTimer is not reposted; a waitTimeText tag of null
        // or "0" means no driver, "1" re-pushes the order, and any other tag does nothing.
        if (waitSeconds == 120) {
            Object tag = this.fragment.waitTimeText.getTag();
            if (tag == null || tag.toString().trim().equals("0")) {
                this.fragment.showNoDriverDialog();
            } else {
                if ((tag != null) && tag.toString().trim().equals("1")) {
                    int orState = this.fragment.orderType;
                    this.fragment.pushOrderAction(1, this.fragment.orderId, true);
                    this.fragment.finishWaiting();
                }
            }
        } else {
            this.fragment.handler.postDelayed(this.fragment.waitTimer, 1000);
        }
    }
}
