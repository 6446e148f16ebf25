/*
 * Insertion-ordered map from names to parameters, serving as one Configuration section. print
 * dumps entries to a named file in ini, colon, tab or params line format; with defaultMap each
 * key, sorted, is its own label and the value is printed unchanged.
 */
package Utils

import scala.collection.mutable._

class Params[T] extends LinkedHashMap[String,T] {
  def ident(a:T):Any = a
  def kv(k:String,v:String) : (String,Tuple2[String,Arg[_]=>String]) = k -> Tuple2[String,Arg[_]=>String](k, a => v)
  /**
   * Copies entries into a new Params so the subtype survives; the values themselves are shared,
   * not copied.
   */
  override def clone:Params[T] = {
    val r = new Params[T]()
    foreach(r += _)
    r
  }
  def defaultMap : Map[String,Tuple2[String,T=>Any]] = {
    val ks = keys.toList.sortWith(_<_)
    HashMap[String,Tuple2[String,T=>Any]](ks.zip( ks.zip(ks.map(k=>ident _)) ) :_*)
  }
  override def toString:String = {
    this.map({case (k,v) => k + "=" + v}).mkString(", ")
  }
  def print(name:String, format:String):String = print(name,defaultMap,format)
  def print(name:String, map:Map[String,Tuple2[String,T=>Any]], format:String):String = {
    val formatter = format match {
      case "ini"           => "[%s]\n%s\n"
      case "cfg" | "colon" => "%s: %s\n"
      case "tab"           => "%s\t%s\n"
      case "params"        => "%s = %s\n"
      case _               => assert(false, "ERROR: Unknown format -- " + format); ""
    }
    withPrint(name) { f =>
      // A key absent from this map passes null to its extractor.
      map.foreach({ case (k,(t,lambda)) => f.printf(formatter, t, lambda(getOrElse(k,null.asInstanceOf[T])).toString) })
    }
    name
  }
}

object Params {
  def make[T](kv : (String,T)*):Params[T] = {
    val ret = new Params[T]()
    kv.foreach(ret += _)
    ret
  }
  def apply(kv : (String,Arg[_])*):Params[Arg[_]] = {
    val ret = new Params[Arg[_]]()
    kv.foreach(ret += _)
    ret
  }
}
