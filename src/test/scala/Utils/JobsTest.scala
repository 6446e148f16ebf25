/*
 * Tests the job machinery: how a single job runs, the shell scripts it writes, checkpoints across
 * queues, mode "sh", the run lock, how Log formats lines, and the RunCommands example. Each
 * container is a fresh JobQContainer with a run lock, allowing two jobs at once and passing "-e"
 * to sh.
 */
package Utils

import java.io.File
import java.nio.file.Files
import org.junit.Assert._
import org.junit.Test

class JobsTest {
  val dir = Files.createTempDirectory("jobs").toString
  val logName = dir / "log"
  def logText = io.Source.fromFile(logName, "UTF-8").mkString
  def container(m: String, check: Boolean = false) = new JobQContainer with RunLockGenerator {
    mode := m; attr := "-e"; checkpoint := check; instance := dir / "run"; jobs := 2
  }
  def fatal(block: => Any) = try { block; "" } catch { case e: Fatal => e.getMessage }

  @Test def jobRunsEveryCommandAndOrsStatuses() {
    val log = new Log(logName)
    // Each command runs even after "exit 1", and the statuses 1 and 2 OR to 3.
    assertEquals(3, QuickJob("j", "echo first", "exit 1", "echo second; exit 2").run(log))
    log.close
    assertTrue(logText.contains("first\nsecond"))
  }

  @Test def shellScriptRunsInSh() {
    val fn = dir / "j.sh"
    LongJob("j", "echo one", "echo two").toShellScript(fn)
    // The script is the header followed by one command a line.
    assertEquals(scpHeader + "echo one\necho two\n", io.Source.fromFile(fn, "UTF-8").mkString)
    val log = new Log(logName)
    assertEquals(0, new Command("sh " + fn).run(log))
    log.close
    assertEquals("one\ntwo\n", logText)
  }

  @Test def checkpointsSkipWhatAnEarlierQueueFinished() {
    def runQueue() = {
      val c = container("local", check = true)
      val log = new Log(logName)
      val status = c.JobQMaker.JobQ(dir, log)(QuickJob("good", "echo ran good"), QuickJob("bad", "echo ran bad; exit 4"))
      c.JobQMaker.closeQFactory
      log.close
      status
    }
    // The first queue records only "good", whose status is 0. The second queue skips it and runs
    // "bad" again, so the log holds "ran good" once and "ran bad" twice, and both runs return 4.
    assertEquals(4, runQueue())
    assertEquals(4, runQueue())
    assertEquals(1, "ran good".r.findAllIn(logText).size)
    assertEquals(2, "ran bad".r.findAllIn(logText).size)
  }

  @Test def shModeSharesOneShellAndDeletesItsScripts() {
    val c = container("sh")
    val log = new Log(logName)
    // "cd /" changes the directory that pwd then prints, which shows both commands ran in one sh
    // process.
    assertEquals(0, c.JobQMaker.JobQ(dir, log)(QuickJob("cd", "cd /", "pwd")))
    c.JobQMaker.closeQFactory
    log.close
    assertEquals("/\n", logText)
    assertFalse(new File(dir / "cd.sh").exists)
    // JobQ.run throws a Fatal for the unknown mode inside a Future, and Await.result rethrows it
    // to the caller.
    assertTrue(fatal(container("ssh").JobQMaker.JobQ(dir, log)(QuickJob("x", "true"))).contains("ssh"))
  }

  @Test def secondRunLockFails() {
    val (first, second) = (container("local"), container("local"))
    // Both containers name the same lock file, tmpdir/run.<program>.lock.
    for (c <- Seq(first, second)) { c.tmpdir := dir; c.instance := "run" }
    first.setupRunLock
    // Within one JVM, tryLock on a file this process already locks throws
    // OverlappingFileLockException, which setupRunLock turns into a Fatal.
    assertTrue(fatal(second.setupRunLock).contains("run." + first.program + ".lock"))
    first.closeRunLock
    // Once the first run releases the lock and deletes the file, the second run can take it.
    second.setupRunLock
    second.closeRunLock
  }

  @Test def logFormatsOnlyWithArgs() {
    val log = new Log(logName)
    log("UNIT", "%4d tests", 3)
    // With no args the text is not formatted, so "100% done" is written unchanged, while "%4d"
    // pads 3 to "   3".
    log("OUT", "100% done")
    log.close
    assertEquals("UNIT:    3 tests\nOUT: 100% done\n", logText)
  }

  @Test def exampleRunsCommandsAndLogsItsSettings() {
    // In mode sh the statuses 0 and 3 OR to 3, and the log shows the printed settings as well as
    // the commands' output.
    assertEquals(3, example.RunCommands.ep(Array("--log", logName, "--mode", "sh", "--jobs", "2", "echo one", "exit 3")))
    assertTrue(logText.contains("mode: sh") && logText.contains("one\n"))
  }
}
