/*
 * Collects class and resource definitions into insertion-ordered maps that a pool copies when it
 * is built. Classes allow one definition per name and one mapper per filter, and duplicates are
 * rejected. Resources accept any number of definitions per name or filter, kept in the order
 * added. Single lookups return the first one added, and enumerations return all of them.
 */
package org.fenlevo.container.spi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;

import org.fenlevo.internal.lang.reflect.ClassUtil;

/**
 * Builds a {@link ClassPool}
 */
class DefaultClassPoolBuilder implements ClassPool.Builder {

    final LinkedHashMap<String, byte[]> classDefinitions = new LinkedHashMap<>();

    final LinkedHashMap<Predicate<? super String>, Function<? super String, byte[]>> classMultiMatch = new LinkedHashMap<>();

    final LinkedHashMap<String, ArrayList<byte[]>> resourceDefinitions = new LinkedHashMap<>();

    final LinkedHashMap<Predicate<? super String>, ArrayList<Function<? super String, byte[]>>> resourceMultiMatch = new LinkedHashMap<>();

    /** {@inheritDoc} */
    @Override
    public ClassPool.Builder addClass(Predicate<? super String> filter, Function<? super String, byte[]> definitionMapper) {
        Objects.requireNonNull(filter, "filter is null");
        Objects.requireNonNull(definitionMapper, "definitionMapper is null");
        // Duplicates are found with the predicate's own equals. Lambdas do not override equals, so
        // two separately written lambdas with the same logic count as different filters.
        if (classMultiMatch.containsKey(filter)) {
            throw new IllegalArgumentException("A mapper with the specified filter has already been added, filter= " + filter);
        }
        classMultiMatch.put(filter, definitionMapper);
        return this;
    }

    /** {@inheritDoc} */
    @Override
    public ClassPool.Builder addClass(String name, byte[] definition) {
        Objects.requireNonNull(name, "name is null");
        Objects.requireNonNull(definition, "definition is null");
        // The name is checked with ClassUtil before it is stored. An invalid name throws
        // IllegalArgumentException and leaves the map unchanged.
        if (!ClassUtil.isValidClassName(name)) {
            throw new IllegalArgumentException("Class name is not valid, name = " + name);
        }
        if (classDefinitions.containsKey(name)) {
            throw new IllegalArgumentException("A definition with that name has already been added, name = " + name);
        }
        classDefinitions.put(name, definition);
        return this;
    }

    /** {@inheritDoc} */
    @Override
    public ClassPool.Builder addResource(Predicate<? super String> filter, Function<? super String, byte[]> definitionMapper) {
        Objects.requireNonNull(filter, "filter is null");
        Objects.requireNonNull(definitionMapper, "definitionMapper is null");
        ArrayList<Function<? super String, byte[]>> list = resourceMultiMatch.get(filter);
        if (list == null) {
            // The first mapper for this filter creates the list, and later ones append to it. For
            // example, two calls with the same filter give a list of two mappers: findResources
            // applies both, while findResource applies only the first.
            resourceMultiMatch.put(filter, list = new ArrayList<>());
        }
        list.add(definitionMapper);
        return this;
    }

    /** {@inheritDoc} */
    @Override
    public ClassPool.Builder addResource(String name, byte[] definition) {
        Objects.requireNonNull(name, "name is null");
        Objects.requireNonNull(definition, "definition is null");
        ArrayList<byte[]> list = resourceDefinitions.get(name);
        if (list == null) {
            // Same pattern keyed by name: adding "a.txt" twice with arrays x and then y stores [x,
            // y].
            resourceDefinitions.put(name, list = new ArrayList<>());
        }
        list.add(definition);
        return this;
    }
}
