/*
 * Unchecked exception carrying a public int errorCode beside its message; the two-argument
 * constructor also puts a bracketed label for the code into the message.
 */
package barcode;

public class DecoderException extends RuntimeException {
  public int errorCode;

  public DecoderException() {
    // -65536 is the default code, which describeError labels as a barcode service error.
    this.errorCode = -65536;
  }

  public DecoderException(String message) {
    super("Decoder error: " + message);
    this.errorCode = -65536;
  }

  public DecoderException(String message, int code) {
    super("Decoder error" + DecoderException.describeError(code) + ": " + message);
    this.errorCode = code;
  }

  /**
   * Unknown codes give an empty label, so code 0 yields "Decoder error: msg"; -65535 falls out of
   * the switch to the null-pointer label.
   */
  private static String describeError(int code) {
    switch (code) {
      default: {
        return "";
      }
      case -65536: {
        return " [BARCODE SERVICE ERROR]";
      }
      case -65529: {
        return " [LISTENER ERROR]";
      }
      case -65530: {
        return " [DECODER CANNOT START]";
      }
      case -65531: {
        return " [DECODER NOT AVAILABLE ERROR]";
      }
      case -65532: {
        return " [DECODER BUSY ERROR]";
      }
      case -65533: {
        return " [REMOTE CALL ERROR]";
      }
      case -65534: {
        return " [GENERIC ERROR]";
      }
      case -65535:
    }
    return " [NULL POINTER ERROR]";
  }
}
