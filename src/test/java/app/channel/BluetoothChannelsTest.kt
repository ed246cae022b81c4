/*
 * Robolectric tests for the Bluetooth channels, called the way Dart calls them: the paired-device
 * list, connecting and sending to a printer over an RFCOMM socket, and building label commands.
 * Commands accumulate in a buffer that getCommand returns and print sends with a closing PRINT
 * line; the bytes the socket received are read back from its Robolectric shadow.
 */
package app.channel

import android.bluetooth.BluetoothAdapter
import app.DartSide.Companion.bond
import app.DartSide.Companion.call
import app.DartSide.Companion.start
import app.bluetooth.SppUuid
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BluetoothChannelsTest {
    private val messenger = start()
    private val cpcl = "com.ziicloud.plugin_infrastructure/printer_cpcl"
    private val address = "00:11:22:33:44:55"

    /**
     * Reads the buffered commands, each a byte array, as UTF-8 text.
     */
    private fun commands(): List<String> =
        (call(messenger, cpcl, "getCommand").value as List<*>).map { String(it as ByteArray, Charsets.UTF_8) }

    /** The next count bytes that reached the printer's socket. */
    private fun sent(count: Int): ByteArray {
        // Looks up the RFCOMM socket for the printer address and SppUuid, then keeps reading
        // because one read may return fewer bytes than asked for.
        val socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address).createRfcommSocketToServiceRecord(SppUuid.SppUuid)
        val bytes = ByteArray(count)
        var read = 0
        while (read < count) read += shadowOf(socket).outputStreamSink.read(bytes, read, count - read)
        return bytes
    }

    @Test
    fun listsPairedDevicesOnlyWithBluetoothOn() {
        bond(listOf("Printer" to address, "Scale" to "66:77:88:99:AA:BB"))
        val paired = call(messenger, "com.ziicloud.plugin_infrastructure/bt", "paired").value as List<*>
        // Both bonded devices come back as name and address maps; their order is not asserted,
        // hence the sets.
        assertEquals(setOf(mapOf("name" to "Printer", "address" to address), mapOf("name" to "Scale", "address" to "66:77:88:99:AA:BB")), paired.toSet())

        // With the adapter off, the same call answers error 400 instead of a list.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        val off = call(messenger, "com.ziicloud.plugin_infrastructure/bt", "paired")
        assertEquals("error 400: Fail to get paired bluetooth devices, please check your bluetooth switch", off.text)
    }

    @Test
    fun connectsSendsAndDisconnects() {
        // Only type BT is handled; WIFI is answered as not implemented.
        assertEquals("not implemented", call(messenger, cpcl, "connect", mapOf("type" to "WIFI", "address" to address)).text)
        assertEquals(true, call(messenger, cpcl, "connect", mapOf("type" to "BT", "address" to address)).value)
        assertEquals(true, call(messenger, cpcl, "checkConnection").value)

        assertEquals(true, call(messenger, cpcl, "sendData", mapOf("data" to listOf(27, 255))).value)
        // 255 does not fit a signed byte and reaches the socket as -1.
        assertEquals(listOf<Byte>(27, -1), sent(2).toList())

        assertEquals(true, call(messenger, cpcl, "disconnect").value)
        assertEquals(false, call(messenger, cpcl, "checkConnection").value)
        // After disconnect, sending fails and a malformed address cannot connect; both answer
        // false.
        assertEquals(false, call(messenger, cpcl, "sendData", mapOf("data" to listOf(27))).value)
        assertEquals(false, call(messenger, cpcl, "connect", mapOf("type" to "BT", "address" to "not an address")).value)
    }

    @Test
    fun buildsALabelAndPrintsItToTheSocket() {
        call(messenger, cpcl, "connect", mapOf("type" to "BT", "address" to address))
        // The header line takes offset, horizontal, vertical, height and qty in that order, giving
        // ! 0 200 200 400 1.
        call(messenger, cpcl, "setPageArea", mapOf("offset" to 0, "horizontal" to 200, "vertical" to 200, "height" to 400, "qty" to 1))
        call(messenger, cpcl, "printText", mapOf("text" to "Total 9.50", "font" to 4, "x" to 30, "y" to 40))
        // With undertext true, the barcode line is wrapped: BARCODE-TEXT number size offset (7 0
        // 5) before it and BARCODE-TEXT OFF after; the barcode line itself takes type, width,
        // ratio, height, x, y, then data.
        call(messenger, cpcl, "printBarcode", mapOf("type" to "128", "data" to "12345", "width" to 1, "ratio" to 1, "height" to 50,
            "x" to 10, "y" to 100, "undertext" to true, "number" to 7, "size" to 0, "offset" to 5))
        call(messenger, cpcl, "line", mapOf("x0" to 0, "y0" to 200, "x1" to 300, "y1" to 200, "width" to 2))
        call(messenger, cpcl, "rowSetBold", mapOf("bold" to 2))
        call(messenger, cpcl, "rowSetX", mapOf("x" to 48))
        val label = listOf("! 0 200 200 400 1\r\n", "TEXT 4 0 30 40 Total 9.50\r\n", "BARCODE-TEXT 7 0 5\r\n",
            "BARCODE 128 1 1 50 10 100 12345\r\n", "BARCODE-TEXT OFF\r\n", "LINE 0 200 300 200 2\r\n",
            "! U1 SETBOLD 2\r\n", "! U1 X 48\r\n")
        // Only the tail is compared, so anything in the buffer before setPageArea is not checked.
        assertEquals(label, commands().takeLast(label.size))

        // The expected socket bytes: every buffered command concatenated in order, then a closing
        // PRINT line.
        val pending = (call(messenger, cpcl, "getCommand").value as List<*>)
            .fold(ByteArray(0)) { all, command -> all + command as ByteArray } + "PRINT\r\n".toByteArray()
        assertEquals(true, call(messenger, cpcl, "print").value)
        // Printing empties the buffer.
        assertEquals(emptyList<String>(), commands())
        // ISO-8859-1 maps each byte to one character, so this string comparison is byte for byte.
        assertEquals(String(pending, Charsets.ISO_8859_1), String(sent(pending.size), Charsets.ISO_8859_1))
        call(messenger, cpcl, "disconnect")
    }

    @Test
    fun mapsLabelOptionsToTheirCommands() {
        // An unknown alignment such as middle yields LEFT, and an unknown feed type such as
        // sideways yields PREFEED.
        call(messenger, cpcl, "alignment", mapOf("align" to "center"))
        call(messenger, cpcl, "alignment", mapOf("align" to "middle"))
        call(messenger, cpcl, "feed", mapOf("type" to "post", "length" to 40))
        call(messenger, cpcl, "feed", mapOf("type" to "sideways", "length" to 30))
        call(messenger, cpcl, "setMag", mapOf("width" to 2, "height" to 3))
        call(messenger, cpcl, "rowSetLp", mapOf("font" to 7, "size" to 0, "spacing" to 24))
        call(messenger, cpcl, "codePage", mapOf("code" to "ISO-8859-1"))
        call(messenger, cpcl, "printRowData", mapOf("text" to "Café"))
        call(messenger, cpcl, "goToNextLabel")
        val raw = call(messenger, cpcl, "getCommand").value as List<*>
        assertEquals(listOf("CENTER\r\n", "LEFT\r\n", "POSTFEED 40\r\n", "PREFEED 30\r\n", "SETMAG 2 3\r\n",
            "! U1 SETLP 7 0 24\r\n", "ENCODING ISO-8859-1\r\n", "Café\r\n", "FORM\r\n"),
            raw.takeLast(9).map { String(it as ByteArray, Charsets.ISO_8859_1) })
        // Café\r\n under ISO-8859-1 is six bytes (C, a, f, é, CR, LF); UTF-8 would need seven,
        // since é takes two.
        assertEquals(6, (raw[raw.size - 2] as ByteArray).size)
        // Sets the encoding back to UTF-8, the charset that commands() decodes with.
        call(messenger, cpcl, "codePage", mapOf("code" to "UTF-8"))
    }
}
