// Stands in for the coroutine runtime's intrinsics: Kotlin's own suspended marker.
package g4

object a_2 {
    @JvmField
    val COROUTINE_SUSPENDED: Any = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
}
