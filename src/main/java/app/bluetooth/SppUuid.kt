/*
 * Holds one fixed UUID in a private companion field and exposes it through the read-only SppUuid
 * property.
 */
package app.bluetooth

import java.util.HashMap
import java.util.UUID

class SppUuid {
    companion object {
        // Standard Serial Port Profile UUID
        private val sppUuid: UUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb")
        private val cache: HashMap<String, String>

        val SppUuid: UUID
            get() = sppUuid

        init {
            cache = HashMap<String, String>()
        }
    }

}
