/*
 * Holds a named, ordered array of commands and renders them as shell lines, make lines or a
 * script, or runs them in order.
 */
package Utils

import scala.concurrent._
import ExecutionContext.Implicits.global

class Job(val name: String, commands: Array[Command]) {
  def length = commands.length
  def apply(idx: Int) = commands(idx)
  def toSH(): Array[String] = commands map (_.toSH)
  def toMake(): Array[String] = commands map (_.toMake)

  def toShellScript(fn: String) {
    withPrint(fn) {
      f =>
        f.print(scpHeader)
        commands foreach {
          cmd =>
            f.print(cmd.toSH)
        }
    }
  }

  /**
   * Exit codes are OR-ed together, so the result is zero only when every command returns zero.
   */
  def run(log: Log): Int = commands.foldLeft(0)((prev, cmd) =>
    prev | cmd.run(log))

  def filter(f: (String, Int) => Boolean) = commands.zipWithIndex.filter({ case (x, i) => f(name, i) })
}
