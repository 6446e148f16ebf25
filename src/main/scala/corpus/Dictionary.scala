package corpus

import scala.collection.immutable.TreeMap

/** Words' pronunciations */
trait Dictionary {
  /** Each word's pronunciations, each a list of phones */
  def prons: scala.collection.Map[String, List[List[String]]]

  /** Each phone that the pronunciations use, with how many times it occurs */
  lazy val phones: Map[String, Int] =
    TreeMap(prons.values.flatten.flatten.groupBy(identity).map { case (p, ps) => p -> ps.size }.toSeq: _*)
}
