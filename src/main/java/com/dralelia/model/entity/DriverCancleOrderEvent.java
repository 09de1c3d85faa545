/*
 * Carries the reason text given when a driver cancels an order. The text is set in the constructor
 * and can be replaced through the setter.
 */
package com.dralelia.model.entity;

public class DriverCancleOrderEvent {
  private String cancleOrderCause;

  public DriverCancleOrderEvent(String cancleOrderCause) {
    this.cancleOrderCause = cancleOrderCause;
  }

  public String getCancleOrderCause() {
    return cancleOrderCause;
  }

  public void setCancleOrderCause(String cancleOrderCause) {
    this.cancleOrderCause = cancleOrderCause;
  }
}
