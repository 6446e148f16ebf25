/*
 * Pairs a setting name with a by-name value that is recomputed and turned into a string on every
 * read.
 */
package Utils

class ConfigValue(val name: String, val _value: () => String) {
	def value = _value()
	def fmt(sep: String) = ("%s %s %s" % (name, sep, value))
}

object ConfigValue {
	def apply(name: String, value: => Any) =
		new ConfigValue(name, () => value.toString)
}
