/*
 * Binder that also implements IInterface but supports no calls. Both asBinder and onTransact throw
 * NoSuchMethodError, so any use of an instance as an interface or as a transaction target fails
 * with that error.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import d.e.b.c.e.b.a;

public class zzb
    extends Binder
    implements IInterface {
    
    private static a zzc;

    @Override
    public IBinder asBinder() {
        throw new NoSuchMethodError();
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        throw new NoSuchMethodError();
    }
}
