/*
 * Parses the byte stream of a Telnet connection on port 23 into plain data, commands, option
 * requests (DO, DONT, WILL, WONT) and suboption payloads, and passes each to the sink as its own
 * event. Outgoing commands and options are framed with IAC (byte 255) before going to
 * setDataToSend. The parser in fireDataIn(byte[], boolean) keeps its state in waitingFor and its
 * collected bytes in toFire across reads. Plain data is tracked as the range start/len of the
 * current array and fired before each command, so events keep stream order.
 */
package teltetix;

class CTelnet extends CIPPMsg {

    /**
     * Telnet command bytes as signed Java bytes: -1 is 255 (IAC), -3 is 253 (DO), -2 is 254
     * (DONT), -5 is 251 (WILL), -4 is 252 (WONT), -6 is 250 (suboption start) and -16 is 240
     * (suboption end).
     */
    private static final byte TCMD_IAC = -1;
    private static final byte TCMD_DO  = -3;
    private static final byte TCMD_DONT = -2;
    private static final byte TCMD_WILL = -5;
    private static final byte TCMD_WONT = -4;
    private static final byte TCMD_SUBOPT_START = -6;
    private static final byte TCMD_SUBOPT_END = -16;

    /**
     * Parser states held in waitingFor.
     */
    private static final int everyThing = 1;
    private static final int command = 2;
    private static final int subOption = 3;
    private static final int endSubOption = 4;
    private static final int commandDo = 5;
    private static final int commandDont = 6;
    private static final int commandWill = 7;
    private static final int commandWont = 8;

    private static final int PORT = 23;

    private int waitingFor = everyThing;
    /**
     * When set, fireDataIn passes incoming bytes to the sink unparsed.
     */
    private boolean transparent = false;
    /**
     * Range in dataIn of bytes counted as data but not yet fired or copied into toFire.
     */
    private int start, len;

    /**
     * Bytes kept outside dataIn: escaped 255 bytes joined with earlier data, or suboption data
     * carried over from earlier reads.
     */
    private byte[] toFire;
    private byte[] dataIn;

    private Telnet sink = null;

    CTelnet(Telnet sink, Object owner) {
	super(null, owner);
	this.sink = sink;
	try {
	    setRemotePort(PORT);
	    setMaxLineLength(1);
	} catch (TelteTixException neverThrown) {
	}
    }

    void do_Connect(String host) throws TelteTixException {
	setRemoteHost(host);
	setConnected(true);
    }

    void setUrgentData(byte[] data, int off, int len) throws TelteTixException {
    }

    /**
     * Sends IAC, verb, option; for example setDoOption(24) sends 255 253 24.
     */
    void sendOption(byte verb, byte option) throws TelteTixException {
	restart();
	setDataToSend(new byte[]{TCMD_IAC, verb, option});
    }

    void setTransparent(boolean transparent) {
	this.transparent = transparent;
    }

    boolean getTransparent() {
	return transparent;
    }

    void setUrgentData(byte[] data) {
    }

    /**
     * The command is cast to a byte, so 241 becomes -15 and goes out as 241.
     */
    void setCommand(int command) throws TelteTixException {
	restart();
	setDataToSend(new byte[]{TCMD_IAC, (byte) command});
    }

    void setDoOption(int option) throws TelteTixException {
	sendOption(TCMD_DO, (byte) option);
    }

    void setDontOption(int option) throws TelteTixException {
	sendOption(TCMD_DONT, (byte) option);
    }

    void setWillOption(int option) throws TelteTixException {
	sendOption(TCMD_WILL, (byte) option);
    }

    void setWontOption(int option) throws TelteTixException {
	sendOption(TCMD_WONT, (byte) option);
    }

    void setDoSubOption(byte[] data) throws TelteTixException {
	setDoSubOption(data, 0, data.length);
    }

    /**
     * Frames the payload as IAC SB, then the data, then IAC SE, using three separate sends.
     */
    void setDoSubOption(byte[] data, int from, int howMuch) throws TelteTixException {
	restart();
	setDataToSend(new byte[]{TCMD_IAC, TCMD_SUBOPT_START});
	setDataToSend(data, from, howMuch);
	setDataToSend(new byte[]{TCMD_IAC, TCMD_SUBOPT_END});
    }

    /**
     * Appends the pending range to toFire and adds howMuch trailing slots for the caller to fill.
     * For example, toFire of 3 bytes, len 2 and howMuch 1 gives 6 bytes with the last left for the
     * caller. toFire stays null when nothing is pending and howMuch is 0.
     */
    private void joinToFireWithLastChunk(int howMuch) {
	byte[] newData = null;
	if (toFire != null) {
	    newData = new byte[toFire.length + len + howMuch];
	    System.arraycopy(toFire, 0, newData, 0, toFire.length);
	    System.arraycopy(dataIn, start, newData, toFire.length, len);
	} else {
	    if (len + howMuch > 0) {
		newData = new byte[len + howMuch];
		System.arraycopy(dataIn, start, newData, 0, len);
	    }
	}
	toFire = newData;
    }

    private void fireEventualDataIn() {
	joinToFireWithLastChunk(0);
	if (toFire != null) {
	    fireDataIn(toFire);
	    toFire = null;
	}
    }

    /**
     * Plain data is tracked as a start/len range and fired before any command, so data and command
     * events keep their order. waitingFor survives between calls, so a sequence split across two
     * reads is continued; so does a suboption's data gathered in toFire.
     */
    void fireDataIn(byte[] newData, boolean eol) {
	// The range restarts for each read, because it indexes the new array.
	len = 0;
	start = 0;
	dataIn = newData;
	// For example, bytes 'a' 'b' 255 253 1 'c' fire data "ab", then DoDo(1), then data "c" after
	// the loop.
	for (int i = 0; i < newData.length; i++) {
	    // Tested on each byte, so if an event handler turns transparent on during this loop, the
	    // bytes from start onward go out unparsed.
	    if (transparent) {
		// all dataIn is processed as one chunk
		byte[] chunk = new byte[newData.length - start];
		System.arraycopy(newData, start, chunk, 0, chunk.length);
		fireDataIn(chunk);
		return;
	    }
	    byte current = newData[i];
	    switch (waitingFor) {
	    case everyThing:
		if (current == TCMD_IAC) {
		    waitingFor = command;
		} else {
		    len++;
		}
		break;
	    case command:
		// IAC IAC stands for one data byte 255: the pending range is joined with one extra slot,
		// which is set to 255.
		if (current == TCMD_IAC) { // escaped data byte 255
		    joinToFireWithLastChunk(1);
		    toFire[toFire.length-1] = TCMD_IAC;
		    waitingFor = everyThing;
		    start = i + 1;
		    len = 0;
		    break;
		} 
		// Pending data is fired before the command event so that the sink sees the two in stream
		// order.
		fireEventualDataIn();
		start = i + 1;
		len = 0;
		if (current == TCMD_DO) {
		    waitingFor = commandDo;
		} else if (current == TCMD_DONT) {
		    waitingFor = commandDont;
		} else if (current == TCMD_WILL) {
		    waitingFor = commandWill;
		} else if (current == TCMD_WONT) {
		    waitingFor = commandWont;
		} else if (current == TCMD_SUBOPT_START) {
		    waitingFor = subOption;
		} else {
		    // Any other command byte, for example 241, is reported unsigned.
		    fireCommand(current & 0xff);
		    waitingFor = everyThing;
		}
		break;
	    case commandDo:
		fireDoDo(current);
		waitingFor = everyThing;
		start = i + 1;
		len = 0;
		break;
	    case commandDont:
		fireDont(current);
		waitingFor = everyThing;
		start = i + 1;
		len = 0;
		break;
	    case commandWill:
		fireWill(current);
		waitingFor = everyThing;
		start = i + 1;
		len = 0;
		break;
	    case  commandWont:
		fireWont(current);
		waitingFor = everyThing;
		start = i + 1;
		len = 0;
		break;
	    case subOption:
		if (current == TCMD_IAC) {
		    waitingFor = endSubOption;
		} else {
		    len++;
		}
		break;
	    // After an IAC inside a suboption, only IAC (escaped 255) or SE (end) is handled.
	    case endSubOption:
		if (current == TCMD_IAC) { // escaped data byte 255
		    joinToFireWithLastChunk(1);
		    toFire[toFire.length-1] = TCMD_IAC;
		    waitingFor = subOption;
		    start = i + 1;
		    len = 0;
		} else if (current == TCMD_SUBOPT_END) {
		    joinToFireWithLastChunk(0);
		    if (toFire != null) {
			fireSubOption(toFire);
			toFire = null;
		    }
		    waitingFor = everyThing;
		    start = i + 1;
		    len = 0;
		} else {
		    // Any other byte stops parsing this read with error 4001; waitingFor stays
		    // endSubOption.
		    fireError(new TelteTixException(4001));
		    return;
		}
		break;
	    } 
	}
	// last chunk, kept while a suboption goes on
	if (waitingFor == subOption || waitingFor == endSubOption) joinToFireWithLastChunk(0); else fireEventualDataIn();
    }

    void fireCommand(int command) {
	if (sink != null) {
	    sink.fireCommand(command);
	}
    }

    void fireConnected(TelteTixException e) {
	if (sink != null) {
	    if (e != null) {
		sink.fireConnected(e.getCode(), e.getMessage());
	    } else {
		sink.fireConnected(0, "OK");
	    }
	}
    }

    void fireDataIn(byte[] newData) {
	if (sink != null) {
	    sink.fireDataIn(newData);
	}
    }

    void fireDisconnected(TelteTixException e) {
	if (sink != null) {
	    if (e != null) {
		sink.fireDisconnected(e.getCode(), e.getMessage());
	    } else {
		sink.fireDisconnected(0, "OK");
	    }
	}
    }

    void fireDoDo(int command) {
	if (sink != null) {
	    sink.fireDoDo(command);
	}
    }

    void fireDont(int command) {
	if (sink != null) {
	    sink.fireDont(command);
	}
    }

    void fireError(TelteTixException e) {
	if (sink != null) {
	    sink.fireError(e.getCode(), e.getMessage());
	}
    }

    /**
     * The inherited handling runs first, then the sink is told.
     */
    void fireReadyToSend() {
	super.fireReadyToSend();
	if (sink != null) {
	    sink.fireReadyToSend();
	}
    }

    void fireSubOption(byte[] newData) {
	if (sink != null) {
	    sink.fireSubOption(newData);
	}
    }

    void fireWill(int command) {
	if (sink != null) {
	    sink.fireWill(command);
	}
    }

    void fireWont(int command) {
	if (sink != null) {
	    sink.fireWont(command);
	}
    }

}
