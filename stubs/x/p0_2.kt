// Stands in for the data store's update message: its transform and the future that gets the new value or the failure.
package x

import java.util.concurrent.CompletableFuture

class p0_2(@JvmField val transform: (Any?, Any?) -> Any?, @JvmField val ack: CompletableFuture<Any?>)
