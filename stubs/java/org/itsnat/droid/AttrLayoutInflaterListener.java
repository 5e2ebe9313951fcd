// Stand-in for ItsNat Droid's org.itsnat.droid.AttrLayoutInflaterListener: told of each layout
// attribute that the inflater does not apply itself.
package org.itsnat.droid;

import android.view.View;

public interface AttrLayoutInflaterListener {
    void setAttribute(Page page, View view, String namespaceURI, String name, String value);

    void removeAttribute(Page page, View view, String namespaceURI, String name);
}
