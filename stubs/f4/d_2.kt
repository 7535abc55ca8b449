// Stands in for the coroutine runtime's continuation: Kotlin's own.
package f4

typealias d_2<T> = kotlin.coroutines.Continuation<T>
