// Stand-in for ItsNat Droid's org.itsnat.droid.impl.dom.DOMAttr: one attribute of a layout
// element as written in the XML.
package org.itsnat.droid.impl.dom;

public class DOMAttr {
    private final String namespaceURI;
    private final String name;
    private final String value;

    public DOMAttr(String namespaceURI, String name, String value) {
        this.namespaceURI = namespaceURI;
        this.name = name;
        this.value = value;
    }

    /** Null for an attribute without a prefix. */
    public String getNamespaceURI() {
        return namespaceURI;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
