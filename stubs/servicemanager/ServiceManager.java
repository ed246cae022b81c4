// Stand-in for the terminal's service manager (the terminal's services are a device, not rebuilt
// here): service 0 is the printer, service 1 the cash drawer.
package servicemanager;

import android.os.IBinder;

public class ServiceManager {
  private final IBinder[] services;

  public ServiceManager(IBinder... services) {
    this.services = services;
  }

  public IBinder getService(int id) {
    return id >= 0 && id < services.length ? services[id] : null;
  }
}
