/*
 * Performs host name and address lookups asynchronously, starting one resolver thread per request
 * and storing it in a 1000-slot table indexed by request id. resolve reserves a slot and
 * increments the pending count under syncObj, then starts the thread outside the lock. Each thread
 * publishes its result into the shared fields under the same lock, frees its slot and fires error
 * and completion events. setPendingRequests cancels requests by flagging threads, and a flagged
 * thread's result is discarded.
 */
package teltetix;

import java.io.IOException;
import java.net.InetAddress;

class CIPInfo {

	/**
	 * Type 2 is a forward lookup that fills hostAddress and otherAddresses; type 1 is a reverse
	 * lookup that fills hostName.
	 */
	private static final int resolveHostName = 2;
	private static final int resolveHostAddress = 1;
	private static final int maxRequests = 1000;

	protected String hostName = "";
	protected String hostAddress = "";
	protected String otherAddresses = "";

	protected Object syncObj;
	private Ipinfo sink = null;

	int pendingRequests = 0;
	private int requestId = 0;

	CResolverThread[] request = new CResolverThread[maxRequests];

	CIPInfo(Ipinfo sink, Object syncObj) {
		this.sink = sink;
		this.syncObj = syncObj;
	}

	String do_ResolveAddress(String hostAddress) throws TelteTixException {
		setHostAddress(hostAddress);
		return hostName;
	}

	String do_ResolveName(String hostName) throws TelteTixException {
		setHostName(hostName);
		return hostAddress;
	}

	void setHostAddress(String hostAddress) throws TelteTixException {
		resolve(hostAddress, resolveHostAddress);
	}

	String getHostAddress() {
		synchronized (syncObj) {
			return hostAddress;
		}
	}

	String getHostAliases() {
		return "";
	}

	void setHostName(String hostName) throws TelteTixException {
		resolve(hostName, resolveHostName);
	}

	String getHostName() {
		synchronized (syncObj) {
			return hostName;
		}
	}

	String getLocalHost() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (IOException e) {
			return "";
		}
	}

	String getOtherAddresses() {
		synchronized (syncObj) {
			return otherAddresses;
		}
	}

	/**
	 * Walks slots forward starting after requestId and cancels each occupied one until
	 * pendingRequests reaches newValue. For example, with 3 pending and newValue 1, the first two
	 * occupied slots found are cancelled. Negative targets are treated as 0.
	 */
	void setPendingRequests(int newValue) {
		if (newValue < 0)
			newValue = 0;

		synchronized (syncObj) {
			int temp = requestId;

			while (pendingRequests > newValue) {
				temp = temp == (maxRequests - 1) ? 0 : temp + 1;

				if (request[temp] != null) {
					request[temp].terminate();
					request[temp] = null;
					--pendingRequests;
				}
			}
		}
	}

	int getPendingRequests() {
		synchronized (syncObj) {
			return pendingRequests;
		}
	}

	int getRequestId() {
		synchronized (syncObj) {
			return requestId;
		}
	}

	String getServiceAliases() {
		return "";
	}

	String getServiceName() {
		return "";
	}

	void setServiceName(String newValue) throws TelteTixException {
		throw new TelteTixException(999);
	}

	int getServicePort() {
		return 0;
	}

	void setServicePort(int newValue) throws TelteTixException {
		throw new TelteTixException(999);
	}

	String getServiceProtocol() {
		return "";
	}

	void setServiceProtocol(String newValue) throws TelteTixException {
		throw new TelteTixException(999);
	}

	private void resolve(String name, int type) throws TelteTixException {

		CResolverThread thread;
		synchronized (syncObj) {
			// pendingRequests equals the number of occupied slots, so below 1000 the search below
			// always finds a free slot.
			if (pendingRequests == maxRequests)
				throw new TelteTixException(131);

			int temp = requestId;

			while (request[temp] != null) {
				temp = temp == (maxRequests - 1) ? 0 : temp + 1;
			}

			requestId = temp;

			pendingRequests++;
			thread = new CResolverThread(this, name, type, requestId);
			request[requestId] = thread;
		}

		// Started after the lock is released, so a fast thread can take syncObj to publish its
		// result.
		thread.start();
	}

	void fireRequestComplete(int id, TelteTixException ipwe) {
		if (sink != null) {
			if (ipwe != null)
				sink.fireRequestComplete(id, ipwe.getCode(), ipwe.getMessage());
			else
				sink.fireRequestComplete(id, 0, "OK");
		}
	}

	void fireError(TelteTixException ipwe) {
		if (sink != null) {
			if (ipwe != null)
				sink.fireError(ipwe.getCode(), ipwe.getMessage());
			else
				sink.fireError(0, "OK");
		}
	}

	static class CResolverThread extends Thread {

		private String target;
		private int type;
		private int requestId;
		private boolean running;
		private final CIPInfo owner;

		CResolverThread(CIPInfo owner, String target, int type, int requestId) {
			this.owner = owner;
			running = true;

			this.target = target;
			this.type = type;
			this.requestId = requestId;
		}

		void terminate() {
			running = false;
		}

		public void run() {

			TelteTixException ipwe = null;

			switch (type) {
				case CIPInfo.resolveHostName: {
					InetAddress[] addresses;
					int length = 0;
					String host = "";
					String others = "";

					try {
						addresses = InetAddress.getAllByName(target);
						length = addresses.length;

						StringBuilder sb = new StringBuilder();

						// Addresses after the first are joined with a trailing space; for example,
						// three results give hostAddress "a" and otherAddresses "b c ".
						for (int i = 1; i < length; i++)
							sb.append(addresses[i].getHostAddress()).append(" ");
						others = sb.toString();

						host = length > 0 ? addresses[0].getHostAddress() : "";
					} catch (IOException e) {
						ipwe = new TelteTixException(e);
					}

					synchronized (owner.syncObj) {
						// A request cancelled by setPendingRequests has already freed its slot and
						// count, so its result is dropped here.
						if (running) {
							owner.hostAddress = host;
							owner.otherAddresses = others;
							--owner.pendingRequests;
							owner.request[requestId] = null;

							// On failure the error event fires first, then completion carries the
							// same exception; the published fields are then empty strings.
							if (ipwe != null)
								owner.fireError(ipwe);

							owner.fireRequestComplete(requestId, ipwe);
						}
					}
					break;
				}

				case CIPInfo.resolveHostAddress: {

					String host = "";

					try {
						host = InetAddress.getByName(target).getHostName();
					} catch (IOException e) {
						ipwe = new TelteTixException(e);
					}

					synchronized (owner.syncObj) {
						if (running) {
							owner.hostName = host;
							--owner.pendingRequests;
							owner.request[requestId] = null;

							if (ipwe != null)
								owner.fireError(ipwe);

							owner.fireRequestComplete(requestId, ipwe);
						}
					}
					break;
				}

			}
		}
	}
}
