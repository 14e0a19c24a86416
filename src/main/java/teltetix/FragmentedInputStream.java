/*
 * Wraps a stream so that it can first skip a number of bytes and then return at most
 * remainingBytes more, where -1 means no limit.
 */
package teltetix;

class FragmentedInputStream extends java.io.InputStream
{
  private java.io.InputStream iStream;
  private long remainingBytes;
  private java.io.IOException ioe = null;

  FragmentedInputStream(java.io.InputStream iStream, long skipBytes, long remainingBytes)
  {
    this.iStream = iStream;
    try
    {
      long left = skipBytes;
      while (left > 0)
      {
        long n = iStream.skip(left);
        // When skip makes no progress, reading one byte tells real end of stream apart from a
        // stalled skip.
        if (n <= 0)
        {
          if (iStream.read() == -1) break;
          n = 1;
        }
        left -= n;
      }
      // For example, asking to skip 10 bytes of a 6-byte stream leaves 4, and the error is held
      // until the first read.
      if (left != 0) ioe = new java.io.IOException();
    }
    catch (java.io.IOException e)
    {
      ioe = e;
    }
    this.remainingBytes = remainingBytes;
  }

  FragmentedInputStream(java.io.InputStream iStream, long remainingBytes)
  {
    this.iStream = iStream;
    this.remainingBytes = remainingBytes;
  }

  public int read() throws java.io.IOException
  {
    if (ioe != null) throw ioe;
    // -1 means no length limit
    if (remainingBytes == -1) return iStream.read();
    else if (remainingBytes > 0)
    {
      // The count drops even when the wrapped stream returns -1.
      remainingBytes--;
      return iStream.read();
    }
    else return -1;
  }

  public void close() throws java.io.IOException
  {
    iStream.close();
  }
}
