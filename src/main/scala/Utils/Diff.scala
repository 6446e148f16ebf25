package Utils

import scala.collection.mutable.ListBuffer

/** The line edit script from one list of lines to another, by longest common subsequence */
object Diff {
  sealed trait Change
  /** A line both hold */
  case class Equal(line: String) extends Change
  /** A line only the first holds */
  case class Removed(line: String) extends Change
  /** A line only the second holds */
  case class Added(line: String) extends Change

  def diff(a: Seq[String], b: Seq[String]): List[Change] = {
    // lcs(i)(j): the length of the longest common subsequence of a from i and b from j
    val lcs = Array.ofDim[Int](a.length + 1, b.length + 1)
    for (i <- a.length - 1 to 0 by -1; j <- b.length - 1 to 0 by -1)
      lcs(i)(j) = if (a(i) == b(j)) lcs(i + 1)(j + 1) + 1 else math.max(lcs(i + 1)(j), lcs(i)(j + 1))
    val out = ListBuffer[Change]()
    var i = 0
    var j = 0
    while (i < a.length || j < b.length) {
      if (i < a.length && j < b.length && a(i) == b(j)) { out += Equal(a(i)); i += 1; j += 1 }
      else if (j == b.length || (i < a.length && lcs(i + 1)(j) >= lcs(i)(j + 1))) { out += Removed(a(i)); i += 1 }
      else { out += Added(b(j)); j += 1 }
    }
    out.toList
  }
}
