// Stand-in for the outside messaging framework (not the real one): takes the place of the messaging server;
// E2 and E3 do not use it themselves.
package net.brilador.mms.endpoint;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves invocations in the calling thread with handlers registered in this process, in place of
 * a connection to a messaging server. Invocations are dispatched on their method string.
 */
public final class LoopbackEndpointInvocator implements EndpointInvocator {

    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();

    /** Registers the handler for the method (for example "E3.foo1"), replacing any earlier one. */
    public void register(String method, Handler handler) {
        handlers.put(method, handler);
    }

    /** Runs the handler registered for the method; an unknown method fails the stage. */
    @Override
    public CompletionStage<byte[]> invoke(String method, byte[] arguments) {
        Handler handler = handlers.get(method);
        if (handler == null) {
            return CompletableFuture.failedFuture(new IllegalArgumentException("No handler for " + method));
        }
        try {
            return CompletableFuture.completedFuture(handler.handle(arguments));
        } catch (IOException | RuntimeException e) {
            return CompletableFuture.failedFuture(e);
        }
    }

    /** Serves one method: decodes the arguments, computes the result and returns the encoded reply. */
    @FunctionalInterface
    public interface Handler {
        byte[] handle(byte[] arguments) throws IOException;
    }
}
