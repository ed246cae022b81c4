// Stand-in for the serial-port library's received chunk (the library's native part cannot load
// here): its bytes are in e.
package h5;

public class a_2 {
  public final byte[] e;

  public a_2(byte[] e) {
    this.e = e;
  }
}
