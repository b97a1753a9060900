package org.fenlevo.internal.container.defaults;

import org.fenlevo.container.Service;
import org.fenlevo.util.Ticker;

public final class DefaultTickerFactory {

    private DefaultTickerFactory() {}

    /**
     * Hidden fallback, registered only when no other Ticker service exists.
     */
    @Service(onlyRegisterIfAbsent = true, hidden = true)
    public static Ticker create() {
        return Ticker.DEFAULT_TICKER;
    }
}
