/*
 * Client proxy for IMapOpenService. a(c) sends the callback's binder under code 1 and waits for
 * the reply, in which readException raises any remote error. Both parcels are recycled in finally.
 */
package com.baidu.a.a.a;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * IMapOpenService 接口的远程代理，通过 IBinder 转发调用
 */
class e implements b {

    private IBinder a;

    e(IBinder remote) {
        this.a = remote;
    }

    @Override
    public void a(c callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.baidu.mapframework.open.aidl.IMapOpenService");
            // A null callback is sent as a null binder rather than failing on asBinder.
            data.writeStrongBinder((callback != null ? callback.asBinder() : null));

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
