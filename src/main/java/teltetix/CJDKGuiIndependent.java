package teltetix;

import java.awt.AWTEvent;

/**
 * Fallback: never reports the dispatch thread and ignores dispatch; its empty event only wakes waiters.
 */
class CJDKGuiIndependent
{
   boolean isDispatchThread() { return false; }
   void doDispatch(AWTEvent e) { }
   AWTEvent getEmptyEvent(Object producer) { return new EmptyEvent(producer); }
}
