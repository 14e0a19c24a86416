/*
 * Runs the Imap bean against a GreenMail IMAP server started anew before every test on a free
 * loopback port, so each test begins with an INBOX holding PLAIN and MULTI and no other mailbox.
 * imap() connects a bean with a listener that flattens each event into a string in events, and
 * take() hands back and clears what has gathered, so each assertion sees only the events of the
 * calls just made. Message sizes are checked against the lengths of the raw strings, so their CRLF
 * line ends matter.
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

/** Imap against GreenMail's IMAP server on a loopback port; INBOX holds a plain and a multipart message. */
class ImapTest {

  /**
   * A single-part message; its length is the size messageInfo must report.
   */
  static final String PLAIN = "From: bob@localhost\r\nTo: ann@localhost\r\nSubject: plain\r\n\r\nhello there\r\n";
  /**
   * A multipart/mixed message with a text part and a base64 part named a.bin.
   */
  static final String MULTI = "From: Bob <bob@localhost>\r\nTo: ann@localhost\r\nSubject: parts\r\nMIME-Version: 1.0\r\n"
      + "Content-Type: multipart/mixed; boundary=\"xx\"\r\n\r\n--xx\r\nContent-Type: text/plain\r\n\r\nfirst part\r\n"
      + "--xx\r\nContent-Type: application/octet-stream; name=\"a.bin\"\r\nContent-Transfer-Encoding: base64\r\n\r\n"
      + "AAEC\r\n--xx--\r\n";

  @TempDir Path dir;
  GreenMail mail;
  int port;
  List<String> events = new ArrayList<>();

  @BeforeEach
  void start() throws Exception {
    // Port 0 picks a free port, released for GreenMail to bind.
    try (ServerSocket s = new ServerSocket(0)) {
      port = s.getLocalPort();
    }
    mail = new GreenMail(new ServerSetup(port, "127.0.0.1", "imap"));
    mail.start();
    // The login is "ann", while the mailbox address is ann@localhost.
    GreenMailUser user = mail.setUser("ann@localhost", "ann", "secret");
    user.deliver(GreenMailUtil.newMimeMessage(PLAIN));
    user.deliver(GreenMailUtil.newMimeMessage(MULTI));
  }

  @AfterEach
  void stop() {
    mail.stop();
  }

  /** A connected Imap that records its events. */
  Imap imap(String password) throws Exception {
    Imap imap = new Imap();
    imap.addImapEventListener(new ImapEventListener() {
      public void PITrail(ImapPITrailEvent e) {}
      // Each event is formatted as one string; PITrail is ignored so the protocol trail does not
      // crowd the lists.
      public void mailboxList(ImapMailboxListEvent e) { events.add(e.mailbox + " " + e.separator); }
      public void messageInfo(ImapMessageInfoEvent e) { events.add(e.messageId + " " + e.subject + " " + e.from + " " + e.flags + " " + e.size); }
      public void messagePart(ImapMessagePartEvent e) {
        events.add("part " + e.partId + " " + e.contentType + " " + e.filename + " " + e.contentEncoding + " " + e.multipartMode);
      }
      public void startTransfer(ImapStartTransferEvent e) { events.add("start"); }
      public void transfer(ImapTransferEvent e) { events.add(e.bytesTransferred + " " + e.text); }
      public void endTransfer(ImapEndTransferEvent e) { events.add("end"); }
      public void error(ImapErrorEvent e) { events.add("error " + e.errorCode); }
    });
    imap.setMailServer("127.0.0.1");
    imap.setMailPort(port);
    imap.setUser("ann");
    imap.setPassword(password);
    imap.setTimeout(5);
    // connect also logs on: with a wrong password it throws, as errors() checks.
    imap.connect();
    return imap;
  }

  /**
   * Copies then clears, so the next take() starts empty.
   */
  List<String> take() {
    List<String> l = new ArrayList<>(events);
    events.clear();
    return l;
  }

  void list(Imap imap, boolean subscribed) throws Exception {
    // The "*" pattern matches every mailbox.
    imap.setMailbox("*");
    if (subscribed) imap.listSubscribedMailboxes(); else imap.listMailboxes();
  }

  @Test
  void mailboxes() throws Exception {
    Imap imap = imap("secret");
    assertTrue(imap.isConnected());
    imap.setMailbox("Work");
    imap.createMailbox();
    imap.subscribeMailbox();
    list(imap, false);
    // GreenMail reports "." as the hierarchy separator.
    assertEquals(List.of("INBOX .", "Work ."), take());
    list(imap, true);
    // Only Work was subscribed; INBOX is not listed.
    assertEquals(List.of("Work ."), take());
    imap.setMailbox("Work");
    imap.setNewMailbox("Jobs");
    imap.renameMailbox();
    imap.setMailbox("Jobs");
    imap.unsubscribeMailbox();
    list(imap, true);
    // After the rename, unsubscribing Jobs leaves no subscribed mailbox.
    assertEquals(List.of(), take());
    list(imap, false);
    assertEquals(List.of("INBOX .", "Jobs ."), take());
    imap.setMailbox("Jobs");
    imap.deleteMailbox();
    imap.noop();
    list(imap, false);
    assertEquals(List.of("INBOX ."), take());
    imap.disconnect();
    assertFalse(imap.isConnected());
  }

  @Test
  void mailboxNameWithASpace() throws Exception {
    Imap imap = imap("secret");
    imap.setMailbox("Old Mail");
    imap.createMailbox();
    list(imap, false);
    // A name with a space is passed unquoted here and listed whole.
    assertEquals(List.of("INBOX .", "Old Mail ."), take());
    imap.setMailbox("INBOX");
    imap.selectMailbox();
    imap.setMessageSet("1");
    imap.setMailbox("Old Mail");
    imap.copyToMailbox();
    imap.setMailbox("\"Old Mail\""); // quoted by the caller
    imap.examineMailbox();
    // The one copied message is all Old Mail holds.
    assertEquals(1, imap.getMessageCount());
  }

  @Test
  void selectSearchAndFetch() throws Exception {
    Imap imap = imap("secret");
    imap.selectMailbox(); // the default mailbox, Inbox
    assertEquals(2, imap.getMessageCount());
    // Both messages count as recent, having been delivered just before.
    assertEquals(2, imap.getRecentMessageCount());
    assertTrue(imap.getMailboxFlags().contains("\\Flagged"), imap.getMailboxFlags());

    imap.setSearchCriteria("SUBJECT parts");
    imap.searchMailbox();
    // Search results arrive as messageInfo events: id, subject, from, flags and size.
    assertEquals(List.of("2 parts Bob <bob@localhost> () " + MULTI.length()), take());

    imap.setMessageSet("1:2");
    imap.fetchMessageInfo();
    // For each message its part events come first, then its info event; PLAIN has one part with an
    // empty id and no multipart mode, MULTI has parts 1 and 2 in "mixed" mode.
    assertEquals(List.of("part  text/plain  7BIT ", "1 plain <bob@localhost> () " + PLAIN.length(),
        "part 1 text/plain  7BIT mixed", "part 2 application/octet-stream a.bin base64 mixed",
        "2 parts Bob <bob@localhost> () " + MULTI.length()), take());
    // The subject is the one from the last message fetched, message 2.
    assertEquals("parts", imap.getMessageSubject());
    // Recipients are read by 0-based index.
    assertEquals("<ann@localhost>", imap.getMessageTo(0));

    imap.setMessageSet("1");
    imap.fetchMessageHeaders();
    // The headers end with the CRLF of the last header line but exclude the blank line:
    // indexOf("\r\n\r\n") + 2.
    assertEquals(PLAIN.substring(0, PLAIN.indexOf("\r\n\r\n") + 2), imap.getMessageHeaders());

    // not peeking, so the server also sends the \Seen flag it sets
    Path file = dir.resolve("text");
    imap.setLocalFile(file.toString());
    imap.fetchMessageText();
    // One transfer event carries the whole text; 13 is the length of "hello there\r\n" (11 + 2).
    assertEquals(List.of("start", "13 hello there\r\n", "end"), take());
    assertEquals("hello there\r\n", Files.readString(file));

    imap.setMessageSet("2");
    imap.setPartId("2");
    imap.fetchMessagePart();
    // The base64 part comes back as sent, not decoded.
    assertEquals("AAEC\r\n", imap.getMessageText());

    imap.setMailbox("INBOX");
    imap.examineMailbox();
    imap.setMessageSet("1:2");
    imap.fetchMessageInfo();
    // The \Seen flag comes from the non-peeking text fetch earlier in this test.
    assertTrue(take().contains("1 plain <bob@localhost> (\\Seen) " + PLAIN.length()));
  }

  @Test
  void flagsCopyAppendExpunge() throws Exception {
    Imap imap = imap("secret");
    imap.setMailbox("Jobs");
    imap.createMailbox();
    imap.setMailbox("INBOX");
    imap.selectMailbox();
    imap.setMessageSet("1");
    imap.addMessageFlags("\\Flagged");
    imap.fetchMessageInfo();
    assertTrue(take().contains("1 plain <bob@localhost> (\\Flagged) " + PLAIN.length()));
    imap.setMessageFlags("\\Answered \\Flagged");
    imap.resetMessageFlags();
    imap.setMessageFlags("\\Flagged");
    // resetMessageFlags replaces the flags with \Answered \Flagged, then unset removes \Flagged,
    // leaving only \Answered.
    imap.unsetMessageFlags();
    imap.fetchMessageInfo();
    assertTrue(take().contains("1 plain <bob@localhost> (\\Answered) " + PLAIN.length()));

    imap.setMessageSet("1:2");
    imap.setMailbox("Jobs");
    imap.copyToMailbox();
    String added = "From: me@localhost\r\nSubject: added\r\n\r\nbody\r\n";
    imap.setMessageText(added);
    imap.setMessageFlags("\\Seen");
    // Jobs now holds the two copies plus this appended message, flagged \Seen.
    imap.appendToMailbox();

    imap.setMailbox("INBOX");
    imap.setMessageSet("2");
    imap.addMessageFlags("\\Deleted");
    imap.expungeMailbox();
    // After message 2 is flagged \Deleted and expunged, INBOX is left with one message.
    imap.checkMailbox();
    imap.selectMailbox();
    assertEquals(1, imap.getMessageCount());
    imap.closeMailbox();

    imap.setMailbox("Jobs");
    imap.examineMailbox();
    assertEquals(3, imap.getMessageCount());
    imap.setMessageSet("3");
    imap.fetchMessageInfo();
    // The appended message is number 3 and carries \Recent beside the \Seen it was given; its size
    // is the length of added.
    assertEquals(List.of("part  text/plain  7BIT ", "3 added <me@localhost> (\\Recent \\Seen) " + added.length()), take());
    imap.disconnect();
  }

  @Test
  void errors() throws Exception {
    TelteTixException e = assertThrows(TelteTixException.class, () -> imap("wrong"));
    assertEquals(311, e.getCode());
    // The server's NO refusal of the login surfaces as code 311 with the reply in the message.
    assertTrue(e.getMessage().contains(" NO "), e.getMessage());

    Imap imap = imap("secret");
    imap.setMessageSet("1");
    assertEquals(314, assertThrows(TelteTixException.class, imap::fetchMessageInfo).getCode()); // none selected
    imap.setMailbox("Missing");
    // Selecting a missing mailbox fails with the same code as the bad login.
    assertEquals(311, assertThrows(TelteTixException.class, imap::selectMailbox).getCode());
    imap.setMailbox("INBOX");
    imap.selectMailbox();
    imap.setMessageSet("9"); // GreenMail answers OK with no message
    imap.fetchMessageText();
    imap.setMessageSet("");
    assertEquals(316, assertThrows(TelteTixException.class, imap::fetchMessageHeaders).getCode());
    assertEquals(315, assertThrows(TelteTixException.class, imap::fetchMessagePart).getCode()); // no PartId
    imap.noop(); // still logged in
    // None of these failures, nor the fetch of message 9, fired any event.
    assertEquals(List.of(), events);
  }
}
