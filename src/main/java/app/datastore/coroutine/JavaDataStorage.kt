package app.datastore.coroutine

import x.e0_2

/**
 * Edits, reads and observes the preferences of [dataStore] from code that does not suspend.
 */
class JavaDataStorage(@JvmField val dataStore: e0_2) {
    /**
     * True on the thread while its edit callback runs; an edit made there is refused.
     */
    @JvmField
    val inEdit = ThreadLocal<Boolean>()

    /**
     * Blocks until stored and returns the new preferences. Inside an edit callback it throws
     * IllegalStateException; a failing callback's exception is rethrown unchanged.
     */
    fun edit(callback: (Any?) -> Any?): b0.b_2 = r4.runBlocking(DataStoreLambda(this, callback, null, 0)) as b0.b_2

    /**
     * The value stored under [key], or -1 when it has none.
     */
    fun getLong(key: String): Long = r4.runBlocking(DataStoreLambda(this, b0.d_2<Any?>(key), null, 1)) as Long

    /**
     * [callback] gets the current preferences, then the preferences after each edit.
     */
    fun observe(callback: r.a_2) {
        r4.launch(dataStore.scope, DataStoreLambda(dataStore.g(), callback, null, 2))
    }
}
