package scale.plugin

import android.app.Activity
import androidx.annotation.NonNull
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class ScalePlugin : FlutterPlugin, MethodCallHandler,
    ActivityAware {
    // / The MethodChannel that will the communication between Flutter and native Android
    // /
    // / This local reference serves to register the plugin with the Flutter Engine and unregister it
    // / when the Flutter Engine is detached from the Activity
    private lateinit var channel: MethodChannel
    private lateinit var serialHelper: g5.a_2
    private lateinit var portFinder: c.a_2
    private var portOpen: Boolean = false
    private lateinit var activity: Activity

    override fun onMethodCall(@NonNull call: MethodCall, @NonNull result: Result) {
        when (call.method) {
            "getPorts" -> {
                // A fresh finder is built on every call so the list reflects ports present now.
                portFinder = c.a_2();
                val ports = portFinder.a()
                result.success(ports.toList())

            }
            "connect" -> {
                val port = call.argument<String>("port")
                val baudRate = call.argument<Int>("baudRate")
                val stopBits = call.argument<Int>("stopBits")
                val dataBits = call.argument<Int>("dataBits")
                val parity = call.argument<Int>("parity")
                val flowCtrl = call.argument<Int>("flowCtrl")
                // A null or missing port is passed through; the other four arguments must be
                // present or the !! throws before the port is touched. A port that is still open
                // is closed first.
                if (portOpen) {
                    serialHelper.d()
                }
                serialHelper = ScaleReader(port, this, baudRate!!)
                serialHelper.o(stopBits!!)
                serialHelper.l(dataBits!!)
                serialHelper.n(parity!!)
                serialHelper.m(flowCtrl!!)

                // Settings are applied before this call so they take effect when the port opens;
                // portOpen records whether opening succeeded.
                serialHelper.i()
                portOpen = serialHelper.g()
                println("Scale Port Open Status:" + portOpen)
                result.success(portOpen)


            }
            "write" -> {
                val cmd = call.argument<String>("cmd")
                println("Write Cmd:" + cmd)
                // Throws if no connect has run yet, since serialHelper is lateinit.
                serialHelper.k(cmd)
                result.success(true)


            }
            "close" -> {
                println("Scale Port Status:" + portOpen)
                // Skipped when the last connect failed or never ran, so close is safe to call
                // repeatedly and always reports true.
                if (portOpen) {
                    serialHelper.d()
                }
                result.success(true);

            }
            else -> result.notImplemented()
        }
    }

    // Serial reader that forwards received scale data to Flutter on the UI thread
    private class ScaleReader(
        port: String?, private val scalePlugin: ScalePlugin,
        baudRate: Int
    ) :
        g5.a_2(port, baudRate) {
        override fun h(comBean: h5.a_2) {
            // Serial data arrives off the main thread, and the channel must be invoked on the UI
            // thread.
            scalePlugin.activity.runOnUiThread(Runnable {
                notifyData(
                    comBean,
                    scalePlugin
                )
            })


        }

        private fun notifyData(
            comBean: h5.a_2,
            scalePlugin: ScalePlugin
        ) {
            val data = j5.a_2.b(comBean.e)
            println("Data from SCALE:" + data)
            scalePlugin.channel.invokeMethod("read", data)
        }
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // Needed by ScaleReader to reach the UI thread; data arriving before attach would hit an
        // uninitialised activity.
        activity = binding.activity

    }
    override fun onDetachedFromActivityForConfigChanges() {

    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {

    }

    override fun onDetachedFromActivity() {

    }

    override fun onDetachedFromEngine(@NonNull binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        if (portOpen) {
            serialHelper.d()
        }

    }

    override fun onAttachedToEngine(@NonNull flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // The channel name must match the one used on the Dart side.
        channel = MethodChannel(
            flutterPluginBinding.binaryMessenger,
            "com.zii.plugin_scale"
        )

        channel.setMethodCallHandler(this);

    }

}
