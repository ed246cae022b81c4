package barcode

import android.os.Looper
import com.android.interfaces.scanner.sdk.server.IScannerService
import com.android.interfaces.scanner.sdk.server.StandInScannerService
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowServiceManager

/**
 * The barcode scanner client's example: mvn -B test -Dtest=ScannerExample -Dscans=CODE,CODE
 * It registers the stand-in scanner service as the host does, and prints each barcode it decodes.
 */
@RunWith(RobolectricTestRunner::class)
class ScannerExample {
    @Test
    fun run() {
        val service = StandInScannerService()
        // The service is registered before BarcodeManager is built, since the constructor looks it
        // up.
        ShadowServiceManager.addBinderService("scanner", IScannerService::class.java, service)
        val manager = BarcodeManager()
        manager.addReadListener(ReadListener { println("Read: " + it.text) })
        // This throws if -Dscans is missing.
        for (scan in System.getProperty("scans").split(",")) {
            service.decode(scan)
        }
        // Reads are delivered only once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle()
        println("Released: " + manager.release())
    }
}
