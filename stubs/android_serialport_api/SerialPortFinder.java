// Stand-in for the serial-port library's port finder (the library's native part cannot load
// here): it lists the serial devices present now under /dev.
package android_serialport_api;

import java.io.File;
import java.util.Arrays;

public class SerialPortFinder {
  public String[] getAllDevicesPath() {
    // This lists /dev by name, unlike the library, which reads /proc/tty/drivers.
    String[] names = new File("/dev").list((dir, name) -> name.matches("tty(S|USB|ACM|AMA|HS|MT|GS)\\d+"));
    if (names == null) {
      return new String[0];
    }
    Arrays.sort(names);
    return Arrays.stream(names).map(name -> "/dev/" + name).toArray(String[]::new);
  }
}
