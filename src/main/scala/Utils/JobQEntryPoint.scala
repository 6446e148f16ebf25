/*
 * Gives a program one entry point. ep parses the arguments into the job-control options, takes the
 * run lock and calls run. The finally block then closes the queue factory and the run lock, even
 * when parsing or running throws.
 */
package Utils

import scala.concurrent._
import ExecutionContext.Implicits.global
import collection.JavaConversions._
import sys.process._

trait JobQEntryPoint[T] extends JobQContainer with RunLockGenerator {
  var log: Log = new Log
  config += ("Job Control Options" ->
    Params(
      "log" -> new Arg[String](() => log.name, (x: String) => { log = new Log(x) }, "Optional log file name (\"\" == STDERR)"),
      "tmpdir" -> tmpdir,
      "mode" -> mode,
      "jobs" -> jobs,
      "attr" -> attr,
      "checkpoint" -> checkpoint,
      "instance" -> instance))
  def run(args: Array[String]): T
  def ep(args: Array[String]) = {
    try {
      val parsedArgs = parseArgs(args, log)
      setupRunLock
      run(parsedArgs)
    } finally {
      JobQMaker.closeQFactory
      closeRunLock
    }
  }
}
