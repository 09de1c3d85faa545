/*
 * Lists car types for the user to pick from and returns the choice to the caller. The types come
 * from the "price" array of the JSON string in the "spTypeInfo" extra. The one whose name matches
 * the CarType in "spTypeChecked" starts selected, otherwise the first. Tapping a row makes it the
 * only selection and finishes with result code 39220, carrying the CarType plus a distance and a
 * time read from the same JSON.
 */
package com.dralelia.android.activity.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dralelia.android.R;
import com.dralelia.android.adapter.CarTypeAdapter;
import com.dralelia.model.entity.CarType;
import com.dralelia.model.json.ResponseParser;

import java.io.Serializable;
import java.util.ArrayList;

public class ChooseCarActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{
    private ListView lv_car;
    private ArrayList<CarType> carTypes;
    private CarTypeAdapter adapter;
    private ImageView iv_back;
    /**
     * Selection passed in by the caller; only its name is compared.
     */
    private CarType checkedCar;

    /**
     * Keeps the raw JSON so onItemClick can read distanceNum and time from it.
     */
    private String specialType = null;

    private void initData() {

        //获取数据
        String carJson = getIntent().getStringExtra("spTypeInfo");
        Serializable temp = getIntent().getSerializableExtra("spTypeChecked");
        if (temp == null)
            checkedCar = null;
        else
            checkedCar = (CarType) temp;

        this.specialType = carJson;

        if (carJson == null)
            finish();

        String[] list = ResponseParser.getInstance().getStringArray(carJson, "price");

        carTypes = new ArrayList<>();
        int index = 0;
        boolean anyChecked = false;

        //循环，将每一个车辆类型对象存储在ArrayList<CarType>集合中
        for(String json: list){
            String iconType = ResponseParser.getInstance().getValue(json, "cartype");
            String typeName = ResponseParser.getInstance().getValue(json, "name");
            String startPrice = ResponseParser.getInstance().getValue(json, "start_price");
            String tipMoney = ResponseParser.getInstance().getValue(json, "tmoney");
            String addMoney = ResponseParser.getInstance().getValue(json, "nmoney");
            String finalPrice = ResponseParser.getInstance().getValue(json, "money");
            String special_number = ResponseParser.getInstance().getValue(json, "number");
            String special_notice = ResponseParser.getInstance().getValue(json, "notice");

            boolean choose = false;

            // With a prior choice the match is by name, so every type with that name is selected;
            // without one only the first entry is. If "spTypeChecked" names a type not in the
            // list, nothing matches and the fallback below selects the first.
            if (checkedCar != null)
                choose = checkedCar.getName().equals(typeName);
            else
                choose = index == 0;

            if (choose)
                anyChecked = true;

            CarType carType= new CarType(iconType, typeName,
                    startPrice, tipMoney, addMoney, finalPrice, choose, special_number, special_notice);

            carTypes.add(carType);
            index++;
        }
        // Ensures one entry is selected when the prior choice is missing from the list.
        if (!anyChecked && carTypes != null && carTypes.size() > 0){
            carTypes.get(0).setChoose(true);
        }
        lv_car = (ListView)findViewById(R.id.lv_car);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        adapter = new CarTypeAdapter(this,carTypes);

        iv_back.setOnClickListener(this);
        lv_car.setAdapter(adapter);
        lv_car.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Content is set after requestWindowFeature, as Android requires, and before initData
        // looks up lv_car and iv_back.
        setContentView(R.layout.activity_flash_bindinfo_car);
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //点击列表项，选中车辆类型
        CarType carType = carTypes.get(position);
        // Compares by reference, so exactly the tapped entry stays selected even if another has
        // the same name.
        for(CarType c : carTypes){
            if(c == carType){
                c.setChoose(true);
            } else {
                c.setChoose(false);
            }
        }
        adapter.notifyDataSetChanged();

        Intent intent = new Intent();
        intent.putExtra("car_type", carType);
        //把距离、花费的时间存储到intent中
        if (specialType != null){

            String s_rawDistance = ResponseParser.getInstance().getValue(specialType, "distanceNum");
            String s_actualTime = ResponseParser.getInstance().getValue(specialType, "time");

            // distanceNum is truncated to an int and divided by 100 in integer arithmetic, then by
            // 10 as a double: "12345.6" gives 12345, then 123, then 12.3. time is divided by 60
            // with integer division, so "900" and "959" both give 15.
            double rawDistance = (int)Double.parseDouble(s_rawDistance) / 100;
            long actualTime = Long.parseLong(s_actualTime) / 60;

            intent.putExtra("distanceNum", (float)(rawDistance / 10));
            intent.putExtra("time", actualTime);
        }
        // The result is set with code 39220, not RESULT_OK, before finishing.
        setResult(39220, intent);
        finish();
    }
}
