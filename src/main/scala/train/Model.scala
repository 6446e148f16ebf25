package train

import java.io.{FileOutputStream, PrintStream}

import Utils._
import corpus.{Dictionary, Transcript}
import org.apache.commons.io.FileUtils

/**
 * Represents a set of files that must be carried from stage to stage
 * within the sequence of training steps, and may be the output of the last step -
 * the active model.
 */
object Model {
  val HMMDEFS = "hmmdefs"
  val MACROS = "macros"
  val HMMS = "hmms"
  val STATS = "stats.txt"
  val SCTREES = "sc.trees"
  val RTREES = "rtrees"

  /**
   * nstates keeps its default of 0.
   */
  def apply(dir: String) = new Model (
    hmmdefs = dir / HMMDEFS,
    macros  = dir / MACROS,
    hmmlist = dir / HMMS,
    stats   = dir / STATS,
    rtreeDir= dir / RTREES,
    sctrees = dir / SCTREES
  )
}

case class Model (
  hmmdefs: String = null,
  macros:  String = null,
  hmmlist: String = null,
  stats:   String = null,
  nstates: Int    = 0,
  rtreeDir: String = null,
  sctrees: String = null
) {
  def toHTK = "-H %s -H %s" format (macros, hmmdefs) // strange order, indeed.

  def binarize (hhed:String, scp:String, out:String) = "%s %s -B -M %s %s %s" %(hhed, toHTK, out, scp, hmmlist)

  def save (outTarget: String) = {
    // Both files are checked before anything is copied, so a missing one never leaves a
    // half-filled target; a null path throws NullPointerException here.
    require (new java.io.File (hmmlist).exists, s"Trying to save to model dir, but missing ${Model.HMMS} file.")
    require (new java.io.File (stats).exists, s"Trying to save to model dir, but missing ${Model.STATS} file.")
    // True keeps the source modification dates; hmmdefs and macros are not copied.
    FileUtils.copyFile (hmmlist, outTarget / Model.HMMS, true)
    FileUtils.copyFile (stats,   outTarget / Model.STATS, true)
  }
}

trait OutputStage extends Utils.Processor {
  def outdir: String
  def out (base:String) = outdir / base
  /**
   * Autoflush is on; an existing file is truncated.
   */
  def outStream (base:String, enc:String) = new PrintStream (new FileOutputStream (out (base)), true, enc)
  def outStream (base:String): PrintStream = outStream (base, "UTF8")

  /**
   * The stream is closed even when the block throws.
   */
  def withOutStream [T] (base:String, enc:String="UTF8") (block: PrintStream => T): T = {
    val f = outStream (base, enc)
    try   { block (f) }
    finally { f.close }
  }
}

// Training targets: the dictionary's phones if a dictionary is given, else the transcript's words
case class Train411 (transcript: Transcript, dictionary: Dictionary = null) {

  def targets = {
    if (dictionary == null) transcript.words.toList
    else dictionary.phones.keys.toList
  }
}
