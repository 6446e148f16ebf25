package Utils

object Arg {
  /**
   * A shared mutable cell lets the getter and setter closures act like one plain variable.
   */
  class blob[T](var holder:T)
  def apply[T](value:T, help:String)(implicit rw:ArgRW[T]) = {
    val r = new blob[T](value); new Arg(() => r.holder, (x:T) => r.holder = x, help)(rw)
  }
}

/** This class represents a parameter, and is capable of generating both a string form of its value
  * as well as a human readable description, and then parsing the string back.
  */
case class Arg[T](getter : () => T, setter : (T => Unit), help:String="")(implicit val rw : ArgRW[T]) {
  
  def value = getter()
  def value_=(set:T) = setter(set)
  
  /**
   * Parses with rw.r, so reader exceptions such as NumberFormatException or IllegalValue reach the
   * caller.
   */
  def <<(s:String) = value_=(rw.r(s))
  
  /** A param equals anything that is equal to its value */
  override def equals(r:Any) = value == r
  
  /** Return the value as written by rw */
  override def toString:String = rw.w(value)
  
  /** Return a human readable representation */
  def usage:String = help + " [default: " + rw.w(value) + "]"

  def get = value
  /**
   * b, i and f cast without checking T, so a mismatch fails only at runtime.
   */
  def b = value.asInstanceOf[Boolean]
  def i = value.asInstanceOf[Int]
  def f = value.asInstanceOf[Float]
  def s = value.toString
  
  def apply() = value
  def update(newval : T) = value_=(newval)
  def :=(newval : T) = update(newval)
}
