package com.dralelia.android.activity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class UserInformationActivity$2 implements IUiListener {
    final UserInformationActivity activity;

    @Override
    public void onCancel() {
    }

    @Override
    public void onComplete(Object obj) {
    }

    @Override
    public void onError(UiError error) {
    }

     UserInformationActivity$2(UserInformationActivity activity)
     {
         super();
         this.activity = activity;
     }

}
