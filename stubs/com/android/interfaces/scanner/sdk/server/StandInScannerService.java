// Stand-in for the terminal's scanner service (a device, not rebuilt here): it keeps the
// registered read listeners, answers 0 to the calls it serves, and hands each barcode that the
// device decodes to them.
package com.android.interfaces.scanner.sdk.server;

import android.os.RemoteException;
import barcode.ReadResult;
import com.android.interfaces.scanner.sdk.decode.IFrameCaptureActionListener;
import com.android.interfaces.scanner.sdk.decode.IReadActionListener;
import com.android.interfaces.scanner.sdk.decode.IStartActionListener;
import com.android.interfaces.scanner.sdk.decode.IStopActionListener;
import com.android.interfaces.scanner.sdk.decode.ITimeoutActionListener;
import java.util.ArrayList;
import java.util.List;

public class StandInScannerService extends IScannerService.Stub {
  private final List<IReadActionListener> readListeners = new ArrayList<>();

  /** The device decoded a barcode. */
  public void decode(String barcode) throws RemoteException {
    for (IReadActionListener listener : new ArrayList<>(readListeners)) {
      listener.onRead(new ReadResult(barcode));
    }
  }

  @Override
  public int addReadActionListener(IReadActionListener listener) {
    if (!readListeners.contains(listener)) {
      readListeners.add(listener);
    }
    return 0;
  }

  @Override
  public int removeReadActionListener(IReadActionListener listener) {
    readListeners.remove(listener);
    return 0;
  }

  @Override
  public int removeStartActionListener(IStartActionListener listener) {
    return 0;
  }

  @Override
  public int removeStopActionListener(IStopActionListener listener) {
    return 0;
  }

  @Override
  public int removeTimeoutActionListener(ITimeoutActionListener listener) {
    return 0;
  }

  @Override
  public int removeFrameCaptureActionListener(IFrameCaptureActionListener listener) {
    return 0;
  }

  @Override
  public boolean isInitialized() {
    return true;
  }

  @Override
  public int stopDecode() {
    return 0;
  }
}
