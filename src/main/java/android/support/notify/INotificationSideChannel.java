/*
 * Carries notification posts over Binder as one-way calls. Stub.asInterface turns an IBinder into
 * this interface. It returns the in-process object when the binder holds one for DESCRIPTOR, and a
 * Proxy otherwise. Proxy.notify packs its arguments into a Parcel and sends them without waiting
 * for a reply.
 */
package android.support.notify;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface INotificationSideChannel extends IInterface {
    /**
     * Each '$' becomes '.', so every call carries the dotted interface name as its token.
     */
    public static final String DESCRIPTOR = "android$support$v4$app$INotificationSideChannel".replace('$', '.');

    void notify(String packageName, int id, String tag, Notification notification) throws RemoteException;


    public static abstract class ParcelHelper{

        /**
         * The leading 1 or 0 tells the reader whether object data follows.
         */
        private static void writeParcelable(Parcel _data, Parcelable parcelable, int flags) {
            if (parcelable != null) {
                _data.writeInt(1);
                parcelable.writeToParcel(_data, flags);
            } else {
                _data.writeInt(0);
            }
        }


    }

    public static abstract class Stub extends Binder implements INotificationSideChannel {


        public static INotificationSideChannel asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            } else {
                IInterface localIf = iBinder.queryLocalInterface(DESCRIPTOR);
                // A null lookup, or a local object of another type, falls back to a Proxy over the
                // raw binder.
                if (localIf != null && localIf instanceof INotificationSideChannel) {
                    return (INotificationSideChannel) localIf;
                } else return new Proxy(iBinder);
            }
        }

        private static class Proxy implements INotificationSideChannel {

            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void notify(String packageName, int id, String tag, Notification notification) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    // This write order is the wire layout, and the receiver has to read the fields
                    // back in the same order.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(id);
                    _data.writeString(tag);
                    ParcelHelper.writeParcelable(_data, notification, 0);
                    // The call is one-way with no reply parcel, so remote failures are not
                    // reported here.
                    this.mRemote.transact(FIRST_CALL_TRANSACTION, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Runs even if transact throws, so the pooled parcel is returned.
                    _data.recycle();
                }

            }
        }


    }
}
