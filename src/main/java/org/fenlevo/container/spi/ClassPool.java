package org.fenlevo.container.spi;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * A class-pool can be used to hide or make visible classes/packages to the embedded container. And to isolate different
 * embedded containers from each other.
 * <p>
 * A class-pool can be used to adjust how classes are loaded by the embedded container.
 */
public interface ClassPool {

    /**
     * The class loader for the classes and resources this pool makes visible.
     */
    public ClassLoader getClassLoader();

    public Object getKey();

    /**
     * Pools are looked up by key, the value returned by getKey.
     */
    public ClassPool getPool(Object key);

    public ClassPool getPool(Object key, Consumer<Builder> builderConfigurator);

    /**
     * Collects the classes and resources for a pool. Each is given either directly as bytes or
     * lazily, with a name predicate and an extractor function.
     */
    interface Builder {

        /**
         * Adds the classes matched by the specified predicate.
         * <p>
         * Note: The classes and resources must be immutable.
         *
         * @param classPredicate
         *            a predicate for determining the classes to add
         * @param classExtractor
         *            a function returning the bytecode of a class
         * @return this builder
         */
        public Builder addClass(Predicate<? super String> classPredicate,
                Function<? super String, byte[]> classExtractor);

        /**
         * The bytecode is the complete class file for className.
         */
        public Builder addClass(String className, byte[] bytecode);

        public Builder addResource(Predicate<? super String> resourcePredicate,
                Function<? super String, byte[]> resourceExtractor);

        /**
         * Adds a resource with the specified content to the pool.
         *
         * @param resourceName
         *            the name of the resource
         * @param resource
         *            the content of the resource
         * @return this builder
         */
        public Builder addResource(String resourceName, byte[] resource);

    }
}
