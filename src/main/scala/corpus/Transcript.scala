package corpus

import Utils.FileLines

/** A transcript, one utterance a line: its id, then its words */
class Transcript(fn: String) {
  /** The distinct words, in the order in which they first appear */
  val words = FileLines[String](fn).flatMap(_.trim.split("\\s+").drop(1)).toList.distinct
}
