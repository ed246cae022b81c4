package barcode;

/**
 * One decoded barcode, carrying the data that the scanner read.
 */
public class ReadResult {
  /**
   * The constructor sets this once, and keeps null as given.
   */
  private final String text;

  public ReadResult(String text) {
    this.text = text;
  }

  public String getText() {
    return this.text;
  }
}
