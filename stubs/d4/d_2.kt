// Stands in for the runtime's failed result: holds the Throwable a coroutine is resumed with.
package d4

class d_2(@JvmField val exception: Throwable)
