/*
 * Exposes a CXMLp parser as a serializable bean: each property getter, setter and action method
 * forwards straight to the one CXMLp held in obj, which the constructor creates with this object
 * passed in and then configures. The public fire* methods turn their arguments into typed event
 * objects and hand them to a single registered listener, discarding anything the listener throws.
 * A fire* call made while no listener is registered does nothing, so a listener must be added
 * before the events it should see are fired.
 */
package teltetix;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TooManyListenersException;

public class Xmlp implements Serializable {
    public static final String VERSION = "5.0.0.612";

    /**
     * CBase.useJDK12 is static, so this switch is shared by every Xmlp instance rather than set
     * per object.
     */
    public void useJDK12(boolean value) {
        CBase.useJDK12 = value;
    }

    public String getAbout() {
        return "IP*Works! V5 Java Edition - www.vendor.example";
    }

    /**
     * Does nothing, so About always reads as the fixed getAbout string; the method still has to
     * exist because XmlpBeanInfo names setAbout as the About writer, and PropertyDescriptor throws
     * IntrospectionException when a named method is missing.
     */
    public void setAbout(String s) {
    }

    /**
     * Only ever set, to an empty string, by setInputText on the first non-empty input; being
     * transient, it is left out of serialization.
     */
    private transient String id = null;
    /**
     * Assigned only in the constructor, so all parser state and settings live in this one CXMLp
     * for the life of the bean.
     */
    private CXMLp obj = null;
    /**
     * One listener slot rather than a list: adding replaces the previous listener, and null makes
     * every fire* method a no-op.
     */
    private transient XmlpEventListener eventSink = null;

    /**
     * Prints the same notice block to both standard output and standard error each time an
     * instance is built, then configures the parser with DOM building, flush on end of line and
     * validation on and an empty XPath. A TelteTixException from any step is swallowed, so the
     * steps after the failing one are skipped and the constructor still returns normally.
     */
    public Xmlp() {
        String trial_msg = "";
        trial_msg += "\n***************************************************************************";
        trial_msg += "\nThis application uses an evaluation version of IP*Works! V5 Java Edition.";
        trial_msg += "\nYou may use it for development purposes as specified in the Licensing";
        trial_msg += "\nAgreement.  A deployment license is required for distributing any";
        trial_msg += "\napplications that use these components. For more information, please";
        trial_msg += "\nvisit www.vendor.example.  Thank you for using our tools!";
        trial_msg += "\n***************************************************************************";
        trial_msg += "\n";
        System.out.println(trial_msg);
        System.err.println(trial_msg);
        try {
            obj = new CXMLp(this, this);
            obj.setBuildDOM(true);
            obj.setFlushOnEOL(true);
            obj.setValidate(true);
            obj.setXPath("");
        } catch (TelteTixException e) {
        }
    }

    /**
     * Delegates all setup to the no-argument constructor.
     */
    public Xmlp(String url) {
        this();
    }

    /**
     * Count reported by the parser alongside the four indexed getAttr* getters below; each of
     * those forwards its index unchanged, and none of them checks it here.
     */
    public int getAttrCount() {
        return obj.getAttrCount();
    }

    public String getAttrName(int attrAttrIndex)
            throws TelteTixException {
        return obj.getAttrName(attrAttrIndex);
    }

    public String getAttrNamespace(int attrAttrIndex)
            throws TelteTixException {
        return obj.getAttrNamespace(attrAttrIndex);
    }

    public String getAttrPrefix(int attrAttrIndex)
            throws TelteTixException {
        return obj.getAttrPrefix(attrAttrIndex);
    }

    public String getAttrValue(int attrAttrIndex)
            throws TelteTixException {
        return obj.getAttrValue(attrAttrIndex);
    }

    public boolean isBuildDOM() {
        return obj.getBuildDOM();
    }

    public void setBuildDOM(boolean buildDOM)
            throws TelteTixException {
        obj.setBuildDOM(buildDOM);
    }

    public int getElementCount() {
        return obj.getElementCount();
    }

    public String getElements(int elementsIndex)
            throws TelteTixException {
        return obj.getElements(elementsIndex);
    }

    public String getExtraNameChars() {
        return obj.getExtraNameChars();
    }

    public void setExtraNameChars(String extraNameChars)
            throws TelteTixException {
        obj.setExtraNameChars(extraNameChars);
    }

    public String getExtraSpaceChars() {
        return obj.getExtraSpaceChars();
    }

    public void setExtraSpaceChars(String extraSpaceChars)
            throws TelteTixException {
        obj.setExtraSpaceChars(extraSpaceChars);
    }

    public int getFlags() {
        return obj.getFlags();
    }

    public void setFlags(int flags)
            throws TelteTixException {
        obj.setFlags(flags);
    }

    public boolean isFlushOnEOL() {
        return obj.getFlushOnEOL();
    }

    public void setFlushOnEOL(boolean flushOnEOL)
            throws TelteTixException {
        obj.setFlushOnEOL(flushOnEOL);
    }

    public void setFlushText(boolean flushText)
            throws TelteTixException {
        obj.setFlushText(flushText);
    }

    /**
     * Before forwarding, sets id to an empty string the first time the text is neither null nor
     * empty; later calls, and null or empty text, leave id unchanged.
     */
    public void setInputText(String inputText)
            throws TelteTixException {
        if ((id == null) && inputText != null && !inputText.equals(""))
            id = "";
        obj.setInputText(inputText);
    }

    public int getNamespaceCount() {
        return obj.getNamespaceCount();
    }

    public String getNamespaces(int namespacesIndex)
            throws TelteTixException {
        return obj.getNamespaces(namespacesIndex);
    }

    public int getOffset() {
        return obj.getOffset();
    }

    public String getPrefixes(int prefixesIndex)
            throws TelteTixException {
        return obj.getPrefixes(prefixesIndex);
    }

    public void setResetText(boolean resetText)
            throws TelteTixException {
        obj.setResetText(resetText);
    }

    public boolean isValidate() {
        return obj.getValidate();
    }

    public void setValidate(boolean validate)
            throws TelteTixException {
        obj.setValidate(validate);
    }

    public int getXChildren() {
        return obj.getXChildren();
    }

    public String getXElement() {
        return obj.getXElement();
    }

    public String getXNamespace() {
        return obj.getXNamespace();
    }

    public String getXParent() {
        return obj.getXParent();
    }

    public String getXPath() {
        return obj.getXPath();
    }

    public void setXPath(String XPath)
            throws TelteTixException {
        obj.setXPath(XPath);
    }

    public String getXPrefix() {
        return obj.getXPrefix();
    }

    public String getXText() {
        return obj.getXText();
    }

    public String attr(String uri)
            throws TelteTixException {
        return obj.do_Attr(uri);
    }

    public void flush()
            throws TelteTixException {
        obj.do_Flush();
    }

    public void input(String data)
            throws TelteTixException {
        obj.do_Input(data);
    }

    public void parseFile(String fileName)
            throws TelteTixException {
        obj.do_ParseFile(fileName);
    }

    public void reset()
            throws TelteTixException {
        obj.do_Reset();
    }

    /**
     * Neither hook reads or writes any field, so a serialized Xmlp carries none of its parser
     * state, and after deserialization no Xmlp constructor runs, leaving obj, id and eventSink all
     * null.
     */
    private void writeObject(ObjectOutputStream oos)
            throws IOException {
    }

    private void readObject(ObjectInputStream ois)
            throws ClassNotFoundException, IOException {
    }

    /**
     * Unlike the other fire* methods, passes text as raw bytes. Like all of them, it builds the
     * event only when a listener is set and catches every Throwable the listener throws, Errors
     * included, so a failing listener never propagates back to whoever called fire*.
     */
    public void fireCharacters(byte[] text) {
        if (eventSink != null) {
            XmlpCharactersEvent e = new XmlpCharactersEvent(this);
            e.text = text;
            try {
                eventSink.characters(e);
                return;
            } catch (Throwable ex) {
                return;
            }
        }
    }

    public void fireComment(String text) {
        if (eventSink != null) {
            XmlpCommentEvent e = new XmlpCommentEvent(this);
            e.text = text;
            try {
                eventSink.comment(e);
                return;
            } catch (Throwable ex) {
                return;
            }
        }
    }

    /**
     * Carries the same four fields as fireStartElement, with isEmpty passed through exactly as the
     * caller supplies it.
     */
    public void fireEndElement(String namespace, String element, String QName, boolean isEmpty) {
        if (eventSink != null) {
            XmlpEndElementEvent e = new XmlpEndElementEvent(this);
            e.namespace = namespace;
            e.element = element;
            e.QName = QName;
            e.isEmpty = isEmpty;
            try {
                eventSink.endElement(e);
                return;
            } catch (Throwable ex) {
                return;
            }
        }
    }

    public void fireEndPrefixMapping(String prefix) {
        if (eventSink != null) {
            XmlpEndPrefixMappingEvent e = new XmlpEndPrefixMappingEvent(this);
            e.prefix = prefix;
            try {
                eventSink.endPrefixMapping(e);
                return;
            } catch (Throwable ex) {
                return;
            }
        }
    }

    /**
     * Errors reach the caller only through the listener; nothing is thrown here, so with no
     * listener registered the code and description are dropped.
     */
    public void fireError(int errorCode, String description) {
        if (eventSink != null) {
            XmlpErrorEvent e = new XmlpErrorEvent(this);
            e.errorCode = errorCode;
            e.description = description;
            try {
                eventSink.error(e);
                return;
            } catch (Throwable ex) {
                return;
            }
        }
    }

    public void fireEvalEntity(String entity, String value) {
        if (eventSink != null) {
            XmlpEvalEntityEvent e = new XmlpEvalEntityEvent(this);
            e.entity = entity;
            e.value = value;
            try {
                eventSink.evalEntity(e);
                return;
            } catch (Throwable ex) {
                return;
            }
        }
    }

    public void fireIgnorableWhitespace(String text) {
        if (eventSink != null) {
            XmlpIgnorableWhitespaceEvent e = new XmlpIgnorableWhitespaceEvent(this);
            e.text = text;
            try {
                eventSink.ignorableWhitespace(e);
                return;
            } catch (Throwable ex) {
                return;
            }
        }
    }

    public void fireMeta(String text) {
        if (eventSink != null) {
            XmlpMetaEvent e = new XmlpMetaEvent(this);
            e.text = text;
            try {
                eventSink.meta(e);
                return;
            } catch (Throwable ex) {
                return;
            }
        }
    }

    public void firePI(String text) {
        if (eventSink != null) {
            XmlpPIEvent e = new XmlpPIEvent(this);
            e.text = text;
            try {
                eventSink.PI(e);
                return;
            } catch (Throwable ex) {
                return;
            }
        }
    }

    public void fireSpecialSection(String sectionId, String text) {
        if (eventSink != null) {
            XmlpSpecialSectionEvent e = new XmlpSpecialSectionEvent(this);
            e.sectionId = sectionId;
            e.text = text;
            try {
                eventSink.specialSection(e);
                return;
            } catch (Throwable ex) {
                return;
            }
        }
    }

    public void fireStartElement(String namespace, String element, String QName, boolean isEmpty) {
        if (eventSink != null) {
            XmlpStartElementEvent e = new XmlpStartElementEvent(this);
            e.namespace = namespace;
            e.element = element;
            e.QName = QName;
            e.isEmpty = isEmpty;
            try {
                eventSink.startElement(e);
                return;
            } catch (Throwable ex) {
                return;
            }
        }
    }

    public void fireStartPrefixMapping(String prefix, String URI) {
        if (eventSink != null) {
            XmlpStartPrefixMappingEvent e = new XmlpStartPrefixMappingEvent(this);
            e.prefix = prefix;
            e.URI = URI;
            try {
                eventSink.startPrefixMapping(e);
                return;
            } catch (Throwable ex) {
                return;
            }
        }
    }

    /**
     * Overwrites any earlier listener instead of adding a second one, never actually throws the
     * declared TooManyListenersException, and passing null clears the slot.
     */
    public synchronized void addXmlpEventListener(XmlpEventListener l) throws TooManyListenersException {
        eventSink = l;
    }

    /**
     * Clears the slot only when l is the very instance registered (reference comparison); any
     * other argument leaves it untouched.
     */
    public synchronized void removeXmlpEventListener(XmlpEventListener l) {
        if (eventSink == l) eventSink = null;
    }

}
