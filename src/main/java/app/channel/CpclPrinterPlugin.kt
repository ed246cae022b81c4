/*
 * Connects a Flutter method channel to the CpclPrinterSdk singleton. Each incoming call is matched
 * by method name, its arguments are read from the call and cast to non-null types, and a private
 * helper forwards them to the SDK, in most cases after turning numbers into decimal strings. The
 * connection calls (connect, checkConnection, disconnect, sendData) return a Boolean derived from
 * SDK results, while the layout calls return true once the SDK call comes back. The only state
 * kept here is the channel; the alignment, code page and command list all live in CpclPrinterSdk.
 * setupChannel must run before Dart sends any printer call.
 */
package app.channel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import printer.CpclPrinterSdk

object CpclPrinterPlugin {
    /**
     * Null until setupChannel runs; each later call to setupChannel replaces it with a new channel
     * on the given messenger.
     */
    private var channel: MethodChannel? = null

    /**
     * Only the exact lowercase strings "center" and "right" change the alignment, so "left", an
     * empty string or any other value leaves it at alignLeft.
     */
    private fun setAlignment(align: String) {
        var alignment = CpclPrinterSdk.alignLeft

        when (align) {
            "center" -> alignment = CpclPrinterSdk.alignCenter
            "right" -> alignment = CpclPrinterSdk.alignRight
            else -> {}
        }
        CpclPrinterSdk.setAlignment(alignment)
    }


    /**
     * The same string is passed to the SDK setter and also stored in CpclPrinterSdk.codePage, so
     * the SDK object keeps the value after the call.
     */
    private fun setCodePage(code: String){
        CpclPrinterSdk.setCodePage(code)
        CpclPrinterSdk.codePage = code
    }

    /**
     * Registers a single handler that dispatches on call.method. When a branch runs through
     * without an exception, it answers result exactly once, with either success or notImplemented.
     * A missing or wrongly typed argument makes its cast throw before result is answered.
     */
    fun setupChannel(messenger: BinaryMessenger, context: Context) {
        channel = MethodChannel(messenger, "com.ziicloud.plugin_infrastructure/printer_cpcl")
        channel!!.setMethodCallHandler { call, result ->
            when (call.method) {
                "getCommand" -> result.success(getCommand())
                "connect" -> {
                    // Only "BT" is handled; any other connection type gets notImplemented instead
                    // of false.
                    val type = call.argument<String>("type") as String
                    when (type) {
                        "BT" -> {
                            println("Connecting to BT Printer")
                            // The address is passed on unchanged, and connect turns the SDK status
                            // code into a Boolean.
                            val macAddress = call.argument<String>("address") as String
                            result.success(connect(context, macAddress))
                        }
                        else -> result.notImplemented()
                    }
                }
                "checkConnection" -> result.success(checkConnection())
                "disconnect" -> result.success(disconnect())
                "print" -> {
                    // The helper returns nothing, so Dart receives true whenever the SDK call
                    // returns without throwing.
                    print()
                    result.success(true)
                }
                "feed" -> {
                    // type selects the feed direction; feed describes what happens with
                    // unrecognised values.
                    val cmd = call.argument<String>("type") as String
                    val len = call.argument<Int>("length") as Int
                    feed(cmd, len)
                    result.success(true)
                }
                "printText" -> {
                    val text = call.argument<String>("text") as String
                    val font = call.argument<Int>("font") as Int
                    val x = call.argument<Int>("x") as Int
                    val y = call.argument<Int>("y") as Int
                    printText(text, x, y, font)
                    result.success(true)
                }
                "printImage" -> {
                    val img = call.argument<ByteArray>("img")
                    // The whole byte array is decoded with BitmapFactory, and the !! makes a
                    // missing img argument throw before decoding starts.
                    val bitmap = BitmapFactory.decodeByteArray(img, 0, img!!.size)
                    val x = call.argument<Int>("x") as Int
                    val y = call.argument<Int>("y") as Int
                    val width = call.argument<Int>("type") as Int
                    val height = call.argument<Int>("compressType") as Int
                    val light = call.argument<Int>("light") as Int
                    printImage(bitmap, x, y, width, height, light)
                    result.success(true)
                }
                "line" -> {
                    val startX = call.argument<Int>("x0") as Int
                    val startY = call.argument<Int>("y0") as Int
                    val endX = call.argument<Int>("x1") as Int
                    val endY = call.argument<Int>("y1") as Int
                    val width = call.argument<Int>("width") as Int
                    drawLine(startX,startY,endX,endY,width)
                    result.success(true)
                }
                "printBarcode" -> {
                    val type = call.argument<String>("type") as String
                    val data = call.argument<String>("data") as String
                    val width = call.argument<Int>("width") as Int
                    val ratio = call.argument<Int>("ratio") as Int
                    val height = call.argument<Int>("height") as Int
                    val x = call.argument<Int>("x") as Int
                    val y = call.argument<Int>("y") as Int
                    val isPrintContent = call.argument<Boolean>("undertext") as Boolean
                    val barcodeContentFontFamily = call.argument<Int>("number") as Int
                    val barcodeContentFontSize = call.argument<Int>("size") as Int
                    val angle = call.argument<Int>("offset") as Int
                    // All numeric barcode settings are passed as Ints here, and printBarcode turns
                    // them into strings for the SDK.
                    printBarcode(type,data,width,ratio,height,x,y,isPrintContent,barcodeContentFontFamily,barcodeContentFontSize,angle)
                    result.success(true)
                }
                "alignment" -> {
                    val align = call.argument<String>("align") as String
                    setAlignment(align)
                    result.success(true)
                }
                "setMag" -> {
                    val width = call.argument<Int>("width") as Int
                    val height = call.argument<Int>("height") as Int
                    setMag(width, height)
                    result.success(true)
                }
                "rowSetBold" -> {
                    // bold arrives as an Int flag rather than a Boolean and reaches the SDK as its
                    // decimal string.
                    val isBold = call.argument<Int>("bold") as Int
                    setRowBold(isBold)
                    result.success(true)
                }
                "rowSetX" -> {
                    val x = call.argument<Int>("x") as Int
                    setRowX(x)
                    result.success(true)
                }
                "rowLineGap" -> {
                    val lineGap = call.argument<Int>("rows") as Int
                    setRowLineGap(lineGap)
                    result.success(true)
                }
                "rowSetLp" -> {
                    val row = call.argument<Int>("font") as Int
                    val line = call.argument<Int>("size") as Int
                    val space = call.argument<Int>("spacing") as Int
                    setRowSpacing(row, line, space)
                    result.success(true)
                }
                "printRowData" -> {
                    val text = call.argument<String>("text") as String
                    printRowData(text)
                    result.success(true)
                }
                "setPageArea" -> {
                    val rotation = call.argument<Int>("offset") as Int
                    val vLineGap = call.argument<Int>("horizontal") as Int
                    val hwGap = call.argument<Int>("vertical") as Int
                    val height = call.argument<Int>("height") as Int
                    val quantity = call.argument<Int>("qty") as Int
                    setPageArea(rotation,vLineGap,hwGap,height,quantity)
                    result.success(true)
                }
                "setBold" -> {
                    val isBold = call.argument<Int>("bold") as Int
                    setBold(isBold)
                    result.success(true)
                }
                "codePage" -> {
                    val code = call.argument<String>("code") as String
                    setCodePage(code)
                    result.success(true)
                }
                "goToNextLabel" -> {
                    goToNextLabel()
                    result.success(true)
                }
                "sendData" -> {
                    // Dart sends the bytes as a list of ints, and toByte keeps only the low 8
                    // bits, so 255 becomes -1 and 256 becomes 0; both are still written as 0xFF
                    // and 0x00.
                    val buffer = call.argument<List<Int>>("data") as List<Int>
                    val converted = buffer.map { it.toByte() }.toByteArray()
                    result.success(sendData(converted))
                }
                else -> {
                    // Unknown method names answer notImplemented, which Dart receives as a
                    // MissingPluginException.
                    result.notImplemented()
                }
            }
        }
    }

    /**
     * Only a status of 0 counts as connected. Every other code maps to false, and the code itself
     * is not passed back to Dart.
     */
    private fun connect(context: Context, macAddress: String) : Boolean{
        val result = CpclPrinterSdk.connect(context, macAddress)
        if (result == 0) {
            return true
        }
        return false
    }
    /**
     * Returns the SDK's Boolean unchanged.
     */
    private fun disconnect() : Boolean{
        return CpclPrinterSdk.disconnect()
    }
    /**
     * The values "post", "prev" and "reverse" select the SDK call, and anything else falls back to
     * preFeed, the same as "prev". reverseFeed takes the length as an Int, while the other two
     * take its decimal string, so 40 is sent as "40".
     */
    private fun feed(type: String, length: Int){
        when (type) {
            "post" -> CpclPrinterSdk.postFeed(length.toString())
            "prev" -> CpclPrinterSdk.preFeed(length.toString())
            "reverse" -> CpclPrinterSdk.reverseFeed(length)
            else -> CpclPrinterSdk.preFeed(length.toString())
        }
    }
    /**
     * Returns the SDK's command list, and the channel codec sends it to Dart as a list of byte
     * arrays.
     */
    private fun getCommand(): ArrayList<ByteArray> {
        return CpclPrinterSdk.commands
    }

    /**
     * Forwards to the SDK's nextLabel; nothing is returned, so the handler reports true.
     */
    private fun goToNextLabel(){
        CpclPrinterSdk.nextLabel()

    }
    /**
     * Follows the same rule as connect: a status of 0 is reported as connected, and any other
     * value as false.
     */
    private fun checkConnection(): Boolean {
        if (CpclPrinterSdk.connectionStatus() == 0) {
            return true
        }
        return false
    }
    /**
     * The values are converted to decimal strings in the order start x, start y, end x, end y,
     * width, and are passed to the SDK's line in that order.
     */
    private fun drawLine(
        startX: Int,
        startY: Int,
        endX: Int,
        endY: Int,
        width: Int
    ) {
        CpclPrinterSdk.line(startX.toString(), startY.toString(), endX.toString(), endY.toString(), width.toString())
    }

    private fun print(){
        CpclPrinterSdk.print()
    }

    /**
     * The first argument is the SDK's own barcodeMode field, so Dart cannot choose the command
     * kind. The numbers become decimal strings, isPrintContent stays a Boolean, and data is passed
     * last, after angle.
     */
    private fun printBarcode(
        type: String,
        data: String,
        width: Int,
        ratio: Int,
        height: Int,
        x: Int,
        y: Int,
        isPrintContent: Boolean,
        barcodeContentFontFamily: Int,
        barcodeContentFontSize: Int,
        angle: Int
    ) {
        CpclPrinterSdk.barcode(
            CpclPrinterSdk.barcodeMode,
            type,
            width.toString(),
            ratio.toString(),
            height.toString(),
            x.toString(),
            y.toString(),
            isPrintContent,
            barcodeContentFontFamily.toString(),
            barcodeContentFontSize.toString(),
            angle.toString(),
            data
        )
    }

    /**
     * Unlike most helpers here, this one passes the numbers to the SDK as Ints with no string
     * conversion.
     */
    private fun printImage(
        bitmap: Bitmap,
        x: Int,
        y: Int,
        width: Int,
        height: Int,
        light: Int
    ) {
        CpclPrinterSdk.image(
            bitmap,
            x,
            y,
            width,
            height,
            light
        )
    }
    /**
     * Appends CR LF to the text, so each call ends its own row; a text of "A" is sent as "A\r\n".
     */
    private fun printRowData(text: String) {
        CpclPrinterSdk.rowText("$text\r\n")
    }

    /**
     * The command kind comes from the SDK's textMode field, and the third position is always "0",
     * so Dart cannot set that value; font, x and y are sent as decimal strings.
     */
    private fun printText(text: String, x: Int, y: Int, font: Int) {
        CpclPrinterSdk.text(
            CpclPrinterSdk.textMode,
            font.toString(),
            "0", x.toString(), y.toString(), text
        )
    }
    /**
     * The gap reaches the SDK as its decimal string, so 8 is sent as "8".
     */
    private fun setRowLineGap(lineGap: Int) {
        CpclPrinterSdk.rowLineGap(lineGap.toString())
    }
    /**
     * Forwards the Int flag as a string, as setBold does for the non-row mode.
     */
    private fun setRowBold(isBold: Int) {
        CpclPrinterSdk.rowSetBold(isBold.toString())
    }

    /**
     * The three values keep their order when converted to strings, so row, line and space map to
     * the SDK's three parameters by position.
     */
    private fun setRowSpacing(row: Int, line: Int, space: Int) {
        CpclPrinterSdk.rowSpacing(
            row.toString(),
            line.toString(),
            space.toString()
        )
    }
    /**
     * The row x position is sent as its decimal string.
     */
    private fun setRowX(x: Int) {
        CpclPrinterSdk.rowSetX(x.toString())
    }
    /**
     * Only a write result of -1 counts as failure; any other value, including 0, is reported as
     * success.
     */
    private fun sendData(buffer: ByteArray): Boolean {
        if (CpclPrinterSdk.write(buffer) == -1) {
            return false
        }
        return true
    }

    /**
     * The flag is forwarded as a decimal string, so 1 is sent as "1".
     */
    private fun setBold(isBold: Int) {
        CpclPrinterSdk.setBold(isBold.toString())
    }

    /**
     * Width and height magnification are stringified in that order before the call.
     */
    private fun setMag(
        width: Int,
        height: Int
    ) {
        CpclPrinterSdk.setMag(
            width.toString(),
            height.toString()
        )
    }
    /**
     * The values keep the order rotation, vLineGap, hwGap, height, qty when they are converted to
     * strings, so a quantity of 2 is sent as "2" in the last position.
     */
    private fun setPageArea(
        rotation: Int,
        vLineGap: Int,
        hwGap: Int,
        height: Int,
        qty: Int
    ) {
        CpclPrinterSdk.pageArea(
            rotation.toString(),
            vLineGap.toString(),
            hwGap.toString(),
            height.toString(),
            qty.toString()
        )
    }
}
