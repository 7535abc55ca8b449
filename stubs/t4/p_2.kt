// Stands in for the channel library's producer scope: keeps what is sent to it, in order.
package t4

class p_2 {
    @JvmField
    val values = mutableListOf<Any?>()

    fun send(value: Any?) {
        values += value
    }
}
