package teltetix;

//////////
//
// The Rshell class wraps the TelteTix Rshell component.
//
//
//////////


public class Rshell implements java.io.Serializable {
        public static final String VERSION = "5.0.0.612";
        transient private String id = null;
	public static final int fwNone = 0;
	public static final int fwTunnel = 1;
	public static final int fwSOCKS4 = 2;
	public static final int fwSOCKS5 = 3;
        private CRshell obj;
        /**
         * Sets a static field, so it affects every instance in the JVM, not only this one.
         */
        public void useJDK12(boolean enable) { CBase.useJDK12 = enable; }
        
        public String getAbout() { return "IP*Works! V5 Java Edition - www.vendor.example"; }
        /**
         * The value is ignored. The setter lets About appear as the read/write property that the
         * BeanInfo descriptor names.
         */
        public void setAbout(String value) {}


        /**
         * Every construction prints the same banner twice, once to stdout and once to stderr.
         */
        public Rshell() {
                obj = null;

               String nag = "";
               nag += "\n***************************************************************************";
               nag += "\nThis application uses an evaluation version of IP*Works! V5 Java Edition.";
               nag += "\nYou may use it for development purposes as specified in the Licensing";
               nag += "\nAgreement.  A deployment license is required for distributing any";
               nag += "\napplications that use these components. For more information, please";
               nag += "\nvisit www.vendor.example.  Thank you for using our tools!";
               nag += "\n***************************************************************************";
               nag += "\n";
               System.out.println(nag);
               System.err.println(nag);

                // Defaults are applied in order. If any call throws TelteTixException, it is
                // swallowed and the setters after it are skipped. If CRshell itself throws, obj
                // stays null and every accessor below throws NullPointerException.
                try {
			obj = new CRshell(this,this);
			obj.setEnableStderr(true);
			obj.setFirewallHost("");
			obj.setFirewallPassword("");
			obj.setFirewallPort(0);
			obj.setFirewallType(fwNone);
			obj.setFirewallUser("");
			obj.setLocalUser("");
			obj.setMaxLineLength(2048);
			obj.setRemoteHost("");
			obj.setRemoteUser("");
			obj.setTimeout(0);
                }
                catch (TelteTixException ex) {  }
        }
	
	/**
	 * The key argument is not used, so this behaves exactly like the no-argument constructor.
	 */
	public Rshell(String key) {this(); }

	//The number of bytes actually sent after an assignment to Stdin.
	public int getBytesSent() {
		return   obj.getBytesSent();
	}

	//The command to be sent to the remote host.
	public String getCommand() {
		return   obj.getCommand();
	}
	public void setCommand(String value) throws TelteTixException {
                if (id == null) if (value != null)
                  if (!value.equals("")) id = "";
		  obj.setCommand(value);
	}

	//Shows whether the component is connected.
	public boolean isConnected() {
		return   obj.getConnected();
	}

	//Enables or disables secondary (stderr) stream.
	public boolean isEnableStderr() {
		return   obj.getEnableStderr();
	}
	public void setEnableStderr(boolean value) throws TelteTixException {
		  obj.setEnableStderr(value);
	}

	//Used to break the stdout data stream into chunks separated by its value.
	public byte[] getEOL() {
		return   obj.getEOL();
	}
	public void setEOL(byte[] value) throws TelteTixException {
		  obj.setEOL(value);
	}

	//Used to break the stderr data stream into chunks separated by its value.
	public byte[] getErrEOL() {
		return   obj.getErrEOL();
	}
	public void setErrEOL(byte[] value) throws TelteTixException {
		  obj.setErrEOL(value);
	}

	//The error message returned when any of the steps prior to command execution fail.
	public String getErrorMessage() {
		return   obj.getErrorMessage();
	}

	//Used to send other data to firewall.
	public byte[] getFirewallData() {
		return   obj.getFirewallData();
	}
	public void setFirewallData(byte[] value) throws TelteTixException {
		  obj.setFirewallData(value);
	}

	//Name or IP address of firewall (optional).
	public String getFirewallHost() {
		return   obj.getFirewallHost();
	}
	public void setFirewallHost(String value) throws TelteTixException {
		  obj.setFirewallHost(value);
	}

	//A password if authentication is to be used connecting through the firewall.
	public String getFirewallPassword() {
		return   obj.getFirewallPassword();
	}
	public void setFirewallPassword(String value) throws TelteTixException {
		  obj.setFirewallPassword(value);
	}

	//Port of the firewall to connect to.
	public int getFirewallPort() {
		return   obj.getFirewallPort();
	}
	public void setFirewallPort(int value) throws TelteTixException {
		  obj.setFirewallPort(value);
	}

	//Determines the type of firewall to connect through.
	public int getFirewallType() {
		return   obj.getFirewallType();
	}
	public void setFirewallType(int value) throws TelteTixException {
		  obj.setFirewallType(value);
	}

	//A user name if authentication is to be used connecting through a firewall.
	public String getFirewallUser() {
		return   obj.getFirewallUser();
	}
	public void setFirewallUser(String value) throws TelteTixException {
		  obj.setFirewallUser(value);
	}

	//The name of the local host or user-assigned IP interface through which connections are initiated or accepted.
	public String getLocalHost() {
		return   obj.getLocalHost();
	}
	public void setLocalHost(String value) throws TelteTixException {
		  obj.setLocalHost(value);
	}

	//The TCP port in the local host where the component binds.
	public int getLocalPort() {
		return   obj.getLocalPort();
	}
	public void setLocalPort(int value) throws TelteTixException {
		  obj.setLocalPort(value);
	}

	public String getLocalUser() {
		return   obj.getLocalUser();
	}
	public void setLocalUser(String value) throws TelteTixException {
		  obj.setLocalUser(value);
	}

	//The maximum amount of data to accumulate when no EOL is found.
	public int getMaxLineLength() {
		return   obj.getMaxLineLength();
	}
	public void setMaxLineLength(int value) throws TelteTixException {
		  obj.setMaxLineLength(value);
	}

	//The address of the remote host.  Domain names are resolved to IP addresses.
	public String getRemoteHost() {
		return   obj.getRemoteHost();
	}
	public void setRemoteHost(String value) throws TelteTixException {
		  obj.setRemoteHost(value);
	}

	//The remote service port.
	public int getRemotePort() {
		return   obj.getRemotePort();
	}
	public void setRemotePort(int value) throws TelteTixException {
		  obj.setRemotePort(value);
	}

	//The id of the user on the remote host.
	public String getRemoteUser() {
		return   obj.getRemoteUser();
	}
	public void setRemoteUser(String value) throws TelteTixException {
		  obj.setRemoteUser(value);
	}

	//The local port where the remote systems sends the stderr stream.
	public int getStderrPort() {
		return   obj.getStderrPort();
	}
	public void setStderrPort(int value) throws TelteTixException {
		  obj.setStderrPort(value);
	}

	//A string of data to be sent to the remote host while connected.
	public void setStdin(byte[] value) throws TelteTixException {
		  obj.setStdin(value);
	}

	//A timeout for the component.
	public int getTimeout() {
		return   obj.getTimeout();
	}
	public void setTimeout(int value) throws TelteTixException {
		  obj.setTimeout(value);
	}

	/**
	 * These overloads pass the array, start index and length through unchanged. Any range checking
	 * is left to obj.
	 */
	public void setEOL(byte[] eol, int dataIndex, int size) throws TelteTixException {
		  obj.setEOL(eol, dataIndex, size);
	}

	public void setErrEOL(byte[] errEOL, int dataIndex, int size) throws TelteTixException {
		  obj.setErrEOL(errEOL, dataIndex, size);
	}

	public void setFirewallData(byte[] data, int dataIndex, int size) throws TelteTixException {
		  obj.setFirewallData(data, dataIndex, size);
	}

	public void setStdin(byte[] data, int dataIndex, int size) throws TelteTixException {
		  obj.setStdin(data, dataIndex, size);
	}

	public void disconnect() throws TelteTixException {
		  obj.do_Disconnect();
	}

	public void execute(String command) throws TelteTixException {
		  obj.do_Execute(command);
	}

	public void send(byte[] data) throws TelteTixException {
		  obj.do_Send(data);
	}


	//Events
	transient private RshellEventListener eventSink = null;

	private void writeObject(java.io.ObjectOutputStream oos) throws java.io.IOException {
		
	}

	private void readObject(java.io.ObjectInputStream ois) throws ClassNotFoundException, java.io.IOException {
		
	}

	/**
	 * Does nothing when no listener is set. Any Throwable the listener throws, including an Error,
	 * is discarded, so it never reaches the caller that fired the event.
	 */
	public void fireConnected(int statusCode, String description) {
		if (eventSink != null) {
		RshellConnectedEvent ce = new RshellConnectedEvent(this);
		ce.statusCode = statusCode;
		ce.description = description;
		try {
			 eventSink.connected(ce);
		} catch (Throwable e) { }
		}
	}

	public void fireDisconnected(int statusCode, String description) {
		if (eventSink != null) {
		RshellDisconnectedEvent de = new RshellDisconnectedEvent(this);
		de.statusCode = statusCode;
		de.description = description;
		try {
			 eventSink.disconnected(de);
		} catch (Throwable e) { }
		}
	}

	public void fireError(int errorCode, String description) {
		if (eventSink != null) {
		RshellErrorEvent ee = new RshellErrorEvent(this);
		ee.errorCode = errorCode;
		ee.description = description;
		try {
			 eventSink.error(ee);
		} catch (Throwable e) { }
		}
	}

	/**
	 * The byte array is stored in the event as-is, so changes the listener makes to it are visible
	 * to whoever passed it in.
	 */
	public void fireStderr(byte[] text, boolean EOL) {
		if (eventSink != null) {
		RshellStderrEvent se = new RshellStderrEvent(this);
		se.text = text;
		se.EOL = EOL;
		try {
			 eventSink.stderr(se);
		} catch (Throwable e) { }
		}
	}

	public void fireStdout(byte[] text, boolean EOL) {
		if (eventSink != null) {
		RshellStdoutEvent se = new RshellStdoutEvent(this);
		se.text = text;
		se.EOL = EOL;
		try {
			 eventSink.stdout(se);
		} catch (Throwable e) { }
		}
	}


	/**
	 * Assigning the slot replaces any earlier listener, so only the most recent one receives
	 * events.
	 */
	synchronized public void addRshellEventListener(RshellEventListener s) throws java.util.TooManyListenersException {
		eventSink = s;
	}

	/**
	 * Clears the listener if it is the one registered.
	 */
	synchronized public void removeRshellEventListener(RshellEventListener s) {
		if (eventSink == s) eventSink = null;
	}


}
