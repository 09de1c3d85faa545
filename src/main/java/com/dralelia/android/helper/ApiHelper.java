package com.dralelia.android.helper;

import android.content.Context;

/**
 * The screens' API requester; it posts the same way as AppHelper.
 */
public class ApiHelper extends AppHelper {

    /**
     * Adds nothing to AppHelper, so its requests share AppHelper's single OkHttpClient.
     */
    public ApiHelper(Context context) {
        super(context);
    }
}
