/*
 * Wires the Flutter engine to native code: after the default engine setup, it registers four
 * method-channel handlers on the engine's binary messenger, each given this activity, and adds the
 * scale plugin to the engine.
 */
package app

import app.channel.CashdrawerChannel
import app.channel.CpclPrinterPlugin
import app.channel.PairedDevicesChannel
import app.channel.PrinterChannel
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import scale.plugin.ScalePlugin

class MainActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        val messenger = flutterEngine.dartExecutor.binaryMessenger
        PrinterChannel.setUpChannel(messenger, this)
        CashdrawerChannel.setUpChannel(messenger, this)
        PairedDevicesChannel.setUpChannel(messenger, this)
        CpclPrinterPlugin.setupChannel(messenger, this)
        flutterEngine.plugins.add(ScalePlugin())
    }
}
