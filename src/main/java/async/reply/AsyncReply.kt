/*
 * Wraps a Flutter method-channel result so it can be answered once from any thread. The answer is
 * posted through a main-looper handler, and a shared pool of eight threads is exposed for
 * background work.
 */
package async.reply

import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

// Delivers a single result on the main thread; later replies are ignored
abstract class AsyncReply
internal constructor(private var callback: MethodChannel.Result?) {
    companion object {
        private val mainHandler = Handler(Looper.getMainLooper())
        private val executor: ExecutorService = Executors.newFixedThreadPool(8)
        fun getExecutor() : ExecutorService {
            return executor;
        }
    }
    private var replied = false

    fun reply(result: Any?) {
        if (replied) return
        replied = true

        // The callback is copied to a local and the field cleared before posting, so only the
        // posted lambda keeps a reference to it.
        val callback = callback
        this.callback = null
        mainHandler.post { callback?.success(result) }
    }

}
