/*
 * Binder interface that receives a license check result as a response code, signed data and a
 * signature. Stub is the receiving side: onTransact unpacks an incoming call and passes it to the
 * abstract onLicenseResult. Proxy is the sending side and packs the same three values into a
 * one-way transaction on a remote binder. The response code crosses the binder as an int although
 * the Java method takes a String.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

interface LicenseResultListener extends IInterface {

    void onLicenseResult(String responseCode, String signedData, String signature) throws RemoteException;

    abstract class Stub extends Binder implements LicenseResultListener {

        private static final String __DESCRIPTOR = "com.android.vending.licensing.ILicenseResultListener";

        Stub() {
            // Registering the descriptor lets queryLocalInterface return this object directly to
            // callers in the same process.
            this.attachInterface(this, __DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {

            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(__DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_LICENSE_RESULT: {
                    data.enforceInterface(__DESCRIPTOR);
                    final int responseCode = data.readInt();
                    final String signedData = data.readString();
                    final String signature = data.readString();
                    // The int is turned back into its decimal text, so a code of 256 arrives as
                    // "256".
                    onLicenseResult(String.valueOf(responseCode), signedData, signature);
                    return true;
                }
            }

            return super.onTransact(code, data, reply, flags);

        }

        static final class Proxy implements LicenseResultListener {

            private IBinder remote;

            Proxy(final IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onLicenseResult(final String responseCode, final String signedData, final String signature) throws RemoteException {

                final Parcel data = Parcel.obtain();

                try {

                    data.writeInterfaceToken(__DESCRIPTOR);
                    // The String must hold a decimal int, because Integer.valueOf throws
                    // NumberFormatException on any other text and on null.
                    data.writeInt(Integer.valueOf(responseCode));
                    data.writeString(signedData);
                    data.writeString(signature);

                    // FLAG_ONEWAY sends without waiting for the receiver, so no reply parcel is
                    // passed.
                    remote.transact(TRANSACTION_LICENSE_RESULT, data, null, FLAG_ONEWAY);

                } finally {

                    data.recycle();

                }

            }

        }

        private static final int TRANSACTION_LICENSE_RESULT = 0x1;

    }

}
