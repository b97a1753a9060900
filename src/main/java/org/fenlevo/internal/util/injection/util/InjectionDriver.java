package org.fenlevo.internal.util.injection.util;

/**
 * This class contains the error message handling mechanisms needed for determining the constructor or factory
 * method to use.
 */
public class InjectionDriver {
    /**
     * Called whenever the injection driver is unsuccessful.
     *
     * @param message
     *            An extended error message about why the wiring failed.
     */
    public void injectionFail(String message) {

    }
}
