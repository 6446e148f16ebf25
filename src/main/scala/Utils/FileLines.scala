package Utils

import scala.collection.{ IterableView }
import scala.collection.JavaConversions._

// A small class to treat the lines of a file like as a read-only
// collection of strings.
case class FileLines[+T](fn: String, enc: String = "UTF8",
                         maker: (String => T) = ((x: String) => x.asInstanceOf[T]))
  extends IterableView[T, EagerFileLines[T]] {
  val eager = new EagerFileLines(fn, enc, maker)
  /**
   * The underlying view is the same object as eager, so close and iterator both act on one
   * instance.
   */
  protected override lazy val underlying = eager
  def close = underlying.close
  final override def iterator = eager.iterator
}
