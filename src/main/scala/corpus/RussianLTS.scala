package corpus

/** Russian letter-to-sound by a table, one phone a letter (ъ and ь give none). A vowel with an acute
  * accent, precomposed as a Latin look-alike (á) or followed by U+0301, reads as that vowel; other
  * characters are skipped.
  */
class RussianLTS {
  val letters = "абвгдеёжзийклмнопрстуфхцчшщъыьэюя"
  val sounds = "a b v g d e jo zh z i j k l m n o p r s t u f h c ch sh sch - y - e ju ja".split(" ")
  val table = {
    val cyrillic = letters.zip(sounds).toMap
    cyrillic ++ "áéóý".zip("аеоу").map { case (accented, vowel) => accented -> cyrillic(vowel) }
  }

  def apply(word: String): List[String] = word.toLowerCase.toList.flatMap(table.get).filter(_ != "-")
}
