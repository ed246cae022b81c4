/*
 * Declares no methods, so it serves purely as a type.
 */
package barcode;

public interface FrameCaptureListener {
}
