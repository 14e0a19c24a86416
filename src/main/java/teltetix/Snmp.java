/*
 * Wraps a CSNMP instance behind a bean-style API. Every property getter and setter, and every send
 * or reset method, forwards straight to the delegate held in obj. The constructor creates that
 * delegate, passing this object twice, and then fills in default settings. Events flow the other
 * way through the public fire methods: each packs its arguments into an event object, hands it to
 * the single registered SnmpEventListener, and discards anything the listener throws. The integer
 * constants name the values used for the action, object type, protocol version and trap generic
 * type properties, and the serialization hooks write and read nothing.
 */
package teltetix;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TooManyListenersException;

public class Snmp
  implements Serializable
{
  /**
   * Delegate that holds all protocol state. Every accessor and action method dereferences it, so
   * it must exist before any of them runs, which is why the constructor creates it first.
   */
  private CSNMP obj;
  /**
   * Single listener slot, transient so it is never serialized. While it is null, each fire method
   * returns before building an event object.
   */
  private transient SnmpEventListener eventSink;

  /**
   * Stays null until setAction receives a value other than snmpReset, after which it holds the
   * empty string. Being transient, it is not serialized.
   */
  transient private String id = null;
  /**
   * Writes a static field of CBase, so the setting is shared by every instance rather than kept
   * per object.
   */
  public void useJDK12(boolean _value) {
          CBase.useJDK12 = _value;
  }

  public static final String VERSION = "5.0.0.612";
  /**
   * Action codes 0 to 7 for setAction. SnmpActionPropertyEditor lists the same names with the same
   * values in the same order.
   */
  public static final int snmpReset = 0;
  public static final int snmpSendGetRequest = 1;
  public static final int snmpSendGetNextRequest = 2;
  public static final int snmpSendSetRequest = 3;
  public static final int snmpSendGetResponse = 4;
  public static final int snmpSendTrap = 5;
  public static final int snmpSendGetBulkRequest = 6;
  public static final int snmpSendInformRequest = 7;
  /**
   * Object type codes for setObjType and getObjType, applied per index like the ObjId and ObjValue
   * accessors.
   */
  public static final int otInteger = 2;
  public static final int otOctetString = 4;
  public static final int otNull = 5;
  public static final int otObjectId = 6;
  public static final int otIPAddress = 64;
  public static final int otCounter32 = 65;
  public static final int otGauge32 = 66;
  public static final int otTimeTicks = 67;
  public static final int otOpaque = 68;
  public static final int otNSAP = 69;
  public static final int otCounter64 = 70;
  public static final int otUnsignedInteger32 = 71;
  /**
   * Values for setSNMPVersion; the constructor selects snmpverV1.
   */
  public static final int snmpverDefault = 0;
  public static final int snmpverV1 = 1;
  public static final int snmpverV2c = 2;
  /**
   * Generic trap type codes for setTrapGenericType.
   */
  public static final int tgtColdStart = 0;
  public static final int tgtWarmStart = 1;
  public static final int tgtLinkDown = 2;
  public static final int tgtLinkUp = 3;
  public static final int tgtAuthenticationFailure = 4;
  public static final int tgtEGPNeighborLoss = 5;
  public static final int tgtEnterpriseSpecific = 6;



  /**
   * Returns a fixed string that setAbout never changes.
   */
  public String getAbout() {
                return "IP*Works! V5 Java Edition - www.vendor.example";
        }

        public void setAbout(String value) {
                //read-only, value ignored
        }



  /**
   * Prints the same banner to both standard output and standard error on every construction, then
   * creates the delegate and applies the defaults.
   */
  public Snmp()
  {
        obj = null;
        eventSink = null;

    String strBanner = "";
    strBanner += "\n" + "***************************************************************************";
    strBanner += "\n" + "This application uses an evaluation version of IP*Works! V5 Java Edition.";
    strBanner += "\n" + "You may use it for development purposes as specified in the Licensing";
    strBanner += "\n" + "Agreement.  A deployment license is required for distributing any";
    strBanner += "\n" + "applications that use these components. For more information, please";
    strBanner += "\n" + "visit www.vendor.example.  Thank you for using our tools!";
    strBanner += "\n" + "***************************************************************************";
    strBanner += "\n";
    System.out.println(strBanner);
    System.err.println(strBanner);

    // A TelteTixException from any step ends the setup there and is swallowed, so construction
    // still returns with the remaining defaults unapplied. If the CSNMP constructor itself throws,
    // obj stays null.
    try
    {
      // Must come before the setters below, since each one dereferences obj.
      obj = new CSNMP(this, this);
      // Defaults are community public, in and out buffer sizes of 2048, local port 0, an empty
      // remote host, remote port 0, and version 1, which is snmpverV1.
      this.setCommunity("public");
setInBufferSize(2048);
      this.setLocalPort(0);
setOutBufferSize(2048);
      this.setRemoteHost("");
      this.setRemotePort(0);
      this.setSNMPVersion(1);
    }
    catch (TelteTixException e) {}
  }

  public Snmp(String key)
  {
    this();
  }

  /**
   * Scalar getters declare no exception and return whatever the delegate reports.
   */
  public boolean isAcceptData()
  {
    return obj.getAcceptData();
  }

  public void setAcceptData(boolean bAcceptData)
    throws TelteTixException
  {
    obj.setAcceptData(bAcceptData);
  }

  public int getAction()
  {
    return obj.getAction();
  }

  public void setAction(int iAction)
    throws TelteTixException
  {
         // The id check runs before delegating, so the marker is set on the first non-reset action
         // even if obj.setAction then throws. Calls with snmpReset alone never set it.
         if ((this.id == null) && (iAction != snmpReset))
                id = "";
    obj.setAction(iAction);
  }

  public boolean isActive()
  {
    return obj.getActive();
  }

  public void setActive(boolean bActive)
    throws TelteTixException
  {
    obj.setActive(bActive);
  }

  public String getCommunity()
  {
    return obj.getCommunity();
  }

  public void setCommunity(String sCommunity)
    throws TelteTixException
  {
    obj.setCommunity(sCommunity);
  }

  public int getErrorIndex()
  {
    return obj.getErrorIndex();
  }

  public void setErrorIndex(int iErrorIndex)
    throws TelteTixException
  {
    obj.setErrorIndex(iErrorIndex);
  }

  public int getErrorStatus()
  {
    return obj.getErrorStatus();
  }

  public void setErrorStatus(int iErrorStatus)
    throws TelteTixException
  {
    obj.setErrorStatus(iErrorStatus);
  }

  public int getInBufferSize()
  {
    return obj.getInBufferSize();
  }

  public void setInBufferSize(int iInBufferSize)
    throws TelteTixException
  {
    obj.setInBufferSize(iInBufferSize);
  }

  public String getLocalHost()
  {
    return obj.getLocalHost();
  }

  public void setLocalHost(String sLocalHost)
    throws TelteTixException
  {
    obj.setLocalHost(sLocalHost);
  }

  public int getLocalPort()
  {
    return obj.getLocalPort();
  }

  public void setLocalPort(int iLocalPort)
    throws TelteTixException
  {
    obj.setLocalPort(iLocalPort);
  }

  public int getMaxRepetitions()
  {
    return obj.getMaxRepetitions();
  }

  public void setMaxRepetitions(int iMaxRepetitions)
    throws TelteTixException
  {
    obj.setMaxRepetitions(iMaxRepetitions);
  }

  public int getNonRepeaters()
  {
    return obj.getNonRepeaters();
  }

  public void setNonRepeaters(int iNonRepeaters)
    throws TelteTixException
  {
    obj.setNonRepeaters(iNonRepeaters);
  }

  public int getObjCount()
  {
    return obj.getObjCount();
  }

  public void setObjCount(int iObjCount)
    throws TelteTixException
  {
    obj.setObjCount(iObjCount);
  }

  /**
   * Index-based accessors pass iObjIdx unchanged to the delegate. Unlike the scalar getters they
   * declare TelteTixException, so callers must handle failures the delegate reports for an index.
   */
  public String getObjId(int iObjIdx)
    throws TelteTixException
  {
    return obj.getObjId(iObjIdx);
  }

  public void setObjId(int iObjIdx, String sObjId)
    throws TelteTixException
  {
    obj.setObjId(iObjIdx, sObjId);
  }

  public int getObjType(int iObjIdx)
    throws TelteTixException
  {
    return obj.getObjType(iObjIdx);
  }

  public void setObjType(int iObjIdx, int iObjType)
    throws TelteTixException
  {
    obj.setObjType(iObjIdx, iObjType);
  }

  public byte[] getObjValue(int iObjIdx)
    throws TelteTixException
  {
    return obj.getObjValue(iObjIdx);
  }

  public void setObjValue(int iObjIdx, byte[] bStrObjValue)
    throws TelteTixException
  {
    obj.setObjValue(iObjIdx, bStrObjValue);
  }

  public int getOutBufferSize()
  {
    return obj.getOutBufferSize();
  }

  public void setOutBufferSize(int iOutBufferSize)
    throws TelteTixException
  {
    obj.setOutBufferSize(iOutBufferSize);
  }

  public String getRemoteHost()
  {
    return obj.getRemoteHost();
  }

  public void setRemoteHost(String sRemoteHost)
    throws TelteTixException
  {
    obj.setRemoteHost(sRemoteHost);
  }

  public int getRemotePort()
  {
    return obj.getRemotePort();
  }

  public void setRemotePort(int iRemotePort)
    throws TelteTixException
  {
    obj.setRemotePort(iRemotePort);
  }

  public int getRequestId()
  {
    return obj.getRequestId();
  }

  public void setRequestId(int lRequestId)
    throws TelteTixException
  {
    obj.setRequestId(lRequestId);
  }

  public boolean isShareLocalPort()
  {
    return obj.getShareLocalPort();
  }

  public void setShareLocalPort(boolean bShareLocalPort)
    throws TelteTixException
  {
    obj.setShareLocalPort(bShareLocalPort);
  }

  public int getSNMPVersion()
  {
    return obj.getSNMPVersion();
  }

  public void setSNMPVersion(int iSNMPVersion)
    throws TelteTixException
  {
    obj.setSNMPVersion(iSNMPVersion);
  }

  public String getTrapAgentAddress()
  {
    return obj.getTrapAgentAddress();
  }

  public void setTrapAgentAddress(String sTrapAgentAddr)
    throws TelteTixException
  {
    obj.setTrapAgentAddress(sTrapAgentAddr);
  }

  public String getTrapEnterprise()
  {
    return obj.getTrapEnterprise();
  }

  public void setTrapEnterprise(String sTrapEnterprise)
    throws TelteTixException
  {
    obj.setTrapEnterprise(sTrapEnterprise);
  }

  public int getTrapGenericType()
  {
    return obj.getTrapGenericType();
  }

  public void setTrapGenericType(int iTrapGenericType)
    throws TelteTixException
  {
    obj.setTrapGenericType(iTrapGenericType);
  }

  public int getTrapSpecificType()
  {
    return obj.getTrapSpecificType();
  }

  public void setTrapSpecificType(int iTrapSpecificType)
    throws TelteTixException
  {
    obj.setTrapSpecificType(iTrapSpecificType);
  }

  public int getTrapTimeStamp()
  {
    return obj.getTrapTimeStamp();
  }

  public void setTrapTimeStamp(int lTimeStamp)
    throws TelteTixException
  {
    obj.setTrapTimeStamp(lTimeStamp);
  }

  /**
   * Overload that forwards a character set code and a numeric type code along with the raw bytes.
   * The three-argument form passes neither.
   */
  public void setObjValue(int iObjIdx, byte[] bStrObjValue, int iCharSet, int iNumericType )
    throws TelteTixException
  {
    obj.setObjValue(iObjIdx, bStrObjValue, iCharSet, iNumericType );
  }

  /**
   * Each action method calls the matching do_ method on the delegate directly and lets its
   * TelteTixException propagate.
   */
  public void reset()
    throws TelteTixException
  {
    obj.do_Reset(); }

  public void sendGetBulkRequest()
    throws TelteTixException
  {
    obj.do_SendGetBulkRequest(); }

  public void sendGetNextRequest()
    throws TelteTixException
  {
    obj.do_SendGetNextRequest(); }

  public void sendGetRequest()
    throws TelteTixException
  {
    obj.do_SendGetRequest(); }

  public void sendGetResponse()
    throws TelteTixException
  {
    obj.do_SendGetResponse(); }

  public void sendInformRequest()
    throws TelteTixException
  {
    obj.do_SendInformRequest(); }

  public void sendSetRequest()
    throws TelteTixException
  {
    obj.do_SendSetRequest(); }

  public void sendTrap()
    throws TelteTixException
  {
    obj.do_SendTrap(); }

  /**
   * Custom hook that writes nothing, not even default fields, so obj is not stored even though it
   * is not transient.
   */
  private void writeObject(ObjectOutputStream oos)
    throws IOException
  {
  }

  /**
   * Reads nothing back. A deserialized instance therefore keeps Java defaults, with obj, eventSink
   * and id all null, because deserialization does not run the Snmp constructor.
   */
  private void readObject(ObjectInputStream ois)
    throws ClassNotFoundException, IOException
  {
  }

  /**
   * Builds the event only when a listener is set, and catches every Throwable from the listener so
   * a failing handler never propagates back to the caller of fire. The other fire methods follow
   * the same pattern.
   */
  public void fireError(int errorCode, String description)
  {
    if (eventSink != null)
    {
      SnmpErrorEvent event = new SnmpErrorEvent(this);
      event.errorCode = errorCode;
            event.description = description;
      try
      {
        eventSink.error(event);
      }
      catch (Throwable e) {}
    }
  }

  /**
   * Copies each argument into the like-named public field of the event before dispatch, with no
   * validation or transformation.
   */
  public void fireGetBulkRequest(int requestId, String community, int nonRepeaters, int maxRepetitions, String sourceAddress, int sourcePort)
  {
    if (eventSink != null)
    {
      SnmpGetBulkRequestEvent event = new SnmpGetBulkRequestEvent(this);
      event.requestId = requestId;
            event.community = community;
            event.nonRepeaters = nonRepeaters;
            event.maxRepetitions = maxRepetitions;
            event.sourceAddress = sourceAddress;
            event.sourcePort = sourcePort;
      try
      {
        eventSink.getBulkRequest(event);
      }
      catch (Throwable e) {}
    }
  }

  public void fireGetNextRequest(int requestId, String community, String sourceAddress, int sourcePort)
  {
    if (eventSink != null)
    {
      SnmpGetNextRequestEvent event = new SnmpGetNextRequestEvent(this);
      event.requestId = requestId;
            event.community = community;
            event.sourceAddress = sourceAddress;
            event.sourcePort = sourcePort;
      try
      {
        eventSink.getNextRequest(event);
      }
      catch (Throwable e) {}
    }
  }

  public void fireGetRequest(int requestId, String community, String sourceAddress, int sourcePort)
  {
    if (eventSink != null)
    {
      SnmpGetRequestEvent event = new SnmpGetRequestEvent(this);
      event.requestId = requestId;
            event.community = community;
            event.sourceAddress = sourceAddress;
            event.sourcePort = sourcePort;
      try
      {
        eventSink.getRequest(event);
      }
      catch (Throwable e) {}
    }
  }

  public void fireGetResponse(int requestId, String community, int errorStatus, int errorIndex, String sourceAddress, int sourcePort)
  {
    if (eventSink != null)
    {
      SnmpGetResponseEvent event = new SnmpGetResponseEvent(this);
      event.requestId = requestId;
            event.community = community;
            event.errorStatus = errorStatus;
            event.errorIndex = errorIndex;
            event.sourceAddress = sourceAddress;
            event.sourcePort = sourcePort;
      try
      {
        eventSink.getResponse(event);
      }
      catch (Throwable e) {}
    }
  }

  public void fireInformRequest(int requestId, String community, int errorStatus, int errorIndex, String sourceAddress, int sourcePort)
  {
    if (eventSink != null)
    {
      SnmpInformRequestEvent event = new SnmpInformRequestEvent(this);
      event.requestId = requestId;
            event.community = community;
            event.errorStatus = errorStatus;
            event.errorIndex = errorIndex;
            event.sourceAddress = sourceAddress;
            event.sourcePort = sourcePort;
      try
      {
        eventSink.informRequest(event);
      }
      catch (Throwable e) {}
    }
  }

  /**
   * The PDU array reference is placed in the event without copying, so listener and caller share
   * the same bytes.
   */
  public void firePDUTrace(byte[] PDU, String sourceAddress)
  {
    if (eventSink != null)
    {
      SnmpPDUTraceEvent event = new SnmpPDUTraceEvent(this);
      event.PDU = PDU;
            event.sourceAddress = sourceAddress;
      try
      {
        eventSink.PDUTrace(event);
      }
      catch (Throwable e) {}
    }
  }

    /**
     * Carries no data beyond the source object, with the same null check and the same swallowing
     * of listener failures.
     */
    public void fireReadyToSend() {
                if (eventSink != null) {
                        SnmpReadyToSendEvent event = new SnmpReadyToSendEvent(this);
                        try {
                                eventSink.readyToSend(event);
                        }
                        catch (Throwable e)
                        { }
                }
        }

  public void fireSetRequest(int requestId, String community, String sourceAddress, int sourcePort)
  {
    if (eventSink != null)
    {
      SnmpSetRequestEvent event = new SnmpSetRequestEvent(this);
      event.requestId = requestId;
            event.community = community;
            event.sourceAddress = sourceAddress;
            event.sourcePort = sourcePort;
      try
      {
        eventSink.setRequest(event);
      }
      catch (Throwable e) {}
    }
  }

  /**
   * Unlike the request events, a trap event has no requestId. It carries the enterprise, agent
   * address, type codes and timestamp alongside the community and source.
   */
  public void fireTrap(String community, String enterprise, String agentAddress, int genericType, int specificType, int timeStamp, String sourceAddress, int sourcePort)
  {
    if (eventSink != null)
    {
      SnmpTrapEvent event = new SnmpTrapEvent(this);
      event.community = community;
            event.enterprise = enterprise;
            event.agentAddress = agentAddress;
            event.genericType = genericType;
            event.specificType = specificType;
            event.timeStamp = timeStamp;
            event.sourceAddress = sourceAddress;
            event.sourcePort = sourcePort;
      try
      {
        eventSink.trap(event);
      }
      catch (Throwable e) {}
    }
  }

  /**
   * Keeps one listener: a later call replaces the earlier one without notice. Although
   * TooManyListenersException is declared, this body never throws it.
   */
  public synchronized void addSnmpEventListener(SnmpEventListener listener)
    throws TooManyListenersException
  {
    eventSink = listener;
  }

  /**
   * Clears the listener if it is the one registered.
   */
  public synchronized void removeSnmpEventListener(SnmpEventListener listener)
  {
    // Compared by reference, so passing a listener other than the registered one changes nothing.
    if (eventSink == listener) eventSink = null;
  }
}
