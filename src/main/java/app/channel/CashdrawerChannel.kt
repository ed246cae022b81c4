/*
 * Binds a Flutter method channel to the built-in cash drawer: setUpChannel must run first to
 * register the handler, after which an "open" call triggers CashdrawerControl.open and any other
 * method name is answered as not implemented.
 */
package app.channel

import android.content.Context
import cashdrawercontrol.CashdrawerControl
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

object CashdrawerChannel {
    private lateinit var channel: MethodChannel
    private fun onMethodCall(context: Context, call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "open" -> {
                result.success(openDrawer(context))
            }
            else -> result.notImplemented()
        }
    }

    fun setUpChannel(binaryMessenger: BinaryMessenger, context: Context) {
        channel = MethodChannel(binaryMessenger, "com.ziicloud.plugin_infrastructure/built-in-cashdrawer")
        channel.setMethodCallHandler { call, result -> onMethodCall(context, call, result) }
    }

    private fun openDrawer(context: Context): Boolean {
        CashdrawerControl.open()
        // Nothing from open() is checked, so the caller receives true unless open() throws.
        return true
    }
}
