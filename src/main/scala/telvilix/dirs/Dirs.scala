package telvilix.dirs

import Utils.Log

/** Where a scoring works: tmp, its scratch folder, made when missing; bin, the folder of the HTK
  * tools ("" for the PATH); scoring, the root of the scoring models; log, for the steps and results.
  */
class Dirs(val tmp: String, val bin: String, val scoring: String, val log: Log) {
  new java.io.File(tmp).mkdirs
}
