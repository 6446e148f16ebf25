package Utils

import sys.process._

/** One shell command of a [[Job]] */
class Command(val cmd: String) {
  def toSH = cmd + "\n"
  def toMake = "\t" + cmd.replace("$", "$$") + "\n"

  /** Runs the command with /bin/sh -c, its output and errors into log, and returns its exit status */
  def run(log: Log): Int = Seq("/bin/sh", "-c", cmd) ! ProcessLogger(log.println(_), log.println(_))
}
