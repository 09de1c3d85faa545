/*
 * Lets the user write a note and pick up to two of nine preset note chips; the chosen chips'
 * texts, joined by commas, fill the edit field. Each chip stores its selection state in its view
 * tag as 0 or 1. countSelected and buildNotesText read those tags and onOptionClicked writes them,
 * so every chip needs an integer tag before it is tapped. Saving returns the trimmed text and the
 * noteType received in the launch intent, under result code 51.
 */
package com.dralelia.android.activity;

import android.widget.Toast;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.view.ClearEdit;
import com.dralelia.control.util.DensityUtil2;
import com.dralelia.control.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AddNotesActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton backButton;
    private ClearEdit noteEdit;
    private Button saveButton;
    private TextView noteOption1, noteOption2, noteOption3, noteOption4, noteOption5, noteOption6, noteOption7, noteOption8, noteOption9;

    /**
     * Extra name under which the caller receives the note text.
     */
    private final String notesKey = "notesStr";
    /**
     * Passed to setResult in place of RESULT_OK. The caller must check for 51 to recognise a saved
     * note.
     */
    private final int resultCode = 51;

    /**
     * Read from the launch intent (default 0) and sent back unchanged with the result.
     */
    private int noteType=0;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_notes;
    }

    @Override
    protected void onBundleReady(Bundle bundle) {

    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.notes_back_button:
                closePage();
                break;
            case R.id.save_button:
                // A null Editable becomes "". Otherwise the text is trimmed, so whitespace-only
                // input saves as "".
                String noteString = null;
                if(noteEdit.getText()!=null){
                    noteString=noteEdit.getText().toString().trim();
                }
                if (noteString == null) {
                     noteString = "";
                }
                Intent intent = new Intent();
                intent.putExtra(notesKey, noteString);
                intent.putExtra("noteType",noteType);
                // setResult is called before closePage so the result is set before the page
                // closes.
                setResult(resultCode, intent);
                closePage();
                break;
            default:
                break;
        }

    }

    @Override
    protected void readArguments() {
        // A missing extra gives 0.
        noteType=getIntent().getIntExtra("noteType", 0);

    }

    @Override
    protected void initPrefs() {
    }

    @Override
    protected void initViews() {
        backButton = (ImageButton) findViewById(R.id.notes_back_button);
        noteEdit = (ClearEdit) findViewById(R.id.note_edit);
        saveButton = (Button) findViewById(R.id.save_button);
        noteOption1 = (TextView) findViewById(R.id.comment_option_1);
        noteOption2 = (TextView) findViewById(R.id.comment_option_2);
        noteOption3 = (TextView) findViewById(R.id.comment_option_3);
        noteOption4 = (TextView) findViewById(R.id.comment_option_4);
        noteOption5 = (TextView) findViewById(R.id.comment_option_5);
        noteOption6 = (TextView) findViewById(R.id.comment_option_6);
        noteOption7 = (TextView) findViewById(R.id.comment_option_7);
        noteOption8 = (TextView) findViewById(R.id.comment_option_8);
        noteOption9 = (TextView) findViewById(R.id.comment_option_9);

        // The chips are added in option order 1 to 9; resetOptions walks this list.
        optionViews.add(noteOption1);
        optionViews.add(noteOption2);
        optionViews.add(noteOption3);
        optionViews.add(noteOption4);
        optionViews.add(noteOption5);
        optionViews.add(noteOption6);
        optionViews.add(noteOption7);
        optionViews.add(noteOption8);
        optionViews.add(noteOption9);
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(clickListener);
        saveButton.setOnClickListener(clickListener);
        noteOption1.setOnClickListener(this);
        noteOption2.setOnClickListener(this);
        noteOption3.setOnClickListener(this);
        noteOption4.setOnClickListener(this);
        noteOption5.setOnClickListener(this);
        noteOption6.setOnClickListener(this);
        noteOption7.setOnClickListener(this);
        noteOption8.setOnClickListener(this);
        noteOption9.setOnClickListener(this);

    }

    /**
     * Initialised when the activity is constructed, so the list already exists when initViews adds
     * to it.
     */
    private List<TextView> optionViews = new ArrayList<TextView>();

    /**
     * Marks every chip unselected and restores its white border style. Padding is set again after
     * the background because setBackgroundResource can replace padding with the drawable's own.
     */
    public void resetOptions() {
        for (TextView view : optionViews) {
            view.setTag(0);
            view.setBackgroundResource(R.drawable.corner_border_white_2);
            view.setTextColor(getResources().getColor(R.color.black));
            view.setPadding(DensityUtil2.dip2px(getActivityContext(), 7), 
                            DensityUtil2.dip2px(getActivityContext(), 7), 
                            DensityUtil2.dip2px(getActivityContext(), 7), 
                            DensityUtil2.dip2px(getActivityContext(), 7));
        }

    }


    /**
     * Handles only the nine chips; back and save go through clickListener and onViewClick.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_option_1:
            case R.id.comment_option_2:
            case R.id.comment_option_3:
            case R.id.comment_option_4:
            case R.id.comment_option_5:
            case R.id.comment_option_6:
            case R.id.comment_option_7:
            case R.id.comment_option_8:
            case R.id.comment_option_9:
                onOptionClicked(v);
                break;
            default:
                break;
        }

    }

    /**
     * The selection count is taken before this chip changes. Example: with two chips selected,
     * tapping an unselected third shows a toast and changes nothing, while tapping a selected one
     * unselects it.
     */
    private void onOptionClicked(View view) {
        int selected = countSelected();
        TextView textView = (TextView) view;
        // A tag that is null or not an integer throws here. A value other than 0 or 1 matches no
        // branch, but the text is still rebuilt.
        int tag = Integer.parseInt(textView.getTag().toString());
        if (tag == 0 && selected < 2) {
            textView.setTag(1);
            textView.setBackgroundResource(R.drawable.corner_bg_orange);
            textView.setTextColor(getResources().getColor(R.color.show_current_car_title_orange));
            textView.setPadding(DensityUtil2.dip2px(getActivityContext(), 7), 
                                DensityUtil2.dip2px(getActivityContext(), 7), 
                                DensityUtil2.dip2px(getActivityContext(), 7), 
                                DensityUtil2.dip2px(getActivityContext(), 7));
        } else if (tag == 0 && selected >= 2) {
            ToastUtil.showToast(getActivityContext(), "最多同时选择两项备注", Toast.LENGTH_LONG);
        } else if (tag == 1) {
            textView.setTag(0);
            textView.setBackgroundResource(R.drawable.corner_border_white_2);
            textView.setTextColor(getResources().getColor(R.color.black));
            textView.setPadding(DensityUtil2.dip2px(getActivityContext(), 7), 
                                DensityUtil2.dip2px(getActivityContext(), 7), 
                                DensityUtil2.dip2px(getActivityContext(), 7), 
                                DensityUtil2.dip2px(getActivityContext(), 7));

        }

        // The edit field is replaced with the chips' text, so anything typed by hand is lost. With
        // no chips selected it is cleared to "".
        if (buildNotesText() != null) {
            noteEdit.setText(buildNotesText());
        } else {
            noteEdit.setText("");
        }
    }

    /**
     * Counts chips whose tag is not 0. The result is from 0 to 9, though onOptionClicked keeps it
     * at 2 or less.
     */
    private int countSelected() {
        int count = 0;
        if (Integer.parseInt(noteOption1.getTag().toString()) == 0) {

        } else {
            count++;
        }
        if (Integer.parseInt(noteOption2.getTag().toString()) == 0) {

        } else {
            count++;
        }
        if (Integer.parseInt(noteOption3.getTag().toString()) == 0) {

        } else {
            count++;
        }
        if (Integer.parseInt(noteOption4.getTag().toString()) == 0) {

        } else {
            count++;
        }
        if (Integer.parseInt(noteOption5.getTag().toString()) == 0) {

        } else {
            count++;
        }
        if (Integer.parseInt(noteOption6.getTag().toString()) == 0) {

        } else {
            count++;
        }

        if (Integer.parseInt(noteOption7.getTag().toString()) == 0) {

        } else {
            count++;
        }
        if (Integer.parseInt(noteOption8.getTag().toString()) == 0) {

        } else {
            count++;
        }
        if (Integer.parseInt(noteOption9.getTag().toString()) == 0) {

        } else {
            count++;
        }
        return count;
    }

    /**
     * Joins selected chip texts in option order, not tap order. Example: with chips 3 and 1
     * selected, the result is "text1,text3". Returns null when no chip is selected.
     */
    private String buildNotesText() {
        String notesTmp = null;
        String noteEdtiString=null;
        if(noteEdit.getText() !=null&&!noteEdit.getText().toString().equals("")){
            noteEdtiString=noteEdit.getText().toString();
        }
            if (Integer.parseInt(noteOption1.getTag().toString())==0) {
            }else{
                notesTmp = noteOption1.getText().toString();
            }
            if (Integer.parseInt(noteOption2.getTag().toString())==0){

            }else{
                if(notesTmp!=null){
                    notesTmp += "," + noteOption2.getText().toString();
                }else{
                    notesTmp = noteOption2.getText().toString();
                }
            }
            if (Integer.parseInt(noteOption3.getTag().toString())==0) {

            }else{
                if(notesTmp!=null){
                    notesTmp += "," + noteOption3.getText().toString();
                }else{
                    notesTmp = noteOption3.getText().toString();

                }

            }

            if (Integer.parseInt(noteOption4.getTag().toString())==0) {

            }else{
                if(notesTmp!=null){
                    notesTmp += "," + noteOption4.getText().toString();
                }else{
                    notesTmp = noteOption4.getText().toString();
                }
            }
            if (Integer.parseInt(noteOption5.getTag().toString())==0) {

            }else{
                if(notesTmp!=null){
                    notesTmp += "," + noteOption5.getText().toString();
                }else{
                    notesTmp = noteOption5.getText().toString();
                }
            }

            if (Integer.parseInt(noteOption6.getTag().toString())==0) {
            }else{
                if(notesTmp!=null){
                    notesTmp += "," + noteOption6.getText().toString();
                }else{
                    notesTmp = noteOption6.getText().toString();
                }
            }

            if (Integer.parseInt(noteOption7.getTag().toString())==0) {
            }else{
                if(notesTmp!=null){
                    notesTmp += "," + noteOption7.getText().toString();
                }else{
                    notesTmp = noteOption7.getText().toString();
                }
            }
            if (Integer.parseInt(noteOption8.getTag().toString())==0) {

            }else{
                if(notesTmp!=null){
                    notesTmp += "," + noteOption8.getText().toString();
                }else{
                    notesTmp = noteOption8.getText().toString();
                }
            }

            if (Integer.parseInt(noteOption9.getTag().toString())==0) {

            }else{
                if(notesTmp!=null){
                    notesTmp += "," + noteOption9.getText().toString();
                }else{
                    notesTmp = noteOption9.getText().toString();
                }
            }


        return notesTmp;
    }

    @Override
    protected void onPause() {
        // Reports this page's pause to MobclickAgent before the platform's own pause handling.
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Reports the resume to MobclickAgent; onPause reports the matching pause.
        MobclickAgent.onResume(this);
        super.onResume();
    }

}
