// Stand-in for the outside messaging framework (not the real one): only what the E2/E3 clients use.
package net.brilador.message;

import java.io.IOException;

/**
 * Reads and writes one message type.
 *
 * @param <T> the message type
 */
public abstract class MessageSerializer<T extends Message> {

    /** Reads a message from the reader. */
    public abstract T read(MessageReader reader) throws IOException;

    /** Writes the message to the writer. */
    public abstract void write(T message, MessageWriter writer) throws IOException;
}
