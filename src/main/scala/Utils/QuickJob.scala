/*
 * Job whose command strings are each turned into a Command.
 */
package Utils

import scala.concurrent._
import ExecutionContext.Implicits.global

case class QuickJob(n: String, cmds: String*) extends Job(n, cmds.map(new Command(_)).toArray)
