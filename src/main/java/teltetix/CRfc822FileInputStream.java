package teltetix;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads a file as RFC 822 text: every line ends with CRLF, and a dot that starts a line is
 * doubled so it cannot end the message early.
 */
class CRfc822FileInputStream extends FileInputStream {
  private boolean lineStart = true;
  private boolean lastCR = false;
  private byte[] pending;
  private int pendingPos = 0;
  private int pendingLength = 0;

  CRfc822FileInputStream(String name) throws FileNotFoundException {
    super(name);
  }

  public int read() throws IOException {
    byte[] one = new byte[1];
    return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
  }

  public int read(byte[] b) throws IOException {
    return read(b, 0, b.length);
  }

  /**
   * Converts one raw chunk into pending, each byte growing to three at most, then hands it out.
   */
  public int read(byte[] b, int off, int len) throws IOException {
    if (pendingPos == pendingLength) {
      byte[] raw = new byte[Math.max(1, len)];
      int n = super.read(raw, 0, raw.length);
      if (n == -1) {
        if (!lastCR) return -1;
        raw[0] = '\n';
        n = 1;
      }
      pending = new byte[3 * n];
      pendingPos = 0;
      int j = 0;
      for (int i = 0; i < n; i++) {
        byte c = raw[i];
        if (lastCR && c != '\n') {
          pending[j++] = '\n';
          lineStart = true;
        }
        if (c == '\n' && !lastCR) pending[j++] = '\r';
        if (c == '.' && lineStart) pending[j++] = '.';
        pending[j++] = c;
        lastCR = c == '\r';
        lineStart = c == '\n';
      }
      pendingLength = j;
    }
    int count = Math.min(len, pendingLength - pendingPos);
    System.arraycopy(pending, pendingPos, b, off, count);
    pendingPos += count;
    return count;
  }
}
