// Stands in for the data store's preferences, kept in a map.
package b0

class b_2(private val values: MutableMap<d_2<*>, Any?> = mutableMapOf()) {
    fun c(key: d_2<*>): Any? = values[key]

    fun set(key: d_2<*>, value: Any?) {
        values[key] = value
    }

    fun copy() = b_2(values.toMutableMap())
}
