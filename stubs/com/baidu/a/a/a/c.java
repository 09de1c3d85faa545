/*
 * Baidu map open API internals: the IOpenClientCallback binder interface (descriptor
 * "com.baidu.mapframework.open.aidl.IOpenClientCallback") that the stub c$a and the first commit's
 * proxy f implement. a(binder) is transaction 1, handing back the client's binder.
 */
package com.baidu.a.a.a;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface c extends IInterface {

    void a(IBinder binder) throws RemoteException;
}
