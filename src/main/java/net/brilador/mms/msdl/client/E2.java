/*
 * Wraps thirty-seven remote operations as typed client calls on EndpointLocal. Each public method
 * creates an empty argument message and passes invoke four things: the operation string, that
 * message, the message's serializer and a reply serializer. It then returns the future unchanged.
 * The calls form a grid: foo replies Void with no reply serializer, foo1 to foo12 reply with one
 * value each, foo13 to foo24 with a List and foo25 to foo36 with a Set of the same twelve element
 * types in the same order. Every argument type has no fields. Its serializer reads without
 * touching the reader and writes nothing, and its toJSON and immutable always throw.
 */
package net.brilador.mms.msdl.client;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;
import java.util.Set;

import net.brilador.message.Message;
import net.brilador.message.MessageReader;
import net.brilador.message.MessageSerializer;
import net.brilador.message.MessageWriter;
import net.brilador.message.ValueSerializer;
import net.brilador.mms.endpoint.EndpointInvocationFuture;
import net.brilador.mms.endpoint.EndpointInvocator;
import net.brilador.mms.endpoint.EndpointLocal;
import net.brilador.util.Binary;
import net.brilador.util.Timestamp;
import net.brilador.util.geometry.Position;
import net.brilador.util.geometry.PositionTime;

/**
 * Client for the E2 endpoint.
 */
public final class E2 extends EndpointLocal {

    /**
     * Every operation string below spells this same prefix out as a literal, for example
     * "E2.foo7", so renaming the endpoint means editing those literals as well as this constant.
     */
    public static final String NAME = "E2";

    /**
     * Hands the invocator straight to EndpointLocal; E2 keeps no reference of its own, so what
     * happens to it is decided by the superclass.
     */
    public E2(EndpointInvocator ei) {
        super(ei);
    }

    /**
     * Invokes "E2.foo" with an empty Foo and no reply serializer, so the future is typed Void,
     * whose only possible value is null.
     */
    public EndpointInvocationFuture<Void> foo() {
        // A new argument object is built on each call; since Foo has no fields, every instance
        // encodes to the same empty body.
        Foo arguments = new Foo();
        // Only this call passes null as the reply serializer; every other method names one from
        // ValueSerializer.
        return invoke("E2.foo", arguments, Foo.SERIALIZER, null);
    }

    /**
     * Replies decode through INT into an Integer, so the value lies in Java's signed 32-bit range,
     * from -2147483648 to 2147483647.
     */
    public EndpointInvocationFuture<Integer> foo1() {
        Foo1 arguments = new Foo1();
        return invoke("E2.foo1", arguments, Foo1.SERIALIZER, ValueSerializer.INT);
    }

    /**
     * Pairs INT64 with Long: the reply fits the signed 64-bit range, up to 9223372036854775807,
     * which the Integer of foo1 could not hold.
     */
    public EndpointInvocationFuture<Long> foo2() {
        Foo2 arguments = new Foo2();
        return invoke("E2.foo2", arguments, Foo2.SERIALIZER, ValueSerializer.INT64);
    }

    /**
     * Pairs VARINT with BigInteger, which has no fixed width; a reply such as 2^64 =
     * 18446744073709551616 is representable here though it overflows the Long of foo2.
     */
    public EndpointInvocationFuture<BigInteger> foo3() {
        Foo3 arguments = new Foo3();
        return invoke("E2.foo3", arguments, Foo3.SERIALIZER, ValueSerializer.VARINT);
    }

    /**
     * Pairs FLOAT with a 32-bit Float, whose 24-bit significand cannot hold every integer above
     * 2^24; 16777217, for example, is not representable and the nearest float is 16777216.
     */
    public EndpointInvocationFuture<Float> foo4() {
        Foo4 arguments = new Foo4();
        return invoke("E2.foo4", arguments, Foo4.SERIALIZER, ValueSerializer.FLOAT);
    }

    /**
     * Pairs DOUBLE with a 64-bit Double; its 53-bit significand keeps integers exact up to 2^53 =
     * 9007199254740992, well past the float limit seen in foo4.
     */
    public EndpointInvocationFuture<Double> foo5() {
        Foo5 arguments = new Foo5();
        return invoke("E2.foo5", arguments, Foo5.SERIALIZER, ValueSerializer.DOUBLE);
    }

    /**
     * Pairs DECIMAL with BigDecimal, which keeps scale: 1.5 and 1.50 compare equal under compareTo
     * but not under equals, which matters to any caller comparing replies.
     */
    public EndpointInvocationFuture<BigDecimal> foo6() {
        Foo6 arguments = new Foo6();
        return invoke("E2.foo6", arguments, Foo6.SERIALIZER, ValueSerializer.DECIMAL);
    }

    /**
     * Pairs BOOLEAN with a boxed Boolean; unboxing the result into a primitive boolean throws
     * NullPointerException if the value is null.
     */
    public EndpointInvocationFuture<Boolean> foo7() {
        Foo7 arguments = new Foo7();
        return invoke("E2.foo7", arguments, Foo7.SERIALIZER, ValueSerializer.BOOLEAN);
    }

    /**
     * Pairs BINARY with the project's Binary type; foo20 and foo32 wrap the same serializer for
     * their List and Set replies.
     */
    public EndpointInvocationFuture<Binary> foo8() {
        Foo8 arguments = new Foo8();
        return invoke("E2.foo8", arguments, Foo8.SERIALIZER, ValueSerializer.BINARY);
    }

    /**
     * Pairs TEXT with String; foo21 and foo33 reuse TEXT as the element serializer for the List
     * and Set forms.
     */
    public EndpointInvocationFuture<String> foo9() {
        Foo9 arguments = new Foo9();
        return invoke("E2.foo9", arguments, Foo9.SERIALIZER, ValueSerializer.TEXT);
    }

    /**
     * Pairs TIMESTAMP with Timestamp, the tenth of the twelve-type sequence, mirrored by foo22 and
     * foo34.
     */
    public EndpointInvocationFuture<Timestamp> foo10() {
        Foo10 arguments = new Foo10();
        return invoke("E2.foo10", arguments, Foo10.SERIALIZER, ValueSerializer.TIMESTAMP);
    }

    /**
     * Pairs POSITION with Position; the same serializer wrapped by listOf and setOf backs foo23
     * and foo35.
     */
    public EndpointInvocationFuture<Position> foo11() {
        Foo11 arguments = new Foo11();
        return invoke("E2.foo11", arguments, Foo11.SERIALIZER, ValueSerializer.POSITION);
    }

    /**
     * Pairs POSITION_TIME with PositionTime and closes the single-value block; foo13 restarts the
     * same sequence of twelve serializers, each wrapped in listOf.
     */
    public EndpointInvocationFuture<PositionTime> foo12() {
        Foo12 arguments = new Foo12();
        return invoke("E2.foo12", arguments, Foo12.SERIALIZER, ValueSerializer.POSITION_TIME);
    }

    /**
     * Opens the List block: fooN for N from 13 to 24 uses the serializer of foo(N-12) wrapped in
     * listOf, so foo13 mirrors foo1 with INT and foo16 mirrors foo4 with FLOAT.
     */
    public EndpointInvocationFuture<List<Integer>> foo13() {
        Foo13 arguments = new Foo13();
        return invoke("E2.foo13", arguments, Foo13.SERIALIZER, ValueSerializer.INT.listOf());
    }

    /**
     * List form of foo2 with INT64 elements; by the List contract the result has a defined order
     * and may repeat a value.
     */
    public EndpointInvocationFuture<List<Long>> foo14() {
        Foo14 arguments = new Foo14();
        return invoke("E2.foo14", arguments, Foo14.SERIALIZER, ValueSerializer.INT64.listOf());
    }

    /**
     * List form of foo3; each BigInteger element is unbounded, so one list may mix small values
     * with ones past Long.MAX_VALUE.
     */
    public EndpointInvocationFuture<List<BigInteger>> foo15() {
        Foo15 arguments = new Foo15();
        return invoke("E2.foo15", arguments, Foo15.SERIALIZER, ValueSerializer.VARINT.listOf());
    }

    /**
     * List form of foo4; each FLOAT element keeps the 24-bit significand limit described there.
     */
    public EndpointInvocationFuture<List<Float>> foo16() {
        Foo16 arguments = new Foo16();
        return invoke("E2.foo16", arguments, Foo16.SERIALIZER, ValueSerializer.FLOAT.listOf());
    }

    /**
     * List form of foo5; List.contains uses Double.equals, so a NaN entry is found by
     * contains(Double.NaN) but 0.0 does not match an element -0.0.
     */
    public EndpointInvocationFuture<List<Double>> foo17() {
        Foo17 arguments = new Foo17();
        return invoke("E2.foo17", arguments, Foo17.SERIALIZER, ValueSerializer.DOUBLE.listOf());
    }

    /**
     * List form of foo6; because BigDecimal.equals checks scale, indexOf(new BigDecimal("1.5"))
     * skips an element 1.50.
     */
    public EndpointInvocationFuture<List<BigDecimal>> foo18() {
        Foo18 arguments = new Foo18();
        return invoke("E2.foo18", arguments, Foo18.SERIALIZER, ValueSerializer.DECIMAL.listOf());
    }

    /**
     * List form of foo7; unlike the Set form in foo31, the list may hold true any number of times.
     */
    public EndpointInvocationFuture<List<Boolean>> foo19() {
        Foo19 arguments = new Foo19();
        return invoke("E2.foo19", arguments, Foo19.SERIALIZER, ValueSerializer.BOOLEAN.listOf());
    }

    /**
     * List form of foo8, wrapping BINARY in listOf.
     */
    public EndpointInvocationFuture<List<Binary>> foo20() {
        Foo20 arguments = new Foo20();
        return invoke("E2.foo20", arguments, Foo20.SERIALIZER, ValueSerializer.BINARY.listOf());
    }

    /**
     * List form of foo9, with TEXT elements in a List<String>.
     */
    public EndpointInvocationFuture<List<String>> foo21() {
        Foo21 arguments = new Foo21();
        return invoke("E2.foo21", arguments, Foo21.SERIALIZER, ValueSerializer.TEXT.listOf());
    }

    /**
     * List form of foo10 over TIMESTAMP elements.
     */
    public EndpointInvocationFuture<List<Timestamp>> foo22() {
        Foo22 arguments = new Foo22();
        return invoke("E2.foo22", arguments, Foo22.SERIALIZER, ValueSerializer.TIMESTAMP.listOf());
    }

    /**
     * List form of foo11 over POSITION elements.
     */
    public EndpointInvocationFuture<List<Position>> foo23() {
        Foo23 arguments = new Foo23();
        return invoke("E2.foo23", arguments, Foo23.SERIALIZER, ValueSerializer.POSITION.listOf());
    }

    /**
     * List form of foo12 and the last of the List block; foo25 starts the Set block at the head of
     * the sequence again.
     */
    public EndpointInvocationFuture<List<PositionTime>> foo24() {
        Foo24 arguments = new Foo24();
        return invoke("E2.foo24", arguments, Foo24.SERIALIZER, ValueSerializer.POSITION_TIME.listOf());
    }

    /**
     * Opens the Set block: fooN for N from 25 to 36 uses the serializer of foo(N-24) wrapped in
     * setOf, so foo25 mirrors foo1 and foo13 with INT. By the Set contract no two elements are
     * equal, and iteration order is left to the Set implementation.
     */
    public EndpointInvocationFuture<Set<Integer>> foo25() {
        Foo25 arguments = new Foo25();
        return invoke("E2.foo25", arguments, Foo25.SERIALIZER, ValueSerializer.INT.setOf());
    }

    /**
     * Set form of foo2, INT64.setOf() feeding a Set<Long>.
     */
    public EndpointInvocationFuture<Set<Long>> foo26() {
        Foo26 arguments = new Foo26();
        return invoke("E2.foo26", arguments, Foo26.SERIALIZER, ValueSerializer.INT64.setOf());
    }

    /**
     * Set form of foo3; BigInteger equality compares value only, so 10 built from the string "10"
     * and from valueOf(10) count as one element.
     */
    public EndpointInvocationFuture<Set<BigInteger>> foo27() {
        Foo27 arguments = new Foo27();
        return invoke("E2.foo27", arguments, Foo27.SERIALIZER, ValueSerializer.VARINT.setOf());
    }

    /**
     * Set form of foo4; under both Float.equals and Float.compareTo, 0.0f and -0.0f are two
     * separate elements while every NaN counts as the same one.
     */
    public EndpointInvocationFuture<Set<Float>> foo28() {
        Foo28 arguments = new Foo28();
        return invoke("E2.foo28", arguments, Foo28.SERIALIZER, ValueSerializer.FLOAT.setOf());
    }

    /**
     * Set form of foo5, with the rules of foo28 in double precision: 0.0 and -0.0 stay apart and
     * all NaN values collapse into one element.
     */
    public EndpointInvocationFuture<Set<Double>> foo29() {
        Foo29 arguments = new Foo29();
        return invoke("E2.foo29", arguments, Foo29.SERIALIZER, ValueSerializer.DOUBLE.setOf());
    }

    /**
     * Set form of foo6; whether 1.5 and 1.50 both survive depends on the Set that setOf builds,
     * since equals keeps them apart while compareTo, used by sorted sets, does not.
     */
    public EndpointInvocationFuture<Set<BigDecimal>> foo30() {
        Foo30 arguments = new Foo30();
        return invoke("E2.foo30", arguments, Foo30.SERIALIZER, ValueSerializer.DECIMAL.setOf());
    }

    /**
     * Set form of foo7; a Set<Boolean> holds at most two non-null elements, true and false.
     */
    public EndpointInvocationFuture<Set<Boolean>> foo31() {
        Foo31 arguments = new Foo31();
        return invoke("E2.foo31", arguments, Foo31.SERIALIZER, ValueSerializer.BOOLEAN.setOf());
    }

    /**
     * Set form of foo8, BINARY.setOf() feeding a Set<Binary>.
     */
    public EndpointInvocationFuture<Set<Binary>> foo32() {
        Foo32 arguments = new Foo32();
        return invoke("E2.foo32", arguments, Foo32.SERIALIZER, ValueSerializer.BINARY.setOf());
    }

    /**
     * Set form of foo9; String equality is case-sensitive, so "a" and "A" are separate elements.
     */
    public EndpointInvocationFuture<Set<String>> foo33() {
        Foo33 arguments = new Foo33();
        return invoke("E2.foo33", arguments, Foo33.SERIALIZER, ValueSerializer.TEXT.setOf());
    }

    /**
     * Set form of foo10 over TIMESTAMP elements.
     */
    public EndpointInvocationFuture<Set<Timestamp>> foo34() {
        Foo34 arguments = new Foo34();
        return invoke("E2.foo34", arguments, Foo34.SERIALIZER, ValueSerializer.TIMESTAMP.setOf());
    }

    /**
     * Set form of foo11 over POSITION elements.
     */
    public EndpointInvocationFuture<Set<Position>> foo35() {
        Foo35 arguments = new Foo35();
        return invoke("E2.foo35", arguments, Foo35.SERIALIZER, ValueSerializer.POSITION.setOf());
    }

    /**
     * Set form of foo12 and the last call on E2; its argument type Foo36 is also the last nested
     * type.
     */
    public EndpointInvocationFuture<Set<PositionTime>> foo36() {
        Foo36 arguments = new Foo36();
        return invoke("E2.foo36", arguments, Foo36.SERIALIZER, ValueSerializer.POSITION_TIME.setOf());
    }

    /** Arguments for E2.foo */
    public static class Foo implements Message {
        /**
         * Names the package, not the enclosing class: getClass().getName() on this type yields
         * net.brilador.mms.msdl.client.E2$Foo, which differs from this string.
         */
        public final static String NAME = "net.brilador.mms.msdl.client.Foo";
        /**
         * Created once when Foo is initialized, which the new Foo() in the first foo() call
         * triggers; the same instance then serves every call, as FooSerializer keeps no state.
         */
        public final static MessageSerializer<Foo> SERIALIZER = new FooSerializer();

        // No properties
    
        @Override
        public String toJSON() {
            // Always throws, so no JSON form exists for this message; SERIALIZER is the only
            // encoding path it offers.
            throw new UnsupportedOperationException("method not supported");
        }

        @Override
        public Foo immutable() {
            // Always throws; since Foo has no fields the instance already cannot change, so a
            // caller can keep the original instead of asking for a copy.
            throw new UnsupportedOperationException("method not supported");
        }
    }

    /**
     * Package-private, but reachable from anywhere through the public SERIALIZER field typed as
     * MessageSerializer<Foo>.
     */
    static class FooSerializer extends MessageSerializer<Foo> {

        /** {@inheritDoc} */
        @Override
        public Foo read(MessageReader reader) throws IOException {
            // Builds a fresh instance without calling the reader, so the stream position is left
            // as it was and this body raises no IOException despite the throws clause.
            Foo toRead = new Foo();
            return toRead;
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo toBeWritten, MessageWriter writer) throws IOException {
            // No properties
        }
    }

    /** Arguments for E2.foo1 */
    public static class Foo1 implements Message {
        public final static String NAME = "net.brilador.mms.msdl.client.Foo1";
        /**
         * foo1 passes this serializer for its argument, while the reply goes through
         * ValueSerializer.INT instead.
         */
        public final static MessageSerializer<Foo1> SERIALIZER = new Foo1Serializer();

        // No properties
    
        @Override
        public String toJSON() {
            // Throws UnsupportedOperationException on each call, never returning a string.
            throw new UnsupportedOperationException("method not supported");
        }

        @Override
        public Foo1 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    /**
     * Holds no fields, so the single instance in Foo1.SERIALIZER can be reused for every call.
     */
    static class Foo1Serializer extends MessageSerializer<Foo1> {

        /** {@inheritDoc} */
        @Override
        public Foo1 read(MessageReader reader) throws IOException {
            // Reads zero bytes: an empty Foo1 is the whole decoded result.
            Foo1 toRead = new Foo1();
            return toRead;
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo1 toBeWritten, MessageWriter writer) throws IOException {
            // No properties
        }
    }

    /** Arguments for E2.foo2 */
    public static class Foo2 implements Message {
        public final static String NAME = "net.brilador.mms.msdl.client.Foo2";
        /**
         * Argument serializer for foo2, whose reply decodes through INT64 rather than this.
         */
        public final static MessageSerializer<Foo2> SERIALIZER = new Foo2Serializer();

        // No properties
    
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }

        @Override
        public Foo2 immutable() {
            // The covariant return type Foo2 is never reached, since the body only throws.
            throw new UnsupportedOperationException("method not supported");
        }
    }

    static class Foo2Serializer extends MessageSerializer<Foo2> {

        /** {@inheritDoc} */
        @Override
        public Foo2 read(MessageReader reader) throws IOException {
            // Returns a new Foo2 on each read rather than a shared one; with no fields the results
            // differ only by identity.
            Foo2 toRead = new Foo2();
            return toRead;
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo2 toBeWritten, MessageWriter writer) throws IOException {
            // No properties
        }
    }

    /** Arguments for E2.foo3 */
    public static class Foo3 implements Message {
        /**
         * As with Foo.NAME, the string omits E2$, so it is not this class's binary name.
         */
        public final static String NAME = "net.brilador.mms.msdl.client.Foo3";
        public final static MessageSerializer<Foo3> SERIALIZER = new Foo3Serializer();

        // No properties
    
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }

        @Override
        public Foo3 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    /**
     * Serializer for the arguments of foo3; read and write do no work because Foo3 declares no
     * properties.
     */
    static class Foo3Serializer extends MessageSerializer<Foo3> {

        /** {@inheritDoc} */
        @Override
        public Foo3 read(MessageReader reader) throws IOException {
            // The reader argument is ignored entirely, including when the stream is empty or
            // exhausted.
            Foo3 toRead = new Foo3();
            return toRead;
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo3 toBeWritten, MessageWriter writer) throws IOException {
            // No properties
        }
    }

    /** Arguments for E2.foo4 */
    public static class Foo4 implements Message {
        public final static String NAME = "net.brilador.mms.msdl.client.Foo4";
        /**
         * Runs when Foo4 is first initialized, so Foo4Serializer is instantiated on the first foo4
         * call rather than when E2 loads.
         */
        public final static MessageSerializer<Foo4> SERIALIZER = new Foo4Serializer();

        // No properties
    
        @Override
        public String toJSON() {
            // Throws regardless of state, since there is no state to render.
            throw new UnsupportedOperationException("method not supported");
        }

        @Override
        public Foo4 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    static class Foo4Serializer extends MessageSerializer<Foo4> {

        /** {@inheritDoc} */
        @Override
        public Foo4 read(MessageReader reader) throws IOException {
            // No input is read, so malformed or missing bytes cannot change what this returns.
            Foo4 toRead = new Foo4();
            return toRead;
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo4 toBeWritten, MessageWriter writer) throws IOException {
            // No properties
        }
    }

    /** Arguments for E2.foo5 */
    public static class Foo5 implements Message {
        public final static String NAME = "net.brilador.mms.msdl.client.Foo5";
        /**
         * Serializes the arguments for foo5, whose Double reply is handled by
         * ValueSerializer.DOUBLE.
         */
        public final static MessageSerializer<Foo5> SERIALIZER = new Foo5Serializer();

        // No properties
    
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }

        @Override
        public Foo5 immutable() {
            // Both immutable() and toJSON() throw here, so neither view of a Foo5 is available to
            // callers.
            throw new UnsupportedOperationException("method not supported");
        }
    }

    /**
     * The type parameter Foo5 ties read's return type and write's first argument to this one
     * argument class.
     */
    static class Foo5Serializer extends MessageSerializer<Foo5> {

        /** {@inheritDoc} */
        @Override
        public Foo5 read(MessageReader reader) throws IOException {
            Foo5 toRead = new Foo5();
            return toRead;
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo5 toBeWritten, MessageWriter writer) throws IOException {
            // No properties
        }
    }

    /** Arguments for E2.foo6 */
    public static class Foo6 implements Message {
        public final static String NAME = "net.brilador.mms.msdl.client.Foo6";
        /**
         * Argument serializer for foo6; the DECIMAL reply serializer is separate from this one.
         */
        public final static MessageSerializer<Foo6> SERIALIZER = new Foo6Serializer();

        // No properties
    
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }

        @Override
        public Foo6 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    static class Foo6Serializer extends MessageSerializer<Foo6> {

        /** {@inheritDoc} */
        @Override
        public Foo6 read(MessageReader reader) throws IOException {
            // Returns an empty Foo6; anything the reader holds stays unread for whoever uses the
            // reader next.
            Foo6 toRead = new Foo6();
            return toRead;
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo6 toBeWritten, MessageWriter writer) throws IOException {
            // No properties
        }
    }

    /** Arguments for E2.foo7 */
    public static class Foo7 implements Message {
        public final static String NAME = "net.brilador.mms.msdl.client.Foo7";
        /**
         * Used by foo7, paired with BOOLEAN for the reply.
         */
        public final static MessageSerializer<Foo7> SERIALIZER = new Foo7Serializer();

        // No properties
    
        @Override
        public String toJSON() {
            // Any caller that renders messages through toJSON gets this exception for Foo7, as for
            // every argument type in E2.
            throw new UnsupportedOperationException("method not supported");
        }

        @Override
        public Foo7 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    /**
     * The write method below has an empty body, so encoding any Foo7, even a null one, writes
     * nothing and throws nothing.
     */
    static class Foo7Serializer extends MessageSerializer<Foo7> {

        /** {@inheritDoc} */
        @Override
        public Foo7 read(MessageReader reader) throws IOException {
            Foo7 toRead = new Foo7();
            return toRead;
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo7 toBeWritten, MessageWriter writer) throws IOException {
            // No properties
        }
    }

    /** Arguments for E2.foo8 */
    public static class Foo8 implements Message {
        public final static String NAME = "net.brilador.mms.msdl.client.Foo8";
        /**
         * Argument serializer passed by foo8, whose reply uses BINARY.
         */
        public final static MessageSerializer<Foo8> SERIALIZER = new Foo8Serializer();

        // No properties
    
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }

        @Override
        public Foo8 immutable() {
            // Throws on each call, so code that calls immutable() before storing a message fails
            // for Foo8.
            throw new UnsupportedOperationException("method not supported");
        }
    }

    static class Foo8Serializer extends MessageSerializer<Foo8> {

        /** {@inheritDoc} */
        @Override
        public Foo8 read(MessageReader reader) throws IOException {
            // One allocation per read; nothing else happens.
            Foo8 toRead = new Foo8();
            return toRead;
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo8 toBeWritten, MessageWriter writer) throws IOException {
            // No properties
        }
    }

    /** Arguments for E2.foo9 */
    public static class Foo9 implements Message {
        public final static String NAME = "net.brilador.mms.msdl.client.Foo9";
        /**
         * Paired with TEXT for the reply in foo9.
         */
        public final static MessageSerializer<Foo9> SERIALIZER = new Foo9Serializer();

        // No properties
    
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }

        @Override
        public Foo9 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    /**
     * Overrides only read and write, the same two members every serializer in E2 overrides.
     */
    static class Foo9Serializer extends MessageSerializer<Foo9> {

        /** {@inheritDoc} */
        @Override
        public Foo9 read(MessageReader reader) throws IOException {
            Foo9 toRead = new Foo9();
            return toRead;
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo9 toBeWritten, MessageWriter writer) throws IOException {
            // No properties
        }
    }

    /** Arguments for E2.foo10 */
    public static class Foo10 implements Message {
        public final static String NAME = "net.brilador.mms.msdl.client.Foo10";
        /**
         * foo10 passes this as the argument serializer; Timestamp replies go through TIMESTAMP.
         */
        public final static MessageSerializer<Foo10> SERIALIZER = new Foo10Serializer();

        // No properties
    
        @Override
        public String toJSON() {
            // Unsupported on every call.
            throw new UnsupportedOperationException("method not supported");
        }

        @Override
        public Foo10 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    static class Foo10Serializer extends MessageSerializer<Foo10> {

        /** {@inheritDoc} */
        @Override
        public Foo10 read(MessageReader reader) throws IOException {
            // Read and write mirror each other: write emits nothing and read consumes nothing, so
            // a round trip yields an equivalent empty Foo10.
            Foo10 toRead = new Foo10();
            return toRead;
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo10 toBeWritten, MessageWriter writer) throws IOException {
            // No properties
        }
    }

    /** Arguments for E2.foo11 */
    public static class Foo11 implements Message {
        public final static String NAME = "net.brilador.mms.msdl.client.Foo11";
        /**
         * Argument serializer for foo11, paired with POSITION for the reply.
         */
        public final static MessageSerializer<Foo11> SERIALIZER = new Foo11Serializer();

        // No properties
    
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }

        @Override
        public Foo11 immutable() {
            // Always throws; no immutable copy of Foo11 can be obtained.
            throw new UnsupportedOperationException("method not supported");
        }
    }

    /**
     * Declared static, so instances need no enclosing E2 object.
     */
    static class Foo11Serializer extends MessageSerializer<Foo11> {

        /** {@inheritDoc} */
        @Override
        public Foo11 read(MessageReader reader) throws IOException {
            Foo11 toRead = new Foo11();
            return toRead;
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo11 toBeWritten, MessageWriter writer) throws IOException {
            // No properties
        }
    }

    /** Arguments for E2.foo12 */
    public static class Foo12 implements Message {
        public final static String NAME = "net.brilador.mms.msdl.client.Foo12";
        /**
         * Used by foo12, the last single-value call, with POSITION_TIME for the reply.
         */
        public final static MessageSerializer<Foo12> SERIALIZER = new Foo12Serializer();

        // No properties
    
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }

        @Override
        public Foo12 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    static class Foo12Serializer extends MessageSerializer<Foo12> {

        /** {@inheritDoc} */
        @Override
        public Foo12 read(MessageReader reader) throws IOException {
            // The decoded Foo12 is newly allocated and shares nothing with other reads.
            Foo12 toRead = new Foo12();
            return toRead;
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo12 toBeWritten, MessageWriter writer) throws IOException {
            // No properties
        }
    }

    /** Arguments for E2.foo13 */
    public static class Foo13 implements Message {
        public final static String NAME = "net.brilador.mms.msdl.client.Foo13";
        /**
         * Argument serializer for foo13; the reply list is decoded by INT.listOf(), not by this.
         */
        public final static MessageSerializer<Foo13> SERIALIZER = new Foo13Serializer();

        // No properties
    
        @Override
        public String toJSON() {
            // Throws, as in every argument type, whether its call returns a single value, a List
            // or a Set.
            throw new UnsupportedOperationException("method not supported");
        }

        @Override
        public Foo13 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    static class Foo13Serializer extends MessageSerializer<Foo13> {

        /** {@inheritDoc} */
        @Override
        public Foo13 read(MessageReader reader) throws IOException {
            // Nothing is read, so the argument side of a List call is as empty as that of a
            // single-value call.
            Foo13 toRead = new Foo13();
            return toRead;
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo13 toBeWritten, MessageWriter writer) throws IOException {
            // No properties
        }
    }

    /** Arguments for E2.foo14 */
    public static class Foo14 implements Message {
        public final static String NAME = "net.brilador.mms.msdl.client.Foo14";
        /**
         * Used by foo14 with INT64.listOf() for the reply.
         */
        public final static MessageSerializer<Foo14> SERIALIZER = new Foo14Serializer();

        // No properties
    
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }

        @Override
        public Foo14 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    /**
     * Behaves the same as Foo2Serializer; only the type parameter differs.
     */
    static class Foo14Serializer extends MessageSerializer<Foo14> {

        /** {@inheritDoc} */
        @Override
        public Foo14 read(MessageReader reader) throws IOException {
            Foo14 toRead = new Foo14();
            return toRead;
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo14 toBeWritten, MessageWriter writer) throws IOException {
            // No properties
        }
    }

    /** Arguments for E2.foo15 */
    public static class Foo15 implements Message {
        public final static String NAME = "net.brilador.mms.msdl.client.Foo15";
        /**
         * Used by foo15 with VARINT.listOf() for the reply.
         */
        public final static MessageSerializer<Foo15> SERIALIZER = new Foo15Serializer();

        // No properties
    
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }

        @Override
        public Foo15 immutable() {
            // Throws UnsupportedOperationException every time.
            throw new UnsupportedOperationException("method not supported");
        }
    }

    static class Foo15Serializer extends MessageSerializer<Foo15> {

        /** {@inheritDoc} */
        @Override
        public Foo15 read(MessageReader reader) throws IOException {
            // Returns without touching the reader.
            Foo15 toRead = new Foo15();
            return toRead;
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo15 toBeWritten, MessageWriter writer) throws IOException {
            // No properties
        }
    }

    /** Arguments for E2.foo16 */
    public static class Foo16 implements Message {
        public final static String NAME = "net.brilador.mms.msdl.client.Foo16";
        /**
         * Argument serializer for foo16; FLOAT.listOf() handles the reply.
         */
        public final static MessageSerializer<Foo16> SERIALIZER = new Foo16Serializer();

        // No properties
    
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }

        @Override
        public Foo16 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    static class Foo16Serializer extends MessageSerializer<Foo16> {

        /** {@inheritDoc} */
        @Override
        public Foo16 read(MessageReader reader) throws IOException {
            // A fresh Foo16 per read; identity differs across reads while the empty content does
            // not.
            Foo16 toRead = new Foo16();
            return toRead;
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo16 toBeWritten, MessageWriter writer) throws IOException {
            // No properties
        }
    }

    /** Arguments for E2.foo17 */
    public static class Foo17 implements Message {
        public final static String NAME = "net.brilador.mms.msdl.client.Foo17";
        /**
         * Used by foo17 with DOUBLE.listOf() for the reply.
         */
        public final static MessageSerializer<Foo17> SERIALIZER = new Foo17Serializer();

        // No properties
    
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }

        @Override
        public Foo17 immutable() {
            // Throws; Foo17 has no fields to freeze.
            throw new UnsupportedOperationException("method not supported");
        }
    }

    static class Foo17Serializer extends MessageSerializer<Foo17> {

        /** {@inheritDoc} */
        @Override
        public Foo17 read(MessageReader reader) throws IOException {
            Foo17 toRead = new Foo17();
            return toRead;
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo17 toBeWritten, MessageWriter writer) throws IOException {
            // No properties
        }
    }

    /** Arguments for E2.foo18 */
    public static class Foo18 implements Message {
        public final static String NAME = "net.brilador.mms.msdl.client.Foo18";
        /**
         * foo18 passes this for its arguments and DECIMAL.listOf() for its reply.
         */
        public final static MessageSerializer<Foo18> SERIALIZER = new Foo18Serializer();

        // No properties
    
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }

        @Override
        public Foo18 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    /**
     * Declares no fields, so the shared static instance carries no per-call data.
     */
    static class Foo18Serializer extends MessageSerializer<Foo18> {

        /** {@inheritDoc} */
        @Override
        public Foo18 read(MessageReader reader) throws IOException {
            Foo18 toRead = new Foo18();
            return toRead;
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo18 toBeWritten, MessageWriter writer) throws IOException {
            // No properties
        }
    }

    /** Arguments for E2.foo19 */
    public static class Foo19 implements Message {
        public final static String NAME = "net.brilador.mms.msdl.client.Foo19";
        /**
         * Used by foo19 with BOOLEAN.listOf() for the reply.
         */
        public final static MessageSerializer<Foo19> SERIALIZER = new Foo19Serializer();

        // No properties
    
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }

        @Override
        public Foo19 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    static class Foo19Serializer extends MessageSerializer<Foo19> {

        /** {@inheritDoc} */
        @Override
        public Foo19 read(MessageReader reader) throws IOException {
            // An empty reader serves as well as a full one, since nothing is requested from it.
            Foo19 toRead = new Foo19();
            return toRead;
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo19 toBeWritten, MessageWriter writer) throws IOException {
            // No properties
        }
    }

    /** Arguments for E2.foo20 */
    public static class Foo20 implements Message {
        public final static String NAME = "net.brilador.mms.msdl.client.Foo20";
        /**
         * Used by foo20 with BINARY.listOf() for the reply.
         */
        public final static MessageSerializer<Foo20> SERIALIZER = new Foo20Serializer();

        // No properties
    
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }

        @Override
        public Foo20 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    /**
     * The write below emits nothing, so this serializer contributes zero bytes for any Foo20.
     */
    static class Foo20Serializer extends MessageSerializer<Foo20> {

        /** {@inheritDoc} */
        @Override
        public Foo20 read(MessageReader reader) throws IOException {
            Foo20 toRead = new Foo20();
            return toRead;
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo20 toBeWritten, MessageWriter writer) throws IOException {
            // No properties
        }
    }

    /** Arguments for E2.foo21 */
    public static class Foo21 implements Message {
        public final static String NAME = "net.brilador.mms.msdl.client.Foo21";
        /**
         * Used by foo21 with TEXT.listOf() for the reply.
         */
        public final static MessageSerializer<Foo21> SERIALIZER = new Foo21Serializer();

        // No properties
    
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }

        @Override
        public Foo21 immutable() {
            // Throws on every call.
            throw new UnsupportedOperationException("method not supported");
        }
    }

    static class Foo21Serializer extends MessageSerializer<Foo21> {

        /** {@inheritDoc} */
        @Override
        public Foo21 read(MessageReader reader) throws IOException {
            // Builds the empty Foo21 without reading.
            Foo21 toRead = new Foo21();
            return toRead;
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo21 toBeWritten, MessageWriter writer) throws IOException {
            // No properties
        }
    }

    /** Arguments for E2.foo22 */
    public static class Foo22 implements Message {
        public final static String NAME = "net.brilador.mms.msdl.client.Foo22";
        /**
         * Used by foo22 with TIMESTAMP.listOf() for the reply.
         */
        public final static MessageSerializer<Foo22> SERIALIZER = new Foo22Serializer();

        // No properties
    
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }

        @Override
        public Foo22 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    static class Foo22Serializer extends MessageSerializer<Foo22> {

        /** {@inheritDoc} */
        @Override
        public Foo22 read(MessageReader reader) throws IOException {
            // No reads, so the reader's state is the same after this call as before.
            Foo22 toRead = new Foo22();
            return toRead;
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo22 toBeWritten, MessageWriter writer) throws IOException {
            // No properties
        }
    }

    /** Arguments for E2.foo23 */
    public static class Foo23 implements Message {
        public final static String NAME = "net.brilador.mms.msdl.client.Foo23";
        /**
         * Used by foo23 with POSITION.listOf() for the reply.
         */
        public final static MessageSerializer<Foo23> SERIALIZER = new Foo23Serializer();

        // No properties
    
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }

        @Override
        public Foo23 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    /**
     * Encodes and decodes the empty arguments of foo23.
     */
    static class Foo23Serializer extends MessageSerializer<Foo23> {

        /** {@inheritDoc} */
        @Override
        public Foo23 read(MessageReader reader) throws IOException {
            Foo23 toRead = new Foo23();
            return toRead;
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo23 toBeWritten, MessageWriter writer) throws IOException {
            // No properties
        }
    }

    /** Arguments for E2.foo24 */
    public static class Foo24 implements Message {
        public final static String NAME = "net.brilador.mms.msdl.client.Foo24";
        /**
         * Used by foo24, the last List call, with POSITION_TIME.listOf() for the reply.
         */
        public final static MessageSerializer<Foo24> SERIALIZER = new Foo24Serializer();

        // No properties
    
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }

        @Override
        public Foo24 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    static class Foo24Serializer extends MessageSerializer<Foo24> {

        /** {@inheritDoc} */
        @Override
        public Foo24 read(MessageReader reader) throws IOException {
            // Returns a new empty Foo24 without reading.
            Foo24 toRead = new Foo24();
            return toRead;
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo24 toBeWritten, MessageWriter writer) throws IOException {
            // No properties
        }
    }

    /** Arguments for E2.foo25 */
    public static class Foo25 implements Message {
        public final static String NAME = "net.brilador.mms.msdl.client.Foo25";
        /**
         * Used by foo25, the first Set call, with INT.setOf(); its argument side is as empty as
         * those of Foo1 and Foo13.
         */
        public final static MessageSerializer<Foo25> SERIALIZER = new Foo25Serializer();

        // No properties
    
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }

        @Override
        public Foo25 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    static class Foo25Serializer extends MessageSerializer<Foo25> {

        /** {@inheritDoc} */
        @Override
        public Foo25 read(MessageReader reader) throws IOException {
            // The reader is left untouched.
            Foo25 toRead = new Foo25();
            return toRead;
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo25 toBeWritten, MessageWriter writer) throws IOException {
            // No properties
        }
    }

    /** Arguments for E2.foo26 */
    public static class Foo26 implements Message {
        public final static String NAME = "net.brilador.mms.msdl.client.Foo26";
        /**
         * Used by foo26 with INT64.setOf() for the reply.
         */
        public final static MessageSerializer<Foo26> SERIALIZER = new Foo26Serializer();

        // No properties
    
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }

        @Override
        public Foo26 immutable() {
            // Throws; there is no immutable variant of Foo26.
            throw new UnsupportedOperationException("method not supported");
        }
    }

    static class Foo26Serializer extends MessageSerializer<Foo26> {

        /** {@inheritDoc} */
        @Override
        public Foo26 read(MessageReader reader) throws IOException {
            Foo26 toRead = new Foo26();
            return toRead;
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo26 toBeWritten, MessageWriter writer) throws IOException {
            // No properties
        }
    }

    /** Arguments for E2.foo27 */
    public static class Foo27 implements Message {
        public final static String NAME = "net.brilador.mms.msdl.client.Foo27";
        /**
         * Used by foo27 with VARINT.setOf() for the reply.
         */
        public final static MessageSerializer<Foo27> SERIALIZER = new Foo27Serializer();

        // No properties
    
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }

        @Override
        public Foo27 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    static class Foo27Serializer extends MessageSerializer<Foo27> {

        /** {@inheritDoc} */
        @Override
        public Foo27 read(MessageReader reader) throws IOException {
            // Returns a fresh, empty Foo27.
            Foo27 toRead = new Foo27();
            return toRead;
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo27 toBeWritten, MessageWriter writer) throws IOException {
            // No properties
        }
    }

    /** Arguments for E2.foo28 */
    public static class Foo28 implements Message {
        public final static String NAME = "net.brilador.mms.msdl.client.Foo28";
        /**
         * Used by foo28 with FLOAT.setOf() for the reply.
         */
        public final static MessageSerializer<Foo28> SERIALIZER = new Foo28Serializer();

        // No properties
    
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }

        @Override
        public Foo28 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    /**
     * Stateless serializer for the empty arguments of foo28.
     */
    static class Foo28Serializer extends MessageSerializer<Foo28> {

        /** {@inheritDoc} */
        @Override
        public Foo28 read(MessageReader reader) throws IOException {
            Foo28 toRead = new Foo28();
            return toRead;
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo28 toBeWritten, MessageWriter writer) throws IOException {
            // No properties
        }
    }

    /** Arguments for E2.foo29 */
    public static class Foo29 implements Message {
        public final static String NAME = "net.brilador.mms.msdl.client.Foo29";
        /**
         * Used by foo29 with DOUBLE.setOf() for the reply.
         */
        public final static MessageSerializer<Foo29> SERIALIZER = new Foo29Serializer();

        // No properties
    
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }

        @Override
        public Foo29 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    static class Foo29Serializer extends MessageSerializer<Foo29> {

        /** {@inheritDoc} */
        @Override
        public Foo29 read(MessageReader reader) throws IOException {
            // Nothing consumed; an empty Foo29 is returned.
            Foo29 toRead = new Foo29();
            return toRead;
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo29 toBeWritten, MessageWriter writer) throws IOException {
            // No properties
        }
    }

    /** Arguments for E2.foo30 */
    public static class Foo30 implements Message {
        public final static String NAME = "net.brilador.mms.msdl.client.Foo30";
        /**
         * Used by foo30 with DECIMAL.setOf() for the reply.
         */
        public final static MessageSerializer<Foo30> SERIALIZER = new Foo30Serializer();

        // No properties
    
        @Override
        public String toJSON() {
            // Throws like every other toJSON in E2.
            throw new UnsupportedOperationException("method not supported");
        }

        @Override
        public Foo30 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    static class Foo30Serializer extends MessageSerializer<Foo30> {

        /** {@inheritDoc} */
        @Override
        public Foo30 read(MessageReader reader) throws IOException {
            Foo30 toRead = new Foo30();
            return toRead;
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo30 toBeWritten, MessageWriter writer) throws IOException {
            // No properties
        }
    }

    /** Arguments for E2.foo31 */
    public static class Foo31 implements Message {
        public final static String NAME = "net.brilador.mms.msdl.client.Foo31";
        /**
         * Used by foo31 with BOOLEAN.setOf() for the reply.
         */
        public final static MessageSerializer<Foo31> SERIALIZER = new Foo31Serializer();

        // No properties
    
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }

        @Override
        public Foo31 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    static class Foo31Serializer extends MessageSerializer<Foo31> {

        /** {@inheritDoc} */
        @Override
        public Foo31 read(MessageReader reader) throws IOException {
            // Returns without reading from the stream.
            Foo31 toRead = new Foo31();
            return toRead;
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo31 toBeWritten, MessageWriter writer) throws IOException {
            // No properties
        }
    }

    /** Arguments for E2.foo32 */
    public static class Foo32 implements Message {
        public final static String NAME = "net.brilador.mms.msdl.client.Foo32";
        /**
         * Used by foo32 with BINARY.setOf() for the reply.
         */
        public final static MessageSerializer<Foo32> SERIALIZER = new Foo32Serializer();

        // No properties
    
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }

        @Override
        public Foo32 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    /**
     * Serializer for the empty arguments of foo32.
     */
    static class Foo32Serializer extends MessageSerializer<Foo32> {

        /** {@inheritDoc} */
        @Override
        public Foo32 read(MessageReader reader) throws IOException {
            Foo32 toRead = new Foo32();
            return toRead;
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo32 toBeWritten, MessageWriter writer) throws IOException {
            // No properties
        }
    }

    /** Arguments for E2.foo33 */
    public static class Foo33 implements Message {
        public final static String NAME = "net.brilador.mms.msdl.client.Foo33";
        /**
         * Used by foo33 with TEXT.setOf() for the reply.
         */
        public final static MessageSerializer<Foo33> SERIALIZER = new Foo33Serializer();

        // No properties
    
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }

        @Override
        public Foo33 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    static class Foo33Serializer extends MessageSerializer<Foo33> {

        /** {@inheritDoc} */
        @Override
        public Foo33 read(MessageReader reader) throws IOException {
            // A new empty Foo33 per read.
            Foo33 toRead = new Foo33();
            return toRead;
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo33 toBeWritten, MessageWriter writer) throws IOException {
            // No properties
        }
    }

    /** Arguments for E2.foo34 */
    public static class Foo34 implements Message {
        public final static String NAME = "net.brilador.mms.msdl.client.Foo34";
        /**
         * Used by foo34 with TIMESTAMP.setOf() for the reply.
         */
        public final static MessageSerializer<Foo34> SERIALIZER = new Foo34Serializer();

        // No properties
    
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }

        @Override
        public Foo34 immutable() {
            // Always throws.
            throw new UnsupportedOperationException("method not supported");
        }
    }

    static class Foo34Serializer extends MessageSerializer<Foo34> {

        /** {@inheritDoc} */
        @Override
        public Foo34 read(MessageReader reader) throws IOException {
            Foo34 toRead = new Foo34();
            return toRead;
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo34 toBeWritten, MessageWriter writer) throws IOException {
            // No properties
        }
    }

    /** Arguments for E2.foo35 */
    public static class Foo35 implements Message {
        public final static String NAME = "net.brilador.mms.msdl.client.Foo35";
        /**
         * Used by foo35 with POSITION.setOf() for the reply.
         */
        public final static MessageSerializer<Foo35> SERIALIZER = new Foo35Serializer();

        // No properties
    
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }

        @Override
        public Foo35 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    static class Foo35Serializer extends MessageSerializer<Foo35> {

        /** {@inheritDoc} */
        @Override
        public Foo35 read(MessageReader reader) throws IOException {
            // The reader is ignored.
            Foo35 toRead = new Foo35();
            return toRead;
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo35 toBeWritten, MessageWriter writer) throws IOException {
            // No properties
        }
    }

    /** Arguments for E2.foo36 */
    public static class Foo36 implements Message {
        public final static String NAME = "net.brilador.mms.msdl.client.Foo36";
        /**
         * Used by foo36, the final call, with POSITION_TIME.setOf() for the reply.
         */
        public final static MessageSerializer<Foo36> SERIALIZER = new Foo36Serializer();

        // No properties
    
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }

        @Override
        public Foo36 immutable() {
            // Throws, as do all immutable() methods in E2.
            throw new UnsupportedOperationException("method not supported");
        }
    }

    /**
     * Last serializer in E2; like the other thirty-six it overrides only read and write, and
     * neither touches its stream argument.
     */
    static class Foo36Serializer extends MessageSerializer<Foo36> {

        /** {@inheritDoc} */
        @Override
        public Foo36 read(MessageReader reader) throws IOException {
            // Returns a new empty Foo36 without reading.
            Foo36 toRead = new Foo36();
            return toRead;
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo36 toBeWritten, MessageWriter writer) throws IOException {
            // No properties
        }
    }

}
