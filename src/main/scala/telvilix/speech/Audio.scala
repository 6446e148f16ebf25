package telvilix.speech

import java.io.File

import Utils._
import corpus.{HTKDictionary, RussianLTS}
import telvilix.dirs.Dirs
import train.Model

/** The recording dir/name.wav; unless keepFiles, jscore removes the files it writes in dirs.tmp */
case class Audio(dir: String, name: String, keepFiles: Boolean, dirs: Dirs) {

  /** Scores the recording against sentence by HTK forced alignment: each word's and the sentence's
    * log likelihood over their frames. Returns (sentence score, each word with its score).
    */
  def jscore(sentence: String, dictionary: HTKDictionary, lts: RussianLTS, config: String): (Double, List[(String, Double)]) = {
    val words = sentence.trim.toLowerCase.split("\\s+").toList
    val dict = dirs.tmp / name + ".dict"
    val labels = dirs.tmp / name + ".lab"
    val rec = dirs.tmp / name + ".rec"
    withPrint(dict) { p =>
      for (w <- words.distinct) p.println(w + " " + dictionary.prons.get(w).map(_.head).getOrElse(lts(w)).mkString(" "))
    }
    withPrint(labels) { p =>
      p.println("#!MLF!#")
      p.println("\"*/" + name + ".lab\"")
      words.foreach(p.println)
      p.println(".")
    }
    val modelDir = new File(dictionary.fn).getAbsoluteFile.getParent
    val cmd = "%s -a -m -C %s %s -i %s -I %s %s %s %s" % (dirs.bin / "HVite", config, Model(modelDir).toHTK,
      rec, labels, dict, Model(modelDir).hmmlist, dir / name + ".wav")
    try {
      dirs.log("jscore", cmd)
      val status = new Command(cmd).run(dirs.log)
      // One phone a line: start end phone logLikelihood [word], times in 100 ns, 10 ms a frame
      val aligned = if (!rec.existe) Nil
        else FileLines[String](rec).map(_.trim.split("\\s+")).filter(f => f.length >= 4 && f(0).matches("\\d+")).toList
      if (status != 0 || aligned.isEmpty) throw Fatal("HVite failed with status " + status + ": " + cmd)
      // Each word's log likelihood and frames; a word is named on its first phone
      val scored = aligned.foldLeft(List[(String, Double, Double)]()) { (acc, f) =>
        val frames = (f(1).toLong - f(0).toLong) / 100000.0
        if (f.length > 4 || acc.isEmpty) (f.lift(4).getOrElse(""), f(3).toDouble, frames) :: acc
        else { val (w, ll, n) = acc.head; (w, ll + f(3).toDouble, n + frames) :: acc.tail }
      }.reverse
      val wordScores = scored.map { case (w, ll, n) => w -> ll / n }
      val score = scored.map(_._2).sum / scored.map(_._3).sum
      wordScores.foreach { case (w, s) => dirs.log("jscore", "%s %.3f", w, s) }
      dirs.log("jscore", "sentence %.3f", score)
      (score, wordScores)
    } finally {
      if (!keepFiles) Seq(dict, labels, rec).foreach(new File(_).delete)
    }
  }
}
