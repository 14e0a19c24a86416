/*
 * Checks Netcode's encoders and decoders. encode sets a format and input bytes and returns the
 * encoded text; roundTrip encodes, clears the decoded data and decodes the result again. The tests
 * compare each format with its standard output, split an encoding into size-limited files and read
 * them back, decode uuencoded messages joined one after another, and check the error codes for a
 * bad format, missing or existing files, a missing begin line and out-of-range settings.
 */
package teltetix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NetcodeTest {

  @TempDir
  Path dir;

  static String encode(Netcode nc, int format, String data) throws Exception {
    nc.setFormat(format);
    nc.setDecodedData(data.getBytes("ISO-8859-1"));
    nc.encodeToString();
    return new String(nc.getEncodedData(), "ISO-8859-1");
  }

  static byte[] roundTrip(Netcode nc, byte[] data) throws Exception {
    nc.setDecodedData(data);
    nc.encodeToString();
    // Clearing the decoded data first means the returned bytes can only come from decoding.
    nc.setDecodedData(new byte[0]);
    nc.setEncodedData(nc.getEncodedData());
    nc.decodeToString();
    return nc.getDecodedData();
  }

  /** Each format against its standard's encoding, then every byte value there and back. */
  @Test
  void encodesEachFormatAsItsStandardAndBack() throws Exception {
    Netcode nc = new Netcode();
    assertEquals("SGVsbG8sIFdvcmxkIQ==", encode(nc, Netcode.fmtBASE64, "Hello, World!"));
    // 57 bytes fill a 76-character line; the rest goes on the next one
    assertEquals("eHh4".repeat(19) + "\r\neA==", encode(nc, Netcode.fmtBASE64, "x".repeat(58)));
    // a soft line break keeps lines at 76 characters; "=" and a space before a line end are escaped
    assertEquals("a".repeat(75) + "=\r\n" + "aaaaa", encode(nc, Netcode.fmtQP, "a".repeat(80)));
    assertEquals("x=3D1 y=20\r\nz=E9", encode(nc, Netcode.fmtQP, "x=1 y \r\nz\u00e9"));
    assertEquals("a%20b%26c%3D%C3%A9-_.~", encode(nc, Netcode.fmtURL, "a b&c=\u00c3\u00a9-_.~"));
    nc.setMode("644");
    nc.setFileName("cat.txt");
    // The length character "#" encodes 3 bytes, "#0V%T" is Cat's single data line, and the
    // backtick line marks length zero before "end".
    assertEquals("begin 644 cat.txt\r\n#0V%T\r\n`\r\nend\r\n", encode(nc, Netcode.fmtUUEncode, "Cat"));

    // 300 bytes include every byte value, some of them twice.
    byte[] all = new byte[300];
    for (int i = 0; i < all.length; i++) all[i] = (byte) i;
    // The loop assumes the format constants run consecutively from fmtUUEncode to fmtURL.
    for (int format = Netcode.fmtUUEncode; format <= Netcode.fmtURL; format++) {
      nc.setFormat(format);
      assertArrayEquals(all, roundTrip(nc, all), "format " + format);
    }
    // decoders take what other encoders write: a bare LF soft break, lowercase hex, "+" for a space
    nc.setFormat(Netcode.fmtQP);
    nc.setEncodedData("ab=\ncd=3d".getBytes());
    nc.decodeToString();
    assertEquals("abcd=", new String(nc.getDecodedData()));
    nc.setFormat(Netcode.fmtURL);
    nc.setEncodedData("a+b%2fc%zz".getBytes());
    nc.decodeToString();
    // "%zz" is not a valid escape, so it passes through unchanged.
    assertEquals("a b/c%zz", new String(nc.getDecodedData()));
  }

  /** MaxFileSize cuts the encoding into files at line ends; decoding reads them all back. */
  @Test
  void splitsFilesAndDecodesThemBack() throws Exception {
    byte[] data = new byte[20000];
    new Random(7).nextBytes(data);
    File src = dir.resolve("src.bin").toFile();
    Files.write(src.toPath(), data);
    String enc = dir.resolve("src.b64").toString();

    Netcode nc = new Netcode();
    List<Integer> progress = new ArrayList<>();
    nc.addNetcodeEventListener(e -> progress.add(e.percentDone));
    nc.setProgressStep(10);
    nc.setFormat(Netcode.fmtBASE64);
    // For file operations, DecodedData holds the source path and EncodedData the output path.
    nc.setMaxFileSize(1000);
    nc.setDecodedData(src.getPath().getBytes());
    nc.setEncodedData(enc.getBytes());
    nc.encodeToFile();
    // 20000 bytes give 26668 base64 characters, which make 350 full 76-character lines plus one of
    // 68. Each line with CRLF is at most 78 bytes; 12 lines fit in 936 bytes, but 13 would take
    // 1014. That gives ceil(351 / 12) = 30 files.
    int files = nc.getFileCnt();
    assertEquals(30, files); // 351 lines of up to 78 bytes, 12 to a file
    for (int i = 1; i <= files; i++) {
      // The first file has the given name, and the later ones add ".2", ".3" and so on.
      byte[] part = Files.readAllBytes(new File(i == 1 ? enc : enc + "." + i).toPath());
      assertTrue(part.length <= 1000, "part " + i);
      // Every file but the last ends with a line end, so no line is split across files.
      if (i < files) assertEquals('\n', part[part.length - 1], "part " + i);
    }
    assertEquals(100, progress.get(progress.size() - 1));
    // Each event after the first, other than the last, must be at least 10 above its predecessor,
    // matching ProgressStep 10.
    for (int i = 1; i < progress.size() - 1; i++) assertTrue(progress.get(i) >= progress.get(i - 1) + 10);

    File out = dir.resolve("out.bin").toFile();
    // Decoding finds all the split files from the first name, and getFileCnt reports how many were
    // read.
    nc.setMaxFileSize(0);
    nc.setDecodedData(out.getPath().getBytes());
    nc.decodeToFile();
    assertEquals(files, nc.getFileCnt());
    assertArrayEquals(data, Files.readAllBytes(out.toPath()));

    // UUEncode: with no DecodedData the file named in the begin line is written, in its mode
    File named = dir.resolve("named.bin").toFile();
    nc.setFormat(Netcode.fmtUUEncode);
    nc.setMaxFileSize(2000);
    nc.setMode("600");
    // Mode and FileName go into the begin line that encodeToFile writes.
    nc.setFileName(named.getPath());
    nc.setDecodedData(src.getPath().getBytes());
    nc.setEncodedData(dir.resolve("src.uue").toString().getBytes());
    nc.encodeToFile();
    files = nc.getFileCnt();
    assertTrue(files > 10, "files: " + files);
    nc.setFileName("");
    nc.setMode("");
    // With DecodedData, FileName and Mode all empty, the decoder takes the name and mode from the
    // begin line.
    nc.setDecodedData(new byte[0]);
    nc.decodeToFile();
    assertEquals(files, nc.getFileCnt());
    assertEquals(named.getPath(), nc.getFileName());
    assertEquals("600", nc.getMode());
    // The begin line's folder is dropped: the file is written to the working folder.
    Path written = Path.of(named.getName());
    try {
      assertArrayEquals(data, Files.readAllBytes(written));
    } finally {
      // The file is removed so it does not stay in the working folder after the test.
      Files.delete(written);
    }
  }

  /** IntelliCode goes on past "end" to decode the messages that follow. */
  @Test
  void intelliCodeDecodesConcatenatedMessages() throws Exception {
    Netcode nc = new Netcode();
    nc.setFormat(Netcode.fmtUUEncode);
    // The first message follows a header and uses CRLF, while the second follows free text and
    // uses bare LF.
    String two = "From: x\r\n\r\nbegin 644 a\r\n#0V%T\r\n`\r\nend\r\nsecond part:\nbegin 644 b\n#0V%T\n`\nend\n";
    nc.setEncodedData(two.getBytes());
    nc.decodeToString();
    assertEquals("CatCat", new String(nc.getDecodedData()));
    // With IntelliCode off, decoding stops at the first "end".
    nc.setIntelliCode(false);
    nc.decodeToString();
    assertEquals("Cat", new String(nc.getDecodedData()));
  }

  @Test
  void reportsTheErrorsCNetCodeChecks() throws Exception {
    Netcode nc = new Netcode();
    // 7 is not a format, and both encoding and decoding reject it with code 7.
    nc.setFormat(7);
    assertEquals(7, assertThrows(TelteTixException.class, nc::encodeToString).getCode());
    assertEquals(7, assertThrows(TelteTixException.class, nc::decodeToFile).getCode());

    nc.setFormat(Netcode.fmtBASE64);
    String missing = dir.resolve("missing").toString();
    nc.setDecodedData(missing.getBytes());
    // A missing input file gives code 4, whichever direction is run.
    assertEquals(4, assertThrows(TelteTixException.class, nc::encodeToFile).getCode());
    nc.setEncodedData(missing.getBytes());
    assertEquals(4, assertThrows(TelteTixException.class, nc::decodeToFile).getCode());

    // without Overwrite an existing file is left alone
    Path exists = Files.write(dir.resolve("exists"), "kept".getBytes());
    nc.setDecodedData(exists.toString().getBytes());
    nc.setEncodedData(exists.toString().getBytes());
    assertEquals(5, assertThrows(TelteTixException.class, nc::encodeToFile).getCode());
    assertEquals(5, assertThrows(TelteTixException.class, nc::decodeToFile).getCode());
    assertEquals("kept", Files.readString(exists));
    // An output path inside a folder that does not exist gives code 3.
    nc.setDecodedData(dir.resolve("no/such/dir").toString().getBytes());
    assertEquals(3, assertThrows(TelteTixException.class, nc::decodeToFile).getCode());

    nc.setFormat(Netcode.fmtUUEncode);
    // Uuencoded data with no begin line gives code 9.
    nc.setEncodedData("no begin line\r\n#0V%T\r\n".getBytes());
    assertEquals(9, assertThrows(TelteTixException.class, nc::decodeToString).getCode());
    // Action 5 is rejected with code 2, and a ProgressStep above 100 is rejected with code 8.
    assertEquals(2, assertThrows(TelteTixException.class, () -> nc.setAction(5)).getCode());
    assertEquals(8, assertThrows(TelteTixException.class, () -> nc.setProgressStep(101)).getCode());
  }
}
