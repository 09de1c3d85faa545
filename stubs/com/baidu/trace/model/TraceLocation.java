/*
 * Stand-in for Baidu trace's TraceLocation: a position the device itself gathered. The stand-in
 * gathers none; the type exists for OnEntityListener.
 */
package com.baidu.trace.model;

public class TraceLocation {
}
