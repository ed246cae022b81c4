// Stand-in for the scanner service's timeout-action listener interface (the terminal's scanner is a
// device, not rebuilt here), AIDL-style.
package com.android.interfaces.scanner.sdk.decode;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface ITimeoutActionListener extends IInterface {
  abstract class Stub extends Binder implements ITimeoutActionListener {
    @Override
    public IBinder asBinder() {
      return this;
    }
  }
}
