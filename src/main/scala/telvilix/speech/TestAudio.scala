/*
 * Sets up a scoring run from fixed local paths and scores one recording with jscore, using a
 * Russian phrase, an HTK dictionary and a RussianLTS object; main only prints a greeting.
 */
package telvilix.speech

import java.nio.file.Files

import Utils.Log
import corpus.{HTKDictionary, RussianLTS}
import telvilix.dirs.Dirs

object TestAudio {
  val tempDir = Files.createTempDirectory("calcScoreForAudio_spanish")
  val scoringDir = "/Users/someuser/np/netPron2/war/scoring"

  val dirs = new Dirs("/var/folders/tf/z2pq3c5s6c7fn4zqg9x1gbwx9vw_tw/T/calcScoreForAudio_Russian6156099133404052933",
    "",scoringDir, new Log(null, true))

  val testAudio = Audio("/Users/someuser/np/netPron2/war/bestAudio/8", "slow_1447966078068_by_4", false, dirs)

  /**
   * This is a field of the object, so the scoring call runs while the object initialises, before
   * the body of main runs.
   */
  val jscoreOut =
    testAudio.jscore("наш нáша нáше",
      new HTKDictionary("/Users/someuser/np/netPron2/war/scoring/models.appenRusv4WithSchwaAndInitDevoicAndNoDupsAndEMerged202525/rsi-sctm-hlda/dict-wo-sp"),
      new RussianLTS,
      "/var/folders/tf/z2pq3c5s6c7fn4zqg9x1gbwx9vw_tw/T/calcScoreForAudio_Russian5758242709479088947/generic-nn-model.cfg")

  def main(args: Array[String]) = {
    println("Hello, world!")
  }
}
