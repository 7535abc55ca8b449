// Stands in for the data store's actor: queues messages in a channel and drains them into its consumer.
package d3

import app.datastore.coroutine.DataStoreLambda

class g0_2(@JvmField val e: r4.t, @JvmField val f: DataStoreLambda) {
    @JvmField
    val g = t4.c_2()

    // Messages offered and not yet handled.
    @JvmField
    val h = s3.l_2()

    init {
        e.e().invokeOnCancellation { g.close(it) }
    }

    fun offer(message: Any?) {
        g.send(message)
        if (h.e.getAndIncrement() == 0) r4.launch(e, DataStoreLambda(this, null, 9))
    }
}
