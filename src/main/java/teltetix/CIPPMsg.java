/*
 * Adds blocking, line-oriented request and reply handling on top of a CIPPort connection, for text
 * protocols whose server replies end in the EOL bytes. Incoming data accumulates in
 * lastReplyBuffer, and each complete line becomes lastReply. Reading then pauses until
 * waitForReply asks for the next line. Sends and waits run against timestart, which restart must
 * set first. interrupt aborts the session by recording an exception and disconnecting, and it can
 * also stream local or attached files and write received data to a local file.
 */
package teltetix;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;

class CIPPMsg extends CIPPort {

	final static int DIRECTION_SERVER = 1;
	final static int DIRECTION_CLIENT = 0;
	final static int DIRECTION_INFO = 2;

	// attached file formats
	protected final static boolean rfc822 = false;
	protected final static boolean normal = true;

	private StringBuffer lastReplyBuffer = new StringBuffer();

	protected String lastReply = null;
	protected String localFile = "";
	protected String attachedFile = "";

	private FileOutputStream fos = null;

	protected long timestart;
	protected int bytesSent = 0;
	// True when the last file sent ends inside a line: its last byte is not a line feed.
	protected boolean fileLineOpen;

	CIPPMsg(Ipport sink, Object syncObj) {
		super(sink, syncObj);
		setTimeout(60000);
	}

	CIPPMsg(Ipport sink, Socket socket, Object syncObj) {
		super(sink, socket, syncObj);
		setTimeout(60000);
	}

	// event firers
	void fireConnected(TelteTixException ipwe) {
		notifyAllAndEventsProcessor();
	}

	void fireDisconnected(TelteTixException ipwe) {
		notifyAllAndEventsProcessor();
	}

	/**
	 * Data is appended as text. With nothing buffered before, a chunk marked eol becomes the reply
	 * whole. Otherwise EOL is appended when eol is set, and the first line is split off. For
	 * example, "220 a" then " b" with eol gives "220 a b\r\n" with EOL "\r\n", so the reply is
	 * "220 a b" and the remainder is "". After a reply, reading stops until waitForReply enables
	 * it.
	 */
	void fireDataIn(byte[] dataBuffer, boolean eol) {

		int oldLength = lastReplyBuffer.length();

		lastReplyBuffer.append(new String(dataBuffer));

		if (oldLength > 0) {

			byte[] eolBytes = getEOL();

			if (eol)
				lastReplyBuffer.append(new String(eolBytes));

			int lineIndex = lastReplyBuffer.toString().indexOf(new String(eolBytes));

			if (lineIndex != -1) {
				lastReply = lastReplyBuffer.toString().substring(0, lineIndex);
				lastReplyBuffer = new StringBuffer(lastReplyBuffer.toString().substring(lineIndex + eolBytes.length));
				setAcceptData(false);

				notifyAllAndEventsProcessor();
			}
		} else {
			if (eol) {
				lastReply = lastReplyBuffer.toString();
				lastReplyBuffer.setLength(0);
				setAcceptData(false);

				notifyAllAndEventsProcessor();
			}
		}
	}

	void fireReadyToSend() {
		notifyAllAndEventsProcessor();
	}

	void fireDataOut(int bytesSent, byte[] dataBuffer) {
		if (pendingException == null) {
			this.bytesSent += bytesSent;
			fireTransfer(this.bytesSent, dataBuffer);
		}
	}

	void fireTransfer(int bytesSent, byte[] dataBuffer) {
	}

	void setTimeout(int newValue) {
		// A requested 0 becomes Integer.MAX_VALUE/1000, and getTimeout maps that value back to 0.
		if (newValue == Integer.MAX_VALUE)
			newValue--;

		super.setTimeout(newValue == 0 ? Integer.MAX_VALUE / 1000
				: newValue);
	}

	int getTimeout() {
		return super.getTimeout() == Integer.MAX_VALUE / 1000 ? 0 : timeout;
	}

	String getLastReply() {
		return lastReply;
	}

	String getLocalFile() {
		return localFile;
	}

	void setLocalFile(String newValue) {
		synchronized (syncObj) {
			localFile = newValue != null ? newValue : "";
		}
	}

	String getAttachedFile() {
		return attachedFile;
	}

	void setAttachedFile(String newValue) {
		synchronized (syncObj) {
			attachedFile = newValue != null ? newValue : "";
		}
	}

	void sendMessage(byte[] message) throws TelteTixException {
		// Waits until the reply to this message arrives, and throws if the connection drops.
		setDataToSend(message, timestart, REPORT_NOTHING);
		waitForReply();
	}

	/**
	 * command and options are sent as given, with no line terminator added here; a null command
	 * only waits for the next reply.
	 */
	void sendCommand(String command, String options) throws TelteTixException {

		if (command != null) {

			StringBuffer sb = new StringBuffer(command);
			sb.append(options);

			setDataToSend(sb.toString().getBytes(), timestart, REPORT_NOTHING);
		}

		waitForReply();
	}

	void blockSend(String text, int reportMode) throws TelteTixException {
		blockSend(text.getBytes(), reportMode);
	}

	void blockSend(String text) throws TelteTixException {
		blockSend(text.getBytes(), REPORT_NOTHING);
	}

	void blockSend(byte[] dataBuffer, int offset, int length, int reportMode)
			throws TelteTixException {
		setDataToSend(dataBuffer, offset, length, timestart, reportMode);
	}

	void blockSend(byte[] dataBuffer, int reportMode) throws TelteTixException {
		setDataToSend(dataBuffer, timestart, reportMode);
	}

	void blockSend(byte[] dataBuffer) throws TelteTixException {
		blockSend(dataBuffer, REPORT_NOTHING);
	}

	/**
	 * Any partial reply left from an earlier connection is discarded before connecting; the wait
	 * ends when connected, and it throws when waiting fails.
	 */
	void blockConnect() throws TelteTixException {
		synchronized (syncObj) {
			if (getConnected())
				return;

			setAcceptData(false);

			lastReplyBuffer.setLength(0);
			setConnected(true);

			while (!getConnected())
				waitWhileProcessingEvents(timestart);
		}
	}

	void waitForDisconnect() throws TelteTixException {

		synchronized (syncObj) {

			// Reading stays on so that data arriving before the peer closes is still consumed.
			setAcceptData(true);

			while (getConnected())
				waitWhileProcessingEvents(timestart);
		}
	}

	/**
	 * Forces the header to end in exactly one CRLF, cutting at the first blank line. For example,
	 * "A: b" or "A: b\r" become "A: b\r\n", and "A\r\n\r\nB" becomes "A\r\n".
	 */
	protected static String toValidHeader(String headerStr) {

		String result = headerStr.endsWith("\r") ? headerStr + "\n\r\n"
				: headerStr + "\r\n\r\n";
		return result.substring(0, result.indexOf("\r\n\r\n") + 2);
	}

	void interrupt() {

		synchronized (syncObj) {

			// An earlier failure is kept rather than replaced with 301.
			if (pendingException == null)
				pendingException = new TelteTixException(301);

			try {
				setConnected(false, 0l);
			} catch (TelteTixException e) {
			}

			syncObj.notifyAll();
		}
	}

	void restart() {

		synchronized (syncObj) {
			// A timestart of 0 is used when the timeout is 0; otherwise the current time starts
			// the timeout for the following waits.
			timestart = timeout == 0 ? 0 : System.currentTimeMillis();
			pendingException = null;
		}
	}

	void sendLocalFile(int reportMode) throws TelteTixException {
		try {
			sendFile(new FileInputStream(localFile), reportMode);
		} catch (FileNotFoundException e) {
			throw new TelteTixException(302);
		}
	}

	protected void sendAttachedFile(boolean format, int reportMode)
			throws TelteTixException {

		// The normal format reads the file as is, while rfc822 reads it through
		// CRfc822FileInputStream.
		try {
			sendFile(
					format ? new FileInputStream(attachedFile)
							: new CRfc822FileInputStream(attachedFile), reportMode);
		} catch (FileNotFoundException e) {
			throw new TelteTixException(302);
		}
	}

	protected void openLocalFile() throws TelteTixException {
		try {
			fos = new FileOutputStream(localFile);
		} catch (FileNotFoundException e) {
			throw new TelteTixException(303);
		} catch (IOException e) {
			throw new TelteTixException(304);
		}
	}

	protected void writeToLocalFile(byte[] buffer) throws TelteTixException {

		// Writes are skipped when no file is open; a write error closes the file before 304 is
		// thrown.
		if (fos != null) {
			try {
				fos.write(buffer);
			} catch (IOException e) {
				closeLocalFile();
				throw new TelteTixException(304);
			}
		}
	}

	private void sendFile(FileInputStream fis, int reportMode)
			throws TelteTixException {

		byte[] buffer = new byte[20000];
		int i;
		fileLineOpen = false;

		try {
			while (true) {

				try {
					i = fis.read(buffer);
				} catch (IOException e) {
					// Read failures become code 5, and the stream is still closed in the finally
					// block.
					throw new TelteTixException(5);
				}

				if (i == -1)
					break;

				fileLineOpen = buffer[i - 1] != '\n';
				blockSend(buffer, 0, i, reportMode);
			}
		} finally {
			try {
				fis.close();
			} catch (IOException ignore) {
			}
		}
	}

	protected void closeLocalFile() {

		if (fos != null) {
			try {
				fos.close();
			} catch (IOException e) {
			}
		}

		fos = null;
	}

	protected void waitForReply() throws TelteTixException {

		synchronized (syncObj) {

			if (pendingException != null)
				throw pendingException;

			// A complete line already buffered from an earlier chunk is returned without waiting.
			if (lastReplyBuffer.length() > 0) {

				String eolStr = new String(getEOL());
				int index;

				if ((index = lastReplyBuffer.toString().indexOf(eolStr)) != -1) {
					lastReply = lastReplyBuffer.toString().substring(0, index);
					lastReplyBuffer = new StringBuffer(lastReplyBuffer
							.toString().substring(index + eolStr.length()));
					return;
				}
			}

			// Clearing lastReply and enabling reading lets fireDataIn deliver the next line, which
			// ends the loop. A disconnect ends the wait with the pending exception, or with 32000
			// if none is set.
			lastReply = null;
			setAcceptData(true);

			while (lastReply == null) {

				if (!getConnected())
					throw pendingException != null ? pendingException : new TelteTixException(
							32000);

				waitWhileProcessingEvents(timestart);
			}
		}
	}
}
