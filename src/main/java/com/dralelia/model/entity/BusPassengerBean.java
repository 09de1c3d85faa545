/*
 * Empty type with no fields or methods declared here.
 */
package com.dralelia.model.entity;

public class BusPassengerBean {
}
