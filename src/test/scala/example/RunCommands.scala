package example

import Utils._

/** The library's example: runs each remaining argument as a shell command in a JobQ, mails the
  * results when notify or expserver is set, and exits with the commands' statuses OR-ed together.
  */
object RunCommands extends JobQEntryPoint[Int] with EmailSupport {
  def run(args: Array[String]): Int = {
    val q = JobQMaker.JobQ(tmpdir.s, log)
    val status = q(args.zipWithIndex.map { case (cmd, i) => QuickJob("command" + (i + 1), cmd) }: _*)
    sendResults(program, program, "The commands ended with status " + status, log.name)
    status
  }

  def main(args: Array[String]) {
    sys.exit(ep(args))
  }
}
