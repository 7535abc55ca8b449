package example

import app.datastore.coroutine.JavaDataStorage

/**
 * Observes a store's preferences, then for each argument in order edits `key=value` or prints a bare `key`.
 */
fun main(args: Array<String>) {
    val scope = r4.v0_2()
    // A migration: it sets "version" to 1 in a copy of the preferences before the first read.
    val version: (Any?) -> Any? = { (it as b0.b_2).copy().apply { set(b0.d_2<Any?>("version"), 1L) } }
    val storage = JavaDataStorage(x.e0_2(scope, listOf(version)))
    // Each key prints once per change line, however often the arguments repeat it.
    val keys = args.map { it.substringBefore('=') }.distinct()
    storage.observe { preferences ->
        println("changed: " + keys.joinToString(" ") { "$it=${preferences.c(b0.d_2<Any?>(it))}" })
    }
    for (arg in args) {
        if ('=' in arg) {
            val value = arg.substringAfter('=').toLong()
            storage.edit { (it as b0.b_2).set(b0.d_2<Any?>(arg.substringBefore('=')), value) }
        } else {
            println("$arg = ${storage.getLong(arg)}")
        }
    }
    scope.cancel()
}
