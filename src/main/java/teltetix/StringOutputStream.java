/*
 * Collects written bytes in a growing in-memory array and hands them back as a String or as an
 * exact-size copy.
 */
package teltetix;

import java.io.IOException;
import java.io.OutputStream;

class StringOutputStream extends OutputStream {
    private int poz = 0;
    private int size = 4096;
    private byte[] buf = new byte[size];

    public void write(int b) throws IOException {
        // When the array is full, capacity grows by half, for example 4096 to 6144 to 9216, after
        // the old bytes are copied over.
        if(poz == size) {
            int sz = size;
            size += size / 2;
            byte[] b0 = buf;
            buf = new byte[size];
            System.arraycopy(b0, 0, buf, 0, sz);
        }
        buf[poz++] = (byte)b;
    }


    /**
     * Decodes with the platform default charset.
     */
    public String toString() {
        return new String(buf, 0, poz);
    }


    public byte[] getBytes() {
        byte[] ret = new byte[poz];
        System.arraycopy(buf, 0, ret, 0, poz);
        return ret;
    }
}
