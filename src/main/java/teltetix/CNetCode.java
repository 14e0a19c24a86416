package teltetix;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.util.Base64;

/**
 * The encoding core behind Netcode, also used by CHTTP, CIPPort and CMIME. The formats are
 * Netcode's fmt constants: 0 UUEncode, 1 Base64, 2 quoted-printable, 3 URL.
 *
 * The string actions encode DecodedData into EncodedData and back. The file actions read the file
 * named by one of the two and write the file named by the other: EncodeToFile reads the file named
 * by DecodedData and writes EncodedData's file, cut at line ends into files of at most MaxFileSize
 * bytes when MaxFileSize is above 0 ("name", "name.2", "name.3", ...); DecodeToFile reads
 * EncodedData's file and its following parts and writes the file named by DecodedData, or by
 * FileName when DecodedData is empty (UUDecode sets FileName and Mode from the begin line).
 * FileCnt counts the encoded files read or written.
 *
 * CMIME sets iStream and oStream itself and calls b64Encode, b64Decode, qpEncode or qpDecode,
 * which read iStream to its end and write to oStream without closing either.
 */
class CNetCode {

  // formats
  static final int fmtUUEncode = 0;
  static final int fmtBASE64 = 1;
  static final int fmtQP = 2;
  static final int fmtURL = 3;

  // actions
  static final int netcodeIdle = 0;
  static final int netcodeDecodeToFile = 1;
  static final int netcodeEncodeToFile = 2;
  static final int netcodeDecodeToString = 3;
  static final int netcodeEncodeToString = 4;

  private static final byte[] CRLF = {'\r', '\n'};
  private static final byte[] HEX = "0123456789ABCDEF".getBytes();

  InputStream iStream;
  OutputStream oStream;
  int format = fmtUUEncode;

  private Netcode sink;
  private Object syncObj;

  private int action = netcodeIdle;
  private byte[] decodedData = new byte[0];
  private byte[] encodedData = new byte[0];
  private String fileName = "";
  private int fileCnt = 0;
  private int maxFileSize = 0;
  private String mode = "0755";
  private boolean overwrite = false;
  private boolean intelliCode = true;
  private int progressStep = 1;

  // progress of the running action
  private long progressTotal;
  private long progressDone;
  private int lastPercent;

  CNetCode(Netcode sink, Object syncObj) {
    this.sink = sink;
    this.syncObj = syncObj;
  }

  // *********************************************************************************
  // Properties

  int getAction() {
    return action;
  }

  void setAction(int value) throws TelteTixException {
    switch (value) {
      case netcodeIdle:
        break;
      case netcodeDecodeToFile:
        do_DecodeToFile();
        break;
      case netcodeEncodeToFile:
        do_EncodeToFile();
        break;
      case netcodeDecodeToString:
        do_DecodeToString();
        break;
      case netcodeEncodeToString:
        do_EncodeToString();
        break;
      default:
        throw new TelteTixException(2, "Invalid action: " + value + ".");
    }
  }

  byte[] getDecodedData() {
    return decodedData;
  }

  void setDecodedData(byte[] value) {
    decodedData = (value != null) ? value : new byte[0];
  }

  void setDecodedData(byte[] value, int offset, int length) {
    decodedData = slice(value, offset, length);
  }

  byte[] getEncodedData() {
    return encodedData;
  }

  void setEncodedData(byte[] value) {
    encodedData = (value != null) ? value : new byte[0];
  }

  void setEncodedData(byte[] value, int offset, int length) {
    encodedData = slice(value, offset, length);
  }

  int getFileCnt() {
    return fileCnt;
  }

  String getFileName() {
    return fileName;
  }

  void setFileName(String value) {
    fileName = (value != null) ? value : "";
  }

  int getFormat() {
    return format;
  }

  /**
   * Any value is taken; an unknown format is reported when an action runs.
   */
  void setFormat(int value) {
    format = value;
  }

  boolean getIntelliCode() {
    return intelliCode;
  }

  void setIntelliCode(boolean value) {
    intelliCode = value;
  }

  int getMaxFileSize() {
    return maxFileSize;
  }

  void setMaxFileSize(int value) throws TelteTixException {
    if (value < 0) throw new TelteTixException(8, "MaxFileSize can't be negative.");
    maxFileSize = value;
  }

  String getMode() {
    return mode;
  }

  void setMode(String value) {
    mode = (value != null) ? value : "";
  }

  boolean getOverwrite() {
    return overwrite;
  }

  void setOverwrite(boolean value) {
    overwrite = value;
  }

  int getProgressStep() {
    return progressStep;
  }

  void setProgressStep(int value) throws TelteTixException {
    if (value < 0 || value > 100) throw new TelteTixException(8, "ProgressStep must be 0-100.");
    progressStep = value;
  }

  // *********************************************************************************
  // Actions

  void do_EncodeToString() throws TelteTixException {
    checkFormat();
    action = netcodeEncodeToString;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    run(true, new ByteArrayInputStream(decodedData), decodedData.length, out);
    encodedData = out.toByteArray();
    fileCnt = 0;
  }

  void do_DecodeToString() throws TelteTixException {
    checkFormat();
    action = netcodeDecodeToString;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    run(false, new ByteArrayInputStream(encodedData), encodedData.length, out);
    decodedData = out.toByteArray();
    fileCnt = 0;
  }

  void do_EncodeToFile() throws TelteTixException {
    checkFormat();
    File in = new File(new String(decodedData));
    InputStream is;
    try {
      is = new FileInputStream(in);
    } catch (IOException e) {
      throw new TelteTixException(4, "Can't open file " + in + ".");
    }
    action = netcodeEncodeToFile;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      run(true, is, in.length(), out);
    } finally {
      try { is.close(); } catch (IOException e) { }
    }
    writeParts(new String(encodedData), out.toByteArray());
  }

  void do_DecodeToFile() throws TelteTixException {
    checkFormat();
    byte[] encoded = readParts(new String(encodedData));
    action = netcodeDecodeToFile;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    run(false, new ByteArrayInputStream(encoded), encoded.length, out);
    String name = (decodedData.length > 0) ? new String(decodedData)
        : (format == fmtUUEncode) ? new File(fileName).getName() : fileName;
    File f = new File(name);
    if (!overwrite && f.exists()) throw new TelteTixException(5, "File " + name + " exists.");
    writeFile(f, out.toByteArray(), 0, out.size());
  }

  // *********************************************************************************
  // Stream codecs: read iStream to its end, write to oStream.

  void b64Encode() throws IOException {
    // The MIME encoder writes lines of 76 characters split by CRLF, with no CRLF at the end.
    OutputStream os = Base64.getMimeEncoder().wrap(new FilterOutputStream(oStream) {
      public void write(byte[] b, int off, int len) throws IOException { out.write(b, off, len); }
      public void close() throws IOException { flush(); }
    });
    copy(iStream, os);
    os.close();
  }

  void b64Decode() throws IOException {
    // Characters outside the Base64 alphabet, line breaks among them, are skipped.
    InputStream is = Base64.getMimeDecoder().wrap(new BufferedInputStream(iStream));
    OutputStream os = new BufferedOutputStream(oStream);
    copy(is, os);
    os.flush();
  }

  /**
   * RFC 2045: CRLF stays a line break, other bytes outside 33-126 and "=" become =XX, spaces and
   * tabs before a line break are encoded too, and lines longer than 76 get a soft break "=".
   */
  void qpEncode() throws IOException {
    PushbackInputStream is = new PushbackInputStream(new BufferedInputStream(iStream), 1);
    OutputStream os = new BufferedOutputStream(oStream);
    byte[] t = new byte[3];
    int col = 0;
    int c;
    while ((c = is.read()) != -1) {
      if (c == '\r') {
        int d = is.read();
        if (d == '\n') {
          os.write(CRLF);
          col = 0;
          continue;
        }
        if (d != -1) is.unread(d);
      }
      int len = 1;
      t[0] = (byte) c;
      boolean literal = (c >= 33 && c <= 126 && c != '=');
      if (c == ' ' || c == '\t') {
        int d = is.read();
        if (d != -1) is.unread(d);
        literal = (d != -1 && d != '\r');
      }
      if (!literal) {
        t[0] = '=';
        t[1] = HEX[c >> 4];
        t[2] = HEX[c & 15];
        len = 3;
      }
      if (col + len > 75) {
        os.write('=');
        os.write(CRLF);
        col = 0;
      }
      os.write(t, 0, len);
      col += len;
    }
    os.flush();
  }

  void qpDecode() throws IOException {
    PushbackInputStream is = new PushbackInputStream(new BufferedInputStream(iStream), 2);
    OutputStream os = new BufferedOutputStream(oStream);
    int c;
    while ((c = is.read()) != -1) {
      if (c != '=') {
        os.write(c);
        continue;
      }
      int d = is.read();
      if (d == '\n') continue; // soft line break
      if (d == '\r') {
        int e = is.read();
        if (e != '\n' && e != -1) is.unread(e);
        continue;
      }
      int e = (d == -1) ? -1 : is.read();
      if (hex(d) >= 0 && hex(e) >= 0) {
        os.write(hex(d) << 4 | hex(e));
      } else {
        // not an escape: kept as it stands
        os.write('=');
        if (e != -1) is.unread(e);
        if (d != -1) is.unread(d);
      }
    }
    os.flush();
  }

  /**
   * "begin Mode FileName", lines of up to 45 bytes, then "`" and "end", each line ending in CRLF.
   */
  private void uuEncode() throws IOException {
    InputStream is = new BufferedInputStream(iStream);
    OutputStream os = new BufferedOutputStream(oStream);
    os.write(("begin " + mode + " " + fileName).getBytes());
    os.write(CRLF);
    byte[] b = new byte[45];
    int n;
    while ((n = readFully(is, b)) > 0) {
      os.write(uuChar(n));
      for (int i = 0; i < n; i += 3) {
        int b0 = b[i] & 0xff;
        int b1 = (i + 1 < n) ? b[i + 1] & 0xff : 0;
        int b2 = (i + 2 < n) ? b[i + 2] & 0xff : 0;
        os.write(uuChar(b0 >> 2));
        os.write(uuChar((b0 << 4 | b1 >> 4) & 63));
        os.write(uuChar((b1 << 2 | b2 >> 6) & 63));
        os.write(uuChar(b2 & 63));
      }
      os.write(CRLF);
    }
    os.write('`');
    os.write(CRLF);
    os.write("end".getBytes());
    os.write(CRLF);
    os.flush();
  }

  /**
   * Skips to the begin line, taking Mode and FileName from it, and decodes up to "end". With
   * IntelliCode, further begin ... end messages that follow are decoded too.
   */
  private void uuDecode() throws IOException, TelteTixException {
    InputStream is = new BufferedInputStream(iStream);
    OutputStream os = new BufferedOutputStream(oStream);
    boolean found = false;
    boolean inside = false;
    String line;
    while ((line = readLine(is)) != null) {
      if (!inside) {
        if (line.startsWith("begin ")) {
          // "begin 644 name"; the name may hold spaces
          String rest = line.substring(6).trim();
          int sp = rest.indexOf(' ');
          mode = (sp < 0) ? rest : rest.substring(0, sp);
          fileName = (sp < 0) ? "" : rest.substring(sp + 1);
          found = inside = true;
        }
        continue;
      }
      if (line.trim().equals("end")) {
        if (!intelliCode) break;
        inside = false;
        continue;
      }
      if (line.length() == 0) continue;
      int n = (line.charAt(0) - 32) & 63;
      for (int i = 1, done = 0; done < n; i += 4) {
        int c0 = uuValue(line, i), c1 = uuValue(line, i + 1);
        int c2 = uuValue(line, i + 2), c3 = uuValue(line, i + 3);
        os.write((c0 << 2 | c1 >> 4) & 0xff);
        if (++done < n) os.write((c1 << 4 | c2 >> 2) & 0xff);
        if (++done < n) os.write((c2 << 6 | c3) & 0xff);
        done++;
      }
    }
    os.flush();
    if (!found) throw new TelteTixException(9, "No begin line in the UUEncoded data.");
  }

  /**
   * Letters, digits and "-_.~" stay; every other byte becomes %XX (a space is %20).
   */
  private void urlEncode() throws IOException {
    InputStream is = new BufferedInputStream(iStream);
    OutputStream os = new BufferedOutputStream(oStream);
    int c;
    while ((c = is.read()) != -1) {
      if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
          || c == '-' || c == '_' || c == '.' || c == '~') {
        os.write(c);
      } else {
        os.write('%');
        os.write(HEX[c >> 4]);
        os.write(HEX[c & 15]);
      }
    }
    os.flush();
  }

  /**
   * %XX gives the byte and "+" a space; anything else, a "%" not followed by two hex digits too,
   * is kept.
   */
  private void urlDecode() throws IOException {
    PushbackInputStream is = new PushbackInputStream(new BufferedInputStream(iStream), 2);
    OutputStream os = new BufferedOutputStream(oStream);
    int c;
    while ((c = is.read()) != -1) {
      if (c == '+') {
        os.write(' ');
      } else if (c == '%') {
        int d = is.read();
        int e = (d == -1) ? -1 : is.read();
        if (hex(d) >= 0 && hex(e) >= 0) {
          os.write(hex(d) << 4 | hex(e));
        } else {
          os.write('%');
          if (e != -1) is.unread(e);
          if (d != -1) is.unread(d);
        }
      } else {
        os.write(c);
      }
    }
    os.flush();
  }

  // *********************************************************************************
  // Helpers

  private void checkFormat() throws TelteTixException {
    if (format < fmtUUEncode || format > fmtURL) {
      throw new TelteTixException(7, "Unknown format: " + format + ".");
    }
  }

  /**
   * Runs one action's codec from is (total bytes long) into os, firing progress as is is read.
   */
  private void run(boolean encode, InputStream is, long total, OutputStream os)
      throws TelteTixException {
    progressTotal = total;
    progressDone = 0;
    lastPercent = 0;
    iStream = new FilterInputStream(is) {
      public int read() throws IOException {
        int c = in.read();
        if (c != -1) progress(1);
        return c;
      }
      public int read(byte[] b, int off, int len) throws IOException {
        int n = in.read(b, off, len);
        if (n > 0) progress(n);
        return n;
      }
    };
    oStream = os;
    try {
      switch (format) {
        case fmtUUEncode:
          if (encode) uuEncode(); else uuDecode();
          break;
        case fmtBASE64:
          if (encode) b64Encode(); else b64Decode();
          break;
        case fmtQP:
          if (encode) qpEncode(); else qpDecode();
          break;
        default:
          if (encode) urlEncode(); else urlDecode();
          break;
      }
    } catch (IOException e) {
      throw new TelteTixException(6, "Bad data: " + e.getMessage());
    } finally {
      iStream = null;
      oStream = null;
      action = netcodeIdle;
    }
    if (lastPercent < 100) fireProgress(100);
  }

  private void progress(int n) {
    progressDone += n;
    int percent = (progressTotal > 0) ? (int) (progressDone * 100 / progressTotal) : 100;
    if (percent >= lastPercent + progressStep) fireProgress(percent);
  }

  private void fireProgress(int percent) {
    lastPercent = percent;
    if (sink == null || progressStep == 0) return;
    synchronized (syncObj) {
      sink.fireProgress(percent);
    }
  }

  private static String partName(String name, int part) {
    return (part == 1) ? name : name + "." + part;
  }

  /**
   * Writes data as one file, or with MaxFileSize as several, each cut after its last line end.
   */
  private void writeParts(String name, byte[] data) throws TelteTixException {
    int count = 0;
    int pos = 0;
    do {
      int end = data.length;
      if (maxFileSize > 0 && end - pos > maxFileSize) {
        end = pos + maxFileSize;
        int i = end - 1;
        while (i > pos && data[i] != '\n') i--;
        if (data[i] == '\n') end = i + 1;
      }
      count++;
      File f = new File(partName(name, count));
      if (!overwrite && f.exists()) throw new TelteTixException(5, "File " + f + " exists.");
      writeFile(f, data, pos, end - pos);
      fileCnt = count;
      pos = end;
    } while (pos < data.length);
  }

  /**
   * Reads name and the parts that follow it ("name.2", ...) as one stream of encoded data.
   */
  private byte[] readParts(String name) throws TelteTixException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    int part = 1;
    File f = new File(name);
    do {
      try (InputStream is = new FileInputStream(f)) {
        is.transferTo(out);
      } catch (IOException e) {
        throw new TelteTixException(4, "Can't open file " + f + ".");
      }
      fileCnt = part;
      f = new File(partName(name, ++part));
    } while (f.isFile());
    return out.toByteArray();
  }

  private static void writeFile(File f, byte[] data, int off, int len) throws TelteTixException {
    try (OutputStream os = new FileOutputStream(f)) {
      os.write(data, off, len);
    } catch (IOException e) {
      throw new TelteTixException(3, "Can't write file " + f + ".");
    }
  }

  private static byte[] slice(byte[] value, int offset, int length) {
    byte[] b = new byte[length];
    System.arraycopy(value, offset, b, 0, length);
    return b;
  }

  private static void copy(InputStream is, OutputStream os) throws IOException {
    byte[] b = new byte[8192];
    int n;
    while ((n = is.read(b)) > 0) os.write(b, 0, n);
  }

  private static int readFully(InputStream is, byte[] b) throws IOException {
    int n = 0;
    int r;
    while (n < b.length && (r = is.read(b, n, b.length - n)) > 0) n += r;
    return n;
  }

  /**
   * A line without its LF or CRLF, or null at the end.
   */
  private static String readLine(InputStream is) throws IOException {
    StringBuilder sb = new StringBuilder();
    int c;
    while ((c = is.read()) != -1 && c != '\n') sb.append((char) c);
    if (c == -1 && sb.length() == 0) return null;
    int len = sb.length();
    if (len > 0 && sb.charAt(len - 1) == '\r') sb.setLength(len - 1);
    return sb.toString();
  }

  private static int uuChar(int v) {
    return (v == 0) ? '`' : v + 32;
  }

  private static int uuValue(String line, int i) {
    return (i < line.length()) ? (line.charAt(i) - 32) & 63 : 0;
  }

  private static int hex(int c) {
    if (c >= '0' && c <= '9') return c - '0';
    if (c >= 'A' && c <= 'F') return c - 'A' + 10;
    if (c >= 'a' && c <= 'f') return c - 'a' + 10;
    return -1;
  }
}
