/*
 * Defines a Binder contract with three string queries, two boolean queries and one call with no
 * result, split into a server-side Stub and a client-side Proxy. A client passes the IBinder of a
 * bound service to Stub.asInterface and gets a Proxy. Each Proxy method writes the interface token
 * into a Parcel, sends it under a fixed transaction code and reads the reply. On the receiving
 * side, Stub.onTransact checks the token, calls the matching abstract method and writes the result
 * in the order the Proxy reads it. The descriptor and the code constants are shared by both halves
 * and must match the remote service.
 */
package device.id.msa;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMsaIdInterface extends IInterface {

	String getFirstId() throws RemoteException;

	boolean isSecondFlag() throws RemoteException;

	boolean isFirstFlag() throws RemoteException;

	void performAction() throws RemoteException;

	String getSecondId() throws RemoteException;

	String getThirdId() throws RemoteException;

	abstract class Stub extends Binder implements IMsaIdInterface {
		/**
		 * Token written first into every request and checked by enforceInterface on arrival; the
		 * remote service must use the same string or every call fails that check.
		 */
		private static final String DESCRIPTOR = "com.bun.lib.MsaIdInterface";

		/**
		 * Codes are FIRST_CALL_TRANSACTION plus an offset, numbered in a different order from the
		 * method declarations above. The service dispatches by number, so changing any offset
		 * breaks the matching call.
		 */
		public static final int TRANSACTION_isFirstFlag = IBinder.FIRST_CALL_TRANSACTION;
		public static final int TRANSACTION_isSecondFlag = (IBinder.FIRST_CALL_TRANSACTION + 1);
		public static final int TRANSACTION_getFirstId = (IBinder.FIRST_CALL_TRANSACTION + 2);
		public static final int TRANSACTION_getSecondId = (IBinder.FIRST_CALL_TRANSACTION + 3);
		public static final int TRANSACTION_getThirdId = (IBinder.FIRST_CALL_TRANSACTION + 4);
		public static final int TRANSACTION_performAction = (IBinder.FIRST_CALL_TRANSACTION + 5);

        public Stub() {
            // Registers this object under the descriptor so the binder reports itself as this
            // interface.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. Any other binder, local or remote, is wrapped in a new
         * Proxy, so even in-process calls go through transact and Parcels.
         */
        public static IMsaIdInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                return new Proxy(obj);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION: {
                    // Answers the descriptor query without enforceInterface, because such a
                    // request carries no token.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_isFirstFlag: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean res = this.isFirstFlag();
                    reply.writeNoException();
                    // Booleans travel as an int: 1 for true, 0 for false. The Proxy turns any
                    // non-zero value back into true.
                    reply.writeInt((res ? 1 : 0));
                    return true;
                }
                case TRANSACTION_isSecondFlag: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean res = this.isSecondFlag();
                    reply.writeNoException();
                    reply.writeInt((res ? 1 : 0));
                    return true;
                }
                case TRANSACTION_getFirstId: {
                    data.enforceInterface(DESCRIPTOR);
                    String res = this.getFirstId();
                    reply.writeNoException();
                    reply.writeString(res);
                    return true;
                }
                case TRANSACTION_getSecondId: {
                    data.enforceInterface(DESCRIPTOR);
                    String res = this.getSecondId();
                    reply.writeNoException();
                    reply.writeString(res);
                    return true;
                }
                case TRANSACTION_getThirdId: {
                    data.enforceInterface(DESCRIPTOR);
                    String res = this.getThirdId();
                    reply.writeNoException();
                    reply.writeString(res);
                    return true;
                }
                case TRANSACTION_performAction: {
                    data.enforceInterface(DESCRIPTOR);
                    this.performAction();
                    // No value follows, but the no-exception header is still required because the
                    // Proxy calls readException before it returns.
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

		public static class Proxy implements IMsaIdInterface {
			/**
			 * Binder of the remote service and the Proxy's only state; every call is sent through
			 * it.
			 */
			private final IBinder remote;

			public Proxy(IBinder remote) {
				this.remote = remote;
			}

			public IBinder asBinder() {
				return this.remote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			public String getFirstId() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				String res;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Flags 0 makes this a two-way call that blocks until the service writes a
					// reply.
					this.remote.transact(TRANSACTION_getFirstId, data, reply, 0);
					// Rethrows any exception the service wrote. It must come before reading the
					// result, mirroring the Stub, which writes the header first and the value
					// after it.
					reply.readException();
					res = reply.readString();
				} finally {
					// Both Parcels return to the pool on every path, including a RemoteException
					// from transact, so neither may be touched after this block.
					reply.recycle();
					data.recycle();
				}

				return res;
			}

			public boolean isSecondFlag() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				boolean res;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(TRANSACTION_isSecondFlag, data, reply, 0);
					reply.readException();
					res = reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}

				return res;
			}

			public boolean isFirstFlag() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				boolean res;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(TRANSACTION_isFirstFlag, data, reply, 0);
					reply.readException();
					res = reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}

				return res;
			}

			public void performAction() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(TRANSACTION_performAction, data, reply, 0);
					// Only checks for a remote exception; there is no result to read.
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public String getSecondId() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				String res;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(TRANSACTION_getSecondId, data, reply, 0);
					reply.readException();
					res = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}

				return res;
			}

			public String getThirdId() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				String res;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(TRANSACTION_getThirdId, data, reply, 0);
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
}
