// Stand-in for ItsNat Droid's org.itsnat.droid.ItsNatDroidRoot (run-time XML layout inflater):
// the process-wide entry point, set up once with the application.
package org.itsnat.droid;

import android.app.Application;

public class ItsNatDroidRoot {
    private static ItsNatDroidRoot instance;

    private final Application application;
    private final XMLInflateRegistry registry = new XMLInflateRegistry();

    private ItsNatDroidRoot(Application application) {
        this.application = application;
    }

    public static void init(Application application) {
        instance = new ItsNatDroidRoot(application);
    }

    public static ItsNatDroidRoot get() {
        return instance;
    }

    public InflateLayoutRequest createInflateLayoutRequest() {
        return new InflateLayoutRequest(application);
    }

    public XMLInflateRegistry getXMLInflateRegistry() {
        return registry;
    }
}
