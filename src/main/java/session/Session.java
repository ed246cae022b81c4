package session;

import barcode.DecoderException;

/**
 * The scanner session shared by every BarcodeManager; errors reported to it answer their code.
 */
public class Session {
  private static final Session INSTANCE = new Session();

  public static Session getInstance() {
    return INSTANCE;
  }

  /**
   * This only reads the exception's code; nothing is logged or stored.
   */
  public int handleError(DecoderException decoderException) {
    return decoderException.errorCode;
  }
}
