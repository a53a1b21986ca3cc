/*
 * Stand-in for the Harman head unit's misc service interface (com.harman.miscserver.IMiscService,
 * an AIDL interface), which no registry serves. Own code with the members the app calls; the binder
 * is answered in-process.
 */
package com.harman.miscserver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMiscService extends IInterface {

    String getVIN() throws RemoteException;

    String getSN() throws RemoteException;

    String getSIGN() throws RemoteException;

    String getID() throws RemoteException;

    boolean isVideoForbidden() throws RemoteException;

    abstract class Stub extends Binder implements IMiscService {
        static final String DESCRIPTOR = "com.harman.miscserver.IMiscService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service behind the binder, or null when the binder is not a misc service. */
        public static IMiscService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IMiscService ? (IMiscService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
