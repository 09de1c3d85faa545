/*
 * Baidu map open API internals: the IComOpenClient binder interface (descriptor
 * "com.baidu.mapframework.open.aidl.IComOpenClient") that the first commit's stub a$a and proxy d
 * implement. a(reqId) is transaction 1, a(zone, reqId, params) transaction 2.
 */
package com.baidu.a.a.a;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface a_2 extends IInterface {

    String a(String reqId) throws RemoteException;

    boolean a(String zone, String reqId, Bundle params) throws RemoteException;
}
