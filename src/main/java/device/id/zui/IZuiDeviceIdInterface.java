/*
 * Defines a Binder contract with three string queries that take no argument, one boolean query,
 * and three string queries that each take one string key. It is split into a server-side Stub and
 * a client-side Proxy. Stub.asInterface wraps a service binder in a Proxy. Each Proxy call writes
 * the token, then the key if there is one, sends a fixed code and reads the exception header and
 * then the result. Stub.onTransact reverses these steps: it checks the token, reads the key, calls
 * the abstract method and writes the header and result.
 */
package device.id.zui;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IZuiDeviceIdInterface extends IInterface {
    abstract class Stub extends Binder implements IZuiDeviceIdInterface {

        /**
         * Every request starts with this token and is checked against it, so the remote service
         * must use the same string.
         */
        private static final String DESCRIPTOR = "com.zui.deviceidservice.IDeviceidInterface";

        /**
         * Six consecutive codes starting at FIRST_CALL_TRANSACTION, numbered in a different order
         * from the method declarations at the end of the file. The numbering, not the declaration
         * order, is what must match the service.
         */
        public static final int TRANSACTION_getFirstId = IBinder.FIRST_CALL_TRANSACTION;
        public static final int TRANSACTION_getSecondId = IBinder.FIRST_CALL_TRANSACTION + 1;
        public static final int TRANSACTION_isLimited = IBinder.FIRST_CALL_TRANSACTION + 2;
        public static final int TRANSACTION_getSecondIdByKey = IBinder.FIRST_CALL_TRANSACTION + 3;
        public static final int TRANSACTION_getFirstIdByKey = IBinder.FIRST_CALL_TRANSACTION + 4;
        public static final int TRANSACTION_getThirdIdByKey = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null yields null. Any other binder is wrapped in a new Proxy, so even a local Stub is
         * reached through transact.
         */
        public static IZuiDeviceIdInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Shared by the string cases; each case assigns it before writing it to the reply.
            String res;
            switch (code) {
                case TRANSACTION_getFirstId: {
                    data.enforceInterface(DESCRIPTOR);
                    res = this.getFirstId();
                    reply.writeNoException();
                    reply.writeString(res);
                    return true;
                }
                case TRANSACTION_getSecondId: {
                    data.enforceInterface(DESCRIPTOR);
                    res = this.getSecondId();
                    reply.writeNoException();
                    reply.writeString(res);
                    return true;
                }
                case TRANSACTION_isLimited: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean isLimited = this.isLimited();
                    reply.writeNoException();
                    // Sent as 1 for true and 0 for false; the Proxy reads any non-zero value as
                    // true.
                    reply.writeInt((isLimited ? 1 : 0));
                    return true;
                }
                case TRANSACTION_getSecondIdByKey: {
                    data.enforceInterface(DESCRIPTOR);
                    // The key is read right after the token check, matching the Proxy, which
                    // writes it right after the token. A null key sent by the Proxy comes back as
                    // null.
                    res = this.getSecondIdByKey(data.readString());
                    reply.writeNoException();
                    reply.writeString(res);
                    return true;
                }
                case TRANSACTION_getFirstIdByKey: {
                    data.enforceInterface(DESCRIPTOR);
                    res = this.getFirstIdByKey(data.readString());
                    reply.writeNoException();
                    reply.writeString(res);
                    return true;
                }
                case TRANSACTION_getThirdIdByKey: {
                    data.enforceInterface(DESCRIPTOR);
                    res = this.getThirdIdByKey(data.readString());
                    reply.writeNoException();
                    reply.writeString(res);
                    return true;
                }
                // Descriptor query; it carries no token, so no enforceInterface here.
                case IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            // Any other code goes to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IZuiDeviceIdInterface {
            /**
             * Binder of the remote service and the Proxy's only state.
             */
            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public String getFirstId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String res;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_getFirstId, data, reply, 0);
                    reply.readException();
                    res = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return res;
            }

            @Override
            public String getSecondIdByKey(String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String res;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The key must follow the token. Written first, it would be read as the token
                    // and the service's check would fail.
                    data.writeString(name);
                    // Flags 0 makes this a two-way call that blocks until the reply arrives.
                    this.remote.transact(TRANSACTION_getSecondIdByKey, data, reply, 0);
                    // Rethrows a remote exception before the result string is read; reads follow
                    // the Stub's write order.
                    reply.readException();
                    res = reply.readString();
                } finally {
                    // Both Parcels are recycled on every path, including when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
                return res;
            }

            @Override
            public String getSecondId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String res;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_getSecondId, data, reply, 0);
                    reply.readException();
                    res = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return res;
            }

            @Override
            public boolean isLimited() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean res;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_isLimited, data, reply, 0);
                    reply.readException();
                    // 1 from the Stub yields true and 0 yields false; any other non-zero value
                    // also reads as true.
                    res = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return res;
            }

            @Override
            public String getThirdIdByKey(String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String res;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Same order as in getSecondIdByKey: token, then key.
                    data.writeString(name);
                    this.remote.transact(TRANSACTION_getThirdIdByKey, data, reply, 0);
                    reply.readException();
                    res = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return res;
            }

            @Override
            public String getFirstIdByKey(String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String res;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Key after token again; the Stub reads it with a single readString after
                    // enforceInterface.
                    data.writeString(name);
                    this.remote.transact(TRANSACTION_getFirstIdByKey, data, reply, 0);
                    reply.readException();
                    res = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return res;
            }
        }
    }

    String getFirstId() throws RemoteException;

    String getSecondIdByKey(String name) throws RemoteException;

    String getSecondId() throws RemoteException;

    boolean isLimited() throws RemoteException;

    String getThirdIdByKey(String name) throws RemoteException;

    String getFirstIdByKey(String name) throws RemoteException;
}
