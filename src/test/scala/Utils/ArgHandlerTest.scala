/*
 * Tests ArgHandler.parseArgs and the Configuration behind it. A short name sets that parameter in
 * every section that has it, while a Section_Name:param name sets only one. It also covers
 * settings files and their later command-line overrides, writing a configuration and reading it
 * back, errors for bad or missing values, and the formats of Params.print.
 */
package Utils

import java.nio.file.Files
import org.junit.Assert._
import org.junit.Test

class ArgHandlerTest {
  class Program extends ArgHandler {
    config += "Alpha" -> Params("seed" -> Arg(1, "seed"), "name" -> Arg("a", "name"), "notes" -> Arg("", "notes"))
    config += "Beta Part" -> Params("seed" -> Arg(2, "seed"), "jobs" -> Arg(1, "jobs"))
  }
  val dir = Files.createTempDirectory("args").toString

  def values(p: Program) = p.config.toList.map { case (s, ps) => s -> ps.mapValues(_.toString).toMap }

  @Test def shortAndLongNamesAndOwnWords() {
    val p = new Program
    // "--seed 5" sets seed in both Alpha and Beta Part, and "Beta_Part" stands for the section
    // "Beta Part"; the words x and y come back in order.
    assertArrayEquals(Array[AnyRef]("x", "y"), p.parseArgs(Array("x", "--seed", "5", "y", "--Beta_Part:jobs", "3")).toArray[AnyRef])
    assertEquals(List(5, 5, 3), List(p.config("Alpha", "seed").i, p.config("Beta Part", "seed").i, p.config("Beta Part", "jobs").i))
    // The long name reaches Alpha only, so Beta Part keeps the 5 set above.
    p.parseArgs(Array("--Alpha:seed", "7"))
    assertEquals(List(7, 5), List(p.config("Alpha", "seed").i, p.config("Beta Part", "seed").i))
  }

  @Test def settingsFileThenCommandLine() {
    val fn = dir / "settings"
    // The Alpha section sets name "b" and drops the comment after #, takes a braced multi-line
    // notes value whose escaped \# stays a plain #, and sets seed 3. The Shared Parameters seed of
    // 9, read after that, sets seed in both sections.
    withPrint(fn) { _.print("[Alpha]\nname: b  # comment\nnotes = {\n one\n two \\# three\n}\nseed: 3\n\n[Shared Parameters]\nseed: 9\n") }
    val p = new Program
    // The command line comes after the file, so name ends up "c" rather than "b".
    p.parseArgs(Array("--config", fn, "--Alpha:name", "c"))
    assertEquals(List("c", "one\ntwo # three", "9", "9"),
      List(p.config("Alpha", "name"), p.config("Alpha", "notes"), p.config("Alpha", "seed"), p.config("Beta Part", "seed")).map(_.toString))
  }

  @Test def writtenConfigurationReadsBack() {
    val p = new Program
    p.parseArgs(Array("--Alpha:seed", "4", "--name", "z", "--notes", "first\nsecond"))
    val q = new Program
    q.config.readSettings(p.config.write(dir / "written"))
    assertEquals(values(p), values(q))
    val r = new Program
    // With Set("Alpha") the Alpha values written do not read back, so r keeps the defaults; Beta
    // Part was never changed by p.
    r.config.readSettings(p.config.write(dir / "commented", Set("Alpha")))
    assertEquals(values(new Program), values(r))
  }

  @Test def badValuesAndMissingValues() {
    // "x" cannot be read as an int, so the Fatal names both the parameter and the type.
    val bad = try { new Program().parseArgs(Array("--jobs", "x")); "" } catch { case e: Fatal => e.getMessage }
    assertTrue(bad, bad.contains("jobs") && bad.contains("int"))
    // An option given as the last word has no value, and parseArgs throws before it looks at the
    // option's name.
    val missing = try { new Program().parseArgs(Array("--seed")); "" } catch { case e: Fatal => e.getMessage }
    assertTrue(missing, missing.contains("--seed"))
  }

  @Test def paramsPrintFormats() {
    val ps = Params("b" -> Arg(2, ""), "a" -> Arg("x", ""))
    def text(format: String) = io.Source.fromFile(ps.print(dir / format, format), "UTF-8").mkString
    // Either order of the sections is accepted.
    assertTrue(Set("[a]\nx\n[b]\n2\n", "[b]\n2\n[a]\nx\n")(text("ini")))
    assertTrue(Set("a\tx\nb\t2\n", "b\t2\na\tx\n")(text("tab")))
  }
}
