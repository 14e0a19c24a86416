/*
 * Tests the Pop bean against a fresh GreenMail POP3 server started for each test on a free
 * loopback port, with user ann holding two messages that differ only in their subject. pop()
 * connects a bean whose listener writes every event except the protocol trail into the shared
 * events list as short strings, so tests compare whole event sequences. Each test gets a new
 * server and mailbox, so deletes do not carry over between tests.
 */
package teltetix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Pop against GreenMail's POP3 server on a loopback port; the mailbox holds two messages. */
class PopTest {

  /**
   * The second line starts with a dot, so retrieval must undo the server's stuffing; its length,
   * 10 + 9 + 12 = 31, is what the size checks use.
   */
  static final String BODY = "line one\r\n.dotted\r\nline three\r\n";

  @TempDir Path dir;
  GreenMail mail;
  int port;
  List<String> events = new ArrayList<>();

  @BeforeEach
  void start() throws Exception {
    try (ServerSocket s = new ServerSocket(0)) {
      port = s.getLocalPort();
    }
    // Only POP3 runs; messages are put in with deliver rather than over SMTP.
    mail = new GreenMail(new ServerSetup(port, "127.0.0.1", "pop3"));
    mail.start();
    GreenMailUser user = mail.setUser("ann@localhost", "ann", "secret");
    for (int i = 1; i <= 2; i++) {
      user.deliver(GreenMailUtil.newMimeMessage("From: bob@localhost\r\nSubject: note " + i + "\r\n\r\n" + BODY));
    }
  }

  @AfterEach
  void stop() {
    mail.stop();
  }

  /** A connected Pop that records its events. */
  Pop pop(String password) throws Exception {
    Pop pop = new Pop();
    pop.addPopEventListener(new PopEventListener() {
      public void PITrail(PopPITrailEvent e) {}
      public void header(PopHeaderEvent e) { events.add(e.field + "=" + e.value); }
      public void startTransfer(PopStartTransferEvent e) { events.add("start"); }
      // Each transfer is recorded as running byte count, text and | at end of line: 8 after "line
      // one", 15 after ".dotted" (8 + 7), 25 after "line three" (15 + 10), so the count leaves out
      // line ends and the stuffing dot.
      public void transfer(PopTransferEvent e) { events.add(e.bytesTransferred + " " + new String(e.text) + (e.EOL ? "|" : "")); }
      public void endTransfer(PopEndTransferEvent e) { events.add("end"); }
      public void error(PopErrorEvent e) { events.add("error " + e.errorCode); }
    });
    pop.setMailServer("127.0.0.1");
    pop.setMailPort(port);
    pop.setUser("ann");
    pop.setPassword(password);
    pop.setTimeout(5);
    pop.connect();
    return pop;
  }

  @Test
  void retrieve() throws Exception {
    Pop pop = pop("secret");
    assertEquals(2, pop.getMessageCount());
    pop.setMessageNumber(2);
    assertEquals(BODY.length(), pop.getMessageSize()); // GreenMail counts the body only
    // Two equal bodies: 2 × 31 = 62.
    assertEquals(2 * BODY.length(), pop.getTotalSize());

    Path file = dir.resolve("body");
    pop.setLocalFile(file.toString());
    pop.retrieve();
    // the server sends ".dotted" as "..dotted"
    assertEquals(List.of("From=bob@localhost", "Subject=note 2", "start", "8 line one|", "15 .dotted|",
        "25 line three|", "end"), events);
    // Headers keep CRLF; the text is the body with its dot restored, and the local file gets the
    // same text.
    assertEquals("From: bob@localhost\r\nSubject: note 2\r\n", pop.getMessageHeaders());
    assertEquals(BODY, pop.getMessageText());
    assertEquals(BODY, Files.readString(file));

    events.clear();
    pop.setLocalFile(""); // no file: the text only goes out in the events
    // A limit of 1 stops the body events after the first line.
    pop.setMaxLines(1);
    pop.setMessageNumber(1);
    pop.retrieve();
    assertEquals(List.of("From=bob@localhost", "Subject=note 1", "start", "8 line one|", "end"), events);
    pop.disconnect();
    assertFalse(pop.isConnected());
  }

  @Test
  void retrieveSavesALineLongerThanMaxLineLengthWhole() throws Exception {
    // A single 3000-character line; the file must hold it unsplit with its CRLF.
    String body = "x".repeat(3000) + "\r\n";
    mail.getUserManager().getUserByEmail("ann@localhost").deliver(GreenMailUtil.newMimeMessage("Subject: long\r\n\r\n" + body));
    Pop pop = pop("secret");
    // Message 3 is the one just delivered after the two from setup.
    pop.setMessageNumber(3);
    Path file = dir.resolve("body");
    pop.setLocalFile(file.toString());
    pop.retrieve();
    assertEquals(body, Files.readString(file));
    pop.disconnect();
  }

  @Test
  void deleteAndReset() throws Exception {
    Pop pop = pop("secret");
    // The bean starts at message 1, so delete removes it and the count drops to 1 at once.
    pop.delete(); // message 1
    assertEquals(1, pop.getMessageCount());
    pop.reset(); // GreenMail answers RSET with two lines; the second is read as QUIT's reply
    pop.disconnect();
    // Reconnecting shows the RSET undid the delete.
    pop.connect();
    assertEquals(2, pop.getMessageCount());
    pop.setMessageNumber(2);
    pop.delete();
    pop.disconnect();
    pop.connect();
    assertEquals(1, pop.getMessageCount());
    // Message 2 was deleted, so the one left is numbered 1 and holds note 1.
    pop.retrieve();
    assertTrue(events.contains("Subject=note 1"), events.toString());
  }

  @Test
  void errors() throws Exception {
    // A wrong password fails connect with code 171 and the server's -ERR line as message.
    TelteTixException e = assertThrows(TelteTixException.class, () -> pop("wrong"));
    assertEquals(171, e.getCode());
    assertTrue(e.getMessage().startsWith("-ERR"), e.getMessage());

    Pop pop = pop("secret");
    pop.setMessageNumber(3);
    e = assertThrows(TelteTixException.class, pop::retrieve);
    assertEquals(171, e.getCode());
    // A failed retrieve leaves the size at 0 while the session stays open.
    assertEquals(0, pop.getMessageSize());
    assertEquals(2, pop.getMessageCount()); // still logged in
  }
}
