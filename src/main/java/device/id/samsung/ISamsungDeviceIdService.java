/*
 * Defines a Binder contract with a single string query, split into a Stub that answers it and a
 * Proxy that calls it over a remote IBinder. The Proxy writes the interface token, sends code
 * FIRST_CALL_TRANSACTION, then reads an exception header followed by a string, in the same order
 * the Stub writes them.
 */
package device.id.samsung;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISamsungDeviceIdService extends IInterface {
    abstract class Stub extends Binder implements ISamsungDeviceIdService {
        private static final String DESCRIPTOR = "com.samsung.android.deviceidservice.IDeviceIdService";
        public static final int TRANSACTION_getDeviceId = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null yields null. Any other binder, local or not, is wrapped in a new Proxy.
         */
        public static ISamsungDeviceIdService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                return new Proxy(binder);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_getDeviceId: {
                    // Rejects a request whose token differs from the descriptor before getDeviceId
                    // runs.
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = this.getDeviceId();
                    reply.writeNoException();
                    reply.writeString(deviceId);
                    return true;
                }
                // Descriptor query; it carries no token, so no enforceInterface here.
                case IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements ISamsungDeviceIdService {
            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public String getDeviceId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String res;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Blocks until the service replies. A failing service surfaces as a
                    // RemoteException, from transact or from readException.
                    this.remote.transact(TRANSACTION_getDeviceId, data, reply, 0);
                    reply.readException();
                    res = reply.readString();
                } finally {
                    // Recycled on every path, so res must already be read when this block runs.
                    reply.recycle();
                    data.recycle();
                }
                return res;
            }
        }
    }

    String getDeviceId() throws RemoteException;
}
