// Stands in for the data store's data at one time.
package x

class e_2(@JvmField val b: Any?)
