/*
 * Exception carrying only a reason; unlike Fatal, its getMessage stays null.
 */
package Utils

case class ExitException(reason : String) extends Exception
