/*
 * Robolectric tests for small helpers: Java-callable sequence utilities, the request builder, a
 * coroutine starter that takes an explicit receiver, and a reply wrapper that hands results to a
 * Flutter MethodChannel.Result. Each test drives a helper directly and checks its output,
 * including when and on which thread results arrive.
 */
import android.os.Looper
import async.reply.AsyncReply
import collections.IterableUtilsKt
import coroutine.util.startCoroutine
import io.flutter.plugin.common.MethodChannel
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import options.Options
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import request.RequestBuilder

@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    @Test
    fun transformsSequences() {
        val times10 = { x: Any? -> (x as Int) * 10 }
        val first = IterableUtilsKt.transformed(IterableUtilsKt.fromIterator(listOf(1, 2, 3).iterator()), times10)
        assertEquals(listOf(10, 20, 30), IterableUtilsKt.toList(first))
        // A second sequence from a fresh iterator, since the first iterator was used up by the
        // toList pass.
        val second = IterableUtilsKt.transformed(IterableUtilsKt.fromIterator(listOf(1, 2, 3).iterator()), times10)
        assertEquals(listOf(10, 20, 30), IterableUtilsKt.asIterable(second).toList())
    }

    @Test
    fun buildsARequestFromItsParts() {
        val options = Options()
        val request = RequestBuilder().setUrl("https://example.invalid/items").setOptions(options)
            .setTag("tag").setParams(mapOf("page" to "2")).setHeaders(mapOf("Accept" to "json")).build()
        assertEquals("https://example.invalid/items", request.url)
        assertSame(options, request.options)
        assertEquals("tag", request.tag)
        assertEquals(mapOf("page" to "2"), request.params)
        assertEquals(mapOf("Accept" to "json"), request.headers)
        // setContext was never called, so the built request carries a null context.
        assertNull(request.context)
    }

    @Test
    fun startsACoroutineOnTheCallingThread() {
        var result: Result<Int>? = null
        // One completion is reused for all three runs; it keeps only the last Result it received.
        val completion = Continuation<Int>(EmptyCoroutineContext) { result = it }

        val value: suspend Unit.() -> Int = { 42 }
        value.startCoroutine(Unit, completion)
        // The body returns without suspending, so completion runs before startCoroutine returns.
        assertEquals(Result.success(42), result)

        val failure = IllegalStateException("no")
        val throwing: suspend Unit.() -> Int = { throw failure }
        throwing.startCoroutine(Unit, completion)
        // A thrown exception reaches completion as a failed Result holding that same object.
        assertSame(failure, result!!.exceptionOrNull())

        result = null
        var suspended: Continuation<Int>? = null
        val suspending: suspend Unit.() -> Int = { suspendCoroutine { suspended = it } }
        suspending.startCoroutine(Unit, completion)
        // The body suspended, so nothing has completed yet; resuming the captured continuation
        // finishes the run with 7.
        assertNull(result)
        suspended!!.resume(7)
        assertEquals(Result.success(7), result)
    }

    @Test
    fun repliesOnceOnTheMainThread() {
        val replies = mutableListOf<Pair<Any?, Boolean>>()
        val result = object : MethodChannel.Result {
            override fun success(result: Any?) {
                replies.add(result to (Looper.myLooper() == Looper.getMainLooper()))
            }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {}
            override fun notImplemented() {}
        }
        val reply = object : AsyncReply(result) {}
        // Both replies come from a worker thread; only the first may reach the result, and it must
        // arrive on the main looper.
        val worker = Thread {
            reply.reply("first")
            reply.reply("second")
        }
        worker.start()
        worker.join()
        // The reply lands on the main looper, so it appears only after the paused looper runs its
        // queue.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("first" to true), replies)
    }
}
