/*
 * Drives a built-in printer and cash drawer over a Flutter method channel through remote services
 * held in ServiceHolder. A "register" call connects asynchronously; once onConnected fires, it
 * stores the service manager, fetches the printer (id 0) and cash drawer (id 1) stubs, and
 * configures the printer width. Print, open and status calls read those shared fields and fall
 * back to failure values (false, -3 or -1) while a stub is null. A "unregister" call clears all
 * three fields and disconnects, so calls made before connection completes or after unregistering
 * fail the same way.
 */
package app.channel

import android.content.Context
import android.os.Bundle
import android.os.RemoteException
import android.widget.Toast
import cashdrawerservice.CashdrawerService
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import printerservice.PrinterService
import serviceconnector.ServiceCallback
import serviceconnector.ServiceConnector
import servicemanager.ServiceManager

@Suppress("DEPRECATION")
object PrinterChannel {
    private lateinit var channel: MethodChannel
    private fun onMethodCall(context: Context, call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "register" -> {
                registerService(context)
                // True is sent at once, before onConnected has fired, so it does not mean the
                // printer or drawer is ready.
                result.success(true)
            }
            "unregister" -> {
                unregisterService(context)
                result.success(true)
            }
            "checkPrinterStatus" -> {
                result.success(showPrinterStatus(context))
            }
            "openCashdrawer" -> {
                result.success(openCashdrawer())
            }
            "checkCashdrawerStatus" -> {
                result.success(showCashdrawerStatus(context))
            }
            "print" -> {
                // Each int is narrowed with toByte, which keeps the low 8 bits, so 255 becomes -1
                // and 256 becomes 0. A missing "bytes" argument makes the non-null cast throw.
                var bytesArr = (call.argument<List<Int>>("bytes") as List<Int>).map { it.toByte() }.toByteArray()
                result.success(printBytes(bytesArr))
            }
            else -> result.notImplemented()
        }
    }

    fun setUpChannel(binaryMessenger: BinaryMessenger, context: Context) {
        channel = MethodChannel(binaryMessenger, "com.ziicloud.plugin_infrastructure/built-in")
        channel.setMethodCallHandler { call, result -> onMethodCall(context, call, result) }
    }

    /**
     * Does nothing when no service manager is held. If getService throws, the assignment is
     * skipped and the printer field keeps its previous value.
     */
    private fun fetchPrinterService(context: Context) {
        val serviceManager: ServiceManager? = ServiceHolder.serviceManager
        if (serviceManager != null) {
            try {
                // service id 0 is the printer
                ServiceHolder.printer = PrinterService.Stub.asInterface(serviceManager.getService(0))
            } catch (e: RemoteException) {
                e.printStackTrace()
            }

            if (ServiceHolder.printer == null) {
                Toast.makeText(context, "Get Printer failed!", Toast.LENGTH_SHORT).show()
                // Returning skips configure when no printer stub was obtained.
                return
            }

            val params: Bundle = Bundle()
            // The width mode is set once here at connection time; a failing configure is only
            // logged, and the stub stays stored.
            params.putString("WIDTH_MODE", "WIDTH_MODE_58")

            try {
                ServiceHolder.printer?.configure(params)
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Follows the same steps as fetchPrinterService but needs no configuration, so a missing stub
     * only shows a toast.
     */
    private fun fetchCashdrawerService(context: Context) {
        val serviceManager: ServiceManager? = ServiceHolder.serviceManager
        if (serviceManager != null) {
            try {
                // service id 1 is the cash drawer
                ServiceHolder.cashdrawer =
                    CashdrawerService.Stub.asInterface(serviceManager.getService(1))
            } catch (e: RemoteException) {
                e.printStackTrace()
            }

            if (ServiceHolder.cashdrawer == null) {
                Toast.makeText(context, "Get Cashdrawer failed!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun openCashdrawer(): Boolean {
        var cash = ServiceHolder.cashdrawer
        var ret: Int = -1
        try {
            if (cash != null) {
                ret = cash.control(1)
            }
        } catch (e: RemoteException) {
            e.printStackTrace()
        }

        // Only a return code of 0 counts as success, and -1 stays when no cashdrawer is held or
        // control(1) throws.
        return ret == 0
    }

    /**
     * Runs one whole job per call: start, write every byte, end to get a job id, then commit that
     * id. True comes back only when commitJob returns 0; a throw at any step leaves ret at -1.
     */
    private fun printBytes(bArr: ByteArray): Boolean {
        var printer = ServiceHolder.printer
        var ret: Int = -1
        try {
            if (printer != null) {
                printer.startJob()
                printer.writeBytes(bArr)
                var jobId: Int = printer.endJob()
                ret = printer.commitJob(jobId)
            }
        } catch (e: RemoteException) {
            e.printStackTrace()
        }

        return ret == 0
    }

    /**
     * The connection completes later on the callback, so both stubs stay null until onConnected
     * runs.
     */
    private fun registerService(context: Context) {
        ServiceConnector.getInstance().connect(context, object : ServiceCallback {
            override fun onDisconnected() {
                // do nothing
            }

            override fun onConnected(serviceManager: ServiceManager) {
                // Stored first because both fetch methods read the manager from ServiceHolder
                // rather than from this parameter.
                ServiceHolder.serviceManager = serviceManager

                if (serviceManager != null) {
                    fetchPrinterService(context)
                    fetchCashdrawerService(context)

                    // This toast appears even when a fetch failed and showed its own failure
                    // toast.
                    Toast.makeText(context, "Connected Printer & Cashdrawer", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * Fields are cleared before disconnecting so later print, open and status calls take their
     * null branches and return failure values.
     */
    private fun unregisterService(context: Context) {
        ServiceHolder.serviceManager = null
        ServiceHolder.printer = null
        ServiceHolder.cashdrawer = null
        ServiceConnector.getInstance().disconnect()
        Toast.makeText(context, "Disconnect Printer & Cashdrawer", Toast.LENGTH_SHORT).show()
    }

    /**
     * The default -3 is returned when no printer is held or status() throws, and it equals the
     * "Printer offline" code. Other codes show "Unknown" but are returned unchanged; for example,
     * a status of 1 shows "Less paper" and returns 1.
     */
    private fun showPrinterStatus(context: Context): Int {
        var printerStatus: Int = -3

        val printer = ServiceHolder.printer
        if (printer != null) {
            try {
                printerStatus = printer.status()

                var status: String = "Unknown"
                when (printerStatus) {
                    -10 -> status = "Unknown issue"
                    -3 -> status = "Printer offline"
                    -2 -> status = "Printer cover never closed"
                    -1 -> status = "Out of paper"
                    0 -> status = "Printer available"
                    1 -> status = "Less paper"
                }
                Toast.makeText(context, "Printer status: $status", Toast.LENGTH_SHORT).show()
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }

        return printerStatus
    }

    private fun showCashdrawerStatus(context: Context): Int {
        // With no cashdrawer held, -1 is returned, so it is not taken for 0, "Opened".
        var cashdrawerStatus: Int = -1

        val cash = ServiceHolder.cashdrawer
        if (cash != null) {
            try {
                cashdrawerStatus = cash.status()

                // Any nonzero status, including negative ones, is shown as "Closed".
                var status: String = if (cashdrawerStatus == 0) "Opened" else "Closed"

                Toast.makeText(context, "Cashdrawer status: $status", Toast.LENGTH_SHORT).show()
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }

        return cashdrawerStatus
    }
}
