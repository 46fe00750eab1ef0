package app.vpn.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The calls SslVpnService offers to SslVpnTools over its binder, in the shape the AIDL tool
 * gives. The service runs in the application's process, so only the local binder is served.
 */
public interface ISslVpnService extends IInterface {

    String modifyPassword(String str) throws RemoteException;

    String linkSelectConnect(String str) throws RemoteException;

    void disconnect() throws RemoteException;

    String logout(String str) throws RemoteException;

    String firstConnect(String str) throws RemoteException;

    String login(String str) throws RemoteException;

    void testAndDecrypt(String str) throws RemoteException;

    String startNem(String str) throws RemoteException;

    abstract class Stub extends Binder implements ISslVpnService {
        private static final String DESCRIPTOR = "app.vpn.service.aidl.ISslVpnService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder or for a binder that serves another interface.
         */
        public static ISslVpnService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ISslVpnService ? (ISslVpnService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
