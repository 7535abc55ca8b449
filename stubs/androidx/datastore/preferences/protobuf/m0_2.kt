// Stands in for the failed-check helper that the data store's library carries.
package androidx.datastore.preferences.protobuf

object m0_2 {
    fun i(message: String): Nothing = throw IllegalStateException(message)
}
