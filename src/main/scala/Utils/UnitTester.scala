/*
 * Registers named test blocks in insertion order and runs them from main, logging each outcome and
 * a final summary. A subclass calls test in its body to store a deferred block. main parses
 * arguments, then runs each block, and a block passes unless it throws. Implicit conversions turn
 * a by-name expression into a Producer, so `expr shouldBe expected` throws TestFailure on
 * mismatch. They also turn a string collection into a Differ, which lists the non-Equal diff
 * entries.
 */
package Utils

import scala.language.implicitConversions

abstract class UnitTester(val tests : scala.collection.mutable.LinkedHashMap[String, () => Any] = scala.collection.mutable.LinkedHashMap()) extends ArgHandler {

  import Diff._

  // An empty "log" setting means logging goes to STDOUT
  lazy val tlog = new Utils.Log(config("Test Runner Settings", "log").s match { case "" => null case s => config("Test Runner Settings", "log").s }, true)

  config  += "Test Runner Settings" -> Params("log" -> Arg("", "Log to a file (or STDOUT if log is set to '')"))

  def test[T](name : String)(block : =>T): Unit = {
    // Reusing a name replaces the earlier block, but the block keeps the name's original place in
    // the run order.
    tests(name) = () => block
  }

  case class TestFailure[T](reason : String, expected : T, got : T) extends java.lang.Exception {
    override def getMessage: String = "%s expected: %s, got: %s" % (reason, expected, got)
  }

  implicit def toProducer[T](c : =>T) = new Producer[T](() => c)

  abstract class ResComparator[T, X] {
    def apply(t : T, x : X) : Boolean
  }

  implicit def toDiffer(c : =>Iterable[String]) = new Differ(() => c)

  class Differ(c : () => Iterable[String]) {
    def compare(expected : Iterable[String]) = {
      Diff.diff(c().toSeq, expected.toSeq).filter(r => !r.isInstanceOf[Equal]).toList
    }
  }

  class Producer[T](c : () => T) {

    /**
     * Collapses each whitespace run to one space, so "a\n  b" becomes "a b".
     */
    def clean[X](a:X):String = a.toString.replaceAll("""\s+"""," ")

    /**
     * A 40-character value with max 35 keeps its first 35 characters, and shorter values come back
     * whole.
     */
    def shorten[X](a:X, max:Int = 35):String = {
      val s = clean(a)
      s.substring(0, math.min(max, s.length))
    }
    /**
     * When no more specific ResComparator[T, X] is in implicit scope, this default argument
     * compares with ==.
     */
    def shouldBe[X](expected : X)(implicit compare : ResComparator[T,X] =
                                  new ResComparator[T, X] { def apply(t:T, x:X) : Boolean = { t == x }}): Unit = {
      // The block runs once, inside compare, and that one result is reused for the log line or the
      // failure.
      lazy val resc = c()
      if (compare(resc, expected)) {
        tlog("MATCH", s" + output [${shorten(resc)}...] matches expected result [${shorten(expected)}...]")
      } else {
        throw TestFailure(" - Mismatched results", expected, resc)
      }
    }

  }

  implicit object defaultCompare extends ResComparator[Any, Any] {
    def apply(t : Any, x : Any) = t == x
  }

  // Simple comparison for strings - don't do any unit diff here
  implicit object stringCompare extends ResComparator[String, String] {
    def apply(t : String, x : String) = t.toString == x
  }

  def main(args : Array[String]) : Unit = {
    parseArgs(args)

    var successes = 0
    var fatals = 0
    var failures = 0

    tests.foreach { case (name, t) =>
      var ok = true

      tlog("BEGIN", "---------------------------------------------------------------------------")
      tlog("BEGIN",  s"Testing '$name' ...")
      try {
        t()
      } catch {
        // A failed assertion counts as a failure but not as fatal.
        case tf : TestFailure[_] =>
          tlog("FAIL", tf.getMessage)
          failures += 1; ok = false
        // Any other exception counts as both a failure and a fatal.
        case e :  java.lang.Exception =>
          tlog("FATAL", s"test '$name' exited with an fatal exception"); failures += 1; fatals += 1; ok = false
          e.printStackTrace(tlog)
        case t : java.lang.Throwable =>
          tlog("FATAL", s"Unknown (but throwable) error ($t).  Aborting test"); failures += 1; fatals += 1; ok = false
          t.printStackTrace(tlog)
      }
      if (ok) {
        tlog("SUCCESS", s"'$name' completed successfully"); successes += 1
      }
      tlog("END", "")
    }
    tlog("UNIT",   "----------------------")
    tlog("UNIT",   "Unit testing complete.")
    tlog("UNIT",   "----------------------")
    tlog("UNIT",   "%4d tests PASSED", successes)
    tlog("UNIT",   "%4d tests FAILED (of which %d were FATAL)", failures, fatals)
    // With 3 passes out of 4 tests, this prints 75.00%.
    tlog("UNIT",   "%4d total tests. Pass rate: %.2f%%", tests.keys.size, successes * 100f / tests.keys.size)
  }

}
