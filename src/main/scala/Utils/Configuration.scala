/*
 * Holds named parameter sections in insertion order and sets values by section and key, by a long
 * name such as my_sect:rate, or by a short key shared across sections. readSettings parses a file
 * with the inherited SettingsReader and applies Shared Parameters after the section values, so
 * shared ones win. print writes the same layout back, shared keys first.
 */
package Utils

import java.io._
import scala.collection.mutable.{Set => _, Iterable => _, _}

/** Configurations store sections of [[Params]], and each section is simply a key-value mapping (i.e.
  * it's a set of parameters where each parameter is named and has a string value).  Sections can
  * be arranged into an order and when values are printed out and sections can be 'commented out'
  */
class Configuration extends Iterable[ Tuple2[String, Params[Arg[_]]] ] with SettingsReader {
  val SharedSection = "Shared Parameters"
  val sections = LinkedHashMap[String, Params[Arg[_]]]()
  /**
   * Computed on first use, so every section must be added before any short-name lookup or it will
   * not be indexed.
   */
  lazy val shortnames = shortindex
  /**
   * Each key maps to its (section, key) pairs in section order, e.g. rate in sections A and B
   * gives rate -> List((A,rate),(B,rate)).
   */
  def shortindex : Map[String,List[(String,String)]] = {
     val ret = LinkedHashMap[String,ListBuffer[(String,String)]]()
     for ((section, params) <- sections;
          (k, v) <- params) {
             ret.getOrElseUpdate(k, new ListBuffer[(String,String)]()).append( (section,k) )
     }
     ret.map( p => (p._1,p._2.toList) )
  }
  def cmd2section(cmd:String) = cmd.replaceAll("_", " ")
  def section2cmd(section:String) = section.replaceAll(" ", "_")
  
  /**
   * A long name such as my_sect:rate gives List((my sect,rate)); anything else is a short name,
   * and an unknown one throws, so callers assert isDefinedAt first.
   */
  def normalize(shortorlong:String) = shortorlong match {
    case Long(section,param) => List((cmd2section(section),param))
    case short => shortnames(short)
  }
  
  def keys = sections.keys
  
  def iterator = sections.iterator

  def +(sp:(String, Params[Arg[_]])) = { sections += sp._1 -> sp._2; this }
  
  def isDefinedAt(section:String, k:String):Boolean = sections.isDefinedAt(section) && sections(section).isDefinedAt(k)
  def isDefinedAt(shortorlong:String):Boolean = shortorlong match {
    case Long(section,param) => isDefinedAt(cmd2section(section),param)
    case short => shortnames.isDefinedAt(short)
  }
  
  def apply(section:String,k:String) = {
    sections(section)(k)
  }
  def apply(shortorlong:String) : List[Arg[_]] = {
    assert(isDefinedAt(shortorlong), "Can't find parameter: " + shortorlong)
    normalize(shortorlong).map { case (section,param) => apply(section,param) }
  }
  
  def update(section:String, params:Params[Arg[_]]) {
    // Forbidden because section2cmd turns spaces into '_' for long names, and the Long pattern
    // allows no '.' before the colon.
    assert(! section.matches(".*[_.].*"), "section name cannot have '_' or '.' characters: " + section)
    sections(section) = params
  }
  def update(section:String, param:String, value:String) {
    assert(isDefinedAt(section,param), "Cannot find Section (" + section + ") or parameter (" + param + ")")
    // Only IllegalValue and NumberFormatException become Fatal with the parameter's type name;
    // other reader exceptions propagate unchanged.
    try {
      apply(section,param) << value
    } catch {
       case e:IllegalValue => throw new Fatal("Can't set parameter (" + param + ", type: " + apply(section,param).rw.t + ") to (" + value + ") because the this value is invalid!")
       case e:NumberFormatException => throw new Fatal("Can't convert (" + value + ") to parameter (" + param + ", type: " + apply(section,param).rw.t + ")")
    }
  }
  def update(shortorlong:String, value:String) {
    assert(isDefinedAt(shortorlong), "Can't find parameter: " + shortorlong)
    // A short name sets the value in every section that has that key.
    normalize(shortorlong).foreach { case (section,param) => update(section,param,value) }
  }
  
  val Long = """^([^.]+):+(.*)""".r

  def readSettings(fn:String) {
    assert(fn.existe,"The config file (" + fn + ") doesn't exist")
    assert(fn.canRead,"The config file (" + fn + ") isn't readable")
    val f = new FileReader(fn)
	  val config = try { read(f) } finally {f.close }
    for (Settings(section,settings) <- config if section != SharedSection;
         (k,v) <- settings) {
         this(section,k) = v
    }
    for (s <- config if s.section == SharedSection) {
        for ((k,v) <- s.settings) this(k) = v
    }
    
  }
  
  def print(p:PrintStream,comment:Set[String]=Set[String](), overrides:Configuration=new Configuration) {
    p.println("# Begin Configuration")
    // Aligns trailing comments: with no short name longer than Shared Parameters (17 chars), the
    // pad is 37 spaces and the header comment follows 18 of them.
    val longest = " "*20 + shortnames.keys.foldLeft(SharedSection)((a,b) => if (a.length > b.length) a else b)
    val pad = longest.replaceAll(".", " ")
    def sectioner(sname:String,comment:String="",pre:String="") {
      p.println();
      p.println(pre+"["+sname+"]"+comment)
    }
    sectioner(SharedSection,pad.substring(SharedSection.length+2) + "# These settings take precidence over the section-specific settings below")
    for ((s,sps) <- shortnames if sps.length > 1) {
      val values = sps.map{ case (section,k) => this(section,k).toString }
      val valset = values.distinct
      // Equal values across sections print as an active shared setting; differing ones print
      // commented out, so reading the file back does not force one value onto all.
      val pre = if (valset.length == 1) s + ": " + valset.head + pad.substring(scala.math.min(s.length + 2 + valset.head.length, pad.length)) else "# " + s + ": " + pad.substring(scala.math.min(s.length + 4, pad.length)) 
      // Wrapped at 80 columns; continuation lines are indented by pre plus '#' and seven spaces,
      // matching the eight-character '# sets: ' prefix.
      val sets = org.apache.commons.lang.WordUtils.wrap(sps.map{ case (section,k) => section2cmd(section) + ":" + k + " ("+this(section,k)+")" }.mkString(", "),80).split("""\n+""")
      val spacer1 = (" "*(pre.length))
      val spacer2 = (" "*7)
      p.println(pre + "# sets: " + sets(0))
      for (i <- 1 until (sets.length)) p.println(spacer1 + "#" + spacer2 + sets(i))
    }
    for ((section,params) <- sections) {
      // Sections in comment get '# ' before their header and every key line.
      val pre = if (comment(section)) "# " else ""
      sectioner(section,"",pre)
      for ((k,v0) <- params) {
        val v = if (overrides.isDefinedAt(section,k)) overrides(section,k) else v0
        // Multi-line values go in braces, the block form SettingsReader.value accepts.
        val value = if ((""+v).matches("""(?s).*\n.*""")) {
          "{\n" + pre + (""+v).replace("\n", "\n"+pre) + "\n"+pre+"}\n"
        } else pre + v
        p.println(pre + k + ": " + value);
      }
    }
    p.println()
    p.println("# End Configuration")
  }
  /**
   * Runs print inside withPrint for the file and returns the file name.
   */
  def write(fn:String, comment:Set[String]=Set[String](), overrides:Configuration=new Configuration):String = { withPrint(fn) { this.print(_, comment, overrides) }; fn }
}
