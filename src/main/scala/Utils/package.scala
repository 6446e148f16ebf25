package object Utils {

	import java.io.File

	import scala.collection.JavaConversions._

	implicit class Path(s: String) {
		/**
		 * An empty base yields o alone, so "" / "a" gives "a" with no leading separator.
		 */
		def /(o: String) = if (s == "") o else s + File.separator + o
		def /(o: Any): String = this / o.toString
		def %(o: Any*) = s.format(o: _*)
	}
}
