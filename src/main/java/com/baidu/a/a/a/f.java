/*
 * Client proxy for IOpenClientCallback. a(IBinder) writes the token and the given binder, then
 * makes a blocking transact with code 1. It returns nothing, but readException still rethrows
 * errors the remote side reported. Both parcels are recycled in finally.
 */
package com.baidu.a.a.a;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * IOpenClientCallback 接口的远程代理，通过 IBinder 转发回调
 */
class f implements c {

    private IBinder a;

    f(IBinder remote) {
        this.a = remote;
    }

    @Override
    public void a(IBinder binder) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            data.writeInterfaceToken("com.baidu.mapframework.open.aidl.IOpenClientCallback");
            data.writeStrongBinder(binder);
            a.transact(1, data, reply, 0);

            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        return a;
    }
}
