/*
 * Checks that the E2 and E3 clients carry typed arguments and results through an in-memory
 * invocator. Each test first registers handlers by method name with serve, which decodes the
 * argument bytes, applies a function and encodes the reply under the result tag and name. It then
 * builds the client on the same invocator and reads each call's future with get.
 */
package net.brilador.mms.msdl.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.brilador.message.Message;
import net.brilador.message.MessageReader;
import net.brilador.message.MessageSerializer;
import net.brilador.message.MessageWriter;
import net.brilador.message.ValueSerializer;
import net.brilador.mms.endpoint.EndpointLocal;
import net.brilador.mms.endpoint.LoopbackEndpointInvocator;
import net.brilador.util.Timestamp;
import net.brilador.util.geometry.PositionTime;

import org.junit.jupiter.api.Test;

/** Calls the generated E2/E3 clients over the loopback stand-in of the messaging framework. */
class EndpointClientsTest {

    private final LoopbackEndpointInvocator invocator = new LoopbackEndpointInvocator();

    /** Registers a handler that decodes the arguments, computes the result and encodes the reply. */
    private <M extends Message, R> void serve(String method, MessageSerializer<M> arguments, Function<M, R> compute,
            ValueSerializer<R> result) {
        // The handler receives the raw argument bytes and must return the raw reply bytes; it is
        // keyed by a name such as "E3.foo1".
        invocator.register(method, bytes -> {
            MessageWriter reply = new MessageWriter();
            result.write(reply, EndpointLocal.RESULT_TAG, EndpointLocal.RESULT_NAME,
                    compute.apply(arguments.read(new MessageReader(bytes))));
            return reply.toByteArray();
        });
    }

    @Test
    void e3SendsTypedArgumentsAndGetsTypedResults() throws Exception {
        // A null argument leaves f unset, so hasF is false and the reply is -1, while 21 gives 42.
        serve("E3.foo1", E3.Foo1.SERIALIZER, m -> m.hasF() ? m.getF() * 2 : -1, ValueSerializer.INT);
        // The sum keeps the argument's scale: 1.50 + 1 is 2.50, and BigDecimal.equals would not
        // accept 2.5.
        serve("E3.foo6", E3.Foo6.SERIALIZER, m -> m.getF().add(BigDecimal.ONE), ValueSerializer.DECIMAL);
        serve("E3.foo9", E3.Foo9.SERIALIZER, m -> "<" + m.getF() + ">", ValueSerializer.TEXT);
        serve("E3.foo13", E3.Foo13.SERIALIZER, m -> {
            List<Integer> reversed = new ArrayList<>(m.getF());
            Collections.reverse(reversed);
            return reversed;
        }, ValueSerializer.INT.listOf());
        serve("E3.foo33", E3.Foo33.SERIALIZER,
                m -> m.getF().stream().map(String::toUpperCase).collect(Collectors.toCollection(LinkedHashSet::new)),
                ValueSerializer.TEXT.setOf());
        E3 e3 = new E3(invocator);

        assertEquals(42, e3.foo1(21).get());
        assertEquals(-1, e3.foo1(null).get());
        assertEquals(new BigDecimal("2.50"), e3.foo6(new BigDecimal("1.50")).get());
        // A non-ASCII letter and a surrogate pair must come back unchanged, and the empty string
        // as empty.
        assertEquals("<héllo \uD83C\uDF0D>", e3.foo9("héllo \uD83C\uDF0D").get());
        assertEquals("<>", e3.foo9("").get());
        // Reversing keeps the duplicate 2, so the list encoding must not drop or merge repeated
        // elements.
        assertEquals(List.of(3, 2, 2, 1), e3.foo13(List.of(1, 2, 2, 3)).get());
        // The LinkedHashSet fixes the order b, a, c, and comparing as a list checks that this
        // order survives both directions.
        Set<String> written = new LinkedHashSet<>(List.of("b", "a", "c"));
        assertEquals(List.of("B", "A", "C"), new ArrayList<>(e3.foo33(written).get()));
    }

    @Test
    void e2CallsWithoutArguments() throws Exception {
        PositionTime fix = PositionTime.create(52.5, 13.4, Timestamp.ofEpochMillis(1_700_000_000_000L));
        serve("E2.foo1", E2.Foo1.SERIALIZER, m -> 7, ValueSerializer.INT);
        serve("E2.foo12", E2.Foo12.SERIALIZER, m -> fix, ValueSerializer.POSITION_TIME);
        // This handler replies with an empty message, so there is no result field and the call
        // should yield null.
        invocator.register("E2.foo", bytes -> new MessageWriter().toByteArray());
        E2 e2 = new E2(invocator);

        assertEquals(7, e2.foo1().get());
        assertEquals(fix, e2.foo12().get());
        assertNull(e2.foo().get());
    }
}
