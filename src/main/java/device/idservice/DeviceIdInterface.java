/*
 * Declares a Binder interface for reading a device identifier string and a tracking-limited flag
 * from another process, plus a client-side proxy that performs those reads. The proxy wraps a
 * remote IBinder. Each of its methods writes a fixed interface descriptor, sends a synchronous
 * transaction with its own code (1 for the identifier, 3 for the flag), rethrows any exception the
 * service wrote back, and then reads the typed reply.
 */
package device.idservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DeviceIdInterface extends IInterface {

    String getDeviceId() throws RemoteException;

    boolean isTrackingLimited() throws RemoteException;

    public abstract static class DeviceIdStub extends Binder implements DeviceIdInterface {
        public static final int transactionBase = 0;

        public static class DeviceIdProxy implements DeviceIdInterface {
            /**
             * Remote endpoint that every proxy call is sent to. It is also what asBinder returns.
             */
            public IBinder remote;

            public DeviceIdProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getDeviceId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String deviceId = null;
                try {
                    // The descriptor must match the one the service checks, or the service rejects
                    // the call.
                    data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                    // Flag 0 makes this a blocking two-way call, so the reply parcel is filled
                    // when transact returns.
                    remote.transact(1, data, reply, 0);
                    // Must come before reading the result: a reply starts with an exception
                    // header, which this rethrows if the service failed.
                    reply.readException();
                    deviceId = reply.readString();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
                return deviceId;
            }

            @Override
            public boolean isTrackingLimited() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                    remote.transact(3, data, reply, 0);
                    reply.readException();
                    // The boolean travels as an int, and any nonzero value reads as true.
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }
    }
}
