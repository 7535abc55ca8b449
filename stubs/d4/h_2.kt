// Stands in for the runtime's Unit.
package d4

object h_2 {
    @JvmField
    val a = Unit
}
