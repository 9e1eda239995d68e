// Stand-in: the Binder driver between an app and the platform's service process. Robolectric runs
// both in one process, where asInterface hands the service object itself to the app; wrapping it
// in Remote makes every call go through a Proxy and Parcels, as across processes.
package standin.common;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

/** A binder that forwards each transaction, parcelled, to the service object it wraps. */
public final class Remote extends Binder {
    private final Binder target;

    private Remote(Binder target) {
        this.target = target;
    }

    public static Remote of(Binder target) {
        return target == null ? null : new Remote(target);
    }

    /** Alive while the service object it wraps is. */
    @Override
    public boolean isBinderAlive() {
        return target.isBinderAlive();
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return target.transact(code, data, reply, flags);
    }
}
