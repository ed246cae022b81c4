package app.channel

import cashdrawerservice.CashdrawerService
import printerservice.PrinterService
import servicemanager.ServiceManager

// The terminal's services that PrinterChannel connects to and fetches
object ServiceHolder {
    /**
     * All three start null, and stay null until the services are fetched.
     */
    var serviceManager: ServiceManager? = null
    var printer: PrinterService? = null
    var cashdrawer: CashdrawerService? = null
}
