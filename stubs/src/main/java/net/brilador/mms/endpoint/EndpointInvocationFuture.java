// Stand-in for the outside messaging framework (not the real one): only what the E2/E3 clients use.
package net.brilador.mms.endpoint;

import java.util.concurrent.CompletableFuture;

/**
 * The pending result of an endpoint invocation.
 *
 * @param <T> the result type
 */
public class EndpointInvocationFuture<T> extends CompletableFuture<T> {
}
