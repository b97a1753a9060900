/*
 * Strips the postfix text once from the end of a value, then delegates to the wrapped converter,
 * so "12%" with "%" becomes "12"; other values pass through unchanged.
 */
package org.fenlevo.internal.util.stringconverter;

import java.io.Serializable;
import java.util.Objects;

import org.fenlevo.util.StringConverter;
import org.fenlevo.util.StringConverterContext;

public class PostfixConverter<T> extends StringConverter<T> implements Serializable {
    private static final long serialVersionUID = 1L;
    final StringConverter<T> converter;
    final String postfix;

    public PostfixConverter(StringConverter<T> converter, String postfix) {
        this.converter = Objects.requireNonNull(converter);
        this.postfix = Objects.requireNonNull(postfix);
    }

    /** {@inheritDoc} */
    @Override
    public T convert(String value, StringConverterContext context) {
        if (value.endsWith(postfix)) {
            // Only one trailing occurrence is cut, so "12%%" becomes "12%".
            value = value.substring(0, value.length()-postfix.length());
        }
        return converter.convert(value, context);
    }
}
