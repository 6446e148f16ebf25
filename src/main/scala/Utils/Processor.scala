package Utils

/** A step of processing, such as train.OutputStage */
trait Processor
