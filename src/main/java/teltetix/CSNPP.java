/*
 * Drives an SNPP paging session over a line-based client base class. Callers set the pager id,
 * message, caller id and server fields, then start an action through setAction. setSNPPAction runs
 * one action at a time under syncObj and clears it when it ends. A send connects first: it reads
 * the greeting and sends CALL when a caller id is set, then issues PAGE, then MESS or DATA, then
 * SEND. Every exchange goes through sendSNPPCommand, which reads replies until one ends the
 * command, and each line and notice is passed to the sink.
 */
package teltetix;

class CSNPP extends CIPPMsg {
	static final int idle = 0;
	static final int connect = 1;
	static final int disconnect = 2;
	static final int send = 3;
	static final int resetHeaders = 4;
	static final int actionCommand = 5;
	static final int snppDirectClient = 0;
	static final int snppDirectServer = 1;
	static final int snppDirectInfo = 2;

	private static final int defaultPort = 444;
	private static final String snppEOL = "\r\n";

	private int action = idle;

	private String pagerId;

	private String message;

	private String callerId;

	private String command;

	private Snpp sink = null;

	/**
	 * Lines end in CRLF and the port starts at 444; doActionResetHeaders runs here so that the
	 * four text fields are never null.
	 */
	CSNPP(Snpp sink, Object obj) {
		super(null, obj);
		this.sink = sink;

		setEOL(snppEOL.getBytes());
		try { setRemotePort(defaultPort); } catch (TelteTixException e) { }
		doActionResetHeaders();
	}

	void do_Connect() throws TelteTixException {
		setAction(connect);
	}

	void do_Disconnect() throws TelteTixException {
		setAction(disconnect);
	}

	void do_Reset() throws TelteTixException {
		setAction(resetHeaders);
	}

	void do_Send() throws TelteTixException {
		setAction(send);
	}

	/**
	 * Sends cmd and reads replies until one completes it. A first digit of 4 or 5, an empty line
	 * or any other digit throws 321. A 1 or a 214 reply means more is coming, so it waits again.
	 * Other 2 replies, and 3, 8 or 9, return. Example: "214 help" then "250 OK" waits once, then
	 * returns.
	 */
	void sendSNPPCommand(String cmd) throws TelteTixException {
		// A null cmd only skips the client trail entry; doActionConnect passes null to read the
		// greeting.
		if (cmd != null)
			firePITrail(snppDirectClient, cmd);

		sendCommand(cmd, snppEOL);

		for (boolean checkStart = false; ; ) {
			firePITrail(snppDirectServer, lastReply);

			if (lastReply.length() > 0) {
				switch (lastReply.charAt(0)) {
				case '5':
				case '4':
					throw new TelteTixException(321, lastReply);

				case '1':
					break;

				case '2':
					if (!lastReply.startsWith("214")) return;
					break;

				case '3':
				case '8':
				case '9':
					return;

				default:
					checkStart = true;
					break;
				}
			} else {
				checkStart = true;
			}

			if (checkStart) throw new TelteTixException(321, lastReply);

			waitForReply();
		}
	}

	/**
	 * A message with a newline goes as DATA: the text is dot-doubled and ended with CRLF "." so
	 * the server can find its end. Otherwise it is one MESS line. For example "hi" gives PAGE id,
	 * MESS hi, SEND.
	 */
	private void doActionSendPage() throws TelteTixException {
		if (pagerId.length() == 0)
			throw new TelteTixException(324);

		sendSNPPCommand(new StringBuffer("PAGE ").append(pagerId).toString());

		if (message.indexOf('\n') != -1) {
			sendSNPPCommand("DATA");
			sendSNPPCommand(new StringBuffer(CRfc822String.getDoubleDoted(message)).append(snppEOL).append('.').toString());
		}
		else sendSNPPCommand(new StringBuffer("MESS ").append(message).toString());

		sendSNPPCommand("SEND");
	}

	private void doActionResetHeaders() {
		pagerId = "";
		message = "";
		callerId = "";
		command = "";
	}

	/**
	 * Does nothing if already connected. If the greeting or CALL fails, it tries to disconnect and
	 * then rethrows the first error, so a half-open session is not left behind.
	 */
	private void doActionConnect() throws TelteTixException {
		if (getConnected()) return;

		firePITrail(snppDirectInfo, "Connecting to SNPP server.");

		blockConnect();

		try {
			sendSNPPCommand(null);

			if (callerId.length() > 0)
				sendSNPPCommand(new StringBuffer("CALL ").append(callerId).toString());
		}
		catch (TelteTixException e) {
			try { doActionDisconnect(); } catch (TelteTixException e2) { }

			throw e;
		}
	}

	private void doActionDisconnect() throws TelteTixException {
		if (getConnected() == false) return;

		// The finally marks the session closed even when QUIT fails or the reply is an error.
		try {
			firePITrail(snppDirectInfo, "Forcing disconnection from SNPP server.");
			sendSNPPCommand("QUIT");

		} finally {
			setConnected(false);
		}
	}

	void setAction(int v) throws TelteTixException {
		setSNPPAction(v);
	}

	/**
	 * Idle interrupts instead of queueing. Any other value throws 323 if an action is already
	 * running. Errors are kept in pendingException and rethrown after action goes back to idle, so
	 * a failed action never leaves the object stuck. A pending code 201 also marks it
	 * disconnected.
	 */
	private void setSNPPAction(int v) throws TelteTixException {
		if (v == idle) { interrupt(); return; }

		synchronized (syncObj) {
			if (action != idle)
				throw new TelteTixException(323);

			restart();
			action = v;
		}

		try {
			switch (v) {
			/* connect */
			case connect:
				doActionConnect();
				break;

			/* disconnect */
			case disconnect:
				doActionDisconnect();
				break;

			/* send */
			case send:
				// A send connects on demand; doActionConnect returns at once on a live session.
				doActionConnect();
				doActionSendPage();
				break;

			/* resetHeaders */
			case resetHeaders:
				doActionResetHeaders();
				break;

			/* actionCommand */
			case actionCommand:
				// An empty command does nothing.
				if (command.length() > 0)
					sendSNPPCommand(command);
			}
			
		} catch (TelteTixException e) {
			if (pendingException == null)
				pendingException = e;

		} finally {
			synchronized (syncObj) {
				action = idle;

				if (pendingException != null) {
					if (pendingException.getCode() == 201)
						try { setConnected(false, 0); } catch (TelteTixException e) { }
					throw pendingException;
				}
			}
		}
	}

	int getAction() {
		return action;
	}

	String getServerName() {
		return getRemoteHost();
	}

	void setServerName(String v) throws TelteTixException {
		try { setRemoteHost(v); } catch (TelteTixException e) { throw e; }
	}

	int getServerPort() {
		return getRemotePort();
	}

	void setServerPort(int v) throws TelteTixException {
		setRemotePort(v);
	}

	String getPagerId() {
		return pagerId;
	}

	void setPagerId(String pagerId) {
		this.pagerId = pagerId != null ? pagerId : "";
	}

	String getMessage() {
		return message;
	}

	void setMessage(String msg) {
		this.message = msg != null ? msg : "";
	}

	String getCallerId() {
		return callerId;
	}

	void setCallerId(String callerId) {
		this.callerId = callerId != null ? callerId : "";
	}

	/**
	 * Stores the raw command and runs it at once as actionCommand.
	 */
	void setCommand(String cmd) throws TelteTixException {
		this.command = cmd != null ? cmd : "";
		setSNPPAction(actionCommand);
	}

	/**
	 * A failure is passed to the sink as a new 322 error, not as the original exception.
	 */
	void fireConnected(TelteTixException ex) {
		super.fireConnected(ex);

		if (ex == null)
			firePITrail(snppDirectInfo, "Connected.");
		else
			fireError(new TelteTixException(322));
	}

	void fireDisconnected(TelteTixException ex) {
		super.fireDisconnected(ex);

		if (ex == null)
			firePITrail(snppDirectInfo, "Disconnected.");
		else
			fireError(new TelteTixException(322));
	}

	void firePITrail(int direction, String s) {
		if (sink != null)
			sink.firePITrail(direction, s);
	}

	void fireError(TelteTixException ex) {
		if (sink != null)
			sink.fireError(ex.getCode(), ex.getMessage());
	}
}
