// Stands in for what the data store hands its migrations: changes the data directly.
package x

class l_2(private val store: e0_2) {
    fun updateData(migration: (Any?) -> Any?) {
        store.data = e_2(migration(store.data.b))
    }
}
