/*
 * Declares the job-control settings a program takes from its configuration, and builds the
 * program's job queue factory from them and the program's name.
 */
package Utils

/** Holds the Job Control settings and the program's [[JobQFactory]], JobQMaker */
trait JobQContainer extends ArgHandler {
  val tmpdir = Arg(System.getProperty("java.io.tmpdir"), "Folder for scripts and the run lock")
  val mode = Arg("local", "How jobs run: local, or sh (each job as a shell script)")
  val jobs = Arg(1, "How many jobs run at once")
  val attr = Arg("", "Options of sh in mode sh (e.g. -e -x)")
  val checkpoint = Arg(false, "Skip the jobs that an earlier run of this instance finished")
  val instance = Arg("default", "Name of this run of the program, for its checkpoints and run lock")

  /**
   * A Scala object's class name ends in "$", so RunCommands gives "RunCommands" either way.
   */
  def program = getClass.getSimpleName.stripSuffix("$")
  lazy val JobQMaker = new JobQFactory(mode, jobs, attr, checkpoint, instance, program)
}
