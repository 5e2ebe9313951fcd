// Stand-in for ItsNat Droid's org.itsnat.droid.AttrDrawableInflaterListener: told of drawable
// attributes that the inflater does not apply itself.
package org.itsnat.droid;

import android.graphics.drawable.Drawable;

public interface AttrDrawableInflaterListener {
    void setAttribute(Page page, Drawable drawable, String namespaceURI, String name, String value);

    void removeAttribute(Page page, Drawable drawable, String namespaceURI, String name);
}
