// Stand-in for the serial-port library's received chunk (the library's native part cannot load
// here): its bytes are in bRec.
package tp.xmaihh.serialport.bean;

public class ComBean {
  public final byte[] bRec;

  public ComBean(byte[] bRec) {
    this.bRec = bRec;
  }
}
