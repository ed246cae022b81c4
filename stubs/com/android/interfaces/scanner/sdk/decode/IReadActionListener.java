// Stand-in for the scanner service's read-action listener interface (the terminal's scanner is a
// device, not rebuilt here), AIDL-style: the service calls onRead with each decoded barcode.
package com.android.interfaces.scanner.sdk.decode;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import barcode.ReadResult;

public interface IReadActionListener extends IInterface {
  void onRead(ReadResult readResult) throws RemoteException;

  /**
   * Unlike generated AIDL, there is no descriptor and no onTransact.
   */
  abstract class Stub extends Binder implements IReadActionListener {
    @Override
    public IBinder asBinder() {
      return this;
    }
  }
}
