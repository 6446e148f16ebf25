/*
 * Adds e-mail notification to an argument-handling program. It registers three mail options under
 * one config section, and sendResults reads them back to build a multipart message with optional
 * file attachments. Nothing is sent when both recipient options are empty.
 */
package Utils

import scala.concurrent._
import ExecutionContext.Implicits.global
import sys.process._
import org.apache.commons.mail._
import java.lang.management.ManagementFactory
import java.text.SimpleDateFormat
import java.util.Date;

trait EmailSupport extends ArgHandler {
  val mailparams = Params(
    "notify" -> Arg("", "Send e-mail to this address upon completion"),
    "expserver" -> Arg("", "Send e-mail to the supplied experiment server"),
    "mailserver" -> Arg("localhost", "Mail server (SMTP) to be used for sending e-mail"))
  config += ("E-mail Configuration" -> mailparams)
  val df = new SimpleDateFormat("yyyy-MM-dd--HH.mm.ss.SSS");

  def mailps(s: String) = config("E-mail Configuration", s)

  def sendResults(from: String, name: String, body: String, attachments: String*) {
    // Both address options default to empty, so by default the method returns before any network
    // work.
    if (mailps("notify") == "" && mailps("expserver") == "") {
      return
    }
    val host = java.net.InetAddress.getLocalHost().getHostName();
    val email = new MultiPartEmail()
    email.setHostName(mailps("mailserver"))
    if (mailps("notify") != "") {
      // Addresses are split on whitespace, so "a@x b@y" adds two recipients, each using its
      // address as display name.
      for (to <- mailps("notify").split("\\s+")) {
        email.addTo(to, to)
      }
    }
    if (mailps("expserver") != "") {
      for (to <- mailps("expserver").split("\\s+")) {
        email.addTo(to, to)
      }
    }
    // The sender display name gets the JVM runtime name from the runtime MX bean appended to it.
    email.setFrom(from, from + "-pid=" + ManagementFactory.getRuntimeMXBean().getName())
    email.setSubject(sprintf("[%s] completed on %s @ %s", name, host, df.format(new Date())))
    email.setMsg(body)
    // Null or empty names are skipped, so callers may pass optional paths unconditionally.
    for (fn <- attachments if fn != null && fn != "") {
      val a = new EmailAttachment()
      a.setPath(fn)
      a.setDisposition(EmailAttachment.ATTACHMENT)
      a.setDescription(fn)
      a.setName(fn)
      email.attach(a)
    }
    email.send
  }
}
