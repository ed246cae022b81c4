/*
 * Bridges a Flutter method channel to a serial-port scale. Flutter can list ports, connect, write
 * hex commands and close. Bytes received on the port are hex-encoded and pushed back to Flutter as
 * "read" calls on the UI thread. The channel is created when the engine attaches, and the activity
 * reference set on activity attach is needed before any data arrives. The portOpen flag decides
 * whether the current helper is closed on reconnect, on close and on engine detach.
 */
package scale.plugin

import android.app.Activity
import android_serialport_api.SerialPortFinder
import androidx.annotation.NonNull
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import tp.xmaihh.serialport.SerialHelper
import tp.xmaihh.serialport.bean.ComBean
import tp.xmaihh.serialport.utils.ByteUtil

class ScalePlugin : FlutterPlugin, MethodCallHandler,
    ActivityAware {
    // / The MethodChannel that will the communication between Flutter and native Android
    // /
    // / This local reference serves to register the plugin with the Flutter Engine and unregister it
    // / when the Flutter Engine is detached from the Activity
    private lateinit var channel: MethodChannel
    /**
     * Replaced on each connect; calling write before the first connect reads an unset lateinit and
     * throws.
     */
    private lateinit var serialHelper: SerialHelper
    private lateinit var portFinder: SerialPortFinder
    /**
     * Set only from isOpen() after connect; the close branch does not change it.
     */
    private var portOpen: Boolean = false
    /**
     * Set in onAttachedToActivity and used by ScaleReader to reach the UI thread.
     */
    private lateinit var activity: Activity

    override fun onMethodCall(@NonNull call: MethodCall, @NonNull result: Result) {
        when (call.method) {
            "getPorts" -> {
                // A fresh finder is built on each call, and its device paths are converted to a
                // list so the channel codec can send them.
                portFinder = SerialPortFinder();
                val ports = portFinder.getAllDevicesPath()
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
                    serialHelper.close()
                }
                // The new helper holds a reference to this plugin so its reader can reach the
                // channel and the activity.
                serialHelper = ScaleReader(port, this, baudRate!!)
                serialHelper.setStopBits(stopBits!!)
                serialHelper.setDataBits(dataBits!!)
                serialHelper.setParity(parity!!)
                serialHelper.setFlowCon(flowCtrl!!)

                serialHelper.open()
                portOpen = serialHelper.isOpen()
                println("Scale Port Open Status:" + portOpen)
                // Flutter receives the open state the helper reports after open(), not just an
                // acknowledgement.
                result.success(portOpen)


            }
            "write" -> {
                val cmd = call.argument<String>("cmd")
                println("Write Cmd:" + cmd)
                // The cmd string goes to sendHex as given, and true is returned without checking
                // the write.
                serialHelper.sendHex(cmd)
                result.success(true)


            }
            "close" -> {
                println("Scale Port Status:" + portOpen)
                if (portOpen) {
                    serialHelper.close()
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
        SerialHelper(port, baudRate) {
        /**
         * Received bytes are moved to the UI thread because method-channel calls into Flutter are
         * made from the platform main thread.
         */
        override fun onDataReceived(comBean: ComBean) {
            scalePlugin.activity.runOnUiThread(Runnable {
                notifyData(
                    comBean,
                    scalePlugin
                )
            })


        }

        private fun notifyData(
            comBean: ComBean,
            scalePlugin: ScalePlugin
        ) {
            // The raw received bytes become a hex string, which is the only argument of the "read"
            // call.
            val data = ByteUtil.ByteArrToHex(comBean.bRec)
            println("Data from SCALE:" + data)
            scalePlugin.channel.invokeMethod("read", data)
        }
    }

    /**
     * Only the activity is stored; detaching and reattaching for configuration changes leave it
     * unchanged.
     */
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity

    }
    override fun onDetachedFromActivityForConfigChanges() {

    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {

    }

    override fun onDetachedFromActivity() {

    }

    override fun onDetachedFromEngine(@NonNull binding: FlutterPlugin.FlutterPluginBinding) {
        // The handler is removed first so no new calls arrive, then an open port is closed.
        channel.setMethodCallHandler(null)
        if (portOpen) {
            serialHelper.close()
        }

    }

    override fun onAttachedToEngine(@NonNull flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // The channel name must match the one the Flutter side uses.
        channel = MethodChannel(
            flutterPluginBinding.binaryMessenger,
            "com.zii.plugin_scale"
        )

        channel.setMethodCallHandler(this);

    }

}
