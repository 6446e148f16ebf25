package Utils

import java.io.{FileOutputStream, PrintStream}

/** The names of the jobs already done, one a line in the file fn */
class CheckPointSet(fn: String) {
  private val done = scala.collection.mutable.Set[String]()
  if (fn.existe) done ++= FileLines[String](fn)
  private var out: PrintStream = null

  def contains(name: String) = synchronized { done(name) }

  /** Appends name to the file, which is made for the first name */
  def +=(name: String) = synchronized {
    if (out == null) out = new PrintStream(new FileOutputStream(fn, true), true, "UTF-8")
    out.println(name)
    done += name
  }

  def close() = synchronized {
    if (out != null) out.close
    out = null
  }
}
