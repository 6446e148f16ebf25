/*
 * Tests Audio.jscore and RussianLTS. The fixture writes a WAV recording, empty model and config
 * files, an hmm list and a one-word dictionary. HVite is run from the stubs folder given as bin.
 */
package telvilix.speech

import java.io.{ByteArrayInputStream, File}
import java.nio.file.Files
import javax.sound.sampled.{AudioFileFormat, AudioFormat, AudioInputStream, AudioSystem}
import Utils._
import corpus.{HTKDictionary, RussianLTS}
import org.junit.Assert._
import org.junit.Test
import telvilix.dirs.Dirs

class AudioTest {
  val dir = Files.createTempDirectory("audio").toString
  val dirs = new Dirs(dir / "tmp", new File("stubs").getAbsolutePath, dir, new Log(dir / "log"))
  /**
   * 32000 bytes read as 16-bit mono samples at 16000 Hz make 16000 frames, one second of audio.
   */
  val samples = Array.tabulate[Byte](32000)(i => (if (i % 2 == 1) (i * 7919 % 61) - 30 else i * 31).toByte)
  AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples), new AudioFormat(16000, 16, 1, true, false), 16000),
    AudioFileFormat.Type.WAVE, new File(dir / "rec.wav"))
  for (f <- Seq("macros", "hmmdefs", "config")) withPrint(dir / f) { _.println() }
  // The hmm list has six phones, n a sh d o m, which cover both words of the sentence.
  withPrint(dir / "hmms") { _.print("n\na\nsh\nd\no\nm\n") }
  // Only "наш" is in the dictionary, so "дом" gets its phones d o m from the LTS.
  withPrint(dir / "dict") { _.print("наш [наш] n a sh\n") }
  val dictionary = new HTKDictionary(dir / "dict")

  @Test def jscoreAlignsDictionaryAndLtsWords() {
    // The sentence is lowercased, and keepFiles true leaves rec.dict behind for the check below.
    Audio(dir, "rec", true, dirs).jscore("Наш дом", dictionary, new RussianLTS, dir / "config")
    assertEquals("наш n a sh\nдом d o m\n", io.Source.fromFile(dirs.tmp / "rec.dict", "UTF-8").mkString)
    val (score, words) = Audio(dir, "rec", false, dirs).jscore("Наш дом", dictionary, new RussianLTS, dir / "config")
    assertEquals(List("наш", "дом"), words.map(_._1))
    assertTrue((score :: words.map(_._2)).forall(s => !s.isNaN && !s.isInfinite))
    // With keepFiles false, jscore deletes every file it wrote in tmp.
    assertEquals(0, new File(dirs.tmp).list.length)
  }

  @Test def missingPhoneIsFatal() {
    // The LTS turns "щи" into sch and i, neither of which is in the hmm list; the test expects
    // HVite to fail with status 1.
    val message = try { Audio(dir, "rec", false, dirs).jscore("щи", dictionary, new RussianLTS, dir / "config"); "" }
                  catch { case e: Fatal => e.getMessage }
    assertTrue(message, message.startsWith("HVite failed with status 1"))
  }

  @Test def ltsReadsStressMarksAndSkipsSoftSign() {
    val lts = new RussianLTS
    // The precomposed á reads as а. After а, the combining U+0301 is not in the table and is
    // skipped, and ь maps to "-", which is dropped.
    assertEquals(List("n", "a", "sh", "a"), lts("нáша"))
    assertEquals(List("n", "a", "sh", "a"), lts("на\u0301ша"))
    assertEquals(List("s", "e", "m"), lts("семь"))
  }
}
