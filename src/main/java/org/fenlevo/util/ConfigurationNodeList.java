/*
 * Holds the ordered elements of a list node; equality and hashing follow only the elements, never
 * the document or source position.
 */
package org.fenlevo.util;

import java.util.ArrayList;

final class ConfigurationNodeList extends ConfigurationNode {

    /** The elements. */
    final ArrayList<ConfigurationNode> list = new ArrayList<>();

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object other) {
        // Order counts, so [1, 2] and [2, 1] differ.
        return other instanceof ConfigurationNodeList && ((ConfigurationNodeList) other).list.equals(list);
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        return list.hashCode();
    }
}
