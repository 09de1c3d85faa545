/*
 * Builds the shared view and helpers for top-menu fragments that show a pickup address and a
 * destination address. onCreateView creates an AppHelper as rManagerFinal and fetches the
 * HomeFragment from the host MainActivity. It then inflates the layout that the subclass names in
 * setContentId, looks up the two address TextViews, and lets the subclass finish the view in
 * initView. The address getters and setters, postRequest and the empty hook methods all rely on
 * that setup having run first.
 */
package com.dralelia.android.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.helper.ActivityHelper;
import com.dralelia.android.helper.AppHelper;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.model.entity.CircuitListBean;
import com.dralelia.model.entity.StartCircuitListBean;

import okhttp3.RequestBody;

import static android.content.Context.MODE_PRIVATE;

public abstract class TopMenuBaseFragment extends Fragment {

    /**
     * Taken from the host in onCreateView, so the host activity must be a MainActivity; any other
     * host fails the cast with a ClassCastException.
     */
    public HomeFragment homeFragment;

    //网络请求
    public ActivityHelper rManagerFinal;
    public StartCircuitListBean startCircuitListBean;
    public CircuitListBean circuitListBean;
    //当前页面的起始地址
    public TextView tvStartAddress;
    //信息更改
    protected Object hostFragment;
    //当前页面的目的地址
    public TextView tvDestinationAddress;

    protected String getUid() {
        // Reads the "user_id" preferences file through getActivity(), so this may only be called
        // while the fragment is attached.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user_id", MODE_PRIVATE);
        String uid = sharedPreferences.getString("uid", null);
        if (uid == null) {
            // A missing uid becomes "" so callers always get a non-null value, unlike getToken,
            // which can return null.
            uid = "";
        }
        return uid;
    }

    protected String getToken() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user_id", MODE_PRIVATE);
        return sharedPreferences.getString("token", null);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rManagerFinal = new AppHelper(getActivity());
        homeFragment = ((MainActivity) getActivity()).getHomeFragment();
        // Every subclass layout must contain tv_pickup_address and tv_destination_address; if
        // either is missing, findViewById returns null and the address accessors below throw.
        View view = inflater.inflate(setContentId(), null);
        tvStartAddress = view.findViewById(R.id.tv_pickup_address);
        tvDestinationAddress = view.findViewById(R.id.tv_destination_address);
        return initView(view);
    }


    public abstract View initView(View view);

    public abstract int setContentId();

    //获取当前页面的起始地点
    public String getTvStartAddress() {
        // getText returns a CharSequence, so this cast succeeds only while the view holds a plain
        // String.
        return (String) tvStartAddress.getText();
    }

    public void setTvStartAddress(String address) {
        tvStartAddress.setText(address);
    }

    //获取当前页面的目的地地址
    public String getTvDestinationAddress() {
        return (String) tvDestinationAddress.getText();
    }

    //发出post请求
    protected void postRequest(String url, RequestBody body, HttpCallback callback) {
        // Valid only after onCreateView has created rManagerFinal.
        rManagerFinal.post(url,body,callback);
    }

    //信息更改
    public void setHostFragment(Object hostFragment) {
    }

    ;

    //区域信息填充
    public void exeGetAreaInfo() {

    }

    public void allCircuitSingleEnd() {
    }

    ;

    //切换页面
    public void changeShowFragment() {
    }

    /**
     * Always returns the start-address view, never the destination view.
     */
    public TextView getCurTextView() {
        return tvStartAddress;
    }

    public void setTvDestinationAddress(String address) {
        tvDestinationAddress.setText(address);
    }

    //重置目的地为空
    public void restTvDestination() {
        // Any exception is swallowed, so calling this before onCreateView has set the field leaves
        // nothing changed.
        try {
            tvDestinationAddress.setText("");
        } catch (Exception e) {

        }
    }


}
