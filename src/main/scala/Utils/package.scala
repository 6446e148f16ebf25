package object Utils {

	import java.io.File

	import scala.collection.JavaConversions._
	import scala.language.implicitConversions

	implicit class Path(s: String) {
		/**
		 * An empty base yields o alone, so "" / "a" gives "a" with no leading separator.
		 */
		def /(o: String) = if (s == "") o else s + File.separator + o
		def /(o: Any): String = this / o.toString
		def %(o: Any*) = s.format(o: _*)
		/** Whether the file exists; StringOps already has exists(p) */
		def existe = new File(s).exists
	}

	/** A file name where a java.io.File is wanted (e.g. `fn.canRead`, FileUtils.copyFile) */
	implicit def stringToFile(s: String): File = new File(s)

	/** A parameter where a String is wanted: its value as written */
	implicit def argToString(a: Arg[_]): String = a.toString

	/** What a shell script starts with */
	val scpHeader = "#!/bin/sh\n"

	def sprintf(fmt: String, args: Any*) = fmt.format(args: _*)

	/** Hands fn, opened as a UTF-8 PrintStream, to block, and closes it even when block throws */
	def withPrint[T](fn: String)(block: java.io.PrintStream => T): T = {
		val p = new java.io.PrintStream(fn, "UTF-8")
		try { block(p) } finally { p.close }
	}
}
