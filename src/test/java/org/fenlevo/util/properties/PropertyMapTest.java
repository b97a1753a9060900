/*
 * Reads the container-factory property from the installed defaults. It then overrides the property
 * with a child map and with a -D system property, and checks that a per-loader cache returns one
 * shared map. It also checks that unknown keys are rejected.
 */
package org.fenlevo.util.properties;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import org.fenlevo.internal.lang.ProductInfo;
import org.junit.jupiter.api.Test;

/** PropertyMap.DEFAULTS holds the installed properties, which -D and child maps override. */
class PropertyMapTest {

    /**
     * The key is built from the product name as its prefix.
     */
    private static final String FACTORY = ProductInfo.PRODUCT_NAME + ".container.factory";

    @Test
    void defaultsAreInstalledAndOverridden() {
        PropertyMap d = PropertyMap.DEFAULTS;
        assertEquals("org.fenlevo.internal.container.DefaultContainerFactory", d.getString(FACTORY));
        assertTrue(d.isDefaultValue(FACTORY));

        // A child overrides the value. newInstance then creates the named class, which must be a
        // CharSequence.
        PropertyMap child = d.newChild(Map.of(FACTORY, "java.lang.StringBuilder"));
        assertFalse(child.isDefaultValue(FACTORY));
        assertEquals(StringBuilder.class, child.newInstance(FACTORY, CharSequence.class).getClass());

        // A new root is built after the -D value is set, and that root reports the overriding
        // class.
        System.setProperty(FACTORY, "java.util.ArrayList");
        try {
            assertEquals(ArrayList.class, new PropertyMapRoot().getClass(FACTORY));
        } finally {
            System.clearProperty(FACTORY);
        }
    }

    @Test
    void cacheLoadsOneMapPerLoader() {
        ClassLoader l = getClass().getClassLoader();
        // Preemptive timeout: if loading the defaults hangs, the test fails after 20 seconds.
        PropertyMap m = assertTimeoutPreemptively(Duration.ofSeconds(20), () -> PropertyCache.defaults(l));
        // A second call with the same loader returns the same map.
        assertSame(m, PropertyCache.defaults(l));
        assertEquals("org.fenlevo.internal.container.DefaultContainerFactory", m.getString(FACTORY));
    }

    @Test
    void unknownPropertyIsRejected() {
        // A misspelled key in a child map gets a suggestion of the nearest known key.
        assertEquals("Unknown property: '" + FACTORY + "y', did you mean '" + FACTORY + "'?", assertThrows(
                IllegalArgumentException.class, () -> PropertyMap.DEFAULTS.newChild(Map.of(FACTORY + "y", "x")))
                        .getMessage());
        // Reading an unknown key throws UnsupportedOperationException.
        assertThrows(UnsupportedOperationException.class, () -> PropertyMap.DEFAULTS.getString("foo.bar"));
    }
}
