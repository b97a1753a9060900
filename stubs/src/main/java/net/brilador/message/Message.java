// Stand-in for the outside messaging framework (not the real one): only what the E2/E3 clients use.
package net.brilador.message;

/**
 * A message. Generated messages throw UnsupportedOperationException from both methods, so the
 * stand-in never calls them; messages are encoded through their {@link MessageSerializer}.
 */
public interface Message {

    /** Returns this message as JSON. */
    String toJSON();

    /** Returns an immutable copy of this message. */
    Message immutable();
}
