// Stand-in for the terminal's cash drawer service interface (the terminal's services are a device,
// not rebuilt here), AIDL-style.
package cashdrawerservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface CashdrawerService extends IInterface {
  int control(int command) throws RemoteException;

  int status() throws RemoteException;

  abstract class Stub extends Binder implements CashdrawerService {
    private static final String DESCRIPTOR = "cashdrawerservice.CashdrawerService";

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    public static CashdrawerService asInterface(IBinder binder) {
      // A remote binder gives null here, while generated AIDL returns a proxy.
      return binder == null ? null : (CashdrawerService) binder.queryLocalInterface(DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }
  }
}
