package org.fenlevo.internal.util.stringconverter;

import java.io.Serializable;
import java.util.Objects;

import org.fenlevo.util.StringConverter;
import org.fenlevo.util.StringConverterContext;

/**
 * Removes the postfix field's text once from the start before delegating, so "$12" with "$"
 * becomes "12". Other values pass through unchanged.
 */
public class PrefixConverter<T> extends StringConverter<T> implements Serializable {
    private static final long serialVersionUID = 1L;
    final StringConverter<T> converter;
    final String postfix;

    public PrefixConverter(StringConverter<T> converter, String postfix) {
        this.converter = Objects.requireNonNull(converter);
        this.postfix = Objects.requireNonNull(postfix);
    }

    /** {@inheritDoc} */
    @Override
    public T convert(String value, StringConverterContext context) {
        // Only a single leading occurrence is removed. A null value throws before delegation.
        if (value.startsWith(postfix)) {
            value = value.substring(postfix.length());
        }
        return converter.convert(value, context);
    }
}
