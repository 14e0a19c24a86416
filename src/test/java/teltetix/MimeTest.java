/*
 * Round-trips MIME messages through the Mime bean. twoParts sets up a quoted-printable text part
 * and a base64 part backed by a file. Encoding leaves the headers and the body in separate
 * properties, so each decoder is given both, either joined into one message or through
 * setMessageHeaders, before checkParts compares every decoded field. The other tests cover a part
 * left at its defaults, quoted parameters, preamble handling, reusing one bean across decodes,
 * encoding to and decoding from files, and the error codes for malformed input and out-of-range
 * part indexes.
 */
package teltetix;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MimeTest {

  /**
   * ISO-8859-1 keeps ü and ß as single bytes above 127, and the space before the final CRLF tests
   * quoted-printable's escaping of whitespace at a line end.
   */
  static final byte[] TEXT = "Grüße = greetings\r\nline two \r\n".getBytes(ISO_8859_1);
  static final byte[] DATA = new byte[20000];
  static {
    for (int i = 0; i < DATA.length; i++) {
      // Because 7 is odd, i * 7 cycles through all 256 byte values; for example, i = 37 gives 259,
      // which is stored as byte 3.
      DATA[i] = (byte) (i * 7);
    }
  }

  @TempDir
  Path dir;

  /** A text part and a file part, quoted-printable and base64. */
  Mime twoParts(List<Integer> progress) throws Exception {
    Mime mime = new Mime();
    // Recording every percentDone lets a test check that progress events rose to near completion.
    mime.addMimeEventListener(e -> progress.add(e.percentDone));
    mime.setPartCount(2);
    mime.setPartDecodedString(0, TEXT);
    mime.setPartContentType(0, "text/plain");
    mime.setPartEncoding(0, Mime.pe7QuotedPrintable);
    // Files.write returns the path it wrote, so this part is read from a file in the temp folder
    // rather than from in-memory bytes.
    mime.setPartDecodedFile(1, Files.write(dir.resolve("in.bin"), DATA).toString());
    mime.setPartContentType(1, "application/octet-stream");
    mime.setPartEncoding(1, Mime.pe7Base64);
    mime.setPartContentDisposition(1, "attachment");
    mime.setPartFilename(1, "data.bin");
    return mime;
  }

  /** Checks the decoded parts against what twoParts encoded. */
  static void checkParts(Mime mime) throws Exception {
    assertEquals(2, mime.getPartCount());
    assertEquals("multipart/mixed", mime.getContentType());
    assertEquals("text/plain", mime.getPartContentType(0));
    assertEquals(Mime.pe7QuotedPrintable, mime.getPartEncoding(0));
    assertArrayEquals(TEXT, mime.getPartDecodedString(0));
    assertEquals(List.of("application/octet-stream", "attachment", "data.bin"), List.of(
        mime.getPartContentType(1), mime.getPartContentDisposition(1), mime.getPartFilename(1)));
    assertTrue(mime.getPartHeaders(1).contains("Content-Transfer-Encoding: base64"), mime.getPartHeaders(1));
    assertArrayEquals(DATA, mime.getPartDecodedString(1));
  }

  @Test
  void encodesToStringAndDecodesFromString() throws Exception {
    List<Integer> progress = new ArrayList<>();
    Mime mime = twoParts(progress);
    mime.encodeToString();
    // getMessage holds only the body, so the headers and a blank CRLF line are prepended to give
    // the decoder a complete message with nothing set separately.
    String message = mime.getMessageHeaders() + "\r\n" + new String(mime.getMessage(), ISO_8859_1);
    // In the expected text, ü and ß become =FC and =DF, "=" becomes =3D, and the space before the
    // CRLF becomes =20.
    assertTrue(message.contains("=FC=DFe =3D greetings\r\nline two=20\r\n"), message);
    assertTrue(message.contains("Content-Disposition: attachment; filename=\"data.bin\"\r\n"), message);
    // There must be more than two progress events, and the last must be at 90 percent or above.
    assertTrue(progress.size() > 2 && progress.get(progress.size() - 1) >= 90, progress.toString());

    Mime decoder = new Mime();
    decoder.setMessage(message.getBytes(ISO_8859_1));
    decoder.decodeFromString();
    checkParts(decoder);
  }

  @Test
  void decodesPartsWithoutHeaderLines() throws Exception {
    Mime mime = new Mime();
    mime.setPartCount(1);
    mime.setPartDecodedString(0, TEXT);
    mime.encodeToString();
    Mime decoder = new Mime();
    // The part was given no content type, encoding or disposition, yet the decoder must still
    // report it as text/plain.
    decoder.setMessageHeaders(mime.getMessageHeaders());
    decoder.setMessage(mime.getMessage());
    decoder.decodeFromString();
    assertEquals("text/plain", decoder.getPartContentType(0));
    assertArrayEquals(TEXT, decoder.getPartDecodedString(0));
  }

  @Test
  void quotesNameAndFilename() throws Exception {
    Mime mime = new Mime();
    mime.setPartCount(1);
    mime.setPartContentDisposition(0, "attachment");
    // The name and filename contain a space, so they must survive as quoted parameters.
    mime.setPartName(0, "my photo.dat");
    mime.setPartFilename(0, "my photo.dat");
    mime.encodeToString();
    Mime decoder = new Mime();
    decoder.setMessageHeaders(mime.getMessageHeaders());
    decoder.setMessage(mime.getMessage());
    decoder.decodeFromString();
    assertEquals(List.of("my photo.dat", "my photo.dat"), List.of(decoder.getPartName(0), decoder.getPartFilename(0)));
  }

  @Test
  void readingMessageKeepsThePartsReadable() throws Exception {
    Mime mime = new Mime();
    mime.setMessage(("MIME-Version: 1.0\r\nContent-Type: multipart/mixed; boundary=b\r\n\r\n"
        + "preamble\r\n--b\r\nContent-Type: text/plain\r\n\r\nbody\r\n--b--\r\n").getBytes());
    mime.decodeFromString();
    // After a multipart decode, getMessage holds the preamble before the first boundary rather
    // than the raw message, and trim drops its CRLF.
    assertEquals("preamble", new String(mime.getMessage()).trim());
    assertEquals("body", new String(mime.getPartDecodedString(0)));
  }

  @Test
  void decodesAfterAMultipartDecode() throws Exception {
    Mime mime = new Mime();
    mime.setMessage(("MIME-Version: 1.0\r\nContent-Type: multipart/mixed; boundary=b\r\n\r\n"
        + "--b\r\nContent-Type: text/plain\r\n\r\nbody\r\n--b--\r\n").getBytes());
    mime.decodeFromString();
    // The new non-multipart headers replace the multipart ones, so the second decode finds zero
    // parts and leaves the body in the message.
    mime.setMessageHeaders("MIME-Version: 1.0\r\nContent-Type: text/plain\r\n");
    mime.setMessage("plain".getBytes());
    mime.decodeFromString();
    assertEquals(0, mime.getPartCount());
    assertEquals("plain", new String(mime.getMessage()));
  }

  @Test
  void decodesALongPreambleWithGivenHeaders() throws Exception {
    Mime mime = new Mime();
    mime.setMessageHeaders("MIME-Version: 1.0\r\nContent-Type: multipart/mixed; boundary=b\r\n");
    // A 25000-byte preamble comes before the first boundary, and the boundary must still be found
    // when the headers come only from setMessageHeaders.
    mime.setMessage(("x".repeat(25000) + "\r\n--b\r\nContent-Type: text/plain\r\n\r\nbody\r\n--b--\r\n").getBytes());
    mime.decodeFromString();
    assertEquals("body", new String(mime.getPartDecodedString(0)));
  }

  @Test
  void encodesToFileAndDecodesFromFile() throws Exception {
    Mime mime = twoParts(new ArrayList<>());
    String file = dir.resolve("out.eml").toString();
    // For file operations, the message bytes carry the path of the file to write or read, not
    // message content.
    mime.setMessage(file.getBytes());
    mime.encodeToFile();

    Mime decoder = new Mime();
    decoder.setMessageHeaders(mime.getMessageHeaders());
    decoder.setMessage(file.getBytes());
    decoder.decodeFromFile();
    checkParts(decoder);
  }

  @Test
  void rejectsMalformedMessagesAndBadIndexes() throws Exception {
    Mime mime = new Mime();
    String head = "MIME-Version: 1.0\r\nContent-Type: multipart/mixed; boundary=b\r\n\r\n";
    // The body never reaches a closing "--b--" line.
    mime.setMessage((head + "--b\r\nContent-Type: text/plain\r\n\r\nno closing line").getBytes());
    assertEquals(282, assertThrows(TelteTixException.class, mime::decodeFromString).getCode());
    mime.resetData(); // drops the headers the last decode kept
    // Same headers, but with a MIME-Version other than 1.0.
    mime.setMessage(head.replace("1.0", "2.0").getBytes());
    assertEquals(281, assertThrows(TelteTixException.class, mime::decodeFromString).getCode());
    mime.resetData();
    // The boundary parameter opens a quote that is never closed.
    mime.setMessage(head.replace("=b", "=\"b").getBytes());
    assertEquals(289, assertThrows(TelteTixException.class, mime::decodeFromString).getCode());

    // A count of 100 parts is rejected with 280.
    assertEquals(280, assertThrows(TelteTixException.class, () -> mime.setPartCount(100)).getCode());
    mime.setPartCount(1);
    assertEquals(280, assertThrows(TelteTixException.class, () -> mime.setPartName(1, "x")).getCode());
    // An out-of-range index makes the getter return an empty string, while the setter throws.
    assertEquals("", mime.getPartName(1));
  }
}
