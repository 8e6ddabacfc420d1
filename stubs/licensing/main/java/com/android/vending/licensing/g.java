/*
 * Stand-in for the licence checker of the Android License Verification Library (LVL), as the
 * release build had it shrunk to com.android.vending.licensing.g; no package registry serves it.
 * Dashboard only declares a field of this type, never assigns it, and on destroy calls a(), the
 * checker's cleanup. This stand-in binds to no licence service, so it never grants a licence.
 */
package com.android.vending.licensing;

public class g {

    /**
     * The checker's cleanup (onDestroy): it would unbind the licence service, and none is bound.
     */
    public void a() {
    }
}
