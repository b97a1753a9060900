/*
 * List node whose equality and hash follow its elements in order, so two lists holding the same
 * elements in another order differ.
 */
package org.fenlevo.util.configuration;

import java.util.ArrayList;

class ListNode extends AbstractNode {
    final ArrayList<AbstractNode> list = new ArrayList<>();

    @Override
    public boolean equals(Object other) {
        return other instanceof ListNode && ((ListNode) other).list.equals(list);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }
}
