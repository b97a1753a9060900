package org.fenlevo.internal.container.defaults;

import java.time.Clock;

import org.fenlevo.container.Service;

/**
 * Provides the system clock of the default time zone, unless another clock has been registered.
 */
public final class DefaultTickerFactory {
    private DefaultTickerFactory() {}

    /**
     * Registered only when no other Clock service is present, so a registered clock takes
     * precedence.
     */
    @Service(onlyRegisterIfAbsent = true, hidden = true)
    public static Clock create() {
        return Clock.systemDefaultZone();
    }
}
