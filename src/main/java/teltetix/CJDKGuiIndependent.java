/*
 * No-op GUI helpers: no dispatch thread, dispatch ignored, null event.
 */
package teltetix;

import java.awt.AWTEvent;

class CJDKGuiIndependent
{
   boolean isDispatchThread() { return false; }
   void doDispatch(AWTEvent e) { }
   AWTEvent getEmptyEvent(Object producer) { return null; }
}
