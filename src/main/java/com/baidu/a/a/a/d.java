/*
 * Client proxy for IComOpenClient. Each method obtains two parcels, writes the interface token and
 * its arguments, and makes a blocking transact, flag 0, with the code the stub switches on. It
 * then reads the result. readException turns an error recorded by the stub into an exception
 * thrown here. The finally block recycles both parcels even when transact or readException throws.
 */
package com.baidu.a.a.a;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * IComOpenClient 接口的远程代理，通过 IBinder 转发调用
 */
class d implements a_2 {

    private IBinder a;

    d(IBinder remote) {
        this.a = remote;
    }

    @Override
    public String a(String reqId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            data.writeInterfaceToken("com.baidu.mapframework.open.aidl.IComOpenClient");
            data.writeString(reqId);

            // Code 1 matches the stub's single-string request case.
            a.transact(1, data, reply, 0);

            reply.readException();

            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean a(String zone, String reqId, Bundle params) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            data.writeInterfaceToken("com.baidu.mapframework.open.aidl.IComOpenClient");
            data.writeString(zone);
            data.writeString(reqId);
            // The 1 or 0 flag before the Bundle lets the stub tell null apart from a Bundle that
            // is present.
            if (params != null) {
                data.writeInt(1);
                params.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            a.transact(2, data, reply, 0);
            reply.readException();
            // Any nonzero int is read as true; the stub writes 1 or 0.
            return 0 != reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        // Returns the remote binder this proxy was built with.
        return a;
    }
}
