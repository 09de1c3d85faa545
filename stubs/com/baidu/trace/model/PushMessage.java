/*
 * Stand-in for Baidu trace's PushMessage: a message the trace server pushes to the device. The
 * stand-in server pushes none; the type exists for OnTraceListener.
 */
package com.baidu.trace.model;

public class PushMessage {
}
