/*
 * Wraps an input stream and reports read progress to a CMIME object by scaling bytes read against
 * the expected size into the range startPercent to endPercent. Each read method forwards to the
 * wrapped stream and passes the count it got to tryToFireProgress. That method calls fireProgress,
 * under the caller-supplied syncObj lock, once more than gapBytes have built up since the last
 * report.
 */
package teltetix;

import java.io.IOException;
import java.io.InputStream;

// returns progress information while
// reading this input stream
class ProgressInputStream extends InputStream
{
   private InputStream iStream;
   private long totalBytesRead = 0;
   private long size;
   private int startPercent;
   private int endPercent;
   private long bytesInLastFire = 0;
   private long gapBytes;
   private Object syncObj;
   private CMIME cMIME;

   ProgressInputStream(InputStream iStream, long size, int startPercent, int endPercent, CMIME cMIME, Object syncObj)
   {
      this.iStream = iStream;
      this.size = size;
      this.startPercent = startPercent;
      this.endPercent = endPercent;
      this.cMIME = cMIME;
      this.syncObj = syncObj;
      // Aims at about one report per percent. For example, size 1000 from 10 to 60 gives gapBytes
      // 1000/50 = 20. When end is not above start, a gap of 1000000 bytes makes reports rare.
      gapBytes = (endPercent > startPercent) ? this.size / (endPercent - startPercent) : 1000000;
   }

   private void tryToFireProgress(int bytesRead)
   {
      totalBytesRead += bytesRead;
      if (totalBytesRead - bytesInLastFire > gapBytes)
      {
         synchronized(syncObj)
         {
            // After 500 of 1000 bytes with range 10 to 60, this reports 10 + 500*50/1000 = 35. The
            // multiply is done in long before the divide, so no precision is lost early.
            cMIME.fireProgress(startPercent + (int)(totalBytesRead * (endPercent - startPercent) / size));
            bytesInLastFire = totalBytesRead;
         }
      }
   }

   public int read() throws IOException
   {
      int retVal = iStream.read();
      // End of stream (-1) is not counted.
      if (retVal != -1)
         tryToFireProgress(1);
      return retVal;
   }

   public int read(byte[] b) throws IOException
   {
      int bytesRead = iStream.read(b);
      if (bytesRead > 0)
         tryToFireProgress(bytesRead);
      return bytesRead;
   }

   public int read(byte[] b, int off, int len) throws IOException
   {
      int bytesRead = iStream.read(b, off, len);
      if (bytesRead > 0)
         tryToFireProgress(bytesRead);
      return bytesRead;
   }

   public long skip(long n) throws IOException
   {
      long bytesSkipped = iStream.skip(n);
      // Skipped bytes count toward progress but fire nothing; they show up in the next report
      // triggered by a read.
      totalBytesRead += bytesSkipped;
      return bytesSkipped;
   }

   public void close() throws IOException
   {
      iStream.close();
   }
}
