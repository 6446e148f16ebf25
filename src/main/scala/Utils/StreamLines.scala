/*
 * Exposes an EagerStreamLines built from the stream, encoding and maker as a read-only collection
 * view, with iteration and the underlying collection both delegated to that single eager instance.
 */
package Utils

import java.io.InputStream
import scala.collection.{ IterableView }
import scala.collection.JavaConversions._

case class StreamLines[+T](fs: InputStream, enc: String = "UTF8",
                      maker: (String => T) = ((x: String) => x.asInstanceOf[T]))
  extends IterableView[T, EagerStreamLines[T]] {
  val eager = new EagerStreamLines(fs, enc, maker)
  protected override lazy val underlying = eager
  final override def iterator = eager.iterator
}
