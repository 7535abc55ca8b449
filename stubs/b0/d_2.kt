// Stands in for the preferences key: two keys with one name are one key.
package b0

data class d_2<T>(val name: String)
