package Utils

/** Thrown when a parameter cannot be set to the given value
  *
  */
case class Fatal(reason : String) extends Exception {
	/**
	 * Makes the reason the exception message, so anything printing getMessage shows it.
	 */
	override def getMessage = reason
}
