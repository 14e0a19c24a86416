package teltetix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Base of the rexec and rsh clients. A command is sent as the stderr port (or 0), the two auth
 * pieces and the command, each ended by a zero byte; a zero byte back means the command runs,
 * any other byte is followed by the error text. Stdout comes on this connection, stderr on a
 * second one the server opens to the stderr port. Both local ports are reserved ones when they
 * can be had, as rsh requires; rexec servers take any.
 */
class CRs extends CIPPMsg {

   private String firstAuthPiece = "";
   private String secondAuthPiece = "";
   private String command = "";

   private boolean enableStderr = true;
   private int stderrPort = 0;
   private byte[] errEOL = CBase.BYTE0;

   protected String errorMessage = "";

   // -1 while the status byte is awaited, then the byte itself.
   private int status = 0;
   // true: output goes to fireStdout until the command ends; false: it is left to the replies.
   private boolean waitForEnd = true;
   private byte[] savedEOL = CBase.BYTE0;
   private int savedMaxLineLength = 2048;
   private StringBuffer statusText = new StringBuffer();
   private boolean localPortPicked = false;

   private ServerSocket stderrListener = null;
   private Thread stderrThread = null;

   CRs(Object syncObj) {
      super(null, syncObj);
   }

   String getFirstAuthPiece() {
      return firstAuthPiece;
   }

   void setFirstAuthPiece(String val) {
      firstAuthPiece = (val != null) ? val : "";
   }

   String getSecondAuthPiece() {
      return secondAuthPiece;
   }

   void setSecondAuthPiece(String val) {
      secondAuthPiece = (val != null) ? val : "";
   }

   String getCommand() {
      return command;
   }

   void setCommand(String command) throws TelteTixException {
      setCommand(command, true);
   }

   /**
    * Connects, sends the command and reads the status byte. With waitForEnd the output is passed
    * to fireStdout and the call returns when the command has ended; otherwise it returns as soon
    * as the command runs, with incoming data held for waitForReply.
    */
   void setCommand(String command, boolean waitForEnd) throws TelteTixException {
      synchronized (syncObj) {
         this.command = (command != null) ? command : "";
         if (this.command.length() == 0) {
            return;
         }
         if (getConnected()) {
            throw new TelteTixException(104);
         }
         restart();
         errorMessage = "";
         statusText.setLength(0);
         this.waitForEnd = waitForEnd;
         savedEOL = getEOL();
         savedMaxLineLength = getMaxLineLength();
         status = -1;
      }
      try {
         // The status byte is read alone, whatever EOL the caller set.
         setEOL(CBase.BYTE0);
         setMaxLineLength(1);
         setAcceptData(true);
         if (localPortPicked || getLocalPort() == 0) {
            setLocalPort(reservedPort());
            localPortPicked = true;
         }
         setConnected(true);

         String port = "0";
         if (enableStderr) {
            openStderr();
            port = String.valueOf(stderrListener.getLocalPort());
         }
         setDataToSend((port + "\0" + firstAuthPiece + "\0" + secondAuthPiece + "\0"
               + this.command + "\0").getBytes(), timestart, REPORT_NOTHING);

         synchronized (syncObj) {
            // After an error byte the text runs to the end of the connection.
            while (status == -1 || (status != 0 && getConnected())) {
               if (status == -1 && !getConnected()) {
                  throw pendingException != null ? pendingException : new TelteTixException(32000,
                        "Connection closed before the command ran.");
               }
               waitWhileProcessingEvents(timestart);
            }
            if (status != 0) {
               errorMessage = statusText.toString().trim();
               throw new TelteTixException(311, errorMessage);
            }
         }
         if (waitForEnd) {
            waitForDisconnect();
            closeStderr(true);
         }
      } catch (TelteTixException ex) {
         synchronized (syncObj) {
            try {
               setConnected(false, 0);
            } catch (TelteTixException ignore) {
            }
            releaseLocalPort();
         }
         closeStderr(false);
         throw ex;
      } finally {
         synchronized (syncObj) {
            if (status != 0) {
               setEOL(savedEOL);
               setMaxLineLength(savedMaxLineLength);
            }
         }
      }
   }

   void do_Execute(String command) throws TelteTixException {
      setCommand(command, true);
   }

   void do_Send(byte[] data) throws TelteTixException {
      setStdin(data);
   }

   void setStdin(byte[] data) throws TelteTixException {
      setStdin(data, 0, data == null ? 0 : data.length);
   }

   void setStdin(byte[] data, int offset, int length) throws TelteTixException {
      synchronized (syncObj) {
         if (data == null) {
            return;
         }
         setDataToSend(data, offset, length);
         bytesSent = super.getBytesSent();
      }
   }

   /**
    * The bytes sent by the last Stdin.
    */
   int getBytesSent() {
      return bytesSent;
   }

   boolean getEnableStderr() {
      return enableStderr;
   }

   void setEnableStderr(boolean val) throws TelteTixException {
      enableStderr = val;
   }

   int getStderrPort() {
      return stderrPort;
   }

   void setStderrPort(int val) throws TelteTixException {
      stderrPort = val;
   }

   byte[] getErrEOL() {
      return errEOL;
   }

   void setErrEOL(byte[] val) {
      setErrEOL(val, 0, val == null ? 0 : val.length);
   }

   void setErrEOL(byte[] val, int offset, int length) {
      if (val == null) {
         errEOL = CBase.BYTE0;
      } else {
         errEOL = new byte[length];
         System.arraycopy(val, offset, errEOL, 0, length);
      }
   }

   String getErrorMessage() {
      return errorMessage;
   }

   void fireDataIn(byte[] text, boolean lastWasEndOfLine) {
      if (status == -1) {
         status = text[0];
         setMaxLineLength(savedMaxLineLength);
         if (status == 0) {
            setEOL(savedEOL);
            if (!waitForEnd) {
               setAcceptData(false);
            }
         }
         notifyAllAndEventsProcessor();
      } else if (status != 0) {
         statusText.append(new String(text));
      } else if (waitForEnd) {
         fireStdout(text, lastWasEndOfLine);
      } else {
         super.fireDataIn(text, lastWasEndOfLine);
      }
   }

   void fireDisconnected(TelteTixException ex) {
      super.fireDisconnected(ex);
      releaseLocalPort();
   }

   void fireStdout(byte[] text, boolean lastWasEndOfLine) {
   }

   void fireStderr(byte[] text, boolean lastWasEndOfLine) {
   }

   private void releaseLocalPort() {
      if (localPortPicked) {
         localPortPicked = false;
         try {
            setLocalPort(0);
         } catch (TelteTixException ignore) {
         }
      }
   }

   /**
    * The highest free port below 1024, or 0 (any port) when none can be bound.
    */
   private static int reservedPort() {
      for (int port = 1023; port >= 512; port--) {
         try {
            Socket probe = new Socket();
            try {
               probe.bind(new InetSocketAddress(port));
               return port;
            } finally {
               probe.close();
            }
         } catch (IOException ex) {
         }
      }
      return 0;
   }

   /**
    * Listens on this connection's local address for the server's stderr connection, and reads it
    * on a thread of its own, split on ErrEOL and MaxLineLength.
    */
   private void openStderr() throws TelteTixException {
      ServerSocket listener = null;
      try {
         InetAddress local = InetAddress.getByName(getLocalHost());
         for (int port = 1023; stderrPort == 0 && listener == null && port >= 512; port--) {
            try {
               listener = listen(local, port);
            } catch (IOException ex) {
            }
         }
         if (listener == null) {
            listener = listen(local, stderrPort);
         }
      } catch (IOException ex) {
         throw new TelteTixException(ex);
      }
      stderrListener = listener;
      final ServerSocket accepting = listener;
      final int maxLineLength = savedMaxLineLength;
      stderrThread = new Thread() {
         public void run() {
            readStderr(accepting, maxLineLength);
         }
      };
      stderrThread.setDaemon(true);
      stderrThread.start();
   }

   private static ServerSocket listen(InetAddress local, int port) throws IOException {
      ServerSocket listener = new ServerSocket();
      try {
         // not on a port in use, such as this connection's own
         listener.setReuseAddress(false);
         listener.bind(new InetSocketAddress(local, port), 1);
      } catch (IOException ex) {
         listener.close();
         throw ex;
      }
      return listener;
   }

   private void readStderr(ServerSocket listener, int maxLineLength) {
      Socket socket = null;
      try {
         socket = listener.accept();
         listener.close();
         InputStream in = socket.getInputStream();
         ByteArrayOutputStream line = new ByteArrayOutputStream();
         byte[] buffer = new byte[2048];
         int count;
         while ((count = in.read(buffer)) != -1) {
            if (errEOL.length == 0) {
               byte[] chunk = new byte[count];
               System.arraycopy(buffer, 0, chunk, 0, count);
               deliverStderr(chunk, false);
               continue;
            }
            for (int i = 0; i < count; i++) {
               line.write(buffer[i]);
               byte[] bytes = line.toByteArray();
               if (endsWithErrEOL(bytes)) {
                  byte[] chunk = new byte[bytes.length - errEOL.length];
                  System.arraycopy(bytes, 0, chunk, 0, chunk.length);
                  deliverStderr(chunk, true);
                  line.reset();
               } else if (bytes.length >= maxLineLength) {
                  deliverStderr(bytes, false);
                  line.reset();
               }
            }
         }
         if (line.size() > 0) {
            deliverStderr(line.toByteArray(), false);
         }
      } catch (IOException ex) {
      } finally {
         if (socket != null) {
            try {
               socket.close();
            } catch (IOException ignore) {
            }
         }
      }
   }

   private boolean endsWithErrEOL(byte[] bytes) {
      if (bytes.length < errEOL.length) {
         return false;
      }
      for (int i = 0; i < errEOL.length; i++) {
         if (bytes[bytes.length - errEOL.length + i] != errEOL[i]) {
            return false;
         }
      }
      return true;
   }

   private void deliverStderr(byte[] text, boolean lastWasEndOfLine) {
      synchronized (syncObj) {
         fireStderr(text, lastWasEndOfLine);
      }
   }

   /**
    * With waitForEnd the reader is first given the time left to pass on what the server still
    * sends (it has connected by the time the status byte came); then listening stops.
    */
   private void closeStderr(boolean waitForEnd) {
      ServerSocket listener = stderrListener;
      Thread thread = stderrThread;
      stderrListener = null;
      stderrThread = null;
      if (waitForEnd && thread != null) {
         try {
            thread.join(Math.max(1, timestart + timeout * 1000L - System.currentTimeMillis()));
         } catch (InterruptedException ignore) {
         }
      }
      if (listener != null) {
         try {
            listener.close();
         } catch (IOException ignore) {
         }
      }
   }
}
