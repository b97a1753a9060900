// Stand-in for the outside messaging framework (not the real one): only what the E2/E3 clients use.
package net.brilador.mms.endpoint;

import java.io.IOException;

import net.brilador.message.Message;
import net.brilador.message.MessageReader;
import net.brilador.message.MessageSerializer;
import net.brilador.message.MessageWriter;
import net.brilador.message.ValueSerializer;

/**
 * Base class of generated endpoint clients: encodes the arguments, sends them through the
 * invocator and decodes the reply.
 */
public class EndpointLocal {

    /** The tag of the result in a reply. */
    public static final int RESULT_TAG = 1;

    /** The name of the result in a reply. */
    public static final String RESULT_NAME = "result";

    private final EndpointInvocator invocator;

    protected EndpointLocal(EndpointInvocator invocator) {
        this.invocator = invocator;
    }

    /**
     * Invokes the method. The future completes with the result read by the result serializer, with
     * null if that serializer is null, or exceptionally if anything fails.
     */
    protected <T extends Message, R> EndpointInvocationFuture<R> invoke(String method, T arguments,
            MessageSerializer<T> serializer, ValueSerializer<R> resultSerializer) {
        EndpointInvocationFuture<R> future = new EndpointInvocationFuture<>();
        try {
            MessageWriter writer = new MessageWriter();
            serializer.write(arguments, writer);
            invocator.invoke(method, writer.toByteArray()).whenComplete((reply, failure) -> {
                if (failure != null) {
                    future.completeExceptionally(failure);
                    return;
                }
                try {
                    future.complete(resultSerializer == null
                            ? null
                            : resultSerializer.read(new MessageReader(reply), RESULT_TAG, RESULT_NAME));
                } catch (IOException | RuntimeException e) {
                    future.completeExceptionally(e);
                }
            });
        } catch (IOException | RuntimeException e) {
            future.completeExceptionally(e);
        }
        return future;
    }
}
