/*
 * An interface that declares no methods at all.
 */
package barcode;

public interface StopListener {
}
