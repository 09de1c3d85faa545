/*
 * Replacement for the jzxiang picker's builder under the short name its callers use
 * (com.jzxiang.pickerview.a_2). Its calls, by argument: a(Type) the wheels; a(listener) who hears
 * the picked time (a c.a, or an a_2.OnDateSetListener that is handed this builder); a/b/c(long) the
 * earliest, latest and first-shown time in milliseconds; a/b/c(String) the cancel, confirm and title
 * texts; a(boolean) cyclic wheels; a/b/c(int) the theme, item and picked-item colours; d(int) the
 * item text size in sp; a() builds the TimePickerDialog.
 */
package com.jzxiang.pickerview;

import com.jzxiang.pickerview.data.Type;

public class a_2 {

    /** Told the picked time, with the builder that made the picker. */
    public interface OnDateSetListener {
        void onDateSet(a_2 timePickerView, long millseconds);
    }

    Type type = Type.YEAR_MONTH_DAY;
    com.jzxiang.pickerview.c.a callBack;
    OnDateSetListener onDateSetListener;
    long minMillseconds = Long.MIN_VALUE;
    long maxMillseconds = Long.MAX_VALUE;
    long currentMillseconds = System.currentTimeMillis();
    String cancelText = "";
    String sureText = "";
    String titleText = "";
    boolean cyclic = true;
    int themeColor = 0xFF2196F3;
    int normalTextColor = 0xFF999999;
    int selectedTextColor = 0xFF333333;
    int textSizeSp = 12;

    public a_2 a(Type type) {
        this.type = type;
        return this;
    }

    public a_2 a(com.jzxiang.pickerview.c.a callBack) {
        this.callBack = callBack;
        return this;
    }

    public a_2 a(OnDateSetListener listener) {
        this.onDateSetListener = listener;
        return this;
    }

    public a_2 a(long minMillseconds) {
        this.minMillseconds = minMillseconds;
        return this;
    }

    public a_2 b(long maxMillseconds) {
        this.maxMillseconds = maxMillseconds;
        return this;
    }

    public a_2 c(long currentMillseconds) {
        this.currentMillseconds = currentMillseconds;
        return this;
    }

    public a_2 a(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public a_2 b(String sureText) {
        this.sureText = sureText;
        return this;
    }

    public a_2 c(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public a_2 a(boolean cyclic) {
        this.cyclic = cyclic;
        return this;
    }

    public a_2 a(int themeColor) {
        this.themeColor = themeColor;
        return this;
    }

    public a_2 b(int normalTextColor) {
        this.normalTextColor = normalTextColor;
        return this;
    }

    public a_2 c(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        return this;
    }

    public a_2 d(int textSizeSp) {
        this.textSizeSp = textSizeSp;
        return this;
    }

    public TimePickerDialog a() {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.config = this;
        return dialog;
    }
}
