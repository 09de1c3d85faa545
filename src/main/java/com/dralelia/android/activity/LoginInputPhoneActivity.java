/*
 * Collects a phone number on the first login screen, spaces it as it is typed and requests a
 * verification code before moving on to LoginIdentifyingActivity. The form starts collapsed with
 * phoneInput unfocusable, so tapping the field reaches onViewClick, which slides formLayout up by
 * the header's height, shows the hint and send controls and opens the keyboard; tapping hintText
 * reverses this. KeyboardHelper reports keyboard changes to onKeyboardChanged, which slides
 * keyboardPanel by the keyboard height. Tapping clearIcon strips the spaces, checks for 11
 * characters and posts the request. captchaCallback then stops the loading animation and, on a
 * success flag, plays the exit animation whose end starts the next screen with the typed number.
 */
package com.dralelia.android.activity;

import android.widget.Toast;
import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.keyboard.watcher.KeyboardHelper;
import com.keyboard.watcher.KeyboardListener;
import com.dralelia.android.R;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.control.util.DensityUtil2;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.json.ResponseParser;
import com.dralelia.model.network.TokenManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;

// 登录第一步：输入手机号
public class LoginInputPhoneActivity extends BaseActivity implements KeyboardListener {

    /**
     * Created in onCreate with this activity as its listener, so keyboard visibility and height
     * arrive in onKeyboardChanged.
     */
    private KeyboardHelper keyboardHelper;
    /**
     * Slid up by the keyboard height when the keyboard opens and back down when it closes.
     */
    private RelativeLayout keyboardPanel;

    /**
     * Holds phoneInput; slid up by headerLayout's height to expand the input and down by the same
     * amount to collapse it.
     */
    LinearLayout formLayout;
    RelativeLayout headerLayout;
    private TextView hintText;
    ImageView clearIcon;
    EditText phoneInput;
    private TextView entryButton;
    RelativeLayout bottomLayout;

    /**
     * Intro animation; paused while the form is expanded and played again when it collapses.
     */
    LottieAnimationView loginAnimation;
    /**
     * Started by showLoading while the captcha request runs; captchaCallback stops and hides it on
     * failure and on flags 1, 0 and -1.
     */
    LottieAnimationView loadingAnimation;

    /**
     * Set true by onKeyboardChanged when the keyboard appears, but set false only by the hint_text
     * collapse, not when the keyboard hides; onKeyboardChanged reads it to decide whether to hide
     * clearIcon.
     */
    private Boolean keyboardShown = false; //表示键盘是否正在显示

    // 记录当前输入的手机号码
    String phoneNumber = "";

    /**
     * Assigned in initState, so a later instance of this screen overwrites it.
     */
    public static Activity activityInstance; //本Activity实例

    //请求发送验证码时的回调
    private HttpCallback captchaCallback = new HttpCallback() {
        // Flags "1" and "0" both take the success path: the send icon returns, loading stops and
        // the exit animation leads on to the next screen. Flag "-1" restores the same views and
        // shows the server's error text. An empty body or any other flag leaves the views
        // unchanged.
        @Override
        public void onResponse(Call call, int statusCode, String body) {
            if (TextUtils.isEmpty(body)) return;

            String flag = ResponseParser.getInstance().getFlag(body);
            String info;
            if (flag.equals("1") || flag.equals("0")) {
                clearIcon.setVisibility(View.VISIBLE);
                loadingAnimation.cancelAnimation();
                loadingAnimation.setVisibility(View.INVISIBLE);

                // Only the success path animates bottomLayout away; the end of that animation
                // starts LoginIdentifyingActivity.
                playExitAnimation(bottomLayout);
            } else if (flag.equals("-1")) {
                clearIcon.setVisibility(View.VISIBLE);
                loadingAnimation.cancelAnimation();
                loadingAnimation.setVisibility(View.INVISIBLE);
                info = ResponseParser.getInstance().getError(body);
                showMessage(info);
            }
        }

        // Failures hide the loading view and show the send icon again so the user can retry.
        @Override
        public void onFailure(Call call, IOException e, int id) {
            clearIcon.setVisibility(View.VISIBLE);
            loadingAnimation.cancelAnimation();
            loadingAnimation.setVisibility(View.INVISIBLE);
        }
    };

    // 滑动动画
    private void slideView(final View view, long time, final float y, final Boolean up) {
        // Moves the view vertically by y pixels over time milliseconds: up runs from 0 to -y, down
        // from -y back to 0. For example, y = 120 with up = true ends with the view drawn 120 px
        // higher.
        TranslateAnimation translateAnimation;

        if (up) {
            translateAnimation = new TranslateAnimation(0, 0, 0, -y);
        } else {
            translateAnimation = new TranslateAnimation(0, 0, -y, 0);
        }
        translateAnimation.setDuration(time);
        // fillAfter keeps the end position drawn until onAnimationEnd replaces it with a real
        // layout change.
        translateAnimation.setFillAfter(true);
        // 设置动画监听
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A TranslateAnimation moves only the drawing, not the view's bounds, so the
                // animation is cleared and the view is laid out again. When sliding up, its top
                // moves y px higher, so touches land where the view is drawn. When sliding down,
                // it is laid out at its current bounds.
                view.clearAnimation();
                int left = view.getLeft();
                int top = view.getTop();
                if (up) {
                    top -= (int) y;
                }
                int width = view.getWidth();
                int height = view.getHeight();
                view.layout(left, top, left + width, top + height);
                // Once the form has finished sliding up, the header is hidden and phoneInput turns
                // from a click target into a focused field with the keyboard shown. Sliding down
                // drops focusability and restores the click listener, so the next tap expands the
                // form again.
                if (view == formLayout && up) {
                    headerLayout.setVisibility(View.GONE);

                    phoneInput.setOnClickListener(null);
                    phoneInput.setFocusable(true);
                    phoneInput.setFocusableInTouchMode(true);
                    phoneInput.requestFocus();

                    DensityUtil2.showKeyboard(LoginInputPhoneActivity.this);
                } else if (view == formLayout && !up) {
                    phoneInput.setFocusable(false);
                    phoneInput.setOnClickListener(clickListener);
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
                // The header reappears as soon as the form starts moving down, not when the slide
                // ends.
                if (view == formLayout && !up) {
                    headerLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        view.startAnimation(translateAnimation); // 启动动画
    }


    @Override
    protected int getLayoutId() {
        return R.layout.aty_input_phone_number;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Handles taps by view id. The phone_input case (expand) and the hint_text case (collapse)
     * mirror each other in status bar colour, login animation state, slide direction and which of
     * hintText, loadingAnimation, clearIcon and entryButton are visible.
     */
    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.entry_button:
                goBack();
                break;
            case R.id.hint_text:        //退出动画
                statusBarColor = R.color.color_primary;
                updateStatusBar();
                DensityUtil2.hideKeyboard(this, phoneInput);
                slideView(formLayout, 500, headerLayout.getHeight(), false);

                hintText.setVisibility(View.GONE);
                loadingAnimation.setVisibility(View.INVISIBLE);
                clearIcon.setVisibility(View.INVISIBLE);
                entryButton.setVisibility(View.VISIBLE);
                // Reset here, so the next keyboard-hidden event in onKeyboardChanged also hides
                // clearIcon.
                keyboardShown = false;
                loginAnimation.playAnimation();
                break;
            case R.id.phone_input:      // 点击输入框弹出键盘
                statusBarColor = R.color.white;
                updateStatusBar();
                loginAnimation.pauseAnimation();

                // headerLayout.getHeight() is read while the header is still visible; the header
                // is hidden only after this slide ends.
                slideView(formLayout, 500, headerLayout.getHeight(), true);
                hintText.setVisibility(View.VISIBLE);
                loadingAnimation.setVisibility(View.VISIBLE);
                clearIcon.setVisibility(View.VISIBLE);
                entryButton.setVisibility(View.GONE);
                break;
            case R.id.clear_icon: // 校验手机号并发送验证码
                // phoneNumber keeps the typed spacing, e.g. "138 1234 5678", and that value is
                // what playExitAnimation passes on; only the local number has its spaces removed.
                phoneNumber = phoneInput.getText().toString().trim();
                String number = phoneNumber.replace(" ", "");
                Log.e("phone_number", number);

                int textMessage;
                // Example: "138 1234 5678" becomes "13812345678", which has 11 characters, so the
                // request is sent; "138 1234" gives 7 characters and shows the length message.
                if (TextUtils.isEmpty(number)) {
                    textMessage = R.string.login_input_phone_number_numisnull;
                } else if (number.length() != 11) {
                    textMessage = R.string.login_input_right_phone;
                } else {
                    this.showLoading();
                    // 发送验证码请求
                    requestCaptcha(number);
                    // This break skips the toast below, so only the two invalid cases reach it.
                    break;
                }
                ToastUtil.showToast(this, getString(textMessage), Toast.LENGTH_LONG);

                break;
            default:
                break;
        }
    }

    /**
     * Slides keyboardPanel by the reported height, up on show and down on hide. clearIcon is
     * hidden only when the keyboard hides while keyboardShown is false, which is before any show
     * since start or since the last hint_text collapse.
     */
    @Override
    public void onKeyboardChanged(boolean visible, int height) {

        if (visible) {
            slideView(this.keyboardPanel, 300, height, true);
            keyboardShown = true;
        } else {
            slideView(this.keyboardPanel, 300, height, false);
        }

        if (!keyboardShown) {
            clearIcon.clearAnimation();
            clearIcon.invalidate();
            clearIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initState() {
        activityInstance = this;
        statusBarColor = R.color.color_primary;
    }

    @Override
    protected void readIntent() {
    }

    @Override
    protected void findViews() {
        loginAnimation = (LottieAnimationView) findViewById(R.id.login_animation);
        loadingAnimation = (LottieAnimationView) findViewById(R.id.loading_animation);
        formLayout = (LinearLayout) findViewById(R.id.ll_form);
        headerLayout = (RelativeLayout) findViewById(R.id.header);
        hintText = (TextView) findViewById(R.id.hint_text);
        clearIcon = (ImageView) findViewById(R.id.clear_icon);
        phoneInput = (EditText) findViewById(R.id.phone_input);
        entryButton = (TextView) findViewById(R.id.entry_button);
        keyboardPanel = (RelativeLayout) findViewById(R.id.keyboardPanel);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom);

        // Left unfocusable at first, so a tap fires the click handler that expands the form
        // instead of opening the keyboard directly.
        phoneInput.setFocusable(false);
        loginAnimation.setImageAssetsFolder("images/");
        loginAnimation.setAnimation("login_anim.json");
        loginAnimation.loop(false);
        // The first run starts from the beginning and does not loop; the listener below replays
        // each finished run from progress 0.0083 instead of 0.
        loginAnimation.setProgress(0f);
        loginAnimation.playAnimation();
        loginAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                loginAnimation.setProgress(0.0083f);
                loginAnimation.playAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        loadingAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.e("onAnimationEnd", "onAnimationEnd");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    @Override
    protected void setListeners() {
        headerLayout.setOnClickListener(clickListener);
        hintText.setOnClickListener(clickListener);
        clearIcon.setOnClickListener(clickListener);
        entryButton.setOnClickListener(clickListener);
        phoneInput.setOnClickListener(clickListener);
        loadingAnimation.setOnClickListener(clickListener);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Spaces the number into 3-4-4 groups. When the text reaches length 4 or 9 and
                // that position is not a space, a space is inserted, so "1381" becomes "138 1". If
                // that position is a space, as when deleting turns "138 1" into "138 ", the
                // trailing space is removed, giving "138".
                String s2 = s.toString();
                int len = s2.length();
                if (len == 4) {
                    if (!s2.substring(3).equals(new String(" "))) {
                        s2 = s2.substring(0, 3) + " " + s2.substring(3);
                    } else {
                        s2 = s2.substring(0, 3);
                    }
                } else if (len == 9) {
                    if (!s2.substring(8).equals(new String(" "))) {
                        s2 = s2.substring(0, 8) + " " + s2.substring(8);
                    } else {
                        s2 = s2.substring(0, 8);
                    }
                } else {
                    return;
                }

                // setText runs this watcher again, but the new length (3, 5, 8 or 10) is neither 4
                // nor 9, so the nested call returns at once; the cursor is then put back at the
                // end.
                phoneInput.setText(s2);
                phoneInput.setSelection(s2.length());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including those made by setText above, and picks one of
                // two clearIcon images by whether the field is empty.
                if (TextUtils.isEmpty(s)) {
                    clearIcon.setImageDrawable(getResources().getDrawable(R.mipmap.myinfo_keyboard_clear_cancel_icon));
                } else {
                    clearIcon.setImageDrawable(getResources().getDrawable(R.mipmap.myinfo_keyboard_clear_icon));
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 初始化输入法监听器
        super.onCreate(savedInstanceState);
        keyboardHelper = new KeyboardHelper(this);
        keyboardHelper.setKeyboardListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // playExitAnimation uses fillAfter, which leaves bottomLayout shrunk and shifted off
        // screen; clearing the animation restores it when the user comes back to this screen.
        bottomLayout.clearAnimation();
    }

    /**
     * 请求发送验证码的网络接口
     */
    private void requestCaptcha(String number) {
        if (!canSendRequest()) return;

        // Sends phone, token and type as form fields; the reply is handled by captchaCallback.
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("phone", number);
        formBuilder.add("token", TokenManager.getInstance().getToken("YOUR_TOKEN_KEY"));
        formBuilder.add("type", "1");

        String url = "https://api.taxi.example/xxx/index.php/passenger_v_1_2/user/sendCaptcha";
        postRequest(url, formBuilder.build(), captchaCallback);
    }

    /**
     * 退出动画
     */
    private void playExitAnimation(View view) {
        ScaleAnimation scaleAnimation;
        TranslateAnimation translateAnimation;
        // AnimationSet(true) shares one interpolator, so the shrink to zero around the centre and
        // the 1000 px move left run together over 500 ms. fillAfter holds the end state until
        // onResume clears it.
        AnimationSet animationSet = new AnimationSet(true);

        scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        animationSet.addAnimation(scaleAnimation);

        translateAnimation = new TranslateAnimation(0, -1000, 0, 0);
        translateAnimation.setDuration(500);
        animationSet.addAnimation(translateAnimation);

        animationSet.setFillAfter(true);

        view.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The next screen starts only after the animation has finished, with phoneNumber
                // passed as the "phone" extra.
                LoginInputPhoneActivity.this.startActivity(new Intent(getContext(),
                        LoginIdentifyingActivity.class).putExtra("phone", phoneNumber)
                );
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 显示加载动画
     */
    public void showLoading() {
        // Hiding clearIcon stops further send taps while the request runs, and captchaCallback
        // shows it again. The spinner is started only if it is not already running, so it does not
        // restart.
        loadingAnimation.setVisibility(View.VISIBLE);
        if (!loadingAnimation.isAnimating()) {
            loadingAnimation.playAnimation();
        }
        clearIcon.setVisibility(View.INVISIBLE);
    }
}
