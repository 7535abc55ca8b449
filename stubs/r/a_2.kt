// Stands in for the observer's callback: gets the preferences each time they change.
package r

fun interface a_2 {
    fun onChanged(preferences: b0.b_2)
}
