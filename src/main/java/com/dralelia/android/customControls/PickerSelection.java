/*
 * Holds a value, item list and index for a CityPickerPopup choice, starting with no value, no
 * items and index -1.
 */
package com.dralelia.android.customControls;

public class PickerSelection {
	private String value;
	private String[]items;
	private int index;
	final CityPickerPopup picker;
	public PickerSelection(CityPickerPopup picker ) {
		this.picker = picker;
		value = null;
		items = null;
		index = -1;
	}
	
	public String getValue() {
		return value;
	}
	public void setValue(String sValue) {
		this.value = sValue;
	}
	public String[] getItems() {
		return items;
	}
	public int getIndex() {
		return index;
	}
	
	
}
