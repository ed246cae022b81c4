/*
 * Answers Flutter's "paired" call with the Bluetooth devices bonded to the default adapter, each
 * as a map with "name" and "address" keys. setUpChannel must run before calls arrive, and it
 * captures the context the handler passes along. A missing or disabled adapter makes
 * getPairedDevices return null, which the handler turns into an error with code "400" instead of a
 * list.
 */
package app.channel

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

object PairedDevicesChannel {
    private lateinit var channel: MethodChannel
    private fun onMethodCall(context: Context, call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "paired" -> {
                val pairedDevices = getPairedDevices(context)
                if (pairedDevices == null) {
                    result.error("400", "Fail to get paired bluetooth devices, please check your bluetooth switch", "")
                    // Returning here keeps success from also being sent, since a Result must be
                    // answered only once.
                    return
                }
                result.success(pairedDevices)
            }
            else -> result.notImplemented()
        }
    }

    fun setUpChannel(binaryMessenger: BinaryMessenger, context: Context) {
        channel = MethodChannel(binaryMessenger, "com.ziicloud.plugin_infrastructure/bt")
        channel.setMethodCallHandler { call, result -> onMethodCall(context, call, result) }
    }

    /**
     * The lint suppression only silences the permission warning; no Bluetooth permission is
     * checked before reading the adapter and bonded devices.
     */
    @SuppressLint("MissingPermission")
    private fun getPairedDevices(context: Context): List<Map<String, String>>? {
        val btDevicesList: MutableList<Map<String, String>> = mutableListOf();
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter == null) {
            println("Bluetooth NOT supported. Aborting.")
            return null
        }
        else {
            // A disabled adapter is reported the same way as a missing one, as null, so Flutter
            // cannot tell the two apart from the error.
            if (bluetoothAdapter.isEnabled) {
                val bondedDevices = bluetoothAdapter.bondedDevices
                if (bondedDevices != null) {
                    for (bt in bondedDevices) {
                        val btName = bt.name
                        val btAddress = bt.address

                        btDevicesList.add(mapOf("name" to btName, "address" to btAddress))
                    }
                }
                // An enabled adapter with no bonded devices, or a null bonded set, gives an empty
                // list rather than null, so Flutter receives success with [].
                return btDevicesList;
            }
            else {
                println("Please turn on bluetooth")
                return null
            }
        }
    }
}
