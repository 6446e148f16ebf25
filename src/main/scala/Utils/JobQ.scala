package Utils

import java.util.concurrent.Executors
import scala.collection.mutable.ArrayBuffer
import scala.concurrent._
import scala.concurrent.duration.Duration

/** Runs [[Job]]s, at most `jobs` at once: in mode "local" each job's own run, in mode "sh" a shell
  * script of it in workdir, run by sh with attr's words as its options.
  */
class JobQ(workdir: String, ckpts: CheckPointSet, log: Log, mode: String, attr: String, checkpoint: Boolean, jobs: Int) {
  private val scripts = ArrayBuffer[String]()

  /** Runs the jobs, waits for all, and returns their exit statuses OR-ed together */
  def apply(js: Job*): Int = {
    val pool = Executors.newFixedThreadPool(jobs)
    implicit val ec = ExecutionContext.fromExecutorService(pool)
    try {
      Await.result(Future.sequence(js.map(j => Future(run(j)))), Duration.Inf).foldLeft(0)(_ | _)
    } finally { pool.shutdown }
  }

  private def run(j: Job): Int = {
    if (checkpoint && ckpts.contains(j.name)) {
      log("JobQ", "skipping %s, done in an earlier run", j.name)
      return 0
    }
    val status = mode match {
      case "local" => j.run(log)
      case "sh" =>
        val fn = workdir / j.name + ".sh"
        scripts.synchronized { scripts += fn }
        j.toShellScript(fn)
        new Command("sh " + attr + " '" + fn + "'").run(log)
      case m => throw Fatal("Unknown job mode: " + m)
    }
    if (checkpoint && status == 0) ckpts += j.name
    status
  }

  /** With null, a normal close, deletes the scripts written; with an error keeps them and logs it */
  def cleanUp(e: Throwable) {
    if (e == null) scripts.foreach(new java.io.File(_).delete)
    else log("JobQ", "keeping the scripts %s after an error: %s", scripts.mkString(" "), e)
  }
}
