// Stand-in for the report-bus library (com.eltator.reportbus): the application the bus was
// started with.
package com.eltator.reportbus;

import android.content.Context;

public class Inspector {
    private static final Inspector INSPECTOR = new Inspector();
    Context application;

    public static Inspector getInspector() {
        return INSPECTOR;
    }

    public Context getApplication() {
        return application;
    }
}
