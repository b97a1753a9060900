package org.fenlevo.internal.lang;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.jar.Manifest;

/** Strings that are used at various places in a single product */
public final class ProductInfo {

    /** Name of the developing product, for example, acme, cake, featurerich */
    private static final String DEFAULT_PRODUCT_NAME = "cake";

    /** Name of the developing product. */
    public static final String PRODUCT_NAME;

    /**
     * The package of the product. For example, If is cake, all classes in
     * org.fenlevo will be product classes. However if the product is a
     * product of SuchAndSuch Inc and the product is acme, every class in the
     * org.suchandsuch.acme package will be classified as a product class.
     */
    public static final String PRODUCT_PACKAGE = ProductInfo.class.getPackage().getName().replace(".internal.lang", "");

    /** product resources are default located in {@code META-INF/PRODUCT_NAME/}. */
    public static final String PRODUCT_RESOURCE_ROOT;

    /** Version of the developing product. */
    public static final String PRODUCT_VERSION;

    /** Determines the static fields of this class. */
    static {
        String name = DEFAULT_PRODUCT_NAME;
        String version = "Unknown";
        try {
            // The first manifest that declares a product name wins
            Enumeration<URL> resources = ProductInfo.class.getClassLoader().getResources("META-INF/MANIFEST.MF");
            while (resources.hasMoreElements()) {
                Manifest manifest;
                try (InputStream in = resources.nextElement().openStream()) {
                    manifest = new Manifest(in);
                }
                String pname = manifest.getMainAttributes().getValue("Product_Name");
                if (pname != null) {
                    name = pname;
                    // The version comes from the same manifest as the name; it is null if that
                    // manifest has no Specification-Version.
                    version = manifest.getMainAttributes().getValue("Specification-Version");
                    break;
                }
            }
        } catch (IOException ignore) {}
        // On an IOException, name and version still hold their defaults, "cake" and "Unknown",
        // because both are assigned only just before the break.
        PRODUCT_NAME = name;
        PRODUCT_VERSION = version;
        // With the default name this is "META-INF/cake/".
        PRODUCT_RESOURCE_ROOT = "META-INF/" + PRODUCT_NAME + "/";
    }

    /**
     * If the specified class is part of the product.
     * 
     * @param clazz
     *            the class to check
     * @return true if part of the product, false otherwise
     */
    public static boolean isProductClass(Class<?> clazz) {
        // Matches by prefix on the canonical name. Callers must not pass anonymous or local
        // classes: getCanonicalName returns null for them and this line then throws
        // NullPointerException.
        return clazz.getCanonicalName().startsWith(PRODUCT_PACKAGE);
    }
}
