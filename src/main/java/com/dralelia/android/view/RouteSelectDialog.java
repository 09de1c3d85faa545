/*
 * A dialog with a NumberPicker of routes plus confirm and cancel buttons. Each picker change marks
 * the selection as changed and fills routeData, either from the displayed label alone (type 0) or
 * from a JSON array held in the picker's tag, indexed by the new value. Confirm hands routeData,
 * or null if the picker never moved, to confirmListener together with type. confirmListener,
 * routeData and type are package-visible and not set here, so they must be assigned before the
 * picker or the confirm button is used.
 */
package com.dralelia.android.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import com.dralelia.android.R;
import com.dralelia.model.entity.RouteDataBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 路线选择dialog
 */

public class RouteSelectDialog extends AlertDialog implements NumberPicker.OnValueChangeListener {

    private View dialogView;
    private NumberPicker picker;
    private Button confirmButton;
    private Button cancelButton;
    OnRouteConfirmListener confirmListener;
    RouteDataBean routeData;
    int type;
    /**
     * Set on the first picker change and never reset, so every later confirm passes routeData.
     */
    boolean valueChanged = false;


    public RouteSelectDialog(Context context) {
        super(context);
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_carpool,null);
        setView(dialogView);
        picker=(NumberPicker)dialogView.findViewById(R.id.np_carpool_route);
        confirmButton=(Button)dialogView.findViewById(R.id.bt_carpool_confirm);
        cancelButton=(Button)dialogView.findViewById(R.id.bt_carpool_cancel);
        confirmButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        //禁止输入框获取焦点
        picker.getChildAt(0).setFocusable(false);
        picker.setOnValueChangedListener(this);
        // Touching outside does not close the dialog; only cancel or code can.
        this.setCanceledOnTouchOutside(false);

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.bt_carpool_cancel:
                    dismiss();
                    break;
                case R.id.bt_carpool_confirm:
                    // Confirm does not dismiss; the listener receives the dialog so it can close
                    // it, and gets null for the route if the picker was never moved.
                    confirmListener.onRouteConfirm(RouteSelectDialog.this, valueChanged ? routeData : null, type);
                    break;
            }
        }
    };

    private String startAddr;

    /**
     * 在选择器值改变时设置路线数据
     * @param picker 路线选择器
     * @param oldVal 之前选择的值
     * @param newVal 当前选择的值
     */
    private void applyPickedValue(NumberPicker picker, int oldVal, int newVal) {
        try {
            String jsonValue = (String) picker.getTag();
            JSONObject jsonObject= null;
            //type为0时只设置起点
            if(type==0) {
                // Type 0 reads the label shown at the new index and resets the other route fields:
                // id -1, no price or end address, discount 1.0.
                String startAddr = picker.getDisplayedValues()[newVal];
                routeData.setStartAddr(startAddr);
                routeData.setId(-1);
                routeData.setPrice(null);
                routeData.setEndAddr(null);
                routeData.setDiscount(1.0);
            } else {
                // Other types parse the picker's tag as a JSON array and take the object at the
                // new index; a parse or missing-key failure is only printed, leaving any fields
                // set before the failure in place.
                JSONArray jsonArray = new JSONArray(jsonValue);
                jsonObject = jsonArray.getJSONObject(newVal);
                // This reads the field, not the local declared in the type 0 branch; while the
                // field is null the start address is left unchanged.
                if(startAddr!=null) {
                    routeData.setStartAddr(startAddr);
                }
                routeData.setId(jsonObject.getInt("id"));
                routeData.setPrice(jsonObject.getString("price"));
                routeData.setEndAddr(jsonObject.getString("end_addr"));
                routeData.setDiscount(jsonObject.getDouble("discount"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Only the route picker updates the data.
        switch (picker.getId()) {
            case R.id.np_carpool_route:
                valueChanged = true;
                applyPickedValue(picker,oldVal,newVal);
                break;
        }
    }
}
