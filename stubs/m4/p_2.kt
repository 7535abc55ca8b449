// Stands in for the runtime's two-argument function; a suspending lambda's second argument is its continuation.
package m4

interface p_2<A, B, R> {
    fun g(a: A, b: B): R
}
