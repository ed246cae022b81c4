/*
 * Robolectric tests for BarcodeManager against a scanner service registered with
 * ShadowServiceManager: reads reach listeners through the main looper, operations answer integer
 * codes, and failures map to fixed negative codes.
 */
package barcode

import android.os.Looper
import com.android.interfaces.scanner.sdk.server.IScannerService
import com.android.interfaces.scanner.sdk.server.StandInScannerService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowServiceManager

@RunWith(RobolectricTestRunner::class)
class BarcodeManagerTest {
    private val service = StandInScannerService()

    /**
     * The service must be registered and marked available before the constructor runs; otherwise
     * the constructor throws DecoderException.
     */
    private fun manager(): BarcodeManager {
        ShadowServiceManager.addBinderService("scanner", IScannerService::class.java, service)
        ShadowServiceManager.setServiceAvailability("scanner", true)
        return BarcodeManager()
    }

    @Test
    fun deliversEachReadUntilTheListenerIsRemoved() {
        val manager = manager()
        val reads = mutableListOf<String>()
        val listener = ReadListener { reads.add(it.text) }
        assertEquals(0, manager.addReadListener(listener))
        // Adding the same listener twice still answers 0, and each read is delivered once, not
        // twice.
        assertEquals(0, manager.addReadListener(listener))
        service.decode("4006381333931")
        service.decode("ABC-123")
        // Reads are delivered through the main looper, so they appear only after it runs.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("4006381333931", "ABC-123"), reads)

        assertEquals(0, manager.removeReadListener(listener))
        service.decode("after")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, reads.size)
    }

    @Test
    fun answersThroughTheService() {
        val manager = manager()
        assertTrue(manager.isInitialized)
        assertEquals(0, manager.stopDecode())
        val reads = mutableListOf<ReadResult>()
        manager.addReadListener { reads.add(it) }
        // After release, listeners added earlier receive no reads.
        assertEquals(0, manager.release())
        service.decode("released")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<ReadResult>(), reads)
    }

    @Test
    fun reportsErrorsByTheirCodes() {
        ShadowServiceManager.setServiceAvailability("scanner", false)
        val absent = assertThrows(DecoderException::class.java) { BarcodeManager() }
        assertTrue(absent.message!!.endsWith(" in BarcodeManager constructor"))
        // With the service unavailable, the constructor throws with code -65536.
        assertEquals(-65536, absent.errorCode)

        val manager = manager()
        // A null listener is rejected with -65535, whether it is added or removed.
        assertEquals(-65535, manager.removeReadListener(null))
        assertEquals(-65535, manager.addReadListener(null))
    }
}
