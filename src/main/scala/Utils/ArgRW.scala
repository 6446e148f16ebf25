package Utils

/** Reads a parameter of type '''T''' from a string and writes it back to one.
  * `t` names the type, `r` is the reader and `w` the writer.
  */
case class ArgRW[T](val t : String, val r : (String => T), val w : (T => String) = ((e:T)=>e.toString()))

/** Predefined ways to read/write parameters in different formats */
object ArgRW {
  /** Casts a value to the type of the given class */
  def objconvert[C](a:Any, t : Class[C]) = a.asInstanceOf[C]

  /** Read/Write a string param */
  implicit val readString   = ArgRW[String]("string", s => s, { case null => "null"; case x => x })

  /**
   * toInt and toFloat throw NumberFormatException on bad text, which Configuration.update turns
   * into a Fatal.
   */
  implicit val readInt      = ArgRW[Int]    ("int"    , _.toInt)
  implicit val readFloat    = ArgRW[Float]  ("float"  , _.toFloat)
  /**
   * Only "true" or "false", in any case, are accepted; other text throws IllegalArgumentException.
   */
  implicit val readBoolean  = ArgRW[Boolean]("boolean", _.toBoolean)

  /** Read a set of strings separated by commas, semicolons and/or white space */
  implicit val readSet      = ArgRW[Set[String]]("set"                   
                                              , s => if (s.trim=="") Set()
                                                   else   Set[String](s.trim.split("(\\s|,|;)+"):_*)
                                              , s => s.mkString(" "))

  /** Read a list of tuples */
  implicit val readTupleList= ArgRW[List[(String,String)]]("tuple-list"
                                              , s => if (s.trim=="") List[(String,String)]()
                                                     else s.trim.split("\\s*,\\s*").toList.map(x => {
                                                            // Each comma-separated item splits on the arrow with
                                                            // optional spaces, e.g. "a -> b, c->d" gives
                                                            // List((a,b), (c,d)).
                                                            val a = x.split("\\s*(->)\\s*")
                                                            // An item with no arrow or two arrows throws
                                                            // AssertionError, not IllegalValue.
                                                            assert(a.size==2,"Unable to parse ("+x+") as a list of tuples (e.g a -> b, c -> d)")
                                                            a(0) -> a(1)
                                                          })
                                              , l=> l.mkString(", "))
}
