/*
 * Server-side Binder for IMapOpenService, which has a single transaction. Code 1 reads a strong
 * binder, turns it into a callback with c$a.b and passes it to the subclass's a(c). The static
 * a(IBinder) returns the local implementation when one exists, and otherwise an e proxy. That
 * proxy writes the same token and the binder in the order read here.
 */
package com.baidu.a.a.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * IMapOpenService 接口的本地存根，将收到的远程调用分发给实现类
 */
public abstract class b$a extends Binder implements b {

    /**
     * Null in gives null out; otherwise callers get either the same-process object or a remote
     * proxy.
     */
    public static b a(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface iin = binder.queryLocalInterface("com.baidu.mapframework.open.aidl.IMapOpenService");
        if (iin != null && iin instanceof b) {
            return (b) iin;
        } else {
            return new e(binder);
        }
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString("com.baidu.mapframework.open.aidl.IMapOpenService");
                return true;
            case 1:
                data.enforceInterface("com.baidu.mapframework.open.aidl.IMapOpenService");
                a(c$a.b(data.readStrongBinder()));
                // The call returns nothing, so the reply holds only the no-exception marker.
                reply.writeNoException();
                return true;
        }
        return super.onTransact(code, data, reply, flags);
    }

}
