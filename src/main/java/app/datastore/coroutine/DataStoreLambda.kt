/*
 * Runs one of ten coroutine bodies, numbered 0 to 9, from a single class that also acts as a
 * two-argument function, and caseIndex picks which body runs. invoke asks k for a fresh instance
 * tied to the caller's continuation and then drives that instance's n with Unit. n is a resumable
 * state machine: label records where the body suspended, so a later call to n with the resumed
 * result carries on from that point. The bodies cover a guarded edit on JavaDataStorage, reading
 * one stored value with a -1L fallback, handing collectors or values to flows, running migrations,
 * and a loop that takes messages from a channel and passes each to a consumer until a shared
 * counter reaches zero.
 */
package app.datastore.coroutine

import a0.m_2

import d3.g0_2

import h4.g_2

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted

import r4.s_2
import r4.v0_2
import r4.v_2

import t4.k_2

import u4.r_2

import x.e0_2
import x.e_2
import x.l_2
import x.p0_2

/**
 * Several suspend lambda bodies merged into one class; [caseIndex] selects the body that runs.
 */
class DataStoreLambda : g_2, (Any?, Any?) -> Any? {
    /**
     * Builds the case 7 body. The transform goes into source1 and the preferences holder goes into
     * source2, and both keep their static types so that k can rebuild the instance without any
     * other information.
     */
    constructor(transform: (Any?, Any?) -> Any?, preferences: e_2, completion: Continuation<Any?>?) : super(2, completion) {
        caseIndex = 7

        source1 = transform
        source2 = preferences
    }

    /**
     * Fills only source2. source1 stays null until k stores the invoke argument in it, or until
     * case 9 puts the consumer there before a receive.
     */
    constructor(captured: Any?, completion: Continuation<Any?>?, index: Int) : super(2, completion) {
        caseIndex = index

        source2 = captured
    }

    /**
     * Used for cases 0 to 2, which need two captured values and ignore the argument passed to
     * invoke.
     */
    constructor(first: Any?, second: Any?, completion: Continuation<Any?>?, index: Int) : super(2, completion) {
        caseIndex = index

        source1 = first
        source2 = second
    }

    /**
     * Fixed for the life of the instance. Values 0 to 8 select their own branch in n, and any
     * other value runs the else branch; k creates that branch with index 9.
     */
    @JvmField
    val caseIndex: Int

    /**
     * Read once at the start of n as `captured`, and each branch casts it to the type that branch
     * needs.
     */
    @JvmField
    val source2: Any?

    @JvmField
    var source1: Any? = null

    /**
     * The receiver is only a template. k returns a new instance, so running n leaves this object's
     * label untouched. For example, invoking a case 5 instance with x gives a copy whose source1
     * is x, and that copy then starts at label 0.
     */
    override fun invoke(param: Any?, completion: Any?): Any? {
        return (k(completion as Continuation<Any?>, param) as DataStoreLambda).n(Unit)
    }

    /**
     * Cases 0 to 2 copy both fields and discard value. Cases 3 to 6 and case 8 store value in
     * source1. Case 7 goes back through the typed constructor. Every other index yields a case 9
     * copy whose source1 is null.
     */
    override fun k(completion: Continuation<Any?>, value: Any?): Continuation<Any?> {
        return when (caseIndex) {
            0 -> DataStoreLambda(source1, source2, completion, 0)
            1 -> DataStoreLambda(source1, source2, completion, 1)
            2 -> DataStoreLambda(source1, source2, completion, 2)
            3 -> DataStoreLambda(source2, completion, 3).also { it.source1 = value }
            4 -> DataStoreLambda(source2, completion, 4).also { it.source1 = value }
            5 -> DataStoreLambda(source2, completion, 5).also { it.source1 = value }
            6 -> DataStoreLambda(source2, completion, 6).also { it.source1 = value }
            7 -> DataStoreLambda(source1 as (Any?, Any?) -> Any?, source2 as e_2, completion)
            8 -> DataStoreLambda(source2, completion, 8).also { it.source1 = value }
            else -> {
                DataStoreLambda(source2, completion, 9)
            }
        }
    }

    /**
     * 0 means not yet started. 1 means suspended at the first call. In case 9, 2 means suspended
     * inside the consumer. Any other value makes n throw the resume-before-invoke error.
     */
    @JvmField
    var label: Int = 0

    override fun n(result: Any?): Any? {
        val captured = source2
        when (caseIndex) {
            0 -> {
                // All edits on the same storage share the inEdit flag, so a second edit started
                // while the flag is true fails here rather than waiting on the store.
                val storage = source1 as JavaDataStorage
                val editing = storage.inEdit
                val edited: Any?
                when (label) {
                    0 -> {
                        y1.a_2.N(result)
                        // inEdit guards against nested edit() on the same storage. A nested call
                        // throws IllegalStateException without touching the store.
                        if (editing.get() == true) {
                            error(
                                "Don't call JavaDataStorage.edit() from within an existing edit() callback.\n" +
                                        "This causes deadlocks, and is generally indicative of a code smell.\n" +
                                        "Instead, either pass around the initial `MutablePreferences` instance, or don't do everything in a single callback. "
                            )
                        }
                        // The flag is raised before the store call. It is cleared when that call
                        // throws, when the resume step throws, and on normal completion.
                        editing.set(true)
                        val outcome = try {
                            val dataStore = storage.dataStore
                            val block = m_2(captured as (Any?) -> Any?, null, 2)
                            // label is set before the call that may suspend, so that when it
                            // resumes, n goes straight to branch 1 instead of starting the edit
                            // again.
                            label = 1
                            a.a_2.s(dataStore, block, this)
                        } catch (e: Throwable) {
                            editing.set(false)
                            throw e
                        }
                        // While suspended, inEdit stays true. It is cleared only after branch 1
                        // runs on resumption.
                        if (outcome === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                        edited = outcome
                    }

                    1 -> {
                        try {
                            y1.a_2.N(result)
                        } catch (e: Throwable) {
                            editing.set(false)
                            throw e
                        }
                        edited = result
                    }

                    else -> {
                        error("call to 'resume' before 'invoke' with coroutine")
                    }
                }
                editing.set(false)
                return edited
            }

            1 -> {
                val first: Any?
                when (label) {
                    0 -> {
                        y1.a_2.N(result)
                        // Waits on the value obtained from dataStore.g() through r_2.c. After a
                        // suspension, that value arrives as result in branch 1.
                        val flow = (source1 as JavaDataStorage).dataStore.g()
                        label = 1
                        first = r_2.c(flow, this)
                        if (first === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }

                    1 -> {
                        y1.a_2.N(result)
                        first = result
                    }

                    else -> {
                        error("call to 'resume' before 'invoke' with coroutine")
                    }
                }
                // Returns -1L when either the awaited preferences are null or the lookup for the
                // key in source2 gives null. A stored value is returned as is.
                val preferences = first as b0.b_2?
                if (preferences != null) {
                    val stored = preferences.c(captured as b0.d_2<Any?>)
                    if (stored != null) {
                        return stored
                    }
                }
                return -1L
            }

            2 -> {
                when (label) {
                    0 -> {
                        y1.a_2.N(result)
                        val flow = source1 as u4.d_2
                        // The collector wraps the value captured in source2, and the flow in
                        // source1 receives it.
                        val collector = p0.a_2(0, captured as r.a_2)
                        label = 1
                        if (flow.f(collector, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }

                    1 -> {
                        y1.a_2.N(result)
                    }

                    else -> {
                        error("call to 'resume' before 'invoke' with coroutine")
                    }
                }
                return Unit
            }

            3 -> {
                when (label) {
                    0 -> {
                        y1.a_2.N(result)
                        // source1 holds the invoke argument here, and the captured target is
                        // called with it and this continuation.
                        val scope = source1 as t4.p_2
                        val target = captured as v4.b_2
                        label = 1
                        if (target.a(scope, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }

                    1 -> {
                        y1.a_2.N(result)
                    }

                    else -> {
                        error("call to 'resume' before 'invoke' with coroutine")
                    }
                }
                return Unit
            }

            4 -> {
                when (label) {
                    0 -> {
                        y1.a_2.N(result)
                        val collector = source1 as u4.e_2
                        // Reaches into source.h for the inner flow and hands it the collector that
                        // came in as the invoke argument.
                        val source = captured as v4.c_2
                        label = 1
                        if (source.h.f(collector, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }

                    1 -> {
                        y1.a_2.N(result)
                    }

                    else -> {
                        error("call to 'resume' before 'invoke' with coroutine")
                    }
                }
                return Unit
            }

            5 -> {
                when (label) {
                    0 -> {
                        y1.a_2.N(result)
                        // Forwards the invoke argument, unchanged, to the captured collector's j.
                        val value = source1
                        val collector = captured as u4.e_2
                        label = 1
                        if (collector.j(value, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }

                    1 -> {
                        y1.a_2.N(result)
                    }

                    else -> {
                        error("call to 'resume' before 'invoke' with coroutine")
                    }
                }
                return Unit
            }

            6 -> {
                when (label) {
                    0 -> {
                        y1.a_2.N(result)
                        val api = source1 as l_2
                        // The captured list is run against the invoke argument through a.a_2.a. An
                        // empty list is passed along like any other.
                        val migrations = captured as List<*>
                        label = 1
                        if (a.a_2.a(migrations, api, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }

                    1 -> {
                        y1.a_2.N(result)
                    }

                    else -> {
                        error("call to 'resume' before 'invoke' with coroutine")
                    }
                }
                return Unit
            }

            7 -> {
                return when (label) {
                    0 -> {
                        y1.a_2.N(result)
                        // The transform receives the preferences and this instance as its
                        // continuation. Its return value, which may be COROUTINE_SUSPENDED, is
                        // returned directly, so a suspension spreads up without a separate check.
                        val transform = source1 as (Any?, Any?) -> Any?
                        val preferences = (captured as e_2).b
                        label = 1
                        transform(preferences, this)
                    }

                    1 -> {
                        y1.a_2.N(result)
                        // On resumption, result is the value the transform finished with.
                        result
                    }

                    else -> {
                        error("call to 'resume' before 'invoke' with coroutine")
                    }
                }
            }

            8 -> {
                when (label) {
                    0 -> {
                        y1.a_2.N(result)
                        // The invoke argument is the message, and it is sent together with the
                        // captured store through the static e0_2.c.
                        val message = source1 as p0_2
                        val store = captured as e0_2
                        label = 1
                        if (e0_2.c(store, message, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }

                    1 -> {
                        y1.a_2.N(result)
                    }

                    else -> {
                        error("call to 'resume' before 'invoke' with coroutine")
                    }
                }
                return Unit
            }

            else -> {
                val actor = captured as g0_2
                when (label) {
                    0 -> {
                        y1.a_2.N(result)
                        // A fresh run requires a positive counter in actor.h.e. A count of zero or
                        // less throws IllegalStateException with "Check failed." before anything
                        // is received.
                        if (actor.h.e.get() <= 0) {
                            error("Check failed.")
                        }
                    }

                    1 -> {
                        // Resumed after a receive suspended: result is the received message, and
                        // the consumer saved in source1 before the receive is restored here.
                        val consumer = source1 as DataStoreLambda
                        y1.a_2.N(result)
                        // source1 is cleared before the consumer runs, so the instance does not
                        // keep holding the consumer while it waits on it.
                        source1 = null
                        label = 2
                        if (consumer(result, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                        // Each handled message decrements the counter once. For example, starting
                        // at 2 with no other changes, two messages are handled and then Unit is
                        // returned. Otherwise control falls into the receive loop below.
                        if (actor.h.e.decrementAndGet() == 0) {
                            return Unit
                        }
                    }

                    2 -> {
                        y1.a_2.N(result)
                        // Resumed after the consumer itself suspended. The message is finished, so
                        // the only remaining step is the decrement.
                        if (actor.h.e.decrementAndGet() == 0) {
                            return Unit
                        }
                    }

                    else -> {
                        error("call to 'resume' before 'invoke' with coroutine")
                    }
                }

                // Hands queued messages to the consumer until none remain
                dispatch@ while (true) {
                    // Runs before every receive. If s_2.f is found in actor.e.e() and its F()
                    // returns false, the exception from x() ends the loop.
                    val job = actor.e.e().a(s_2.f) as v0_2?
                    if (job != null && !job.F()) {
                        throw job.x()
                    }
                    val consumer = actor.f
                    val channel = actor.g
                    // The consumer and label 1 are stored before receiving, so a suspended receive
                    // resumes in branch 1 with the consumer available again.
                    source1 = consumer
                    label = 1
                    val closedUpdater = t4.c_2.f
                    val receiversUpdater = t4.c_2.g
                    val segmentUpdater = t4.c_2.k
                    var segment = segmentUpdater.get(channel)
                    // Receives the next message from the channel, suspending when it is empty
                    while (!channel.r(closedUpdater.get(channel), true)) {
                        // Each attempt claims a fresh index atomically. The segment and cell come
                        // from division and remainder: with a segment size of 32, index 70 gives
                        // segment 2, cell 6.
                        val index = receiversUpdater.getAndIncrement(channel)
                        val segmentSize = t4.e_2.b
                        val segmentId = index / segmentSize
                        val cell = (index % segmentSize).toInt()
                        if (segment.c != segmentId) {
                            // When j finds no segment, the claimed index is given up and a new one
                            // is taken on the next pass.
                            val found = channel.j(segmentId, segment) ?: continue
                            segment = found
                        }
                        var received = channel.A(segment, cell, index, null)
                        val suspendMarker = t4.e_2.m
                        // With no waiter supplied, A is not expected to return the m marker, and
                        // doing so raises "unexpected".
                        if (received === suspendMarker) {
                            error("unexpected")
                        }
                        val failedMarker = t4.e_2.o
                        // The o marker means this cell gives no element. segment.a() is called
                        // only when the index is below channel.p(), and then a new index is tried.
                        if (received === failedMarker) {
                            if (index < channel.p()) {
                                segment.a()
                            }
                            continue
                        }
                        // The n marker means nothing is ready yet. The same cell is retried with a
                        // waiter built from this coroutine's intercepted continuation.
                        if (received === t4.e_2.n) {
                            val waiter = v_2.c(intercepted())
                            try {
                                val retried = channel.A(segment, cell, index, waiter)
                                if (retried === suspendMarker) {
                                    // The waiter is parked at that segment and cell, and
                                    // waiter.t() later reports the outcome.
                                    waiter.a(segment, cell)
                                } else if (retried === failedMarker) {
                                    if (index < channel.p()) {
                                        segment.a()
                                    }
                                    // Keeps claiming new cells for the same waiter until it parks,
                                    // gets an element, or the channel reports closed; in the
                                    // closed case, the waiter is completed with d4.d_2 wrapping
                                    // channel.n().
                                    var current = segmentUpdater.get(channel)
                                    while (true) {
                                        if (channel.r(closedUpdater.get(channel), true)) {
                                            val error = channel.n()
                                            waiter.f(d4.d_2(error))
                                            break
                                        }
                                        val nextIndex = receiversUpdater.getAndIncrement(channel)
                                        val nextSegmentSize = t4.e_2.b
                                        val nextSegmentId = nextIndex / nextSegmentSize
                                        val nextCell = (nextIndex % nextSegmentSize).toInt()
                                        val nextSegment: k_2
                                        if (current.c != nextSegmentId) {
                                            nextSegment = channel.j(nextSegmentId, current) ?: continue
                                        } else {
                                            nextSegment = current
                                        }
                                        val next = channel.A(nextSegment, nextCell, nextIndex, waiter)
                                        if (next === t4.e_2.m) {
                                            waiter.a(nextSegment, nextCell)
                                            break
                                        }
                                        if (next === t4.e_2.o) {
                                            if (nextIndex < channel.p()) {
                                                nextSegment.a()
                                            }
                                            current = nextSegment
                                            continue
                                        }
                                        if (next === t4.e_2.n) {
                                            // Once a waiter has been supplied, the n marker is
                                            // treated as impossible.
                                            throw IllegalStateException("unexpected")
                                        }
                                        nextSegment.a()
                                        waiter.B(next, null)
                                        break
                                    }
                                } else {
                                    // The retry returned an element, so the segment is updated and
                                    // the waiter is completed with that value right away.
                                    segment.a()
                                    waiter.B(retried, null)
                                }
                            } catch (e: Throwable) {
                                // If anything throws, the waiter gets A() called on it before the
                                // exception is passed on.
                                waiter.A()
                                throw e
                            }
                            // Gives either the received element or COROUTINE_SUSPENDED. In the
                            // latter case, n returns and later resumes at label 1.
                            received = waiter.t()
                        } else {
                            // An element was available without a waiter, so only the segment is
                            // updated.
                            segment.a()
                        }
                        if (received === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                        source1 = null
                        // label 2 is set before the consumer runs, so if the consumer suspends,
                        // the resumption only decrements the counter and does not receive again.
                        label = 2
                        if (consumer(received, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                        if (actor.h.e.decrementAndGet() == 0) {
                            return Unit
                        }
                        continue@dispatch
                    }
                    throw channel.n()
                }
            }
        }
    }
}
