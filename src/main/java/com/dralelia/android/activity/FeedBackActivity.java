/*
 * findViews keeps the input box, and setListeners routes both buttons to onViewClick. The submit
 * branch there trims the text, sends it and closes the screen, while initData has nothing to do.
 */
package com.dralelia.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.dralelia.android.R;

// 意见反馈
/**
 * AboutUsActivity opens this screen. What the user writes goes to the feedback service that
 * MyApplication starts (FeedbackAPI); an empty text is refused and the screen stays.
 */
public class FeedBackActivity extends BaseActivity {

    private EditText messageInput;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void findViews() {
        messageInput = (EditText) findViewById(R.id.et_feed_back_msg);
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.back_button).setOnClickListener(clickListener);
        findViewById(R.id.btn_feed_back_submit).setOnClickListener(clickListener);
    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                goBack();
                break;
            case R.id.btn_feed_back_submit: // 提交反馈
                // Because of the trim, text made only of spaces counts as empty.
                String message = messageInput.getText().toString().trim();
                if (TextUtils.isEmpty(message)) {
                    showMessage(getString(R.string.feedback_empty));
                    // break leaves the typed text in place so the user can add to it.
                    break;
                }
                // The thanks and the closing follow right after this call; nothing here waits for
                // the service to answer.
                FeedbackAPI.sendFeedback(message);
                showMessage(getString(R.string.feedback_thanks));
                closeActivity();
                break;
            default:
                break;
        }
    }
}
