/*
 * Checks JavaDataStorage over the in-memory store: edits, reads, refused and failing edits,
 * observation and migration order. It then drives DataStoreLambda directly as a channel flow's
 * producer and as the actor's drain, with continuations that record how each ends.
 */
package app.datastore.coroutine

import java.util.concurrent.CancellationException
import java.util.concurrent.CompletableFuture
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.assertThrows

/**
 * Runs each test in its own thread and fails it after 10 seconds, so a drain that is never resumed
 * cannot hang the run.
 */
@Timeout(value = 10, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class JavaDataStorageTest {
    private fun key(name: String) = b0.d_2<Any?>(name)

    private fun set(name: String, value: Long): (Any?) -> Any? = { (it as b0.b_2).set(key(name), value) }

    private fun storage(scope: r4.v0_2 = r4.v0_2(), vararg migrations: (Any?) -> Any?) =
        JavaDataStorage(x.e0_2(scope, migrations.toList()))

    /**
     * An update message as the actor receives it, with an edit-style transform and a future that
     * completes with the result.
     */
    private fun message(callback: (Any?) -> Any?) = x.p0_2(a0.m_2(callback, null, 2), CompletableFuture())

    private fun continuation(outcome: (Result<Any?>) -> Unit = {}) = Continuation(EmptyCoroutineContext, outcome)

    @Test
    fun `edit returns the new preferences and getLong reads the last value back`() {
        val storage = storage()
        assertEquals(5L, storage.edit(set("count", 5L)).c(key("count")))
        assertEquals(7L, storage.edit(set("count", 7L)).c(key("count")))
        assertEquals(7L, storage.getLong("count"))
        assertEquals(-1L, storage.getLong("missing"))
    }

    @Test
    fun `a nested edit is refused, a failing callback changes nothing, and the next edit works`() {
        val storage = storage()
        storage.edit(set("count", 1L))
        // The inner edit runs on a thread with inEdit set and throws; the outer callback lets that
        // escape, so the outer edit fails too.
        val nested = assertThrows<IllegalStateException> { storage.edit { storage.edit(set("count", 9L)) } }
        assertTrue(nested.message!!.startsWith("Don't call JavaDataStorage.edit() from within an existing edit() callback."))
        val failure = IllegalArgumentException("callback failed")
        // The callback's own exception comes back as the same instance, not wrapped.
        assertSame(failure, assertThrows<IllegalArgumentException> { storage.edit { throw failure } })
        // Neither the refused nor the failed edit stored anything.
        assertEquals(1L, storage.getLong("count"))
        assertEquals(2L, storage.edit(set("count", 2L)).c(key("count")))
    }

    @Test
    fun `observe gets the current preferences, then those after each edit`() {
        val storage = storage()
        val seen = mutableListOf<Any?>()
        storage.observe { seen += it.c(key("count")) }
        storage.edit(set("count", 1L))
        storage.edit(set("count", 2L))
        // null comes first because no count is set when observe starts; no wait is needed since
        // everything runs on this thread.
        assertEquals(listOf(null, 1L, 2L), seen)
    }

    @Test
    fun `migrations apply in order before the first read`() {
        val first: (Any?) -> Any? = { (it as b0.b_2).copy().apply { set(key("version"), 1L) } }
        val second: (Any?) -> Any? = { (it as b0.b_2).copy().apply { set(key("version"), c(key("version")) as Long * 10 + 2) } }
        // first gives 1, then second gives 1 * 10 + 2 = 12; run the other way, second would find
        // no version to cast.
        assertEquals(12L, storage(r4.v0_2(), first, second).getLong("version"))
    }

    @Test
    fun `a channel flow sends every upstream value to its producer scope, in order`() {
        val upstream = u4.d_2 { collector, cont ->
            suspend {
                listOf("a", "b", "c").forEach { value -> suspendCoroutineUninterceptedOrReturn<Any?> { collector.j(value, it) } }
            }.startCoroutineUninterceptedOrReturn(cont)
        }
        val producer = t4.p_2()
        // The flow collects all of upstream and returns Unit without suspending, because no
        // collector call suspends.
        assertEquals(Unit, DataStoreLambda(v4.c_2(upstream), null, 3).invoke(producer, continuation()))
        assertEquals(listOf("a", "b", "c"), producer.values)
    }

    @Test
    fun `the actor's drain hands on every message, parks on an empty channel and stops with its scope`() {
        val scope = r4.v0_2()
        val storage = storage(scope)
        val actor = storage.dataStore.actor
        // 40 messages pass the 32 cells of a segment, so the channel moves on into a second
        // segment.
        repeat(40) { storage.edit { (it as b0.b_2).set(key("n"), (it.c(key("n")) as Long? ?: 0L) + 1) } }
        assertEquals(40L, storage.getLong("n"))

        // Counting a message that was never sent makes the drain find the channel empty and park,
        // hence COROUTINE_SUSPENDED.
        actor.h.e.set(1)
        var outcome: Result<Any?>? = null
        assertSame(COROUTINE_SUSPENDED, DataStoreLambda(actor, null, 9).invoke(null, continuation { outcome = it }))
        val parked = message(set("count", 1L))
        // The send resumes the parked drain, which handles the message on this thread and then
        // finishes with Unit.
        actor.g.send(parked)
        assertEquals(1L, (parked.ack.get() as b0.b_2).c(key("count")))
        assertEquals(Result.success(Unit), outcome)
        actor.h.e.set(1)
        assertSame(COROUTINE_SUSPENDED, DataStoreLambda(actor, null, 9).invoke(null, continuation { outcome = it }))
        // Cancelling the scope closes the actor's channel with the job's exception, which reaches
        // the parked drain as its failure.
        scope.cancel()
        assertSame(scope.x(), outcome!!.exceptionOrNull())

        val cancelled = r4.v0_2()
        val store = storage(cancelled).dataStore
        val pending = message(set("count", 1L))
        store.actor.g.send(pending)
        store.actor.h.e.set(1)
        cancelled.cancel()
        // With the scope already cancelled, the drain throws at once instead of handling the
        // queued message, whose ack stays incomplete.
        val thrown = assertThrows<CancellationException> { DataStoreLambda(store.actor, null, 9).invoke(null, continuation()) }
        assertSame(cancelled.x(), thrown)
        assertFalse(pending.ack.isDone)
    }
}
