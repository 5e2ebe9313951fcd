// Stand-in for ItsNat Droid's org.itsnat.droid.Page (run-time XML layout inflater): the page a
// listener call belongs to. Standalone inflation has no page, so listeners get null here.
package org.itsnat.droid;

public interface Page {
}
