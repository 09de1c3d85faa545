/*
 * Keeps three pay radio buttons mutually exclusive and reflects the checked one in the fragment.
 * It stores a type code in selectedType and, from the button's tag text, either shows that text
 * with both badges visible or shows a fixed string with both badges hidden. Unchecking a button
 * does nothing.
 */
package com.dralelia.android.fragment;

import android.view.View;
import android.widget.CompoundButton;

class HomePageFragment$2 implements CompoundButton.OnCheckedChangeListener {
    final HomePageFragment fragment;

    HomePageFragment$2(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        Object tag = button.getTag();
        // A missing tag counts as "0", the same as a tag that reads "0" after trimming.
        String value = "0";
        if(tag != null) {
            value = tag.toString().trim();
        }

        if(isChecked) {
            switch(button.getId()) {
            // Each checked case clears the other two buttons; any callback this causes arrives
            // with isChecked false and so changes nothing more.
            case 2131296860:
                this.fragment.radioPayA.setChecked(false);
                this.fragment.radioPayC.setChecked(false);
                // The codes are 3 for this button, 2 for the next and 4 for the last, stored as
                // strings.
                this.fragment.selectedType = String.valueOf(3);
                if(value.equals("0")) {
                    this.fragment.tvPayLabel.setText(this.fragment.getStringSafe(2131689884));
                    this.fragment.tvBadgeA.setVisibility(View.INVISIBLE);
                    this.fragment.tvBadgeB.setVisibility(View.INVISIBLE);
                    return;
                }
                break;
            case 2131296861:
                this.fragment.radioPayB.setChecked(false);
                this.fragment.radioPayC.setChecked(false);
                this.fragment.selectedType = String.valueOf(2);
                if(value.equals("0")) {
                    this.fragment.tvPayLabel.setText(this.fragment.getStringSafe(2131689884));
                    this.fragment.tvBadgeA.setVisibility(View.INVISIBLE);
                    this.fragment.tvBadgeB.setVisibility(View.INVISIBLE);
                    return;
                }
                break;
            case 2131296862:
                this.fragment.radioPayA.setChecked(false);
                this.fragment.radioPayB.setChecked(false);
                this.fragment.selectedType = String.valueOf(4);
                if(value.equals("0")) {
                    this.fragment.tvPayLabel.setText(this.fragment.getStringSafe(2131689884));
                    this.fragment.tvBadgeA.setVisibility(View.INVISIBLE);
                    this.fragment.tvBadgeB.setVisibility(View.INVISIBLE);
                    return;
                }
                break;
            default:
                // Checks from any other button id leave everything unchanged.
                return;
            }

            // Reached only for a tag other than "0"; for example a tag of " 5 " shows "5".
            this.fragment.tvPayLabel.setText(value);
            this.fragment.tvBadgeA.setVisibility(View.VISIBLE);
            this.fragment.tvBadgeB.setVisibility(View.VISIBLE);
        }

    }
}
