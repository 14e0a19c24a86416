/*
 * Runs Smtp, Filemailer and Htmlmailer against an in-process GreenMail SMTP server that is started
 * once per class on a free loopback port and emptied before each test. The Trail listener records
 * every protocol line in both directions, plus transfer events, so tests can assert on the
 * commands the client sent. The received helper waits for deliveries and returns every message
 * stored so far. Messages pile up across sends within one test, so the count given to received is
 * cumulative.
 */
package teltetix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import jakarta.mail.BodyPart;
import jakarta.mail.Message;
import jakarta.mail.Part;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Smtp, Filemailer and Htmlmailer against GreenMail's SMTP server on a loopback port. */
class SmtpTest {

  /**
   * Shared by all tests; the purge before each test keeps message counts local to one test.
   */
  static GreenMail greenMail;
  static int port;

  @TempDir Path dir;

  @BeforeAll
  static void startServer() throws Exception {
    // Binding port 0 makes the OS pick a free port, and the socket is closed at once so GreenMail
    // can bind that same port.
    try (ServerSocket s = new ServerSocket(0)) {
      port = s.getLocalPort();
    }
    greenMail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
    greenMail.start();
    greenMail.setUser("user@mail.test", "user", "secret");
  }

  @AfterAll
  static void stopServer() {
    greenMail.stop();
  }

  @BeforeEach
  void purge() throws Exception {
    // Without this, received(count) would also see mail left behind by earlier tests.
    greenMail.purgeEmailFromAllMailboxes();
  }

  /** Collects the PITrail lines ("0 HELO x" for the client, "1 250 OK" for the server) and transfer events. */
  static class Trail implements SmtpEventListener {
    /**
     * Each entry is the direction, a space and the text; error events go in as "error" followed by
     * the code.
     */
    final List<String> lines = new ArrayList<>();
    final List<String> expanded = new ArrayList<>();
    /**
     * starts and ends count events, while bytes is overwritten by each transfer event, so it holds
     * the last reported total.
     */
    int starts, ends, bytes;
    public void endTransfer(SmtpEndTransferEvent e) { ends++; }
    public void error(SmtpErrorEvent e) { lines.add("error " + e.errorCode); }
    public void expand(SmtpExpandEvent e) { expanded.add(e.address); }
    public void PITrail(SmtpPITrailEvent e) { lines.add(e.direction + " " + e.message); }
    public void startTransfer(SmtpStartTransferEvent e) { starts++; }
    public void transfer(SmtpTransferEvent e) { bytes = e.bytesTransferred; }
  }

  /**
   * From carries a display name, and the trail later shows only the bracketed address in MAIL
   * FROM, so the client extracts it.
   */
  static Smtp smtp(Trail trail) throws Exception {
    Smtp smtp = new Smtp();
    smtp.addSmtpEventListener(trail);
    smtp.setMailServer("127.0.0.1");
    smtp.setMailPort(port);
    smtp.setTimeout(10);
    smtp.setFrom("Sender <from@mail.test>");
    return smtp;
  }

  static MimeMessage[] received(int count) {
    // Fails if fewer than count messages arrive within 5000 ms; the length check below also fails
    // if more arrived than expected.
    assertTrue(greenMail.waitForIncomingEmail(5000, count));
    MimeMessage[] messages = greenMail.getReceivedMessages();
    assertEquals(count, messages.length);
    return messages;
  }

  /**
   * Callers pass the result of getInputStream, which is cast and closed after it is fully read.
   */
  static byte[] bytes(Object content) throws Exception {
    try (InputStream in = (InputStream) content) {
      return in.readAllBytes();
    }
  }

  @Test
  void sendsToEveryRecipientWithHeadersAndDotStuffedText() throws Exception {
    Trail trail = new Trail();
    Smtp smtp = smtp(trail);
    // With To, Cc and Bcc there are three recipients, and GreenMail stores one copy for each,
    // hence received(3).
    smtp.setSendTo("To One <to@a.test>");
    smtp.setCc("cc@b.test");
    smtp.setBCc("bcc@c.test");
    smtp.setSubject("Greetings");
    smtp.setReplyTo("reply@mail.test");
    smtp.setMessageDate("Mon, 1 Jan 2024 10:00:00 +0000");
    smtp.setOtherHeaders("X-Test: yes");
    String text = "Hello\r\n.leading dot\r\n.\r\nend\r\n";
    smtp.setMessageText(text);

    // No connect call was made; send opens the connection itself and leaves it open.
    smtp.send(); // connects on demand
    assertTrue(smtp.isConnected());
    // The Bcc address is given to the server as a recipient, while a later check confirms no Bcc
    // header reaches the message.
    assertTrue(trail.lines.contains("0 RCPT TO:<bcc@c.test>"), trail.lines.toString());
    assertTrue(trail.lines.contains("0 MAIL FROM:<from@mail.test>"), trail.lines.toString());
    assertEquals(1, trail.starts);
    assertEquals(1, trail.ends);
    // The text is 29 characters, and two of its lines start with a dot, so dot stuffing adds at
    // least 2 bytes; headers add more, hence the lower bound of 31.
    assertTrue(trail.bytes >= text.length() + 2, "transferred " + trail.bytes);

    MimeMessage[] messages = received(3);
    // Exactly one of the three stored copies went to the Bcc mailbox.
    assertEquals(1, greenMail.findReceivedMessages(u -> u.getEmail().equals("bcc@c.test"), x -> true).count());
    // All copies carry the same headers, so the first one is enough to check them.
    MimeMessage m = messages[0];
    assertEquals("Greetings", m.getSubject());
    assertEquals("to@a.test", ((jakarta.mail.internet.InternetAddress) m.getRecipients(Message.RecipientType.TO)[0]).getAddress());
    assertEquals("cc@b.test", m.getRecipients(Message.RecipientType.CC)[0].toString());
    assertNull(m.getHeader("Bcc"));
    assertEquals("yes", m.getHeader("X-Test")[0]);
    assertEquals("reply@mail.test", m.getReplyTo()[0].toString());
    // The date given to setMessageDate is sent verbatim rather than reformatted.
    assertEquals("Mon, 1 Jan 2024 10:00:00 +0000", m.getHeader("Date")[0]);
    // The CRLF before the final "." belongs to the terminator.
    assertEquals(text.stripTrailing(), m.getContent().toString().stripTrailing());

    // A second message goes over the same connection.
    smtp.resetHeaders();
    // The connection from the first send is still open, so this message goes out without
    // reconnecting; received(4) counts its single copy.
    smtp.setFrom("from@mail.test");
    smtp.setSendTo("again@a.test");
    smtp.send();
    received(4);
    // Disconnecting sends QUIT and clears isConnected.
    smtp.disconnect();
    assertFalse(smtp.isConnected());
    assertTrue(trail.lines.contains("0 QUIT"));
  }

  @Test
  void logsInWhenUserIsSet() throws Exception {
    Trail trail = new Trail();
    Smtp smtp = smtp(trail);
    // With a user set, connect authenticates, and the check below expects a 235 reply from the
    // server.
    smtp.setUser("user");
    smtp.setPassword("secret");
    smtp.setSendTo("user@mail.test");
    smtp.setMessageText("with auth");
    smtp.connect();
    assertTrue(trail.lines.stream().anyMatch(l -> l.startsWith("1 235")), trail.lines.toString());
    // The client's credential lines appear in the trail only as asterisks.
    assertTrue(trail.lines.contains("0 ********"));
    assertFalse(trail.lines.toString().contains("c2VjcmV0"), "the encoded password stays out of the trail");
    smtp.send();
    smtp.disconnect();
    assertEquals("with auth", received(1)[0].getContent().toString().stripTrailing());

    Smtp wrong = smtp(new Trail());
    wrong.setUser("user");
    wrong.setPassword("wrong");
    // A rejected login makes connect throw code 161, with the server's 535 reply as the message,
    // and leaves the client disconnected.
    TelteTixException e = assertThrows(TelteTixException.class, wrong::connect);
    assertEquals(161, e.getCode());
    assertTrue(e.getMessage().startsWith("535"), e.getMessage());
    assertFalse(wrong.isConnected());
  }

  @Test
  void verifiesAndExpandsAsFarAsTheServerAnswers() throws Exception {
    Trail trail = new Trail();
    Smtp smtp = smtp(trail);
    // GreenMail answers VRFY with 252, which is kept as the last reply instead of being thrown.
    smtp.verify("user@mail.test");
    assertTrue(smtp.getLastReply().startsWith("252"), smtp.getLastReply());
    assertTrue(trail.lines.contains("0 VRFY user@mail.test"));

    // GreenMail has no EXPN: its refusal comes back as the error, with no Expand event.
    TelteTixException e = assertThrows(TelteTixException.class, () -> smtp.expand("staff"));
    // Same code 161 as a failed login; the exception message carries the server's reply text.
    assertEquals(161, e.getCode());
    assertTrue(e.getMessage().startsWith("500"), e.getMessage());
    assertTrue(trail.lines.contains("0 EXPN staff"));
    assertTrue(trail.expanded.isEmpty());
    smtp.disconnect();
  }

  @Test
  void sendToTerminalActionsUseSendSomlSaml() throws Exception {
    Trail trail = new Trail();
    Smtp smtp = smtp(trail);
    smtp.setSendTo("to@a.test");
    smtp.setMessageText("to the terminal");
    // GreenMail delivers to mailboxes only and refuses the three terminal commands.
    assertThrows(TelteTixException.class, smtp::sendToTerminalOnly);
    assertThrows(TelteTixException.class, smtp::sendToTerminalOrEmail);
    TelteTixException e = assertThrows(TelteTixException.class, smtp::sendToTerminalAndEmail);
    assertTrue(e.getMessage().startsWith("500"), e.getMessage());
    for (String cmd : new String[] {"SEND", "SOML", "SAML"}) {
      assertTrue(trail.lines.contains("0 " + cmd + " FROM:<from@mail.test>"), cmd);
    }
    smtp.disconnect();
  }

  @Test
  void filemailerSendsTwoAttachments() throws Exception {
    // The dot-led line checks that dot stuffing does not alter attachment content.
    Path a = Files.writeString(dir.resolve("a.txt"), "first file\n.dot line\nlast");
    byte[] binary = new byte[3000];
    // Because 7 is odd, i*7 modulo 256 runs through all 256 byte values within the first 256
    // entries, so CR, LF and zero bytes all occur.
    for (int i = 0; i < binary.length; i++) binary[i] = (byte) (i * 7);
    Path b = Files.write(dir.resolve("b.bin"), binary);

    Filemailer fm = new Filemailer();
    fm.setMailServer("127.0.0.1");
    fm.setMailPort(port);
    fm.setFrom("from@mail.test");
    fm.setSendTo("to@a.test");
    fm.setSubject("Files");
    fm.setTimeout(10);
    fm.setOtherHeaders("X-Run: file");
    fm.setMessageText("See the files.");
    fm.addAttachment(a.toString());
    fm.addAttachment(b.toString());
    // Attachments are indexed from 1, so index 1 is the first file added.
    assertEquals(a.toString(), fm.getAttachments(1));
    fm.send();

    MimeMultipart mp = (MimeMultipart) received(1)[0].getContent();
    // One text body part plus one part for each attachment.
    assertEquals(3, mp.getCount());
    assertEquals("See the files.", mp.getBodyPart(0).getContent().toString().trim());
    assertArrayEquals(Files.readAllBytes(a), bytes(mp.getBodyPart(1).getInputStream()));
    assertArrayEquals(binary, bytes(mp.getBodyPart(2).getInputStream()));
    // Checks that the send leaves no filemail.tmp in the working directory.
    assertFalse(new File("filemail.tmp").exists());
    // Each attachment is named by its base name.
    assertEquals(Part.ATTACHMENT, mp.getBodyPart(1).getDisposition());
    assertEquals("a.txt", mp.getBodyPart(1).getFileName());
    assertEquals("b.bin", mp.getBodyPart(2).getFileName());

    // The send leaves OtherHeaders and AttachedFile as they were, so a second send works.
    assertEquals("X-Run: file\r\n", fm.getOtherHeaders());
    // With no attachments the second message is single-part, so its content is the plain text.
    fm.setAttachmentCount(0);
    fm.setMessageText("No files.");
    fm.send();
    // Index 1 is the message from the second send.
    MimeMessage second = received(2)[1];
    assertEquals("file", second.getHeader("X-Run")[0]);
    assertEquals("No files.", second.getContent().toString().trim());
  }

  @Test
  void htmlmailerSendsHtmlWithTextAndEmbeddedImage() throws Exception {
    byte[] image = new byte[500];
    // The values 255-i wrap around below zero, giving a spread of byte values over the 500
    // entries.
    for (int i = 0; i < image.length; i++) image[i] = (byte) (255 - i);
    String img = Files.write(dir.resolve("logo.png"), image).toString();

    Htmlmailer hm = new Htmlmailer();
    hm.setMailServer("127.0.0.1");
    hm.setMailPort(port);
    hm.setFrom("from@mail.test");
    hm.setSendTo("to@a.test");
    hm.setSubject("Html");
    hm.setOtherHeaders("X-Run: html");
    hm.setImageCount(1);
    // The image is registered before the HTML is set; getMessageHTML then shows the matching src
    // rewritten to cid: plus the id from getImageIds(0).
    hm.setImages(0, img);
    hm.setMessageHTML("<html><body><p>Hello <b>world</b></p><img src=\"" + img + "\"/></body></html>");
    String cid = hm.getImageIds(0);
    assertTrue(hm.getMessageHTML().contains("cid:" + cid), hm.getMessageHTML());
    hm.send();
    // Like Filemailer, the send leaves OtherHeaders unchanged.
    assertEquals("X-Run: html\r\n", hm.getOtherHeaders());

    MimeMessage m = received(1)[0];
    assertEquals("html", m.getHeader("X-Run")[0]);
    // The message is multipart/related: the first part is a multipart/alternative holding plain
    // text and HTML, and the second is the image.
    assertTrue(m.getContentType().startsWith("multipart/related"), m.getContentType());
    MimeMultipart related = (MimeMultipart) m.getContent();
    assertEquals(2, related.getCount());
    MimeMultipart alternative = (MimeMultipart) related.getBodyPart(0).getContent();
    BodyPart plain = alternative.getBodyPart(0);
    BodyPart html = alternative.getBodyPart(1);
    assertTrue(plain.isMimeType("text/plain"));
    // The plain part is the HTML with its tags removed, so "Hello <b>world</b>" becomes "Hello
    // world".
    assertTrue(plain.getContent().toString().contains("Hello world"), plain.getContent().toString());
    assertTrue(html.isMimeType("text/html"));
    assertTrue(html.getContent().toString().contains("src=\"cid:" + cid + "\""), html.getContent().toString());
    BodyPart picture = related.getBodyPart(1);
    // The Content-ID header wraps the id in angle brackets, while the HTML refers to it with a
    // bare cid: reference.
    assertEquals("<" + cid + ">", picture.getHeader("Content-ID")[0]);
    assertTrue(picture.isMimeType("image/png"));
    assertArrayEquals(image, bytes(picture.getInputStream()));
  }

  @Test
  void htmlmailerTakesHtmlWithAnUnlistedImage() throws Exception {
    Htmlmailer hm = new Htmlmailer();
    // An img src that matches no listed image is accepted, and the HTML is kept.
    hm.setMessageHTML("<p>Hi</p><img src=\"logo.png\"/>");
    assertTrue(hm.getMessageHTML().contains("<p>Hi</p>"), hm.getMessageHTML());
  }

  @Test
  void errorsTheCodeChecks() throws Exception {
    // No mail server.
    Smtp none = new Smtp();
    none.setFrom("from@mail.test");
    none.setSendTo("to@a.test");
    // With no mail server set, send fails with code 165.
    assertEquals(165, assertThrows(TelteTixException.class, none::send).getCode());

    // A recipient the server refuses: the transaction is reset and the connection stays usable.
    Trail trail = new Trail();
    Smtp smtp = smtp(trail);
    // The first recipient is accepted, and the 4100-character local part of the second makes
    // GreenMail answer 500.
    smtp.setSendTo("ok@a.test, " + "x".repeat(4100) + "@a.test");
    TelteTixException e = assertThrows(TelteTixException.class, smtp::send);
    assertEquals(161, e.getCode());
    assertTrue(smtp.getLastReply().startsWith("500"), smtp.getLastReply());
    assertTrue(trail.lines.contains("0 RSET"));
    // After the RSET the same connection takes a new transaction; received(1) shows the failed one
    // delivered nothing.
    smtp.setSendTo("ok@a.test");
    smtp.send();
    assertEquals(1, received(1).length);

    // A failure after DATA closes the connection, as the server would take RSET as message text.
    trail.lines.clear();
    // The missing file makes send fail with code 302 once DATA has begun, so the connection is
    // dropped rather than reset.
    smtp.setAttachedFile(dir.resolve("missing.txt").toString());
    assertEquals(302, assertThrows(TelteTixException.class, smtp::send).getCode());
    assertFalse(trail.lines.contains("0 RSET"), trail.lines.toString());
    assertFalse(smtp.isConnected());
    smtp.setAttachedFile("");
    smtp.send(); // connects again; only this message arrives
    // Two in total: the message from the earlier successful send and this one, while the aborted
    // message was never delivered.
    assertEquals(2, received(2).length);
    smtp.disconnect();

    // A missing attachment file.
    Filemailer fm = new Filemailer();
    fm.setMailServer("127.0.0.1");
    fm.setMailPort(port);
    fm.setFrom("from@mail.test");
    fm.setSendTo("to@a.test");
    fm.addAttachment(dir.resolve("missing.txt").toString());
    // A Filemailer failure also leaves no filemail.tmp behind, as the next line checks.
    assertThrows(TelteTixException.class, fm::send);
    assertFalse(new File("filemail.tmp").exists());

    // Htmlmailer reports a failed send too.
    Htmlmailer hm = new Htmlmailer();
    hm.setFrom("from@mail.test");
    hm.setSendTo("to@a.test");
    // Htmlmailer with no server fails with the same code, 165, as Smtp.
    assertEquals(165, assertThrows(TelteTixException.class, hm::send).getCode());
  }
}
