package teltetix;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;

class CBase {
    // Static data
    protected final static byte[] BYTE0 = new byte[0];
    protected final static String CRS = "\r";
    protected final static String LFS = "\n";
    protected final static String CRLFS = "\r\n";
    protected final static byte[] CRB = "\r".getBytes();
    protected final static byte[] LFB = "\n".getBytes();
    protected final static byte[] CRLFB = "\r\n".getBytes();


    // Static data get the properties from JDK_independent package.
    static boolean useJDK12 = false;
    static int jdk = CJDKIndependent.jdk;

    private EventQueue eq;

    protected static final int REPORT_NOTHING = 1;
    protected static final int REPORT_DATA_SENT = 2;
    protected static final int REPORT_BYTES_SENT = 3;

    protected Object syncObj;

    protected int timeout = 0;
    protected TelteTixException pendingException;

    CBase(Object syncObj) {
        this.syncObj = syncObj;
        try {
            // If no system event queue can be obtained, the exception is ignored and eq stays
            // null.
            setProcessAWTEvents(true);
        }
        catch (TelteTixException ex) {
        }
    }

    void setTimeout(int to) {
        synchronized (syncObj) {
            timeout = to;
            // Wakes the waiters so they recompute their remaining time with the new value.
            syncObj.notifyAll();
        }
    }

    int getTimeout() {
        return timeout;
    }


    void setProcessAWTEvents(boolean processAWTEvents) throws TelteTixException {
        if (processAWTEvents && eq == null) {
            try {
                eq = Toolkit.getDefaultToolkit().getSystemEventQueue();
            } catch (Throwable t) {
                eq = null;
            }
            if (eq == null) {
                throw new TelteTixException(600);
            }
        } else if (!processAWTEvents)
            eq = null;
    }

    boolean getProcessAWTEvents() {
        return eq != null;
    }

    protected void waitWhileProcessingEvents(long start) throws TelteTixException {
        if (pendingException != null) throw pendingException;
        // Milliseconds left before the deadline, as start + timeout*1000 - now. For example, start
        // = T, timeout = 10 and now = T + 9500 leave 500. With timeout 0 the result is never
        // positive, so the call throws 201 at once.
        long remainingMillis = start + timeout*1000L - System.currentTimeMillis();
        if (remainingMillis <= 0) {
            throw new TelteTixException(201);
        }
        else {
        // Events are pumped only when a queue is held and this is the dispatch thread (any other
        // thread races the dispatch thread for the event and can block in getNextEvent holding
        // syncObj). Dispatching one event returns at once so the caller can re-test its condition
        // before waiting.
        if (eq != null && CJDKIndependent.cJDKGuiIndependent.isDispatchThread()) {
            AWTEvent e = null;
            try {
                // quickly check might be some events in event queue
                if (eq.peekEvent() != null) e = eq.getNextEvent();
            }
            catch (InterruptedException ex) {
            }
            if (e != null) {
                CJDKIndependent.cJDKGuiIndependent.doDispatch(e);
                return;
            }
        }

        // Each wait is capped at 50 ms, so pendingException and the caller's condition are
        // rechecked at least that often.
        remainingMillis = (remainingMillis > 50) ? 50 : remainingMillis;
        try {
            // The caller must hold the syncObj monitor, or wait throws
            // IllegalMonitorStateException.
            syncObj.wait(remainingMillis);
        }
        catch (InterruptedException ex) {
        }
        if (pendingException != null) throw pendingException;
        }
    }

    /**
     * Same as waitWhileProcessingEvents, but the caller passes the remaining milliseconds
     * directly.
     */
    protected void waitWhileProcessingEventsFor(int remainingMillis) throws TelteTixException {
        if (pendingException != null) throw pendingException;
        if (remainingMillis <= 0) {
            throw new TelteTixException(201);
        }
        else {
        if (eq != null && CJDKIndependent.cJDKGuiIndependent.isDispatchThread()) {
            AWTEvent e = null;
            try {
                // quickly check might be some events in event queue
                if (eq.peekEvent() != null) e = eq.getNextEvent();
            }
            catch (InterruptedException ex) {
            }
            if (e != null) {
                CJDKIndependent.cJDKGuiIndependent.doDispatch(e);
                return;
            }
        }

        remainingMillis = (remainingMillis > 50) ? 50 : remainingMillis;
        try {
            syncObj.wait(remainingMillis);
        }
        catch (InterruptedException ex) {
        }
        if (pendingException != null) throw pendingException;
        }
    }

    void notifyAllAndEventsProcessor() {
        // Posts the helper's empty event, when it gives one, to the AWT queue as well as notifying
        // syncObj waiters. The caller must hold syncObj for notifyAll.
        AWTEvent e = (eq != null) ? CJDKIndependent.cJDKGuiIndependent.getEmptyEvent(this) : null;
        if (e != null) eq.postEvent(e);
        syncObj.notifyAll();
    }

}
