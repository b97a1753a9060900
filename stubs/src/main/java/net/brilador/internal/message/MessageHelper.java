// Stand-in for the outside messaging framework (not the real one): only what the E2/E3 clients use.
package net.brilador.internal.message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.brilador.message.MessageReader;
import net.brilador.message.ValueSerializer;

/**
 * Reads list and set fields for generated messages. The results are mutable and never null: an
 * absent field gives an empty collection.
 */
public final class MessageHelper {

    private MessageHelper() {
    }

    /** Reads a list in its written order, duplicates included. */
    public static <T> List<T> readList(int tag, String name, MessageReader reader, ValueSerializer<T> element)
            throws IOException {
        return readInto(new ArrayList<>(), tag, name, reader, element);
    }

    /** Reads a set in its written order. */
    public static <T> Set<T> readSet(int tag, String name, MessageReader reader, ValueSerializer<T> element)
            throws IOException {
        return readInto(new LinkedHashSet<>(), tag, name, reader, element);
    }

    private static <T, C extends Collection<T>> C readInto(C target, int tag, String name, MessageReader reader,
            ValueSerializer<T> element) throws IOException {
        MessageReader nested = reader.readNested(tag, name);
        if (nested != null) {
            int size = nested.readInt(0, "size", 0);
            for (int elementTag = 1; elementTag <= size; elementTag++) {
                target.add(element.read(nested, elementTag, name));
            }
        }
        return target;
    }
}
