package Utils

import java.io.{FileOutputStream, PrintStream}

/** A log: a null or "" name writes to STDERR, or to STDOUT when stdout is true; any other name is a
  * file, appended to.
  */
class Log(val name: String = null, stdout: Boolean = false) extends PrintStream(
  if (name == null || name == "") { if (stdout) System.out else System.err } else new FileOutputStream(name, true),
  true, "UTF-8") {

  /** One line: the tag, then the text, formatted only when there are args */
  def apply(tag: String, text: String, args: Any*) {
    println(tag + ": " + (if (args.isEmpty) text else text.format(args: _*)))
  }
}
