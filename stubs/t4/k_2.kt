// Stands in for the channel library's segment: e_2.b cells, linked to the next segment.
package t4

import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.atomic.AtomicReferenceArray

class k_2(@JvmField val c: Long, @Volatile private var previous: k_2?) {
    @JvmField
    val cells = AtomicReferenceArray<Any?>(e_2.b)

    @JvmField
    val next = AtomicReference<k_2?>()

    fun a() {
        previous = null
    }
}
