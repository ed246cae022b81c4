package app

import android.bluetooth.BluetoothAdapter
import android.os.Looper
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.util.Base64
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The Dart-side example: plays the Flutter app's part against MainActivity on the stand-in engine.
 * mvn -B test -Dtest=DartSide -Dcalls=FILE [-Dbonded=NAME=ADDRESS,...]
 * FILE holds one JSON object a line: {"channel": ..., "method": ..., "args": {...}} or {"wait": MS}.
 */
@RunWith(RobolectricTestRunner::class)
class DartSide {
    @Test
    fun run() {
        // Each entry is NAME=ADDRESS, split at the first '=', so a name cannot hold '='. An entry
        // without '=' is used as both name and address.
        System.getProperty("bonded")?.let { bonded ->
            bond(bonded.split(",").map { it.substringBefore("=") to it.substringAfter("=") })
        }
        val messenger = start { channel, call -> println("native -> Dart: $channel ${call.method} ${show(call.arguments)}") }
        // Blank lines are skipped. Every other line must be one complete JSON object.
        File(System.getProperty("calls")).forEachLine { line ->
            if (line.isBlank()) return@forEachLine
            val json = JSONObject(line)
            if (json.has("wait")) {
                // Sleeping alone delivers nothing. idle() then runs what background work posted to
                // the main looper meanwhile.
                Thread.sleep(json.getLong("wait"))
                idle()
            } else {
                val channel = json.getString("channel")
                val method = json.getString("method")
                println("Dart -> native: $channel $method")
                // args are optional, and a missing object is sent as null.
                println("  reply: " + call(messenger, channel, method, value(json.optJSONObject("args"))))
            }
        }
    }

    /** The reply that the Dart side receives. */
    class Reply : MethodChannel.Result {
        var value: Any? = null
        /**
         * The text stays this way if no handler answered by the time the main looper ran dry.
         */
        var text = "no reply"

        override fun success(result: Any?) {
            value = result
            text = "value " + show(result)
        }

        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            text = "error $errorCode: $errorMessage"
        }

        override fun notImplemented() {
            text = "not implemented"
        }

        override fun toString() = text
    }

    companion object {
        /** Starts MainActivity and answers its engine's messenger. */
        fun start(toDart: (String, MethodCall) -> Unit = { _, _ -> }): BinaryMessenger {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val messenger = activity.flutterEngine!!.dartExecutor.binaryMessenger
            messenger.setDartListener(toDart)
            return messenger
        }

        /** Sends one call as Dart does, then runs what the main looper has queued. */
        fun call(messenger: BinaryMessenger, channel: String, method: String, args: Any? = null): Reply {
            val reply = Reply()
            messenger.send(channel, MethodCall(method, args), reply)
            // Handlers may answer through the main looper, so the reply is read only after it is
            // idle.
            idle()
            return reply
        }

        fun idle() = shadowOf(Looper.getMainLooper()).idle()

        /** Turns the Bluetooth adapter on with these bonded (name, address) devices. */
        fun bond(devices: List<Pair<String, String>>) {
            val adapter = BluetoothAdapter.getDefaultAdapter()
            shadowOf(adapter).setEnabled(true)
            shadowOf(adapter).setBondedDevices(devices.map { (name, address) ->
                adapter.getRemoteDevice(address).also { shadowOf(it).setName(name) }
            }.toSet())
        }

        /** A JSON value as Flutter's standard codec delivers it; "base64:..." is a byte array. */
        fun value(json: Any?): Any? = when (json) {
            // JSON null becomes null. For example, "base64:/w==" becomes the single byte 0xFF; 7
            // is the length of the prefix.
            null, JSONObject.NULL -> null
            is JSONObject -> json.keys().asSequence().associateWith { value(json.get(it)) }
            is JSONArray -> (0 until json.length()).map { value(json.get(it)) }
            is String -> if (json.startsWith("base64:")) Base64.getDecoder().decode(json.substring(7)) else json
            else -> json
        }

        /**
         * ISO-8859-1 maps each byte to one char, so any byte array prints. CR and LF are escaped
         * to keep one call per line.
         */
        fun show(value: Any?): String = when (value) {
            is ByteArray -> show(String(value, Charsets.ISO_8859_1))
            is String -> "\"" + value.replace("\r", "\\r").replace("\n", "\\n") + "\""
            is List<*> -> value.joinToString(", ", "[", "]") { show(it) }
            is Map<*, *> -> value.entries.joinToString(", ", "{", "}") { show(it.key) + ": " + show(it.value) }
            else -> value.toString()
        }
    }
}
