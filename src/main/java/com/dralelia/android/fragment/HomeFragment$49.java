/*
 * NavigationCallback that ties each navigation event to order handling. Start and error both
 * cancel the current order session and refresh the car tabs. Stop posts a help request for the
 * order. Finish resets submitState and submits the order again with the pending time, and onResult
 * ignores its values.
 */
package com.dralelia.android.fragment;

class HomeFragment$49 implements NavigationCallback
{
  final HomeFragment fragment;

  HomeFragment$49(HomeFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onStart()
  {
    int i = this.fragment.carType;
    // Cancels with type 0 and false for the current orderSessionId; onError makes the same two
    // calls.
    this.fragment.cancelOrder(0, this.fragment.orderSessionId, false);
    this.fragment.updateCarTabStyles();
  }

  @Override
  public void onStop()
  {
    okhttp3.FormBody.Builder builder = new okhttp3.FormBody.Builder();
    String orderId;
    // A null order id or user id is sent as an empty string, so the form always carries both or_id
    // and uid.
    if (this.fragment.orderSessionId == null)
      orderId = "";
    else
      orderId = this.fragment.orderSessionId;
    builder.add("or_id", orderId);
    String userId;
    if (this.fragment.getUserId() == null)
      userId = "";
    else
      userId = this.fragment.getUserId();
    builder.add("uid", userId);
    // The server's reply is handled by the fragment's helpCallback.
    this.fragment.postRequest("https://api.dralelia.example/xxx/index.php/Sectionpa/order/peopleHelp", builder.build(), this.fragment.helpCallback);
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
    this.fragment.submitState = 0;
    // -1, true and six null details are passed, with the time taken from pendingTimeStr and
    // pendingTimestamp.
    this.fragment.submitOrderWithLocation(-1, true, null, null, null, null, null, null, this.fragment.pendingTimeStr, this.fragment.pendingTimestamp);
  }

  @Override
  public void onResult(String orderId, String orderAmount, String balance, String presentMoney)
  {
  }
}
