package com.dralelia.android.fragment;

class HomeFragment$49 implements NavigationCallback
{
  final HomeFragment fragment;

  HomeFragment$49(HomeFragment paramHomeFragment)
  {
    this.fragment = paramHomeFragment;
  }

  @Override
  public void onStart()
  {
    // Start and error run the same steps and reset the order view with order id and false.
    int i = this.fragment.carType;
    this.fragment.cancelOrder(0, this.fragment.orderSessionId, false);
    this.fragment.updateCarTabStyles();
  }

  @Override
  public void onStop()
  {
    okhttp3.FormBody.Builder localBuilder = new okhttp3.FormBody.Builder();
    String str;
    // A null order id or user id is sent as an empty string, so the form never holds a null value.
    if (this.fragment.orderSessionId == null)
      str = "";
    else
      str = this.fragment.orderSessionId;
    localBuilder.add("or_id", str);
    if (this.fragment.getUserId() == null)
      str = "";
    else
      str = this.fragment.getUserId();
    localBuilder.add("uid", str);
    // The reply goes to helpCallback.
    this.fragment.postRequest("https://api.dralelia.example/xxx/index.php/Sectionpa/order/peopleHelp", localBuilder.build(), this.fragment.helpCallback);
  }

  @Override
  public void onError()
  {
    int i = this.fragment.carType;
    this.fragment.cancelOrder(0, this.fragment.orderSessionId, false);
    this.fragment.updateCarTabStyles();
  }

  @Override
  public void onFinish()
  {
    // submitState is reset before resubmitting, so the submission runs from its first state with
    // the pending time values.
    this.fragment.submitState = 0;
    this.fragment.submitOrderWithLocation(-1, true, null, null, null, null, null, null, this.fragment.pendingTimeStr, this.fragment.pendingTimestamp);
  }

  @Override
  public void onResult(String paramString1, String paramString2, String paramString3, String paramString4)
  {
  }
}
