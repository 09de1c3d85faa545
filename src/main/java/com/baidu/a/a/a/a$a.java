/*
 * Server-side Binder for the IComOpenClient interface. onTransact unpacks each incoming parcel by
 * transaction code, calls the subclass's matching a method and writes the result to the reply. The
 * static a(IBinder) is what callers use to get an a_2. It hands back the in-process object
 * directly, or otherwise wraps the binder in the d proxy. The read order here must match the write
 * order in d exactly, or arguments will be misread.
 */
package com.baidu.a.a.a;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * IComOpenClient 接口的本地存根，将收到的远程调用分发给实现类
 */
public abstract class a$a extends Binder implements a_2 {

    /**
     * Returns null for a null binder; an a_2 found through the local lookup is used as is, so
     * same-process calls skip parcels entirely.
     */
    public static a_2 a(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface iin = binder.queryLocalInterface("com.baidu.mapframework.open.aidl.IComOpenClient");
        if (iin != null && iin instanceof a_2) {
            return (a_2) iin;
        } else {
            return new d(binder);
        }
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString("com.baidu.mapframework.open.aidl.IComOpenClient");
                return true;
            case 1:
                // enforceInterface checks that the caller wrote this same token first, keeping
                // mismatched clients from being misread.
                data.enforceInterface("com.baidu.mapframework.open.aidl.IComOpenClient");
                String _result = a(data.readString());
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            case 2:
                data.enforceInterface("com.baidu.mapframework.open.aidl.IComOpenClient");
                String _arg0 = data.readString();
                String _arg1 = data.readString();
                Bundle _arg2 = null;
                // After the two strings comes an int flag: nonzero means a Bundle follows, zero
                // means the argument is null.
                if (0 != data.readInt()) {
                    _arg2 = Bundle.CREATOR.createFromParcel(data);
                }
                boolean _result2 = a(_arg0, _arg1, _arg2);
                reply.writeNoException();
                // The boolean goes back as 1 for true and 0 for false, which d turns back into a
                // boolean.
                reply.writeInt(_result2 ? 1 : 0);
                return true;
        }
        // Codes other than 1, 2 and the interface query go to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }
}
