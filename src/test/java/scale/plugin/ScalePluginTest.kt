/*
 * Robolectric tests for the scale plugin's serial channel: listing ports, connecting with serial
 * settings, reading, writing and reconnecting. Temporary files are opened as ports; bytes appended
 * to a file are picked up by a background thread and sent to Dart as a read call.
 */
package scale.plugin

import app.DartSide.Companion.call
import app.DartSide.Companion.idle
import app.DartSide.Companion.start
import io.flutter.plugin.common.MethodCall
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScalePluginTest {
    private val toDart = mutableListOf<MethodCall>()
    /**
     * Collects every call that native code makes toward Dart.
     */
    private val messenger = start { _, call -> toDart.add(call) }
    private val scale = "com.zii.plugin_scale"

    private fun connect(port: String) = call(messenger, scale, "connect",
        mapOf("port" to port, "baudRate" to 9600, "stopBits" to 1, "dataBits" to 8, "parity" to 0, "flowCtrl" to 0)).value

    @Test
    fun listsTheSerialPortsPresentNow() {
        val ports = call(messenger, scale, "getPorts").value as List<*>
        // Every device under /dev named ttyS, ttyUSB or ttyACM plus digits must be listed, and
        // every listed path must exist.
        val present = File("/dev").list()!!.filter { it.matches(Regex("tty(S|USB|ACM)\\d+")) }.map { "/dev/$it" }
        assertTrue(ports.containsAll(present))
        ports.forEach { assertTrue(File(it as String).exists()) }
    }

    @Test
    fun readsAndWritesAnOpenPort() {
        val port = File.createTempFile("scale", ".port").apply { deleteOnExit() }
        assertEquals(true, connect(port.path))

        port.appendBytes("1.25kg".toByteArray())
        // The reader thread runs on its own, so the test polls for up to five seconds and runs the
        // main looper each time so that the queued call to Dart is delivered.
        val deadline = System.currentTimeMillis() + 5000
        while (toDart.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            idle()
        }
        assertEquals("read", toDart.first().method)
        // The six bytes read reach Dart as uppercase hex text.
        assertEquals("312E32356B67", toDart.first().arguments)

        // write takes hex too: 0D0A appends CR LF after the bytes already in the file.
        assertEquals(true, call(messenger, scale, "write", mapOf("cmd" to "0D0A")).value)
        assertArrayEquals("1.25kg\r\n".toByteArray(), port.readBytes())
        assertEquals(true, call(messenger, scale, "close").value)
    }

    @Test
    fun connectingAgainClosesTheOpenPort() {
        val first = File.createTempFile("scale", ".port").apply { deleteOnExit() }
        connect(first.path)
        connect(File.createTempFile("scale", ".port").apply { deleteOnExit() }.path)
        val deadline = System.currentTimeMillis() + 5000
        // Each open port has a thread named serial plus its path; the first port's thread must end
        // once another port connects.
        while (Thread.getAllStackTraces().keys.any { it.name == "serial " + first.path } && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
        assertTrue(Thread.getAllStackTraces().keys.none { it.name == "serial " + first.path })
        call(messenger, scale, "close")
    }

    @Test
    fun aPortThatCannotOpenStaysClosed() {
        // A path that cannot be opened answers false, and close still answers true.
        assertEquals(false, connect("/dev/no-such-scale"))
        assertEquals(true, call(messenger, scale, "close").value)
    }
}
