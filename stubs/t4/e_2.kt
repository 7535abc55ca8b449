// Stands in for the channel library's constants: the segment size and the outcomes of a cell read.
package t4

object e_2 {
    const val b = 32

    // The waiter is parked in the cell.
    @JvmField
    val m = Any()

    // No value yet, and no waiter to park.
    @JvmField
    val n = Any()

    // No value will ever come for the cell; also what a cell holds once it is done with.
    @JvmField
    val o = Any()
}
