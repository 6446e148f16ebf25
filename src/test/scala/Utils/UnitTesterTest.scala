/*
 * Runs SampleTests, which has one passing test, one mismatched test and one throwing test, through
 * main and checks the summary it logs; also checks that compare lists only the lines that differ.
 */
package Utils

import java.nio.file.Files
import org.junit.Assert._
import org.junit.Test
import Diff._

object SampleTests extends UnitTester {
  test("passes") { 1 + 1 shouldBe 2 }
  test("mismatch") { "got this" shouldBe "expected that" }
  test("throws") { throw new IllegalStateException("boom") }
}

class UnitTesterTest {
  @Test def mainRunsTestsAndLogsTheSummary() {
    val fn = Files.createTempDirectory("unit").toString / "log"
    SampleTests.main(Array("--log", fn))
    val log = io.Source.fromFile(fn, "UTF-8").mkString
    for (s <- Seq("MATCH", "FAIL: ", "expected: expected that, got: got this", "FATAL", "IllegalStateException: boom",
                  "1 tests PASSED", "2 tests FAILED (of which 1 were FATAL)"))
      assertTrue(s, log.contains(s))
  }

  @Test def compareListsTheDifferences() {
    // At "b" against "x", dropping "b" keeps a common length of 1, as does dropping "x", and the
    // tie goes to Removed, so Removed("b") comes before Added("x"); the lines both lists share are
    // left out.
    assertEquals(List(Removed("b"), Added("x")), SampleTests.toDiffer(List("a", "b", "c")) compare List("a", "x", "c"))
    assertEquals(Nil, SampleTests.toDiffer(List("a", "b")) compare List("a", "b"))
  }
}
