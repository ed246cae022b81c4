/*
 * Callback interface that receives each decoded barcode as a ReadResult.
 */
package barcode;

public interface ReadListener {
  void onRead(ReadResult readResult);
}
