/*
 * Baidu map open API internals: the IMapOpenService binder interface (descriptor
 * "com.baidu.mapframework.open.aidl.IMapOpenService") that the first commit's stub b$a and proxy e
 * implement. a(callback) is transaction 1, handing the service the client's callback.
 */
package com.baidu.a.a.a;

import android.os.IInterface;
import android.os.RemoteException;

public interface b extends IInterface {

    void a(c callback) throws RemoteException;
}
