/*
 * Carries whether the driver has reached, as one boolean that can be set after construction.
 */
package com.dralelia.model.entity;

public class DriverReachEvent {
  private boolean isReached;

  public DriverReachEvent(boolean isReached) {
    this.isReached = isReached;
  }

  public boolean isReached() {
    return isReached;
  }

  public void setReached(boolean reached) {
    isReached = reached;
  }
}
