// Stand-in for the CPCL label printer's SDK, which no registry serves: a small working replacement
// with the members that CpclPrinterPlugin uses. Each label call turns its arguments into the CPCL
// command it names and adds it to commands; print() sends them over the Bluetooth SPP socket.
package printer

import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import app.bluetooth.SppUuid
import java.nio.charset.Charset

object CpclPrinterSdk {
    const val alignLeft = "LEFT"
    const val alignCenter = "CENTER"
    const val alignRight = "RIGHT"
    const val textMode = "TEXT"
    const val barcodeMode = "BARCODE"
    @JvmField
    var codePage = "UTF-8"
    val commands = ArrayList<ByteArray>()
    private var socket: BluetoothSocket? = null

    fun connect(context: Context, address: String): Int {
        return try {
            val adapter = context.getSystemService(BluetoothManager::class.java)!!.adapter
            val device = adapter.getRemoteDevice(address)
            val connecting = device.createRfcommSocketToServiceRecord(SppUuid.SppUuid)
            connecting.connect()
            socket = connecting
            0
        } catch (e: Exception) {
            println("CPCL printer $address: ${e.message}")
            -1
        }
    }

    fun connectionStatus(): Int = if (socket?.isConnected == true) 0 else -1

    fun disconnect(): Boolean {
        val open = socket ?: return false
        socket = null
        return runCatching { open.close() }.isSuccess
    }

    fun write(bytes: ByteArray): Int {
        val out = socket ?: return -1
        return try {
            out.outputStream.write(bytes)
            out.outputStream.flush()
            bytes.size
        } catch (e: Exception) {
            -1
        }
    }

    private fun add(command: String) {
        commands.add(command.toByteArray(Charset.forName(codePage)))
    }

    fun pageArea(offset: String, hRes: String, vRes: String, height: String, qty: String) =
        add("! $offset $hRes $vRes $height $qty\r\n")

    fun text(mode: String, font: String, size: String, x: String, y: String, text: String) =
        add("$mode $font $size $x $y $text\r\n")

    fun barcode(
        mode: String, type: String, width: String, ratio: String, height: String, x: String, y: String,
        withText: Boolean, textFont: String, textSize: String, textOffset: String, data: String
    ) {
        if (withText) add("BARCODE-TEXT $textFont $textSize $textOffset\r\n")
        add("$mode $type $width $ratio $height $x $y $data\r\n")
        if (withText) add("BARCODE-TEXT OFF\r\n")
    }

    fun line(x0: String, y0: String, x1: String, y1: String, width: String) =
        add("LINE $x0 $y0 $x1 $y1 $width\r\n")

    /** An EG graphic of the image scaled to width x height; pixels darker than light print. */
    fun image(bitmap: Bitmap, x: Int, y: Int, width: Int, height: Int, light: Int) {
        val scaled = Bitmap.createScaledBitmap(bitmap, width, height, true)
        val rowBytes = (width + 7) / 8
        val hex = StringBuilder()
        for (row in 0 until height) {
            for (byteIndex in 0 until rowBytes) {
                var bits = 0
                for (bit in 0 until 8) {
                    val column = byteIndex * 8 + bit
                    if (column < width) {
                        val pixel = scaled.getPixel(column, row)
                        val gray = (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3
                        if (Color.alpha(pixel) >= 128 && gray < light) bits = bits or (0x80 shr bit)
                    }
                }
                hex.append(String.format("%02X", bits))
            }
        }
        add("EG $rowBytes $height $x $y $hex\r\n")
    }

    fun setAlignment(alignment: String) = add("$alignment\r\n")

    fun setMag(width: String, height: String) = add("SETMAG $width $height\r\n")

    fun setBold(bold: String) = add("SETBOLD $bold\r\n")

    fun setCodePage(code: String) = add("ENCODING $code\r\n")

    fun rowSetBold(bold: String) = add("! U1 SETBOLD $bold\r\n")

    fun rowSetX(x: String) = add("! U1 X $x\r\n")

    fun rowLineGap(gap: String) = add("! U1 SETLF $gap\r\n")

    fun rowSpacing(font: String, size: String, spacing: String) = add("! U1 SETLP $font $size $spacing\r\n")

    fun rowText(text: String) = add(text)

    fun preFeed(length: String) = add("PREFEED $length\r\n")

    fun postFeed(length: String) = add("POSTFEED $length\r\n")

    /** ESC j n: feeds the paper back n dot rows. */
    fun reverseFeed(length: Int) {
        commands.add(byteArrayOf(0x1B, 'j'.code.toByte(), length.toByte()))
    }

    fun nextLabel() = add("FORM\r\n")

    /** Adds PRINT and, when connected, sends the pending commands to the printer. */
    fun print() {
        add("PRINT\r\n")
        if (connectionStatus() == 0) {
            commands.forEach { write(it) }
            commands.clear()
        }
    }
}
