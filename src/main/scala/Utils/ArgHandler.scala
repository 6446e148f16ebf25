package Utils

/** A program's [[Configuration]], set from settings files and the command line */
trait ArgHandler {
  var config = new Configuration

  /** Applies the words in order: `--config FILE`, `--help`, and `--NAME VALUE` with a short or a
    * `Section_Name:param` name; any other word is the program's own and comes back in order.
    * The log, when given, is taken after the words are applied and gets the configuration.
    */
  def parseArgs(args: Array[String], log: => Log = null): Array[String] = {
    val rest = scala.collection.mutable.ArrayBuffer[String]()
    var i = 0
    while (i < args.length) {
      args(i) match {
        case "--help" =>
          for ((section, params) <- config; (k, v) <- params)
            println("--" + config.section2cmd(section) + ":" + k + "\t" + v.usage)
          sys.exit(0)
        case opt if opt.startsWith("--") && i + 1 == args.length => throw Fatal("Option " + opt + " needs a value")
        case "--config" => i += 1; config.readSettings(args(i))
        case opt if opt.startsWith("--") => i += 1; config(opt.substring(2)) = args(i)
        case word => rest += word
      }
      i += 1
    }
    val l = log
    if (l != null) config.print(l)
    rest.toArray
  }
}
