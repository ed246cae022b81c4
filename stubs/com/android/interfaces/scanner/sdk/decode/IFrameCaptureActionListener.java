// Stand-in for the scanner service's frame-capture listener interface (the terminal's scanner
// is a device, not rebuilt here), AIDL-style.
package com.android.interfaces.scanner.sdk.decode;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IFrameCaptureActionListener extends IInterface {
  /**
   * Unlike generated AIDL, no descriptor is attached.
   */
  abstract class Stub extends Binder implements IFrameCaptureActionListener {
    @Override
    public IBinder asBinder() {
      return this;
    }
  }
}
