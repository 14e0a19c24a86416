/*
 * Holds one node of a tree of named elements: its parent, its name with and without prefix, its
 * attributes in three vectors, its children with their names, and its gathered text.
 */
package teltetix;

import java.util.Vector;

class Element {
    Element parent;

    String name, nameSansPrefix;

    Vector attributeNames, attributeNamespaces, attributeValues;

    Vector children = new Vector(), childrenNames = new Vector(), childrenNamesSansPrefix = new Vector();

    StringBuffer text = new StringBuffer();

    /**
     * The attribute vectors are stored as given, not copied.
     */
    Element(Element parent, String name, String nameSansPrefix, Vector attributeNames,
            Vector attributeNamespaces, Vector attributeValues) {
        this.parent = parent;
        this.name = name;
        this.nameSansPrefix = nameSansPrefix;
        this.attributeNames = attributeNames;
        this.attributeNamespaces = attributeNamespaces;
        this.attributeValues = attributeValues;
    }
}
