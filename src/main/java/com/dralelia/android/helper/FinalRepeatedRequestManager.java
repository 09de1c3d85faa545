package com.dralelia.android.helper;

import android.content.Context;

/**
 * The screens' requester for repeated requests; it posts the same way as AppHelper.
 */
public class FinalRepeatedRequestManager extends AppHelper {

    /**
     * Adds nothing to AppHelper; each post is sent once, and nothing here repeats it.
     */
    public FinalRepeatedRequestManager(Context context) {
        super(context);
    }
}
