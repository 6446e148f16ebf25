package Utils

/** Thrown for an invalid parameter value; [[Configuration]] turns it into a [[Fatal]] */
case class IllegalValue(reason : String) extends Exception {
	/**
	 * The reason is the message, but Configuration.update replaces it with its own text.
	 */
	override def getMessage = reason
}
