/*
 * Applies the evaluation status to the trip screen on the UI thread. Status "0" hides the submit
 * button and form, and shows the good or bad tag group based on "level". It then locks the rating
 * bar, ticks the tags listed in "more" and makes unticked ones unclickable. Status "2" shows the
 * form and button, "1" hides them, and any other status changes nothing. It reads and writes the
 * activity's package-private view fields through the callback, so those views must already be
 * bound.
 */
package com.dralelia.android.activity;

import android.view.View;
import android.widget.CheckBox;

import org.json.JSONException;
import org.json.JSONObject;

class EvaluateUiTask implements Runnable {
    final EvaluateCallback callback;
    final String status;
    final JSONObject data;

    EvaluateUiTask(EvaluateCallback callback, String status, JSONObject data) {
        this.callback = callback;
        this.status = status;
        this.data = data;
    }

    @Override
    public void run() {
        if (this.status.equals("0")) {
            try {
                // A missing level or more key throws JSONException before any visibility change,
                // so the trace is printed and the screen is left as it was.
                String level = this.data.getString("level");
                String more = this.data.getString("more");
                this.callback.activity.evaluateSubmitView.setVisibility(View.GONE);
                this.callback.activity.evaluateLayout.setVisibility(View.GONE);
                // Example: level "5" shows good tags and sets the locked bar to 5, and level "2"
                // shows bad tags with progress 2. Anything else, such as "" or "4.0", sets
                // progress 0 and leaves whichever tag group was already visible.
                if (level.equals("4") || level.equals("5")) {
                    this.callback.activity.goodTagsLayout.setVisibility(View.VISIBLE);
                    this.callback.activity.badTagsLayout.setVisibility(View.GONE);
                    this.callback.activity.evaluateRating.setEnabled(false);
                    this.callback.activity.evaluateRating.setProgress(Integer.parseInt(level));
                } else if (level.equals("1") || level.equals("2") || level.equals("3")) {
                    this.callback.activity.goodTagsLayout.setVisibility(View.GONE);
                    this.callback.activity.badTagsLayout.setVisibility(View.VISIBLE);
                    this.callback.activity.evaluateRating.setEnabled(false);
                    this.callback.activity.evaluateRating.setProgress(Integer.parseInt(level));
                } else {
                    this.callback.activity.evaluateRating.setEnabled(false);
                    this.callback.activity.evaluateRating.setProgress(0);
                }

                // The group is chosen from the visibility just set, so the same array is used
                // below when restoring saved tags.
                CheckBox currentTagBoxes[] = null;
                //当前显示的是好评还是差评
                if (this.callback.activity.goodTagsLayout.getVisibility() == View.VISIBLE) {
                    currentTagBoxes = this.callback.activity.goodTagBoxes;
                } else {
                    currentTagBoxes = this.callback.activity.badTagBoxes;
                }

                // An empty more means no saved tags. Every unchecked box in the visible group
                // becomes unclickable, and only boxes already ticked stay interactive.
                if (more.equals("")) {
                    if (this.callback.activity.goodTagsLayout.getVisibility() == View.VISIBLE) {
                        //设置选项的可点击性
                        int length = this.callback.activity.goodTagBoxes.length;
                        for (int i = 0; i < length; i++) {
                            CheckBox tagBox = callback.activity.goodTagBoxes[i];
                            if (!tagBox.isChecked()) {
                                tagBox.setClickable(false);
                            }
                        }
                    } else {
                        //设置选项的可点击性
                        int length = this.callback.activity.badTagBoxes.length;
                        for (int i = 0; i < length; i++) {
                            CheckBox tagBox = callback.activity.badTagBoxes[i];
                            if (!tagBox.isChecked()) {
                                tagBox.setClickable(false);
                            }
                        }
                    }
                } else {
                    //在禁用没有选中的复选框时候，要把没有选中的文字拼接起来
                    String dataStr = "";
                    if (this.callback.activity.goodTagsLayout.getVisibility() == View.VISIBLE) {
                        int length = this.callback.activity.goodTagBoxes.length;
                        // Each unchecked box's text is appended and the trailing comma is stripped
                        // in the same pass, so every unchecked box ends up unclickable.
                        for (int i = 0; i < length; i++) {
                            CheckBox checkBox =  callback.activity.goodTagBoxes[i];
                            if (!checkBox.isChecked()) {
                                dataStr = dataStr + checkBox.getText().toString() + ",";
                            }
                            //把最后一个逗号去掉，并禁用没有选中的复选框
                            if (dataStr.endsWith(",")) {
                                dataStr = dataStr.substring(0, dataStr.lastIndexOf(","));
                                checkBox.setClickable(false);
                            }
                        }
                    } else {
                        int length = this.callback.activity.badTagBoxes.length;
                        for (int i = 0; i < length; i++) {
                            CheckBox checkBox = this.callback.activity.badTagBoxes[i];
                            if (!checkBox.isChecked()) {
                                dataStr = dataStr + checkBox.getText().toString() + ",";
                            }
                            //把最后一个逗号去掉，并禁用没有选中的复选框
                            if (dataStr.endsWith(",")) {
                                dataStr = dataStr.substring(0, dataStr.lastIndexOf(","));
                                checkBox.setClickable(false);
                            }
                        }
                    }

                    //设置已有的
                    for (int i = 0; i < currentTagBoxes.length; i++) {
                        // more holds tag texts joined with ';', the format getSelectedTags sends.
                        // For example, more "A;C" ticks the boxes whose text is exactly A or C.
                        // The split is redone for each box.
                        String[] temp = more.split(";");
                        for (int j = 0; j < temp.length; j++) {
                            if (temp[j].equals(currentTagBoxes[i].getText().toString())) {
                                currentTagBoxes[i].setChecked(true);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (this.status.equals("2")) {
            // Status "2" reopens the form and submit button, and "1" hides both. Neither touches
            // the tags or the rating bar.
            this.callback.activity.evaluateSubmitView.setVisibility(View.VISIBLE);
            this.callback.activity.evaluateLayout.setVisibility(View.VISIBLE);
        } else if (this.status.equals("1")) {
            this.callback.activity.evaluateSubmitView.setVisibility(View.GONE);
            this.callback.activity.evaluateLayout.setVisibility(View.GONE);
        }
    }
}
