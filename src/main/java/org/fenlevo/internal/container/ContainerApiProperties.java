/*
 * Declares two properties that name the factory class for plain and for hierarchical containers.
 * Each key is the product name plus a suffix, and each default is a class name built from the
 * product package and a default factory class name.
 */
package org.fenlevo.internal.container;

import org.fenlevo.internal.lang.ProductInfo;
import org.fenlevo.util.properties.Property;

public class ContainerApiProperties {

    public static final Property<?> CAKE_CONTAINER_DEFAULT_FACTORY = Property.create(ProductInfo.PRODUCT_NAME
            + ".container.factory", ProductInfo.PRODUCT_PACKAGE + ".internal.container.DefaultContainerFactory",
            Class.class, "Container");

    public static final Property<?> CAKE_HIERARCHICAL_CONTAINER_DEFAULT_FACTORY = Property
            .create(ProductInfo.PRODUCT_NAME + ".container.hierarchical.factory", ProductInfo.PRODUCT_PACKAGE
                    + ".internal.container.DefaultHierarchicalContainerFactory", Class.class, "HierarchicalContainer");
}
