// Stand-in for the terminal's service connector callback (the terminal's services are a device,
// not rebuilt here).
package serviceconnector;

import servicemanager.ServiceManager;

public interface ServiceCallback {
  void onConnected(ServiceManager serviceManager);

  void onDisconnected();
}
