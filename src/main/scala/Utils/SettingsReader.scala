package Utils

import scala.collection.mutable._
import scala.util.parsing.combinator._

/** Defines a class that parses an input stream into a list of settings.
  *
  * This is used primarily with [[Utils.Configuration.read]]
  */
trait SettingsReader extends RegexParsers {
  /** Tabs and spaces, as well as unescaped # to end of line */
   override val whiteSpace = """([\t ]*(?<!\\)#[^\n\r$]+|[\t ]+)""".r

   def EOL: Parser[List[String]] = rep("""[\n\r$]+""".r)
   def sectName : Parser[String]= "[" ~> """[^\]]+""".r <~ "]" <~ opt(EOL)
   def sect  : Parser[Settings]= opt(EOL) ~> sectName ~ settings <~ opt(EOL) ^^ { case name~s => Settings(name,HashMap(s:_*)) }
   def sects : Parser[List[Settings]]= rep(sect)
  // key: value
  
  	def vl: Parser[String] = """(?m)([^\n\r#]|(?<=\\)#)*""".r <~ opt(EOL) ^^ (_.replaceAll("""\\#""","#").trim)
    // Unlike vl, this stops at '}' and needs at least one character, so a brace block ends at the
    // first '}'.
    def vlcont: Parser[String] = """(?m)([^\n\r#}]|(?<=\\)#)+""".r <~ opt(EOL) ^^ (_.replaceAll("""\\#""","#").trim)
    // Each line inside braces becomes one element, joined by newlines, e.g. "{ a \n b }" gives
    // "a\nb".
    def value: Parser[String] = "{" ~ opt(EOL) ~> rep1(vlcont) <~ "}" <~ opt(EOL) ^^ (_.mkString("\n")) | vl
  
	/**
	 * Keys stop at ':', '=', whitespace or an unescaped '#'; a backslash before '#' stays in the
	 * key.
	 */
	def setting:  Parser[(String,String)]= opt(EOL) ~> ("""([^:=\s#]|(?<=\\)#)+""".r <~ """(:|=)""".r) ~ value ^^ { case k~v => k -> v }
	def settings: Parser[List[(String,String)]]= rep(setting)
	
	/** Parse an input stream and return a list of `Settings` */
	def read(f:java.io.Reader): List[Settings] = {
    parseAll(sects,f) match {
      case Success(ls,_) => ls
      // Any parse failure becomes an AssertionError carrying the parser's result.
      case x             => assert(false,"Parse error: " + x); null
    }
	}
}
