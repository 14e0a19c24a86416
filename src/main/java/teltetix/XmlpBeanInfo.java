/*
 * Describes Xmlp to bean builder tools: an icon for each of the four standard sizes and styles,
 * plus 28 property descriptors that name each accessor explicitly, attach a short description and
 * hide most properties from default views. The Xmlp class and the About editor class are looked up
 * by name through loadClass and kept in static fields, so later calls reuse the Class objects.
 * getPropertyDescriptors returns either the full array or, if any descriptor cannot be built,
 * null.
 */
package teltetix;

import java.awt.Image;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class XmlpBeanInfo extends SimpleBeanInfo {
    /**
     * On first use resolves Xmlp by name and stores it in the static xmlpClass, so each later
     * XmlpBeanInfo only copies the cached Class into its own beanClass; a missing class escapes as
     * NoClassDefFoundError while the instance is being created.
     */
    Class beanClass = ((xmlpClass == null) ? (xmlpClass = loadClass("teltetix.Xmlp")) : xmlpClass);
    static Class xmlpClass;

    /**
     * Each of the four standard BeanInfo icon kinds maps to a GIF under img/, which
     * SimpleBeanInfo.loadImage looks up as a resource relative to this class; any other kind
     * yields null, meaning no icon.
     */
    public Image getIcon(int iconKind) {
        switch (iconKind) {
            case java.beans.BeanInfo.ICON_COLOR_16x16:
                return loadImage("img/gif16c/xmlp.gif");
            case java.beans.BeanInfo.ICON_COLOR_32x32:
                return loadImage("img/gif32c/xmlp.gif");
            case java.beans.BeanInfo.ICON_MONO_16x16:
                return loadImage("img/gif16bw/xmlp.gif");
            case java.beans.BeanInfo.ICON_MONO_32x32:
                return loadImage("img/gif32bw/xmlp.gif");
        }
        return null;
    }

    /**
     * Cache for the About editor class, filled on the first getPropertyDescriptors call.
     */
    static Class aboutPropertyEditorClass;

    /**
     * Every descriptor names its getter and setter explicitly, so property names such as About or
     * XChildren need not follow the usual bean capitalization; each constructor checks that the
     * named methods exist on Xmlp with matching types and throws IntrospectionException otherwise.
     */
    public java.beans.PropertyDescriptor[] getPropertyDescriptors() {
        try {
            PropertyDescriptor about = new PropertyDescriptor("About", beanClass, "getAbout", "setAbout");
            // A NoClassDefFoundError from this lookup is an Error, not an IntrospectionException,
            // so it is not caught below and propagates out of this method.
            about.setPropertyEditorClass((aboutPropertyEditorClass == null) ? (aboutPropertyEditorClass = loadClass("teltetix.AboutPropertyEditor")) : aboutPropertyEditorClass);
            // A null setter name makes the property read-only; the same pattern marks every count,
            // offset and X* property except XPath.
            PropertyDescriptor attrCount = new PropertyDescriptor("attrCount", beanClass, "getAttrCount", null);
            attrCount.setShortDescription("Size of attribute values array for the current element.");
            attrCount.setHidden(true);
            // Indexed properties get only an indexed reader: with no array getter or setter, tools
            // read them one element at a time, for example getAttrName(0), and cannot write them.
            IndexedPropertyDescriptor attrName = new IndexedPropertyDescriptor("attrName", beanClass, null, null, "getAttrName", null);
            attrName.setShortDescription("Array of attribute names for the current element.");
            attrName.setHidden(true);
            IndexedPropertyDescriptor attrNamespace = new IndexedPropertyDescriptor("attrNamespace", beanClass, null, null, "getAttrNamespace", null);
            attrNamespace.setShortDescription("Array of attribute namespaces for the current element.");
            attrNamespace.setHidden(true);
            IndexedPropertyDescriptor attrPrefix = new IndexedPropertyDescriptor("attrPrefix", beanClass, null, null, "getAttrPrefix", null);
            attrPrefix.setShortDescription("Array of attribute prefixes for the current element.");
            attrPrefix.setHidden(true);
            IndexedPropertyDescriptor attrValue = new IndexedPropertyDescriptor("attrValue", beanClass, null, null, "getAttrValue", null);
            attrValue.setShortDescription("Array of attribute values for the current element.");
            attrValue.setHidden(true);
            // One of the few properties left visible; its boolean getter uses the is prefix, as do
            // flushOnEOL and validate.
            PropertyDescriptor buildDOM = new PropertyDescriptor("buildDOM", beanClass, "isBuildDOM", "setBuildDOM");
            buildDOM.setShortDescription("When True, an internal object model of the XML document is created.");
            PropertyDescriptor elementCount = new PropertyDescriptor("elementCount", beanClass, "getElementCount", null);
            elementCount.setShortDescription("Number of elements in the current element stack.");
            elementCount.setHidden(true);
            IndexedPropertyDescriptor elements = new IndexedPropertyDescriptor("elements", beanClass, null, null, "getElements", null);
            elements.setShortDescription("The elements in the current element stack.");
            elements.setHidden(true);
            PropertyDescriptor extraNameChars = new PropertyDescriptor("extraNameChars", beanClass, "getExtraNameChars", "setExtraNameChars");
            extraNameChars.setShortDescription("Extra characters for the parser to consider as name characters.");
            extraNameChars.setHidden(true);
            PropertyDescriptor extraSpaceChars = new PropertyDescriptor("extraSpaceChars", beanClass, "getExtraSpaceChars", "setExtraSpaceChars");
            extraSpaceChars.setShortDescription("Extra characters for the parser to consider as white space.");
            extraSpaceChars.setHidden(true);
            PropertyDescriptor flags = new PropertyDescriptor("flags", beanClass, "getFlags", "setFlags");
            flags.setShortDescription("Flags controlling the behaviour of the parser.");
            flags.setHidden(true);
            PropertyDescriptor flushOnEOL = new PropertyDescriptor("flushOnEOL", beanClass, "isFlushOnEOL", "setFlushOnEOL");
            flushOnEOL.setShortDescription("If set, the parser flushes its text buffer after every line of text.");
            // A null getter makes the property write-only; flushText, inputText and resetText all
            // follow this pattern and are hidden.
            PropertyDescriptor flushText = new PropertyDescriptor("flushText", beanClass, null, "setFlushText");
            flushText.setShortDescription("When set, the parser flushes all text, and checks its end state.");
            flushText.setHidden(true);
            PropertyDescriptor inputText = new PropertyDescriptor("inputText", beanClass, null, "setInputText");
            inputText.setShortDescription("Provides input to the parser.  Write-only property.");
            inputText.setHidden(true);
            PropertyDescriptor namespaceCount = new PropertyDescriptor("namespaceCount", beanClass, "getNamespaceCount", null);
            namespaceCount.setShortDescription("The number of namespaces in the current namespace stack.");
            namespaceCount.setHidden(true);
            IndexedPropertyDescriptor namespaces = new IndexedPropertyDescriptor("namespaces", beanClass, null, null, "getNamespaces", null);
            namespaces.setShortDescription("The namespaces in the current namespace stack.");
            namespaces.setHidden(true);
            PropertyDescriptor offset = new PropertyDescriptor("offset", beanClass, "getOffset", null);
            offset.setShortDescription("Current offset of the document being parsed.");
            offset.setHidden(true);
            IndexedPropertyDescriptor prefixes = new IndexedPropertyDescriptor("prefixes", beanClass, null, null, "getPrefixes", null);
            prefixes.setShortDescription("The namespace prefixes in the current namespace stack.");
            prefixes.setHidden(true);
            PropertyDescriptor resetText = new PropertyDescriptor("resetText", beanClass, null, "setResetText");
            resetText.setShortDescription("When set, the parser initializes itself to its default state.");
            resetText.setHidden(true);
            PropertyDescriptor validate = new PropertyDescriptor("validate", beanClass, "isValidate", "setValidate");
            validate.setShortDescription("When True, the parser checks that the document consists of well-formed XML.");
            PropertyDescriptor xChildren = new PropertyDescriptor("XChildren", beanClass, "getXChildren", null);
            xChildren.setShortDescription("Number of children for the current element.");
            PropertyDescriptor xElement = new PropertyDescriptor("XElement", beanClass, "getXElement", null);
            xElement.setShortDescription("The name of the current element.");
            PropertyDescriptor XNamespace = new PropertyDescriptor("XNamespace", beanClass, "getXNamespace", null);
            XNamespace.setShortDescription("The namespace of the current element.");
            PropertyDescriptor XParent = new PropertyDescriptor("XParent", beanClass, "getXParent", null);
            XParent.setShortDescription("The parent of the current element.");
            // XPath is the only read-write property among the seven X* descriptors, all of which
            // stay visible.
            PropertyDescriptor XPath = new PropertyDescriptor("XPath", beanClass, "getXPath", "setXPath");
            XPath.setShortDescription("Provides a way to point to a specific element in the document.");
            PropertyDescriptor XPrefix = new PropertyDescriptor("XPrefix", beanClass, "getXPrefix", null);
            XPrefix.setShortDescription("The prefix of the current element.");
            PropertyDescriptor xText = new PropertyDescriptor("XText", beanClass, "getXText", null);
            xText.setShortDescription("The text of the current element.");
            // The 28 descriptors, with About created first but placed last; 11 are visible (About,
            // buildDOM, flushOnEOL, validate and the seven X* properties) and the other 17 are
            // hidden.
            return new PropertyDescriptor[]{
                    attrCount,
                    attrName,
                    attrNamespace,
                    attrPrefix,
                    attrValue,
                    buildDOM,
                    elementCount,
                    elements,
                    extraNameChars,
                    extraSpaceChars,
                    flags,
                    flushOnEOL,
                    flushText,
                    inputText,
                    namespaceCount,
                    namespaces,
                    offset,
                    prefixes,
                    resetText,
                    validate,
                    xChildren,
                    xElement,
                    XNamespace,
                    XParent,
                    XPath,
                    XPrefix,
                    xText,
                    about
            };
        } catch (IntrospectionException e) {
            // Any failing descriptor discards the whole set: the stack trace is printed and null
            // returned, which under the BeanInfo contract tells the Introspector to work out
            // properties by reflection instead.
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Class.forName loads and initializes the named class through this class's loader; a
     * ClassNotFoundException is rethrown as NoClassDefFoundError with the same message, an
     * unchecked Error, so the field initializer and getPropertyDescriptors can call this without
     * declaring or catching a checked exception.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
