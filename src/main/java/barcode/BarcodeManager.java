/*
 * Wraps the binder service registered under the name "scanner". For each kind of listener it keeps
 * a map from the client listener to the adapter stub that the service actually holds, so a later
 * removal can hand the service that same object. The constructor binds the service and the shared
 * Session. Every other call goes to the service, sends any failure through Session.handleError and
 * returns its result, while 0 means success. Adding or removing a listener updates the local map
 * and the remote registration together, and release walks every map removing each listener in
 * turn.
 */
package barcode;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.android.interfaces.scanner.sdk.decode.IFrameCaptureActionListener;
import com.android.interfaces.scanner.sdk.decode.IReadActionListener;
import com.android.interfaces.scanner.sdk.decode.IStartActionListener;
import com.android.interfaces.scanner.sdk.decode.IStopActionListener;
import com.android.interfaces.scanner.sdk.decode.ITimeoutActionListener;
import com.android.interfaces.scanner.sdk.server.IScannerService;

import session.Session;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class BarcodeManager {
  /**
   * Fixed at class initialization from computeVersion, which returns 293.
   */
  public static final int VERSION = computeVersion();
  /**
   * Maps bracketed control-character names to codes: the 32 names in CONTROL_CHAR_NAMES get their
   * array index (for example "[CR]" sits at index 13 and maps to 13), then "[DEL]" gets 127 and
   * five key names get 128 to 132.
   */
  private static HashMap<String, Integer> CONTROL_CODE_NAMES;
  private static final String[] CONTROL_CHAR_NAMES;
  /**
   * Each map goes from a client listener to the adapter registered for it with the service; the
   * adapter instance is what the service knows, so removal must pass that same object back.
   */
  private HashMap<ReadListener, ReadActionAdapter> readListeners;
  private HashMap<StartListener, StartActionAdapter> startListeners;
  private HashMap<StopListener, StopActionAdapter> stopListeners;
  private HashMap<TimeoutListener, TimeoutActionAdapter> timeoutListeners;
  private HashMap<FrameCaptureListener, FrameCaptureActionAdapter> frameCaptureListeners;
  private HashMap<Object, Object> tags;
  /**
   * Set once in the constructor and non-null once it returns, because a null service makes the
   * constructor throw.
   */
  private IScannerService service;
  private Session session;

  static {
    CONTROL_CODE_NAMES = new HashMap<String, Integer>();
    CONTROL_CHAR_NAMES = new String[] {"[NUL]", "[SOH]", "[STX]", "[ETX]", "[EOT]", "[ENQ]", "[ACK]", "[BEL]", "[BS]", "[HT]", "[LF]", "[VT]", "[FF]", "[CR]", "[SO]", "[SI]", "[DLE]", "[DC1]", "[DC2]", "[DC3]", "[DC4]", "[NAK]", "[SYN]", "[ETB]", "[CAN]", "[EM]", "[SUB]", "[ESC]", "[FS]", "[GS]", "[RS]", "[US]"};
    for (int i = 0; i < CONTROL_CHAR_NAMES.length; ++i) {
      CONTROL_CODE_NAMES.put(CONTROL_CHAR_NAMES[i], i);
    }
    CONTROL_CODE_NAMES.put("[DEL]", 127);
    // Codes 128 to 132 lie past the 7-bit ASCII range, so these key names cannot collide with the
    // control codes above.
    CONTROL_CODE_NAMES.put("[TAB]", 128);
    CONTROL_CODE_NAMES.put("[UP]", 129);
    CONTROL_CODE_NAMES.put("[DOWN]", 130);
    CONTROL_CODE_NAMES.put("[LEFT]", 131);
    CONTROL_CODE_NAMES.put("[RIGHT]", 132);
  }

  public BarcodeManager() {
    this.readListeners = new HashMap();
    this.startListeners = new HashMap();
    this.stopListeners = new HashMap();
    this.timeoutListeners = new HashMap();
    this.frameCaptureListeners = new HashMap();
    this.tags = new HashMap();
    try {
      // ServiceManager.getService yields the raw IBinder, and the AIDL asInterface returns null
      // when that binder is null, which the check below turns into an error.
      IScannerService iScannerService = IScannerService.Stub.asInterface(ServiceManager.getService("scanner"));
      if (iScannerService != null) {
        this.service = iScannerService;
        this.session = Session.getInstance();
        return;
      }
      // This throw is caught just below and rewrapped with the one-argument constructor, so
      // callers see errorCode -65536 and the message "Decoder error: Decoder error [NULL POINTER
      // ERROR]: null reference in BarcodeManager constructor".
      throw new DecoderException("null reference", -65535);
    } catch (Exception exception) {
      throw new DecoderException(exception.getMessage() + " in BarcodeManager constructor");
    }
  }

  private static int computeVersion() {
    return 293;
  }

  /**
   * Returns 0 once the service accepts the adapter, otherwise whatever Session.handleError returns
   * for the failure; a null listener is reported with -65535 and a RemoteException with -65533.
   */
  public int addReadListener(ReadListener readListener) {
    try {
      if (readListener == null) {
        return this.session.handleError(new DecoderException("ReadListener argument is null in addReadListener", -65535));
      }
      int n;
      // The lookup, insert and remote registration happen under the map's lock so two threads
      // adding one listener share a single adapter. removeReadListener and release take this
      // lock too.
      synchronized (this.readListeners) {
        ReadActionAdapter readActionAdapter = this.readListeners.get(readListener);
        // Adding a listener that is already present reuses its adapter, so the service is asked to
        // register the same stub again rather than a second one.
        if (readActionAdapter == null) {
          readActionAdapter = new ReadActionAdapter(readListener);
        }
        this.readListeners.put(readListener, readActionAdapter);
        n = this.service.addReadActionListener(readActionAdapter);
        if (n != 0) {
          n = this.session.handleError(new DecoderException("Cannot add the Read Listener in addReadListener", n));
        }
      }
      return n;
    } catch (RemoteException remoteException) {
      return this.session.handleError(new DecoderException(remoteException.getMessage() + " in addReadListener", -65533));
    }
  }

  /**
   * Reports a RemoteException through the session and then answers false, so false can mean either
   * not initialized or unreachable.
   */
  public boolean isInitialized() {
    try {
      return this.service.isInitialized();
    } catch (RemoteException remoteException) {
      this.session.handleError(new DecoderException(remoteException.getMessage() + " in isInitialized", -65533));
      return false;
    }
  }

  /**
   * Removes listeners kind by kind: read first, then start, stop, timeout and frame capture,
   * returning 0 if every removal succeeds. The first failing removal returns at once, leaving
   * listeners not yet reached still registered, while those already removed stay removed. A
   * DecoderException thrown along the way is reported again with " in release" appended and its
   * code kept.
   */
  public int release() {
    try {
      synchronized (this.readListeners) {
        if (this.readListeners.size() != 0) {
          // iterate over a copy, since removing a listener also takes it out of the map
          Set<Map.Entry<ReadListener, ReadActionAdapter>> entries = new HashSet<>(this.readListeners.entrySet());
          if (entries != null) {
            Iterator<Map.Entry<ReadListener, ReadActionAdapter>> iterator = entries.iterator();
            while (iterator.hasNext()) {
              ReadListener readListener = iterator.next().getKey();
              if (readListener == null) continue;
              // removeReadListener takes the readListeners lock this thread already holds; Java
              // monitors are reentrant, so this nests rather than deadlocks.
              int n = this.removeReadListener(readListener);
              if (n == 0) continue;
              return this.session.handleError(new DecoderException("While removing listener", n));
            }
          }
          // Also drops any entry the loop skipped, such as a null key.
          this.readListeners.clear();
        }
      }
      // These maps are walked the same way but without a lock, matching their remove methods,
      // which take none.
      if (this.startListeners.size() != 0) {
        Set<Map.Entry<StartListener, StartActionAdapter>> entries = new HashSet<>(this.startListeners.entrySet());
        if (entries != null) {
          Iterator<Map.Entry<StartListener, StartActionAdapter>> iterator = entries.iterator();
          while (iterator.hasNext()) {
            StartListener startListener = iterator.next().getKey();
            if (startListener == null) continue;
            int n = this.removeStartListener(startListener);
            if (n == 0) continue;
            return this.session.handleError(new DecoderException("While removing listener", n));
          }
        }
        this.startListeners.clear();
      }
      if (this.stopListeners.size() != 0) {
        Set<Map.Entry<StopListener, StopActionAdapter>> entries = new HashSet<>(this.stopListeners.entrySet());
        if (entries != null) {
          Iterator<Map.Entry<StopListener, StopActionAdapter>> iterator = entries.iterator();
          while (iterator.hasNext()) {
            StopListener stopListener = iterator.next().getKey();
            if (stopListener == null) continue;
            int n = this.removeStopListener(stopListener);
            if (n == 0) continue;
            return this.session.handleError(new DecoderException("While removing listener", n));
          }
        }
        this.stopListeners.clear();
      }
      if (this.timeoutListeners.size() != 0) {
        Set<Map.Entry<TimeoutListener, TimeoutActionAdapter>> entries = new HashSet<>(this.timeoutListeners.entrySet());
        if (entries != null) {
          Iterator<Map.Entry<TimeoutListener, TimeoutActionAdapter>> iterator = entries.iterator();
          while (iterator.hasNext()) {
            TimeoutListener timeoutListener = iterator.next().getKey();
            if (timeoutListener == null) continue;
            int n = this.removeTimeoutListener(timeoutListener);
            if (n == 0) continue;
            return this.session.handleError(new DecoderException("While removing listener", n));
          }
        }
        this.timeoutListeners.clear();
      }
      if (this.frameCaptureListeners.size() != 0) {
        Set<Map.Entry<FrameCaptureListener, FrameCaptureActionAdapter>> entries = new HashSet<>(this.frameCaptureListeners.entrySet());
        if (entries != null) {
          Iterator<Map.Entry<FrameCaptureListener, FrameCaptureActionAdapter>> iterator = entries.iterator();
          while (iterator.hasNext()) {
            FrameCaptureListener frameCaptureListener = iterator.next().getKey();
            if (frameCaptureListener == null) continue;
            int n = this.removeFrameCaptureListener(frameCaptureListener);
            if (n == 0) continue;
            return this.session.handleError(new DecoderException("While removing listener", n));
          }
        }
        this.frameCaptureListeners.clear();
      }
      if (this.frameCaptureListeners.size() != 0) {
        Set<Map.Entry<FrameCaptureListener, FrameCaptureActionAdapter>> entries = new HashSet<>(this.frameCaptureListeners.entrySet());
        if (entries != null) {
          Iterator<Map.Entry<FrameCaptureListener, FrameCaptureActionAdapter>> iterator = entries.iterator();
          while (iterator.hasNext()) {
            FrameCaptureListener frameCaptureListener = iterator.next().getKey();
            if (frameCaptureListener == null) continue;
            int n = this.removeFrameCaptureListener(frameCaptureListener);
            if (n == 0) continue;
            return this.session.handleError(new DecoderException("While removing listener", n));
          }
        }
        this.frameCaptureListeners.clear();
      }
      // Reached when every map was empty or every removal returned 0.
      return 0;
    } catch (DecoderException decoderException) {
      return this.session.handleError(new DecoderException(decoderException.getMessage() + " in release", decoderException.errorCode));
    }
  }

  /**
   * A listener that was never added finds no adapter, so the call returns 0 without contacting the
   * service.
   */
  public int removeFrameCaptureListener(FrameCaptureListener frameCaptureListener) {
    try {
      if (frameCaptureListener == null) {
        return this.session.handleError(new DecoderException("FrameCaptureListener argument is null in removeFrameCaptureListener", -65535));
      }
      int n = 0;
      // The local entry goes before the remote call and stays gone if that call fails or throws.
      FrameCaptureActionAdapter frameCaptureActionAdapter = this.frameCaptureListeners.remove(frameCaptureListener);
      if (frameCaptureActionAdapter != null) {
        int n2 = this.service.removeFrameCaptureActionListener(frameCaptureActionAdapter);
        if (n2 != 0) {
          n = this.session.handleError(new DecoderException("Cannot remove the Init Listener in removeFrameCaptureListener", n2));
        }
      }
      return n;
    } catch (RemoteException remoteException) {
      return this.session.handleError(new DecoderException(remoteException.getMessage() + " in removeFrameCaptureListener", -65533));
    }
  }

  public int removeReadListener(ReadListener readListener) {
    try {
      if (readListener == null) {
        return this.session.handleError(new DecoderException("ReadListener argument is null in removeReadListener", -65535));
      }
      int n = 0;
      // The local mapping is dropped first, under the lock that addReadListener takes, and a
      // service failure does not restore it.
      ReadActionAdapter readActionAdapter;
      synchronized (this.readListeners) {
        readActionAdapter = this.readListeners.remove(readListener);
      }
      if (readActionAdapter != null) {
        // The remote call runs outside the lock, so a slow service does not block addReadListener
        // while it waits.
        int n2 = this.service.removeReadActionListener(readActionAdapter);
        if (n2 != 0) {
          n = this.session.handleError(new DecoderException("Cannot remove the Read Listener in removeReadListener", n2));
        }
      }
      return n;
    } catch (RemoteException remoteException) {
      return this.session.handleError(new DecoderException(remoteException.getMessage() + " in removeReadListener", -65533));
    }
  }

  /**
   * Same shape as the other removals: null is reported with -65535, an unknown listener returns 0,
   * and a nonzero service code is passed to handleError.
   */
  public int removeStartListener(StartListener startListener) {
    try {
      if (startListener == null) {
        return this.session.handleError(new DecoderException("StartListener argument is null in removeStartListener", -65535));
      }
      int n = 0;
      StartActionAdapter startActionAdapter = this.startListeners.remove(startListener);
      if (startActionAdapter != null) {
        int n2 = this.service.removeStartActionListener(startActionAdapter);
        if (n2 != 0) {
          n = this.session.handleError(new DecoderException("Cannot remove the Start Listener in removeStartListener", n2));
        }
      }
      return n;
    } catch (RemoteException remoteException) {
      return this.session.handleError(new DecoderException("Decoder error:" + remoteException.getMessage() + " in removeStartListener", -65533));
    }
  }

  public int removeStopListener(StopListener stopListener) {
    try {
      if (stopListener == null) {
        return this.session.handleError(new DecoderException("StopListener argument is null in removeStopListener", -65535));
      }
      int n = 0;
      StopActionAdapter stopActionAdapter = this.stopListeners.remove(stopListener);
      if (stopActionAdapter != null) {
        int n2 = this.service.removeStopActionListener(stopActionAdapter);
        if (n2 != 0) {
          n = this.session.handleError(new DecoderException("Cannot remove the Stop Listener in removeStopListener", n2));
        }
      }
      return n;
    } catch (RemoteException remoteException) {
      return this.session.handleError(new DecoderException(remoteException.getMessage() + " in removeStopListener", -65533));
    }
  }

  public int removeTimeoutListener(TimeoutListener timeoutListener) {
    try {
      if (timeoutListener == null) {
        return this.session.handleError(new DecoderException("TimeoutListener argument is null in removeTimeoutListener", -65535));
      }
      int n = 0;
      TimeoutActionAdapter timeoutActionAdapter = this.timeoutListeners.remove(timeoutListener);
      if (timeoutActionAdapter != null) {
        int n2 = this.service.removeTimeoutActionListener(timeoutActionAdapter);
        if (n2 != 0) {
          n = this.session.handleError(new DecoderException("Cannot remove the Timeout Listener in removeTimeoutListener", n2));
        }
      }
      return n;
    } catch (RemoteException remoteException) {
      return this.session.handleError(new DecoderException(remoteException.getMessage() + " in removeTimeoutListener", -65533));
    }
  }

  /**
   * Asks the service to end the current scanning session; a nonzero service code is handed to
   * handleError and that result returned.
   */
  public int stopDecode() {
    try {
      int n = this.service.stopDecode();
      if (n != 0) {
        n = this.session.handleError(new DecoderException("Cannot stop a scanning session in stopDecode", n));
      }
      return n;
    } catch (RemoteException remoteException) {
      return this.session.handleError(new DecoderException(remoteException.getMessage() + " in stopDecode", -65533));
    }
  }

  /**
   * Stub handed to the service as the frame-capture callback; it adds nothing to its generated
   * base.
   */
  private class FrameCaptureActionAdapter extends IFrameCaptureActionListener.Stub {
  }

  /**
   * Bridges the service's read callback to one client ReadListener, delivering each result on the
   * thread whose Looper the Handler captured.
   */
  private class ReadActionAdapter extends IReadActionListener.Stub {
    private ReadListener listener;
    protected final Handler handler;

    public ReadActionAdapter(ReadListener readListener) {
      this.listener = readListener;
      // The no-argument Handler binds to the Looper of the constructing thread, which is the
      // thread that called addReadListener with a new listener; Android throws if that thread has
      // no Looper.
      this.handler = new Handler() {

        @Override
        public void handleMessage(Message message) {
          // Only what == 1, the code onRead posts, reaches the listener; other messages are
          // dropped.
          if (message.what == 1) {
            ReadResult readResult = (ReadResult) message.obj;
            ReadActionAdapter.this.listener.onRead(readResult);
          }
        }
      };
    }

    @Override
    public void onRead(ReadResult readResult) {
      // Binder callbacks run on a binder thread; posting the result returns to the service at once
      // and moves the onRead call to the Handler's thread.
      this.handler.sendMessage(this.handler.obtainMessage(1, readResult));
    }
  }

  /**
   * Like FrameCaptureActionAdapter, the start, stop and timeout stubs add nothing to their
   * generated bases; the remove methods pass them back to the service.
   */
  private class StartActionAdapter extends IStartActionListener.Stub {
  }

  private class StopActionAdapter extends IStopActionListener.Stub {
  }

  private class TimeoutActionAdapter extends ITimeoutActionListener.Stub {
  }

}
