/*
 * Tests that sendResults delivers one message per listed recipient to a local GreenMail SMTP
 * server, with the expected sender, subject, body and attachment. It also tests that FileLines
 * reads gzip and plain files alike, turning each line into a value with maker, and that
 * StreamLines reads an input stream.
 */
package Utils

import java.io.{ByteArrayInputStream, FileOutputStream, PrintStream}
import java.nio.file.Files
import java.util.zip.GZIPOutputStream
import javax.mail.internet.MimeMultipart
import com.icegreen.greenmail.util.{GreenMail, ServerSetup}
import org.junit.Assert._
import org.junit.Test

class MailAndLinesTest {
  val dir = Files.createTempDirectory("mail").toString

  @Test def sendResultsMailsEachAddress() {
    val server = new GreenMail(new ServerSetup(25, "127.0.0.1", "smtp"))
    server.start()
    try {
      // The test expects nothing to be sent when no notify setting is given.
      new EmailSupport {}.sendResults("runner", "job", "nothing to send")
      assertEquals(0, server.getReceivedMessages.length)
      val mailer = new EmailSupport {}
      // Two space-separated recipients; each received copy lists both of them.
      mailer.config("notify") = "one@example.org two@example.org"
      mailer.config("mailserver") = "127.0.0.1"
      val attached = dir / "results.txt"
      withPrint(attached) { _.println("results") }
      mailer.sendResults("runner@example.org", "job", "the body", attached, "")
      // GreenMail keeps one copy a recipient
      val received = server.getReceivedMessages
      assertEquals(2, received.length)
      for (m <- received) {
        assertEquals(List("one@example.org", "two@example.org"),
          m.getAllRecipients.toList.map(_.asInstanceOf[javax.mail.internet.InternetAddress].getAddress))
        val sender = m.getFrom.head.asInstanceOf[javax.mail.internet.InternetAddress]
        assertEquals("runner@example.org", sender.getAddress)
        // The sender's personal name starts with the given sender followed by "-pid=".
        assertTrue(sender.getPersonal.startsWith("runner@example.org-pid="))
        assertTrue(m.getSubject.startsWith("[job] completed on"))
        val parts = m.getContent.asInstanceOf[MimeMultipart]
        // The first part is the body text and the second is the attached file.
        assertEquals(2, parts.getCount)
        assertEquals("the body", parts.getBodyPart(0).getContent)
        assertEquals("results.txt", new java.io.File(parts.getBodyPart(1).getFileName).getName)
      }
    } finally { server.stop() }
  }

  @Test def fileAndStreamLines() {
    val gz = new PrintStream(new GZIPOutputStream(new FileOutputStream(dir / "n.gz")), false, "UTF-8")
    gz.print("1\n2\n")
    gz.close
    withPrint(dir / "n.txt") { _.print("3\n4\n") }
    assertEquals(List(1, 2), FileLines(dir / "n.gz", maker = _.toInt).toList)
    assertEquals(List(3, 4), FileLines(dir / "n.txt", maker = _.toInt).toList)
    // StreamLines reads any InputStream, here bytes held in memory.
    assertEquals(List("a", "b"), StreamLines(new ByteArrayInputStream("a\nb\n".getBytes("UTF-8"))).toList)
  }
}
