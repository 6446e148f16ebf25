/*
 * Tests saving a model and building its binarize command, an OutputStage writing UTF-8 text in
 * outdir, and the targets Train411 gets from a transcript with or without a dictionary.
 */
package train

import java.io.File
import java.nio.file.Files
import Utils._
import corpus.{HTKDictionary, Transcript}
import org.junit.Assert._
import org.junit.Test

class ModelTest {
  val dir = Files.createTempDirectory("model").toString
  def text(fn: String) = io.Source.fromFile(fn, "UTF-8").mkString

  @Test def saveCopiesHmmsAndStatsKeepingDates() {
    val (from, to) = (dir / "from", dir / "to")
    new File(from).mkdirs
    withPrint(from / Model.HMMS) { _.println("a") }
    // A fixed modification time, checked on the copy below.
    new File(from / Model.HMMS).setLastModified(1000000000000L)
    // save requires stats.txt; the prefix that require adds to its message is stripped before
    // comparing.
    assertEquals("Trying to save to model dir, but missing stats.txt file.",
      try { Model(from).save(to); "" } catch { case e: IllegalArgumentException => e.getMessage.stripPrefix("requirement failed: ") })
    withPrint(from / Model.STATS) { _.println("stats") }
    Model(from).save(to)
    assertEquals("stats\n", text(to / Model.STATS))
    assertEquals(1000000000000L, new File(to / Model.HMMS).lastModified)
    assertEquals("HHEd -H m/macros -H m/hmmdefs -B -M out s.scp m/hmms", Model("m").binarize("HHEd", "s.scp", "out"))
  }

  @Test def outputStageWritesUtf8InOutdir() {
    val stage = new OutputStage { def outdir = dir }
    stage.withOutStream("out.txt") { _.println("наш") }
    assertEquals("наш\n", text(dir / "out.txt"))
  }

  @Test def dictionaryAndTranscriptGiveTheTargets() {
    // The bracketed output symbol is skipped, and the two lines for "дом" give two pronunciations
    // in file order.
    withPrint(dir / "dict") { _.print("наш [НАШ] n a sh\nдом d o m\nдом d a m\n") }
    withPrint(dir / "trans") { _.print("u1 дом наш\nu2 наш кот\n") }
    val dictionary = new HTKDictionary(dir / "dict")
    assertEquals(List(List("n", "a", "sh")), dictionary.prons("наш"))
    assertEquals(List(List("d", "o", "m"), List("d", "a", "m")), dictionary.prons("дом"))
    // The phone counts are a=2 (наш and "d a m"), d=2 and m=2 (the two "дом" lines), and n, o and
    // sh once each; TreeMap keeps the keys sorted.
    assertEquals(Map("a" -> 2, "d" -> 2, "m" -> 2, "n" -> 1, "o" -> 1, "sh" -> 1), dictionary.phones)
    val transcript = new Transcript(dir / "trans")
    // With a dictionary the test expects the sorted phones as targets, even though "кот" is
    // missing from the dictionary; without one, it expects the transcript's words in the order
    // they first appear.
    assertEquals(List("a", "d", "m", "n", "o", "sh"), Train411(transcript, dictionary).targets)
    assertEquals(List("дом", "наш", "кот"), Train411(transcript).targets)
  }
}
