// Stand-in for the terminal's service connector (the terminal's services are a device, not rebuilt
// here): connecting hands over, later on the main thread as a service binding does, a service
// manager that holds a stand-in printer and cash drawer.
package serviceconnector;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import cashdrawerservice.StandInCashdrawer;
import printerservice.StandInPrinter;
import servicemanager.ServiceManager;

public class ServiceConnector {
  private static final ServiceConnector INSTANCE = new ServiceConnector();
  private ServiceCallback callback;

  public static ServiceConnector getInstance() {
    return INSTANCE;
  }

  public void connect(Context context, ServiceCallback callback) {
    this.callback = callback;
    ServiceManager serviceManager = new ServiceManager(new StandInPrinter(), new StandInCashdrawer());
    new Handler(Looper.getMainLooper()).post(() -> callback.onConnected(serviceManager));
  }

  public void disconnect() {
    if (callback != null) {
      callback.onDisconnected();
      callback = null;
    }
  }
}
