/*
 * Creates job queues that share one checkpoint set and keeps each one for cleanup. The first queue
 * created registers a JVM shutdown hook. closeQFactory cleans every queue, closes the checkpoints
 * and marks the factory closed, so a repeat call does nothing.
 */
package Utils

import scala.concurrent._
import scala.collection.mutable.ArrayBuffer
import ExecutionContext.Implicits.global

class JobQFactory(val mode: Arg[String], val jobs: Arg[Int], val attr: Arg[String], val checkpoint: Arg[Boolean], val instance: Arg[String], val program: String = "") {
  def this(m: String, j: Int, a: String, c: Boolean, i: String, p: String) = this(Arg(m, "mode"), Arg(j, "jobs"), Arg(a, "attr"), Arg(c, "checkpoint"), Arg(i, "instance"), p)
  var factoryIsOpen = false
  val submitQs = ArrayBuffer[JobQ]()
  /**
   * Lazy, so the checkpoint set, named instance plus "." plus program, is created only when the
   * first queue is made.
   */
  lazy val ckpts = new CheckPointSet(instance() + "." + program)

  /**
   * Per-queue settings default to the factory's own argument values.
   */
  def JobQ(workdir: String, log: Log, m: String = mode.s, a: String = attr.s, c: Boolean = checkpoint.b, j: Int = jobs.i): JobQ = {
    if (!factoryIsOpen) { setupQFactory }
    val ret = new JobQ(workdir, ckpts, log, m, a, c, j)
    submitQs += ret
    return ret
  }

  def setupQFactory() {
    Runtime.getRuntime.addShutdownHook(
      new Thread {
        override def run = closeQFactory()
      }
    )
    factoryIsOpen = true
  }

  def closeQFactory() {
    if (factoryIsOpen) {
      submitQs.map(_.cleanUp(null))
      ckpts.close
      factoryIsOpen = false
    }
  }

}
