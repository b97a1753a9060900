package org.fenlevo.internal.util.stringconverter;

import java.io.Serializable;
import java.util.Objects;

import org.fenlevo.util.StringConverter;
import org.fenlevo.util.StringConverterContext;

/**
 * Removes the prefix field's text once from the start before delegating, so "$12" with "$"
 * becomes "12". Other values pass through unchanged.
 */
public class PrefixConverter<T> extends StringConverter<T> implements Serializable {
    private static final long serialVersionUID = 1L;
    final StringConverter<T> converter;
    final String prefix;

    public PrefixConverter(StringConverter<T> converter, String prefix) {
        this.converter = Objects.requireNonNull(converter);
        this.prefix = Objects.requireNonNull(prefix);
    }

    /** {@inheritDoc} */
    @Override
    public T convert(String value, StringConverterContext context) {
        // Only a single leading occurrence is removed. A null value throws before delegation.
        if (value.startsWith(prefix)) {
            value = value.substring(prefix.length());
        }
        return converter.convert(value, context);
    }
}
