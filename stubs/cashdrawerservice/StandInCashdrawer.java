// Stand-in for the terminal's cash drawer (a device, not rebuilt here): control(1) opens it, and
// status() is 0 while it is open and 1 while it is closed.
package cashdrawerservice;

public class StandInCashdrawer extends CashdrawerService.Stub {
  private boolean open;

  @Override
  public int control(int command) {
    if (command != 1) {
      return -1;
    }
    open = true;
    System.out.println("Cash drawer (service): opened");
    return 0;
  }

  @Override
  public int status() {
    return open ? 0 : 1;
  }
}
