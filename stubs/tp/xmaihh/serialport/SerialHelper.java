// Stand-in for the serial-port library's port helper (the library's native part cannot load here).
// A serial port is a file on Linux: the port's path is opened for reading and writing, and a
// reading thread hands each chunk that arrives to onDataReceived while the port is open. The line
// settings are kept but not applied to the device.
package tp.xmaihh.serialport;

import tp.xmaihh.serialport.bean.ComBean;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public abstract class SerialHelper {
  private final String port;
  private final int baudRate;
  private int stopBits = 1;
  private int dataBits = 8;
  private int parity;
  private int flowCtrl;
  private FileInputStream input;
  private FileOutputStream output;
  private volatile boolean open;

  public SerialHelper(String port, int baudRate) {
    this.port = port;
    this.baudRate = baudRate;
  }

  public void setStopBits(int stopBits) {
    this.stopBits = stopBits;
  }

  public void setDataBits(int dataBits) {
    this.dataBits = dataBits;
  }

  public void setParity(int parity) {
    this.parity = parity;
  }

  public void setFlowCon(int flowCtrl) {
    this.flowCtrl = flowCtrl;
  }

  /** Opens the port; a port that is missing or cannot be opened stays closed. */
  public void open() {
    // A failure is only logged here, while the library's open throws instead.
    try {
      input = new FileInputStream(port);
      output = new FileOutputStream(port, true);
    } catch (IOException | NullPointerException e) {
      System.out.println("Serial port " + port + " cannot be opened: " + e.getMessage());
      return;
    }
    open = true;
    Thread reader = new Thread(this::read, "serial " + port);
    reader.setDaemon(true);
    reader.start();
  }

  public boolean isOpen() {
    return open;
  }

  /** Sends the command, a hex string, as its bytes. */
  public void sendHex(String cmd) {
    byte[] bytes = new byte[cmd.length() / 2];
    for (int i = 0; i < bytes.length; i++) {
      bytes[i] = (byte) Integer.parseInt(cmd.substring(2 * i, 2 * i + 2), 16);
    }
    try {
      output.write(bytes);
      output.flush();
    } catch (IOException e) {
      System.out.println("Serial port " + port + " write failed: " + e.getMessage());
    }
  }

  public void close() {
    open = false;
    try {
      input.close();
      output.close();
    } catch (IOException e) {
      System.out.println("Serial port " + port + " close failed: " + e.getMessage());
    }
  }

  /** Receives each chunk that the port delivers. */
  protected abstract void onDataReceived(ComBean bean);

  private void read() {
    byte[] buffer = new byte[512];
    while (open) {
      try {
        int count = input.read(buffer);
        if (count > 0) {
          onDataReceived(new ComBean(Arrays.copyOf(buffer, count)));
        } else {
          // a plain file standing in for the port has no more data yet
          Thread.sleep(50);
        }
      } catch (IOException | InterruptedException e) {
        return;
      }
    }
  }
}
