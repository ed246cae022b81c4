// Stand-in for the serial-port library's hex helper (the library's native part cannot load here).
package j5;

public class a_2 {
  /** The bytes as an upper-case hex string, two digits each. */
  public static String b(byte[] bytes) {
    StringBuilder hex = new StringBuilder();
    for (byte b : bytes) {
      hex.append(String.format("%02X", b & 0xFF));
    }
    return hex.toString();
  }
}
