// Stand-in for the terminal's printer service interface (the terminal's services are a device,
// not rebuilt here), AIDL-style.
package printerservice;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface PrinterService extends IInterface {
  void configure(Bundle params) throws RemoteException;

  void startJob() throws RemoteException;

  void writeBytes(byte[] bytes) throws RemoteException;

  int endJob() throws RemoteException;

  int commitJob(int jobId) throws RemoteException;

  int status() throws RemoteException;

  abstract class Stub extends Binder implements PrinterService {
    private static final String DESCRIPTOR = "printerservice.PrinterService";

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    public static PrinterService asInterface(IBinder binder) {
      // Unlike AIDL-generated code, a binder from another process gives null here instead of a
      // proxy.
      return binder == null ? null : (PrinterService) binder.queryLocalInterface(DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }
  }
}
