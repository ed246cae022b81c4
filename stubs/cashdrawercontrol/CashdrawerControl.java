// Stand-in for the terminal's cash drawer line (a device, not rebuilt here): each opening is
// written to standard output and counted.
package cashdrawercontrol;

public class CashdrawerControl {
  public static int openings;

  public static void open() {
    openings++;
    System.out.println("Cash drawer (line): opening " + openings);
  }
}
