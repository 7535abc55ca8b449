// Stands in for the channel library's unlimited channel. Send index i and receive index i meet in cell
// i % e_2.b of segment i / e_2.b.
package t4

import java.util.concurrent.atomic.AtomicLongFieldUpdater
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

class c_2 {
    // The count of sends, with CLOSED set once the channel is closed; sends and the close hold the lock.
    @Volatile
    private var sendersAndCloseStatus = 0L

    @Volatile
    private var receivers = 0L

    @Volatile
    private var receiveSegment = k_2(0, null)

    private var sendSegment = receiveSegment

    @Volatile
    private var closeCause: Throwable? = null

    fun r(status: Long, forReceive: Boolean): Boolean =
        status and CLOSED != 0L && (!forReceive || g.get(this) >= status and SENDS)

    fun p(): Long = f.get(this) and SENDS

    fun n(): Throwable = closeCause ?: NoSuchElementException("Channel was closed")

    fun j(id: Long, start: k_2): k_2? {
        val segment = walk(id, start) ?: return null
        while (true) {
            val current = k.get(this)
            if (current.c >= segment.c || k.compareAndSet(this, current, segment)) return segment
        }
    }

    fun A(segment: k_2, cell: Int, index: Long, waiter: r4.v_2?): Any? {
        while (true) {
            val current = segment.cells.get(cell)
            if (current === e_2.o) return e_2.o
            if (current != null) {
                segment.cells.set(cell, e_2.o)
                return current
            }
            val status = f.get(this)
            if (r(status, false) && index >= status and SENDS) {
                if (segment.cells.compareAndSet(cell, null, e_2.o)) return e_2.o
            } else if (waiter == null) {
                return e_2.n
            } else if (segment.cells.compareAndSet(cell, null, waiter)) {
                return e_2.m
            }
        }
    }

    fun send(value: Any?) {
        val waiter = synchronized(this) {
            val status = f.get(this)
            if (r(status, false)) throw n()
            f.set(this, status + 1)
            sendSegment = walk(status / e_2.b, sendSegment)!!
            val cell = (status % e_2.b).toInt()
            if (sendSegment.cells.compareAndSet(cell, null, value)) return
            sendSegment.cells.getAndSet(cell, e_2.o) as r4.v_2
        }
        waiter.B(value, null)
    }

    fun close(cause: Throwable?) {
        var segment = synchronized(this) {
            if (r(f.get(this), false)) return
            closeCause = cause
            f.set(this, f.get(this) or CLOSED)
            sendSegment
        }
        // Waiters parked where no send will come are resumed with the close.
        for (index in p() until g.get(this)) {
            segment = walk(index / e_2.b, segment)!!
            val cell = (index % e_2.b).toInt()
            val current = segment.cells.getAndSet(cell, e_2.o)
            if (current is r4.v_2) current.f(d4.d_2(n()))
        }
    }

    // The segment with that id, reached from start and made where missing; null when start is past it.
    private fun walk(id: Long, start: k_2): k_2? {
        if (start.c > id) return null
        var segment = start
        while (segment.c < id) {
            segment.next.compareAndSet(null, k_2(segment.c + 1, segment))
            segment = segment.next.get()!!
        }
        return segment
    }

    companion object {
        private const val CLOSED = 1L shl 62
        private const val SENDS = CLOSED - 1

        @JvmField
        val f: AtomicLongFieldUpdater<c_2> = AtomicLongFieldUpdater.newUpdater(c_2::class.java, "sendersAndCloseStatus")

        @JvmField
        val g: AtomicLongFieldUpdater<c_2> = AtomicLongFieldUpdater.newUpdater(c_2::class.java, "receivers")

        @JvmField
        val k: AtomicReferenceFieldUpdater<c_2, k_2> =
            AtomicReferenceFieldUpdater.newUpdater(c_2::class.java, k_2::class.java, "receiveSegment")
    }
}
