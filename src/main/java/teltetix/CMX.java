/*
 * Finds the mail servers for an email address. It builds a DNS MX query for the part after the
 * last '@', sends it through the CUDPPort base to the DNS server and port, and parses replies
 * passed to fireDataIn. Each MX record goes to the Mx sink, and the one with the lowest preference
 * is kept as mailServer. When timeout is positive, setEmailAddress blocks until fireResponse sees
 * the matching request id, the time runs out, or the port goes inactive.
 */
package teltetix;

class CMX extends teltetix.CUDPPort {

	/**
	 * Starting value for the best preference; since the comparison is strict, a record with
	 * preference 65535 never becomes mailServer.
	 */
	private static final int MIN_PRIORITY = 65535;
	private static final int PORT = 53;

	private String mailServer;
	private String emailAddress;
	private int requestId;
	private int pendingRequestId;
	private String status;

	Mx sink;

	CMX(Mx mx, Object obj) {
		super(null, obj);

		mailServer = "";
		emailAddress = "";
		// Kept between 1 and 32767; 0 is reserved to mean no pending request.
		requestId = 1;
		pendingRequestId = 0;
		status = "";

		sink = mx;
		// Points queries at DNS port 53; a failure here is ignored.
		try {
			setDNSPort(PORT);
		}
		catch(teltetix.TelteTixException ipwex) {
		}
	}

	void do_Resolve(String emailAdd) throws TelteTixException {
		setEmailAddress(emailAdd);
	}
  
	int getDNSPort() {
		return getRemotePort();
	}

	void setDNSPort(int dnsPort) throws TelteTixException {
		setRemotePort(dnsPort);
	}

	String getDNSServer() {
		return getRemoteHost();
	}

	void setDNSServer(String dnsServer) throws TelteTixException {
		setRemoteHost(dnsServer);
	}

	String getEmailAddress() {
		return emailAddress;
	}

	String getMailServer() {
		return mailServer;
	}

	int getRequestId() {
		synchronized (syncObj) {
			return requestId;
		}
	}
  
	void setRequestId(int newId) throws TelteTixException {
		synchronized (syncObj) {
			// Masked to 15 bits, and non-positive input becomes 1; for example, 40000 becomes
			// 7232.
			requestId = newId > 0 ? newId & 0x7FFF : 1;
		}
	}

	String getStatus() {
		return status;
	}

	/**
	 * Appends the dotted labels starting at offset to nameBuffer and follows compression pointers.
	 * It returns the offset just past the name where it first appeared: two bytes past the first
	 * pointer, or one past the zero byte. For example, 3 'c' 'o' 'm' 0 at offset 12 gives "com"
	 * and returns 17. Malformed or out-of-range input returns buffer.length, and the jump limit
	 * stops pointer loops.
	 */
	private int readCompressed(byte[] buffer, int offset, StringBuffer nameBuffer) {
		if (offset < 0 || offset >= buffer.length) {
			return buffer.length;
		}

		int retOffset = 0;
		int jumps = 0;

		while (offset < buffer.length && buffer[offset] != 0) {
			if ((buffer[offset] & 0xc0) > 0) {
				// compression pointer
				if (offset + 1 >= buffer.length || ++jumps > buffer.length / 2) {
					return buffer.length;
				}
				if (retOffset == 0) {
					retOffset = offset + 2;
				}
				// The 14-bit target comes from the low 6 bits of the first byte and all of the
				// second; for example, 0xC0 0x0C jumps to offset 12.
				offset = (((buffer[offset] & 63) << 8) + (buffer[offset+1] & 0xFF));
			}
			else {
				int labelLength = buffer[offset];
				if (offset + 1 + labelLength > buffer.length) {
					return buffer.length;
				}
				if (nameBuffer.length() > 0) {
					nameBuffer.append('.');
				}
				nameBuffer.append(new String(buffer, offset + 1, labelLength));
				offset += labelLength + 1;
			}
		}

		if (retOffset > 0) {
			return retOffset;
		}
		return offset >= buffer.length ? buffer.length : offset + 1;
	}

	/**
	 * Replies shorter than the 12-byte header are ignored. The id comes from bytes 0 and 1, and
	 * the response code from the low 4 bits of byte 3.
	 */
	void fireDataIn(byte[] packet, String remoteAddress, int remotePort) {
		StringBuffer nameBuffer = new StringBuffer();

		if (packet.length < 12) {
			return;
		}

		int id = ((packet[0] & 0xFF) << 8) + (packet[1] & 0xFF);
		int rcode = packet[3] & 0x0F;
		int offset = 12;

		if (rcode != 0) {
			// error response
			switch (rcode) {
				case  1: status = "Format error"; break;
				case  2: status = "Server failure"; break;
				case  3: status = "Name error"; break;
				case  4: status = "Not implemented"; break;
				case  5: status = "Refused"; break;
				default: status = "Unknown Error";
			}
			readCompressed(packet, offset, nameBuffer);
			fireResponse(id, nameBuffer.toString(), "", 0, 0, rcode, status);
		}
		else {
			int qdCount = ((packet[4] & 0xFF) << 8) + (packet[5] & 0xFF);
			int anCount = ((packet[6] & 0xFF) << 8) + (packet[7] & 0xFF);
			int nsCount = ((packet[8] & 0xFF) << 8) + (packet[9] & 0xFF);
			int arCount = ((packet[10] & 0xFF) << 8) + (packet[11] & 0xFF);

			// An answer count of zero is reported once, with code 100.
			if (anCount == 0) {
				status = "No mail servers were found.";
				readCompressed(packet, offset, nameBuffer);
				fireResponse(id, nameBuffer.toString(), "", 0, 0, 100, status);

				return;
			}

			// Each question is a name followed by 4 bytes of type and class. All question names
			// accumulate in nameBuffer, joined by dots.
			for (int i = 0; i < qdCount && offset < packet.length; i++) {
				offset = readCompressed(packet, offset, nameBuffer) + 4;
			}

			String bestAddr = "";
			int bestPref = MIN_PRIORITY;
			boolean found = false;

			for (int i = 0; i < anCount; i++) {
				StringBuffer nBuffer = new StringBuffer();
				offset = readCompressed(packet, offset, nBuffer);

				// Type, class, TTL and RDATA length take 10 fixed bytes.
				if (offset + 10 > packet.length) {
					break;
				}

				int recType = (packet[offset] << 8) + packet[offset + 1];
				offset += 2;

				int recClass = (packet[offset] << 8) + packet[offset + 1];
				offset += 2;

				int ttl = (packet[offset] << 24) + ((packet[offset + 1] & 0xFF) << 16) + ((packet[offset + 2] & 0xFF) << 8) + (packet[offset + 3] & 0xFF);
				offset += 4;

				int rdLength = ((packet[offset] & 0xFF) << 8) + (packet[offset + 1] & 0xFF);
				offset += 2;

				if (offset + rdLength > packet.length) {
					break;
				}

				// Only MX records (type 15) of class IN (1) are used; their RDATA is a 2-byte
				// preference followed by a name that may be compressed.
				if ((recType == 15) && (recClass == 1) && (offset + 2 <= packet.length)) {
					int pref = ((packet[offset] & 0xFF) << 8) + (packet[offset + 1] & 0xFF);

					StringBuffer cBuffer = new StringBuffer();
					readCompressed(packet, offset + 2, cBuffer);

					// The lowest preference wins, and a tie keeps the earlier record.
					if (pref < bestPref) {
						bestPref = pref;
						bestAddr = cBuffer.toString();
					}

					found = true;
					fireResponse(id, nameBuffer.toString(), cBuffer.toString(), pref, ttl, rcode, "OK");
				}
				// Skips the RDATA of every record, so records of other types are stepped over too.
				offset += rdLength;
			}

			mailServer = bestAddr;
			status = "Ok";
			if (!found) {
				status = "No mail servers were found.";
				fireResponse(id, nameBuffer.toString(), "", 0, 0, 100, status);
			}
		}
	}

	void setEmailAddress(String emailAdd) throws TelteTixException {
		synchronized (syncObj) {
			if (emailAdd == null || emailAdd.length() == 0) {
				mailServer = "";
				status = "";
				pendingRequestId = 0;
				try {
					setActive(false);
				}
				catch(TelteTixException iex) {
				}
				return;
			}
			else if (pendingRequestId != 0) {
				throw new teltetix.TelteTixException(530);
			}
			if (timeout > 0) {
				pendingRequestId = requestId;
			}
		}

		mailServer = "";
		status = "";
		emailAddress = emailAdd;

		byte[] emailAddBytes = emailAdd.getBytes();
		// Without an '@', at is 0 and the whole string is used as the domain.
		int at = emailAdd.lastIndexOf('@') + 1;
		int len = 13 + emailAdd.length() - at + 5;

		byte[] buffer = new byte[len];
		int offset = 0;

		buffer[offset++] = (byte)(requestId >> 8);
		buffer[offset++] = (byte)(requestId & 0xFF);

		// flags
		buffer[offset++] = 0x01;
		buffer[offset++] = 0x00;

		// QDCOUNT = 1
		buffer[offset++] = 0x00;
		buffer[offset++] = 0x01;

		// ANCOUNT = 0
		buffer[offset++] = 0x00;
		buffer[offset++] = 0x00;

		// NSCOUNT = 0
		buffer[offset++] = 0x00;
		buffer[offset++] = 0x00;

		// ARCOUNT = 0
		buffer[offset++] = 0x00;
		buffer[offset++] = 0x00;

		// Writes each dot-separated label as a length byte followed by its bytes, so "example.com"
		// becomes 7 example 3 com. When no dot is left, at becomes 0 and the loop ends.
		do {
			int dot = emailAdd.indexOf('.', at);
			int size = dot == -1 ? (emailAdd.length() - at) : (dot -at);
			buffer[offset++] = (byte)size;
			System.arraycopy(emailAddBytes, at, buffer, offset, size);
			offset += size;
			at = dot + 1;
		} while (at > 0);


		buffer[offset++] = 0x00;

		// QTYPE = MX
		buffer[offset++] = 0x00;
		buffer[offset++] = (byte)0x0F;

		// QCLASS = 1
		buffer[offset++] = 0x00;
		buffer[offset++] = 0x01;

		// Advanced only after the query has used the id, wrapping within 15 bits and skipping 0.
		requestId++;
		requestId &= 0x7FFF;

		if (requestId == 0) {
			requestId++;
		}

		try {
			long start = System.currentTimeMillis();
			if (!getActive()) {
				setActive(true);
			}
			setDataToSend(buffer);

			// Loops until fireResponse or fireError clears the pending id, with timeout taken in
			// seconds; when the time is up it throws 301.
			synchronized (syncObj) {
				while (getActive()) {
					if (pendingRequestId == 0) {
						break;
					}
					int timeleft = (int)(start + timeout * 1000 - System.currentTimeMillis());
					if (timeleft <= 0) {
						throw new TelteTixException(301, "Timed out.");
					}
					waitWhileProcessingEventsFor(timeleft);
				}
			}
		} finally {
			// Always clears the pending id, so a timeout or send failure does not block the next
			// query with 530.
			synchronized (syncObj) {
				pendingRequestId = 0;
			}
		}
	}

	/**
	 * Only a reply with the pending id wakes the waiter, but replies with any id are passed to the
	 * sink.
	 */
	void fireResponse(int requestId, String name, String cName, int preference, int ttl, int rCode, String status) {
		if (requestId == pendingRequestId) {
			pendingRequestId = 0;
			notifyAllAndEventsProcessor();
		}

		if (sink != null) {
			sink.fireResponse(requestId, name, cName, preference, ttl, rCode, status);
		}
	}

	/**
	 * Clears the pending id so the waiting loop in setEmailAddress ends at its next check; ex must
	 * not be null.
	 */
	void fireError(TelteTixException ex) {
		pendingRequestId = 0;
		if (sink != null) {
			sink.fireError(ex.getCode(), ex.getMessage());
		}
	}
}
