package teltetix;

/* Event with no action of its own; posting it wakes the event dispatch thread. */

class EmptyEvent extends java.awt.AWTEvent implements java.awt.ActiveEvent {
    EmptyEvent(Object source) {
        super(source, 0);
    }

    /**
     * Empty so dispatching this event has no effect of its own.
     */
    public void dispatch() {
    }
}
