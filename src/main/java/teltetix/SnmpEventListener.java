/*
 * Declares the ten Snmp callbacks an implementer must supply, each taking its own EventObject
 * subclass as its only argument.
 */
package teltetix;

import java.util.EventListener;

/**
 * The one listener a Snmp bean reports its events to.
 */
public interface SnmpEventListener extends EventListener {
  void error(SnmpErrorEvent e);
  void getBulkRequest(SnmpGetBulkRequestEvent e);
  void getNextRequest(SnmpGetNextRequestEvent e);
  void getRequest(SnmpGetRequestEvent e);
  void getResponse(SnmpGetResponseEvent e);
  void informRequest(SnmpInformRequestEvent e);
  void PDUTrace(SnmpPDUTraceEvent e);
  void readyToSend(SnmpReadyToSendEvent e);
  void setRequest(SnmpSetRequestEvent e);
  /**
   * SnmpTrapEvent carries no requestId, unlike the get, get-next and set request events.
   */
  void trap(SnmpTrapEvent e);
}
