package Utils

import scala.collection.mutable._

/** The representation of a section of key-value pairs from the config file */
case class Settings(section:String, settings:Map[String,String])
