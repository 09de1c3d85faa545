/*
 * Builds the drawer from fragment_menu and makes the fragment itself the click listener for seven
 * entries. The header is filled from the "user_id" preferences at creation and again at every
 * resume, so a login or a nickname change made on another screen shows when the drawer returns.
 * setAdInfo is called from outside and stores the ad bean as the image's tag, and onClick later
 * reads that tag back. onClick maps each entry to a screen, sends a logged-out user to the log-in
 * screen instead, and starts the trip list through the activity so that its result comes back
 * there.
 */
package com.dralelia.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.activity.AboutUsActivity;
import com.dralelia.android.activity.LoginInputPhoneActivity;
import com.dralelia.android.activity.QuickWalletActivity;
import com.dralelia.android.activity.SafeDriveActivity;
import com.dralelia.android.activity.TriprecorderActivity;
import com.dralelia.android.activity.UserInformationActivity;
import com.dralelia.android.activity.notify.NotificationCenterActivity;
import com.dralelia.android.activity.web.WebActivity;
import com.dralelia.model.entity.NavigationImgBean;

import org.xutils.x;

/**
 * The left drawer's menu: the user's header (or a log-in entry when logged out), the screens the
 * home page does not reach itself, and the menu's advertisement. The screens that belong to a
 * user open the log-in screen while nobody is logged in.
 */
public class MenuFragment extends Fragment implements View.OnClickListener {
    private TextView nicknameText;
    private TextView phoneText;
    private ImageView adImage;
    private TextView adTitleText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        nicknameText = (TextView) view.findViewById(R.id.tv_us_nickname);
        phoneText = (TextView) view.findViewById(R.id.tv_us_phone);
        adImage = (ImageView) view.findViewById(R.id.ad_image);
        adTitleText = (TextView) view.findViewById(R.id.menu_item_tx);
        // Every id here must exist in fragment_menu, because findViewById returns null for a
        // missing id and the setOnClickListener call below would then throw.
        int[] entries = {R.id.rl_login_top, R.id.xingcheng_rl, R.id.wallet_rl, R.id.notification_rl,
                R.id.rl_user_infor_safe_drive, R.id.gywm_rl, R.id.ad_image};
        for (int id : entries) {
            view.findViewById(id).setOnClickListener(this);
        }
        // This first fill makes the header correct before the first resume, and onResume repeats
        // it after that.
        setUserInfo();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This refresh runs when the user returns from log-in or profile screens, so their changes
        // to the preferences show without recreating the view.
        setUserInfo();
    }

    private String getUid() {
        return getActivity().getSharedPreferences("user_id", Context.MODE_PRIVATE).getString("uid", null);
    }

    /**
     * Shows the logged-in user's nickname and phone (the middle digits hidden), or the log-in
     * entry when nobody is logged in.
     */
    public void setUserInfo() {
        // nicknameText is null before onCreateView, and the activity is null once the fragment is
        // detached; in both cases the call changes nothing.
        if (nicknameText == null || getActivity() == null) {
            return;
        }
        SharedPreferences prefs = getActivity().getSharedPreferences("user_id", Context.MODE_PRIVATE);
        // The phone is read before the uid check but is used only on the logged-in path.
        String phone = prefs.getString("us_phone", null);
        if (TextUtils.isEmpty(getUid())) {
            nicknameText.setText(R.string.menu_login);
            phoneText.setText("");
            return;
        }
        String nickName = prefs.getString("nickName", null);
        nicknameText.setText(TextUtils.isEmpty(nickName) ? getString(R.string.menu_no_nickname) : nickName);
        // Masking keeps the first three and everything from the eighth character on; for example,
        // "13600136000" gives "136" + "****" + "6000" = "136****6000". A phone shorter than 11
        // characters is shown as it is.
        if (phone != null && phone.length() >= 11) {
            phoneText.setText(phone.substring(0, 3) + "****" + phone.substring(7));
        } else {
            phoneText.setText(phone == null ? "" : phone);
        }
    }

    /**
     * Shows the menu's advertisement; a tap opens its link. Without one the slot stays hidden.
     */
    public void setAdInfo(NavigationImgBean bean, String title) {
        // A call before the view exists is dropped, not remembered, so the caller must repeat it
        // once the view is created.
        if (adImage == null) {
            return;
        }
        if (bean == null || TextUtils.isEmpty(bean.getImg())) {
            adImage.setVisibility(View.GONE);
            adTitleText.setVisibility(View.GONE);
            return;
        }
        // The tag carries the bean to onClick, which needs the link when the image is tapped.
        adImage.setTag(bean);
        adImage.setVisibility(View.VISIBLE);
        x.image().bind(adImage, bean.getImg());
        adTitleText.setText(title == null ? "" : title);
        // A null or empty title hides the caption line while the image stays visible.
        adTitleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        Class<?> target;
        int id = v.getId();
        if (id == R.id.ad_image) {
            // The tag is null if no ad with an image was ever set, so a tap on an empty slot, or
            // on an ad without a link, does nothing.
            NavigationImgBean bean = (NavigationImgBean) v.getTag();
            if (bean == null || TextUtils.isEmpty(bean.getLink())) {
                return;
            }
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("webUrl", bean.getLink());
            startActivity(intent);
            return;
        } else if (id == R.id.rl_login_top) {
            target = UserInformationActivity.class;
        } else if (id == R.id.xingcheng_rl) {
            target = TriprecorderActivity.class;
        } else if (id == R.id.wallet_rl) {
            target = QuickWalletActivity.class;
        } else if (id == R.id.notification_rl) {
            target = NotificationCenterActivity.class;
        } else if (id == R.id.rl_user_infor_safe_drive) {
            target = SafeDriveActivity.class;
        } else if (id == R.id.gywm_rl) {
            target = AboutUsActivity.class;
        } else {
            return;
        }
        // About is open to everyone; the other screens belong to a user
        if (target != AboutUsActivity.class && TextUtils.isEmpty(getUid())) {
            target = LoginInputPhoneActivity.class;
        }
        // This check runs after the log-in swap above, so a logged-out tap on the trip list starts
        // the log-in screen with plain startActivity. The call goes through the activity because
        // the fragment's own startActivityForResult would route the result to the fragment
        // instead.
        if (target == TriprecorderActivity.class) {
            // an unpaid trip's bill comes back to MainActivity.onActivityResult (8738), which opens its pay screen
            getActivity().startActivityForResult(new Intent(getActivity(), target), 8738);
            return;
        }
        // All the other entries expect no result.
        startActivity(new Intent(getActivity(), target));
    }
}
