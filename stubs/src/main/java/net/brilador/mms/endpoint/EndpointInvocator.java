// Stand-in for the outside messaging framework (not the real one): only what the E2/E3 clients use.
package net.brilador.mms.endpoint;

import java.util.concurrent.CompletionStage;

/**
 * Carries an encoded invocation to the endpoint that serves it and brings back the encoded reply.
 */
public interface EndpointInvocator {

    /**
     * Invokes the method (for example "E3.foo1") with the encoded arguments. The stage completes
     * with the encoded reply, which holds the result at {@link EndpointLocal#RESULT_TAG}.
     */
    CompletionStage<byte[]> invoke(String method, byte[] arguments);
}
