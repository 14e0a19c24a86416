/*
 * Splits an input stream into sections separated by a delimiter string: reads hand out bytes up to
 * the next delimiter, report the delimiter itself once as -2, and then carry on after it. Bytes
 * come from the wrapped stream into a buffer that refill compacts and tops up or resize replaces,
 * while findDelimiter records where the next delimiter starts (delimPoz) and from where a
 * delimiter could be cut off by the buffer end (suspectedPoz). Matching compares bytes as
 * ISO-8859-1 characters.
 */
package teltetix;

import java.io.InputStream;

class DelimitedInputStream extends java.io.InputStream {

    private InputStream iStream;

    private boolean canRead = true;

    private String delimiter;

    private static final int DEFAULT_BUF_SIZE = 20000;

    private int bufSize = DEFAULT_BUF_SIZE, totalBytesRead = 0;

    /**
     * delimPoz beyond the data means no delimiter is buffered; with suspectedPoz and lastPoz at 0,
     * the first read of either kind fills the buffer.
     */
    private int currentPoz = 0, delimPoz = bufSize + 1,
            suspectedPoz = 0, lastPoz = 0;

    private byte buf[] = new byte[bufSize];

    /**
     * An IOException from the wrapped stream is kept here and thrown by the next read call rather
     * than by refill or resize.
     */
    java.io.IOException ioe = null;

    DelimitedInputStream(java.io.InputStream stream, String delim) {
        iStream = stream;
        delimiter = delim;
    }

    private void findDelimiter() {
        // Bytes from suspectedPoz on could start a delimiter whose rest is not buffered yet: with
        // lastPoz 100 and a 3-character delimiter it is 98. With no match, delimPoz becomes
        // lastPoz + 1, a value currentPoz cannot equal.
        suspectedPoz = lastPoz - delimiter.length() + 1;
        //This should be sped up
        String tmpStr = new String(buf, currentPoz, lastPoz - currentPoz,
                java.nio.charset.StandardCharsets.ISO_8859_1);
        int d = tmpStr.indexOf(delimiter);
        if (d != -1)
            delimPoz = currentPoz + d;
        else
            delimPoz = lastPoz + 1;
    }

    /**
     * A new delimiter triggers a refill first when fewer bytes than its length remain, then a
     * search from the current position.
     */
    void setDelimiter(String delim) {
        delimiter = delim;
        if (currentPoz + delimiter.length() > lastPoz)
            refill();
        findDelimiter();
    }

    private void refill() {
        // Unread bytes move to the front and one read fills the rest of the buffer; end of stream
        // sets canRead to false.
        int bytes = 0, newStart = lastPoz - currentPoz;
        System.arraycopy(buf, currentPoz, buf, 0, newStart);
        currentPoz = 0;
        try {
            bytes = iStream.read(buf, newStart, bufSize - newStart);
            if (bytes == -1) {
                canRead = false;
                bytes = 0;
            }
            lastPoz = newStart + bytes;
            totalBytesRead += bytes;
        } catch (java.io.IOException e) {
            ioe = e;
        }
    }

    private void resize(int newSize) {
        int bytes = 0, newStart = lastPoz - currentPoz;
        byte[] tmpArray = buf;
        bufSize = newSize;
        buf = new byte[bufSize];
        System.arraycopy(tmpArray, currentPoz, buf, 0, newStart);
        currentPoz = 0;
        try {
            bytes = iStream.read(buf, newStart, bufSize - newStart);
            if (bytes == -1) {
                canRead = false;
                bytes = 0;
            }
            lastPoz = newStart + bytes;
            totalBytesRead += bytes;
        } catch (java.io.IOException e) {
            ioe = e;
        }
    }

    // The way reads are performed now, input and delimiter are only checked in on each
    // call to read. Delimiter found is only communicated to the caller once (by returning
    // -2) and is afterwards always skipped automatically.
    public int read() throws java.io.IOException {
        if (ioe != null)
            throw ioe;
        // Once the wrapped stream has ended, the remaining bytes are returned as plain data with
        // no delimiter check.
        if (!canRead) { // are we in the ending part?
            if (currentPoz < lastPoz) {
                return buf[currentPoz++] & 0xFF;
            } else {
                return -1;
            }
        }
        // At the delimiter its bytes are skipped and -2 returned, so the caller sees each
        // delimiter once.
        if (currentPoz == delimPoz) {
            currentPoz += delimiter.length();
            findDelimiter();
            return -2;
        } else if (currentPoz >= suspectedPoz) {
            // Near the buffer end a refill comes first so a delimiter split across reads is still
            // found; the recursive call then checks again.
            refill();
            findDelimiter();
            return read();
        } else
            return buf[currentPoz++] & 0xFF;
    }

    public int read(byte[] b, int off, int len) throws java.io.IOException {
        if (ioe != null)
            throw ioe;
        if (!canRead) { // are we in the ending part?
            // In the ending part the copy is the smaller of len and the unread bytes, and 0 of
            // them means end of stream.
            int newLen = len < lastPoz - currentPoz ? len : lastPoz - currentPoz;
            if (newLen == 0) // end of stream is returned as -1..
                return -1;
            else {
                System.arraycopy(buf, currentPoz, b, off, newLen);
                currentPoz += newLen;
                return newLen;
            }
        }
        if (currentPoz == delimPoz) {
            currentPoz += delimiter.length();
            findDelimiter();
            return -2;
        }
        // A delimiter inside the requested range cuts the read short: with currentPoz 10, delimPoz
        // 30 and len 100, 20 bytes are returned and the next call returns -2.
        if (currentPoz + len >= delimPoz && delimPoz < lastPoz) {
            int returning = delimPoz - currentPoz;
            System.arraycopy(buf, currentPoz, b, off, returning);
            currentPoz = delimPoz;
            return returning;
        } else if (currentPoz + len > lastPoz
                || (lastPoz - currentPoz == bufSize && currentPoz + len > suspectedPoz)) {
            // The request exceeds the buffered bytes, or a full buffer cannot be refilled, so the
            // buffer grows to hold len plus a whole delimiter.
            resize(len + delimiter.length());
            findDelimiter();
            return read(b, off, len);
        } else if (currentPoz + len > suspectedPoz) {
            refill();
            findDelimiter();
            return read(b, off, len);
        } else {
            System.arraycopy(buf, currentPoz, b, off, len);
            currentPoz += len;
            return len;
        }
    }

    /**
     * Gathers text up to the next delimiter or the end, stopping at the first negative result;
     * each chunk is decoded with the platform default charset.
     */
    String readString() throws TelteTixException {
        int cnt;
        byte bt[] = new byte[DEFAULT_BUF_SIZE];
        StringBuffer retBuf = new StringBuffer();
        try {
            while ((cnt = read(bt)) >= 0) {
                retBuf.append(new String(bt, 0, cnt));
            }
        } catch (java.io.IOException e) {
            throw new TelteTixException(e);
        }
        return retBuf.toString();
    }

    /**
     * Bytes taken from the wrapped stream minus those still unread in the buffer, so delimiters
     * count as consumed: with 500 read and 100 unread it is 400.
     */
    long getCurrentPozition() { // return the current pozition (number of bytes skipped)
        return totalBytesRead - (lastPoz - currentPoz);
    }

    /**
     * Discards the rest of the current section and returns true when it stopped at a delimiter,
     * false at end of stream; read failures become code 5.
     */
    boolean skipToNext() throws TelteTixException {
        int cnt;
        byte bt[] = new byte[DEFAULT_BUF_SIZE];
        try {
            while ((cnt = read(bt)) >= 0) {
            }
        } catch (java.io.IOException e) {
            throw new TelteTixException(5);
        }
        return (cnt == -2);
    }

    public void close() throws java.io.IOException {
        iStream.close();
    }

}// DelimitedInputStream
