package corpus

import Utils.FileLines
import scala.collection.mutable.LinkedHashMap

/** An HTK pronunciation dictionary in UTF-8, one pronunciation a line: the word, an optional output
  * symbol in [brackets], then the phones.
  */
class HTKDictionary(val fn: String) extends Dictionary {
  val prons = LinkedHashMap[String, List[List[String]]]()
  for (line <- FileLines[String](fn); words = line.trim.split("\\s+").toList if words.head != "") {
    val phones = if (words.tail.headOption.exists(_.startsWith("["))) words.drop(2) else words.tail
    prons(words.head) = prons.getOrElse(words.head, Nil) :+ phones
  }
}
