/*
 * Baidu map open API internals: the local stub of the IOpenClientCallback interface c, the
 * counterpart of proxy f, written like the first commit's stubs a$a and b$a. b(binder) gives the
 * in-process callback when the binder is local, else proxy f around it; onTransact answers
 * transaction 1 by calling a(binder).
 */
package com.baidu.a.a.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class c$a extends Binder implements c {

    public static c b(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface iin = binder.queryLocalInterface("com.baidu.mapframework.open.aidl.IOpenClientCallback");
        if (iin != null && iin instanceof c) {
            return (c) iin;
        } else {
            return new f(binder);
        }
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString("com.baidu.mapframework.open.aidl.IOpenClientCallback");
                return true;
            case 1:
                data.enforceInterface("com.baidu.mapframework.open.aidl.IOpenClientCallback");
                a(data.readStrongBinder());
                reply.writeNoException();
                return true;
        }
        return super.onTransact(code, data, reply, flags);
    }
}
