/*
 * Carries the result of a request as a success flag plus a list of service name strings. Both
 * values are set in the constructor and can be replaced later through the setters.
 */
package com.dralelia.model.entity;

import java.util.List;

public class AllServicesEvent {
    private boolean isSuccess;
    /**
     * The list reference is stored exactly as passed, so any later changes the caller makes to
     * that list show through getCityServices.
     */
    private List<String> cityServices;

    public AllServicesEvent(boolean success, List<String> cityServices) {
        isSuccess = success;
        this.cityServices = cityServices;
    }

    public List<String> getCityServices() {
        return cityServices;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setCityServices(List<String> cityServices) {
        this.cityServices = cityServices;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}
