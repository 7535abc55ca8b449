// Stands in for the atomics library's atomic int.
package s3

import java.util.concurrent.atomic.AtomicInteger

class l_2 {
    @JvmField
    val e = AtomicInteger()
}
