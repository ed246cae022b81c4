// Stand-in for the serial-port library's hex helper (the library's native part cannot load here).
package tp.xmaihh.serialport.utils;

public class ByteUtil {
  /** The bytes as an upper-case hex string, two digits each. */
  public static String ByteArrToHex(byte[] bytes) {
    StringBuilder hex = new StringBuilder();
    for (byte b : bytes) {
      hex.append(String.format("%02X", b & 0xFF));
    }
    return hex.toString();
  }
}
