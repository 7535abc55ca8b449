// Stands in for the runtime's one-argument function (the edit callback, a migration).
package m4

fun interface l_2<A, R> {
    fun invoke(a: A): R
}
