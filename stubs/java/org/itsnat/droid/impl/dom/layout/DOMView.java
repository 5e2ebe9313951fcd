// Stand-in for ItsNat Droid's org.itsnat.droid.impl.dom.layout.DOMView: the parsed element a view
// was built from, with its attributes in document order.
package org.itsnat.droid.impl.dom.layout;

import org.itsnat.droid.impl.dom.DOMAttr;

import java.util.ArrayList;

public class DOMView {
    private final ArrayList<DOMAttr> attributes = new ArrayList<DOMAttr>();

    public ArrayList<DOMAttr> getDOMAttributeList() {
        return attributes;
    }

    /** namespaceURI null finds an attribute without a prefix. */
    public DOMAttr findDOMAttribute(String namespaceURI, String name) {
        for (DOMAttr attr : attributes) {
            boolean sameNs = namespaceURI == null ? attr.getNamespaceURI() == null : namespaceURI.equals(attr.getNamespaceURI());
            if (sameNs && name.equals(attr.getName())) {
                return attr;
            }
        }
        return null;
    }
}
