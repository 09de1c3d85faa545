/*
 * EditText that shows a clear icon as its right compound drawable only while it has focus and
 * holds text. Focus and text callbacks toggle that icon, and a tap released inside the icon's area
 * empties the field; inside AddNotesActivity it also calls resetOptions.
 */
package com.dralelia.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.dralelia.android.R;
import com.dralelia.android.activity.AddNotesActivity;

/**
 * 自定义带清除按钮的输入框
 *
 */
public class ClearEdit extends EditText implements TextWatcher, View.OnFocusChangeListener {

    private Drawable clearIcon;

    private boolean hasFocus;

    public ClearEdit(Context context) {
        this(context, null);
    }

    public ClearEdit(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Index 2 is the right drawable; an icon set in the layout is reused, otherwise the delete
        // mipmap is used.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null)
            clearIcon = getResources().getDrawable(R.mipmap.delete);
        // setCompoundDrawables draws a drawable only within its bounds, so they are set here to
        // the icon's natural size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        this.addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable arg0) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onFocusChange(View arg0, boolean arg1) {
        // Kept because onTextChanged shows or hides the icon only while the field is focused.
        hasFocus = arg1;
        setClearIconVisible(arg1 && getText().length() > 0);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int arg2, int arg3) {
        if (hasFocus)
            setClearIconVisible(s.length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The icon is present only while visible, so taps in that area do nothing when it is
            // hidden.
            if (getCompoundDrawables()[2] != null) {
                // Hit test for the right drawable's strip: width 400, total right padding 60 and
                // right padding 10 give a tap range of x between 340 and 390.
                boolean flag = event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight();
                if (flag) {
                    setText("");

                    Context context = getContext();
                    if(context instanceof AddNotesActivity){
                        ((AddNotesActivity) context).resetOptions();
                    }
                }
            }
        }
        // The event still goes to EditText so that cursor and focus handling continue.
        return super.onTouchEvent(event);
    }

    protected void setClearIconVisible(boolean flag) {
        Drawable clear = flag ? clearIcon : null;
        // Keeps the left, top and bottom drawables and replaces only the right one.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], clear, getCompoundDrawables()[3]);
    }
}
