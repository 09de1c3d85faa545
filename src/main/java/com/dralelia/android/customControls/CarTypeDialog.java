/*
 * Shows a full-width list of car types parsed from a JSON price response and reports the one
 * tapped. showFor closes any earlier showing, installs the content view, then calls setupList to
 * build the rows with one marked chosen. onItemClick moves that mark. For a HomePageFragment
 * caller it also passes trip distance and time, read from the same JSON, through CarInfoCallback
 * before closing.
 */
package com.dralelia.android.customControls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dralelia.android.R;
import com.dralelia.android.adapter.CarTypeAdapter;
import com.dralelia.android.fragment.HomePageFragment;
import com.dralelia.model.entity.CarType;
import com.dralelia.model.json.ResponseParser;

import java.util.ArrayList;

public class CarTypeDialog extends AlertDialog implements AdapterView.OnItemClickListener{

	private Activity activity;
	private ListView listView;
	private ArrayList<CarType> carTypes;
	private CarTypeAdapter adapter;
	private ImageView closeButton;
	private CarType selectedType;
	private Object caller;
	/**
	 * Kept from setupList so onItemClick can read the distance and time fields.
	 */
	private String jsonData = null;
	public CarTypeDialog(Context context, int theme) {
		super(context, theme);
	}
	/**
	 * Uses the activity's display metrics, so activity must be set before this runs, as showFor
	 * does.
	 */
	private void adjustWidth(ViewGroup.LayoutParams lp){
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		lp.width = dm.widthPixels;
	}
	/**
	 * Picks the item whose name field equals the selected type's name, or else the first item. If
	 * a given type matches nothing, the first row is marked afterwards. Null JSON closes the
	 * dialog instead.
	 */
	private void setupList(String json, CarType selected){
		jsonData = json;
		if (selected == null){
			selectedType = null;
		}else{
			selectedType = selected;
		}		
		if(json == null){
			dismiss();
			return;
		}
		String[] items = ResponseParser.getInstance().getStringArray(json, "price");
		carTypes = new ArrayList<CarType>();
		boolean chosen = false;
		
		String cartype, id, startprice, tmoney, nmoney, moeny,number,notice;
		int i = 0;
		for (String item : items) {
			cartype = ResponseParser.getInstance().getValue(item, "cartype");
			id = ResponseParser.getInstance().getValue(item, "name");
			startprice = ResponseParser.getInstance().getValue(item, "start_price");
			tmoney = ResponseParser.getInstance().getValue(item, "tmoney");
			nmoney = ResponseParser.getInstance().getValue(item, "nmoney");
			moeny = ResponseParser.getInstance().getValue(item, "money");
			number = ResponseParser.getInstance().getValue(item, "number");
			notice = ResponseParser.getInstance().getValue(item, "notice");
			boolean choose = false;
			if (selected != null){
				choose = selected.getName().equals(id);
			}else{
				if(i == 0){
					choose = true;
				}
			}
			if(choose){
				chosen = true;
			}
			CarType ct = new CarType(cartype, id, startprice, tmoney, nmoney, moeny, choose,number,notice);
			carTypes.add(ct);
			i++;
		}
		
		if(!chosen && carTypes != null && carTypes.size() > 0){
			carTypes.get(0).setChoose(true);
		}
		
		// These finds work only once showFor has put the content view in the window.
		listView = (ListView) findViewById(R.id.block_list);
		closeButton = (ImageView) findViewById(R.id.image_close);
		adapter = new CarTypeAdapter(getContext(), carTypes);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
	public void showFor(String json, CarType selected,final Object caller, Activity activity){
		try {
			dismiss();
		} catch (Exception e) {
		}
		this.activity = activity;
		this.caller = caller;
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View contentView = inflater.inflate(2131492903, null);
		listView = (ListView) contentView.findViewById(R.id.block_list);
		((ImageView) contentView.findViewById(R.id.image_close)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		
		// Shown first so the window exists; width and content are set after, and setupList runs
		// last because it finds views in that content.
		show();
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		adjustWidth(lp);
		dialogWindow.setAttributes(lp);
		dialogWindow.setContentView(contentView);
		setupList(json, selected);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		CarType obj = carTypes.get(position);
		for (CarType type : carTypes) {
			// Compared by reference, so only the tapped row stays chosen.
			type.setChoose(type == obj);
		}
		adapter.notifyDataSetChanged();
		Intent intent = new Intent();
		intent.putExtra("car_type", obj);
		// The cast below needs HomePageFragment to implement CarInfoCallback.
		if (caller != null && caller instanceof HomePageFragment){
			if(jsonData != null){
				String distanceString = ResponseParser.getInstance().getValue(jsonData, "distanceNum");
				String timeString = ResponseParser.getInstance().getValue(jsonData, "time");
				// Drops the fraction, integer-divides by 100, then divides by 10.0: "12345.6"
				// gives 12345, then 123, then 12.3.
				float distanceNum = (float) ((int)Double.parseDouble(distanceString)/100/10.0);
				// Whole minutes: "605" gives 10; a non-numeric field makes either parse throw
				// NumberFormatException.
				long timeNum = Long.parseLong(timeString)/60;
				((CarInfoCallback)caller).chooseCarInfo(obj, distanceNum, timeNum);
			}
		}
		dismiss();
	}
	
}
