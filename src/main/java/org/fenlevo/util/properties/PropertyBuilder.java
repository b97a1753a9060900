/*
 * Fluent builder for Property values. Each add method returns this builder, so calls can be
 * chained before build.
 */
package org.fenlevo.util.properties;

import java.util.function.Consumer;

import org.fenlevo.util.Validator;

public class PropertyBuilder<T> {

    public PropertyBuilder<T> addTag(String... tags) {
        return this;
    }

    PropertyBuilder<T> addCheck(Validator<T> b) {
        return this;
    }

    PropertyBuilder<T> addCheck(Consumer<String> b) {
        return this;
    }

    Property<T> build() {
        return null;
    }
}
