/*
 * Robolectric tests for the built-in printer and cash drawer channel and for the cash drawer line
 * channel. After register, ServiceHolder.printer holds the printer that receives jobs; after
 * unregister, calls fail. Replacing ServiceHolder.cashdrawer mid-test changes what the next call
 * uses.
 */
package app.channel

import android.os.RemoteException
import app.DartSide.Companion.call
import app.DartSide.Companion.start
import cashdrawercontrol.CashdrawerControl
import cashdrawerservice.CashdrawerService
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import printerservice.StandInPrinter

@RunWith(RobolectricTestRunner::class)
class BuiltInChannelsTest {
    private val messenger = start()
    private val builtIn = "com.ziicloud.plugin_infrastructure/built-in"

    @Test
    fun printsBytesAsOneJobUntilUnregistered() {
        assertEquals(true, call(messenger, builtIn, "register").value)
        val printer = ServiceHolder.printer as StandInPrinter

        assertEquals(true, call(messenger, builtIn, "print", mapOf("bytes" to listOf(72, 105, 255))).value)
        // The byte list arrives on paper as one job, with 255 becoming -1.
        assertArrayEquals(byteArrayOf(72, 105, -1), printer.paper.single())
        assertEquals(0, call(messenger, builtIn, "checkPrinterStatus").value)

        call(messenger, builtIn, "unregister")
        assertEquals(false, call(messenger, builtIn, "print", mapOf("bytes" to listOf(72))).value)
        // Once unregistered, print answers false, status is -3, and nothing new reaches the paper.
        assertEquals(-3, call(messenger, builtIn, "checkPrinterStatus").value)
        assertEquals(1, printer.paper.size)
    }

    @Test
    fun opensTheCashdrawerThroughTheService() {
        // Before register, the drawer cannot open and its status is -1.
        assertEquals(false, call(messenger, builtIn, "openCashdrawer").value)
        assertEquals(-1, call(messenger, builtIn, "checkCashdrawerStatus").value)
        call(messenger, builtIn, "register")
        // The registered drawer reports 1 while closed and 0 once opened, matching
        // StandInCashdrawer's status.
        assertEquals(1, call(messenger, builtIn, "checkCashdrawerStatus").value)
        assertEquals(true, call(messenger, builtIn, "openCashdrawer").value)
        assertEquals(0, call(messenger, builtIn, "checkCashdrawerStatus").value)

        // A service whose control throws RemoteException; the channel catches it and answers
        // false.
        ServiceHolder.cashdrawer = object : CashdrawerService.Stub() {
            override fun control(command: Int): Int = throw RemoteException("service died")
            override fun status(): Int = 1
        }
        assertEquals(false, call(messenger, builtIn, "openCashdrawer").value)
        call(messenger, builtIn, "unregister")
    }

    @Test
    fun opensTheCashdrawerLine() {
        // openings is static and can carry counts from earlier tests, so the check is relative.
        val before = CashdrawerControl.openings
        val reply = call(messenger, "com.ziicloud.plugin_infrastructure/built-in-cashdrawer", "open")
        assertEquals(true, reply.value)
        assertEquals(before + 1, CashdrawerControl.openings)
    }
}
