// Stand-in for the terminal's scanner service interface (the terminal's scanner is a device, not
// rebuilt here), AIDL-style.
package com.android.interfaces.scanner.sdk.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.android.interfaces.scanner.sdk.decode.IFrameCaptureActionListener;
import com.android.interfaces.scanner.sdk.decode.IReadActionListener;
import com.android.interfaces.scanner.sdk.decode.IStartActionListener;
import com.android.interfaces.scanner.sdk.decode.IStopActionListener;
import com.android.interfaces.scanner.sdk.decode.ITimeoutActionListener;

public interface IScannerService extends IInterface {
  int addReadActionListener(IReadActionListener listener) throws RemoteException;

  int removeReadActionListener(IReadActionListener listener) throws RemoteException;

  int removeStartActionListener(IStartActionListener listener) throws RemoteException;

  int removeStopActionListener(IStopActionListener listener) throws RemoteException;

  int removeTimeoutActionListener(ITimeoutActionListener listener) throws RemoteException;

  int removeFrameCaptureActionListener(IFrameCaptureActionListener listener) throws RemoteException;

  boolean isInitialized() throws RemoteException;

  int stopDecode() throws RemoteException;

  abstract class Stub extends Binder implements IScannerService {
    private static final String DESCRIPTOR = "com.android.interfaces.scanner.sdk.server.IScannerService";

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    public static IScannerService asInterface(IBinder binder) {
      // A binder from another process gives null here, because queryLocalInterface finds no local
      // object; AIDL-generated asInterface would wrap such a binder in a proxy.
      return binder == null ? null : (IScannerService) binder.queryLocalInterface(DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }
  }
}
