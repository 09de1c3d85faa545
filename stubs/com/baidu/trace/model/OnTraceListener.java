/*
 * Stand-in for Baidu trace's OnTraceListener: the answers of the trace client (service bound, trace
 * and gathering started or stopped, pushes, object storage), each with a status (0 is success) and a
 * message. The stand-in client calls it on the main looper.
 */
package com.baidu.trace.model;

public interface OnTraceListener {

    void onBindServiceCallback(int status, String message);

    void onPushCallback(byte messageType, PushMessage message);

    void onStartGatherCallback(int status, String message);

    void onStopGatherCallback(int status, String message);

    void onStartTraceCallback(int status, String message);

    void onStopTraceCallback(int status, String message);

    void onInitBOSCallback(int status, String message);
}
