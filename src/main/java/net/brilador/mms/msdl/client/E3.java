package net.brilador.mms.msdl.client;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.brilador.message.ValueSerializer;
import net.brilador.mms.endpoint.EndpointInvocationFuture;
import net.brilador.mms.endpoint.EndpointInvocator;
import net.brilador.mms.endpoint.EndpointLocal;
import net.brilador.util.Binary;
import net.brilador.util.Timestamp;
import net.brilador.util.geometry.Position;
import net.brilador.util.geometry.PositionTime;

/**
 * Client-side proxy for endpoint "E3". Each fooN method wraps its one argument in message FooN and
 * invokes the remote method "E3.fooN". The reply is decoded with the value serializer given last
 * to invoke.
 */
@SuppressWarnings("all")
public final class E3 extends EndpointLocal {

    /**
     * Every invocation name below is this value followed by a dot and the method name; the two
     * must be changed together.
     */
    public static final String NAME = "E3";

    public E3(EndpointInvocator ei) {
        // All invoke calls below go through the EndpointLocal base class built from this
        // invocator; this class holds no other state.
        super(ei);
    }

    /**
     * Any Integer, including null, is accepted; null leaves the argument message's field unset, as
     * hasF reports. The reply type is Integer, decoded with ValueSerializer.INT.
     */
    public EndpointInvocationFuture<Integer> foo1(Integer f) {
        Foo1 arguments = new Foo1();
        arguments.setF(f);
        // The name string and the two serializers must agree with what the remote endpoint expects
        // for "E3.foo1". A mismatched result serializer would decode the reply as the wrong type.
        return invoke("E3.foo1", arguments, Foo1.SERIALIZER, ValueSerializer.INT);
    }

    /**
     * The argument travels as an INT64 field, and the reply is decoded with INT64 into a Long. A
     * null argument is sent as an unset field.
     */
    public EndpointInvocationFuture<Long> foo2(Long f) {
        Foo2 arguments = new Foo2();
        arguments.setF(f);
        // The result serializer INT64 must match the Long return type of the future.
        return invoke("E3.foo2", arguments, Foo2.SERIALIZER, ValueSerializer.INT64);
    }

    /**
     * BigInteger argument and reply both use VARINT, so the Java type sets no fixed bit width.
     */
    public EndpointInvocationFuture<BigInteger> foo3(BigInteger f) {
        Foo3 arguments = new Foo3();
        arguments.setF(f);
        // The reply for "E3.foo3" is decoded with VARINT into a BigInteger.
        return invoke("E3.foo3", arguments, Foo3.SERIALIZER, ValueSerializer.VARINT);
    }

    /**
     * The Float argument is written with writeFloat, and the reply is decoded with FLOAT. A null
     * argument is sent unset.
     */
    public EndpointInvocationFuture<Float> foo4(Float f) {
        Foo4 arguments = new Foo4();
        arguments.setF(f);
        return invoke("E3.foo4", arguments, Foo4.SERIALIZER, ValueSerializer.FLOAT);
    }

    /**
     * The Double argument is written with writeDouble, and the reply is decoded with DOUBLE.
     */
    public EndpointInvocationFuture<Double> foo5(Double f) {
        Foo5 arguments = new Foo5();
        arguments.setF(f);
        return invoke("E3.foo5", arguments, Foo5.SERIALIZER, ValueSerializer.DOUBLE);
    }

    /**
     * BigDecimal argument and reply use DECIMAL. The argument keeps the scale the caller gave it,
     * since setF stores the reference unchanged.
     */
    public EndpointInvocationFuture<BigDecimal> foo6(BigDecimal f) {
        Foo6 arguments = new Foo6();
        arguments.setF(f);
        return invoke("E3.foo6", arguments, Foo6.SERIALIZER, ValueSerializer.DECIMAL);
    }

    /**
     * A Boolean argument has three states here: true, false, or null for unset. The reply is
     * decoded with BOOLEAN.
     */
    public EndpointInvocationFuture<Boolean> foo7(Boolean f) {
        Foo7 arguments = new Foo7();
        arguments.setF(f);
        return invoke("E3.foo7", arguments, Foo7.SERIALIZER, ValueSerializer.BOOLEAN);
    }

    /**
     * The Binary argument is stored by reference in Foo8, and the reply is decoded with BINARY.
     */
    public EndpointInvocationFuture<Binary> foo8(Binary f) {
        Foo8 arguments = new Foo8();
        arguments.setF(f);
        return invoke("E3.foo8", arguments, Foo8.SERIALIZER, ValueSerializer.BINARY);
    }

    /**
     * The String argument is written with writeText, and the reply is decoded with TEXT. null
     * leaves the field unset.
     */
    public EndpointInvocationFuture<String> foo9(String f) {
        Foo9 arguments = new Foo9();
        arguments.setF(f);
        return invoke("E3.foo9", arguments, Foo9.SERIALIZER, ValueSerializer.TEXT);
    }

    /**
     * The Timestamp argument and reply both use TIMESTAMP encoding.
     */
    public EndpointInvocationFuture<Timestamp> foo10(Timestamp f) {
        Foo10 arguments = new Foo10();
        arguments.setF(f);
        return invoke("E3.foo10", arguments, Foo10.SERIALIZER, ValueSerializer.TIMESTAMP);
    }

    /**
     * The Position argument and reply both use POSITION encoding.
     */
    public EndpointInvocationFuture<Position> foo11(Position f) {
        Foo11 arguments = new Foo11();
        arguments.setF(f);
        return invoke("E3.foo11", arguments, Foo11.SERIALIZER, ValueSerializer.POSITION);
    }

    /**
     * The PositionTime argument and reply both use POSITION_TIME encoding.
     */
    public EndpointInvocationFuture<PositionTime> foo12(PositionTime f) {
        Foo12 arguments = new Foo12();
        arguments.setF(f);
        return invoke("E3.foo12", arguments, Foo12.SERIALIZER, ValueSerializer.POSITION_TIME);
    }

    /**
     * addAllF throws NullPointerException for a null list or any null element before invoke runs,
     * so in that case nothing is sent.
     */
    public EndpointInvocationFuture<List<Integer>> foo13(List<Integer> f) {
        Foo13 arguments = new Foo13();
        arguments.addAllF(f);
        // The reply is read as a list of INT values, so its order and duplicates come from the
        // remote side as sent.
        return invoke("E3.foo13", arguments, Foo13.SERIALIZER, ValueSerializer.INT.listOf());
    }

    /**
     * A null list or a null element throws before invoke. The reply is a list decoded with
     * INT64.listOf().
     */
    public EndpointInvocationFuture<List<Long>> foo14(List<Long> f) {
        Foo14 arguments = new Foo14();
        arguments.addAllF(f);
        return invoke("E3.foo14", arguments, Foo14.SERIALIZER, ValueSerializer.INT64.listOf());
    }

    /**
     * A null list or a null element throws before invoke. Elements are sent as VARINT in list
     * order.
     */
    public EndpointInvocationFuture<List<BigInteger>> foo15(List<BigInteger> f) {
        Foo15 arguments = new Foo15();
        arguments.addAllF(f);
        return invoke("E3.foo15", arguments, Foo15.SERIALIZER, ValueSerializer.VARINT.listOf());
    }

    /**
     * A null list or a null element throws before invoke. The reply is decoded with
     * FLOAT.listOf().
     */
    public EndpointInvocationFuture<List<Float>> foo16(List<Float> f) {
        Foo16 arguments = new Foo16();
        arguments.addAllF(f);
        return invoke("E3.foo16", arguments, Foo16.SERIALIZER, ValueSerializer.FLOAT.listOf());
    }

    /**
     * A null list or a null element throws before invoke. The reply is decoded with
     * DOUBLE.listOf().
     */
    public EndpointInvocationFuture<List<Double>> foo17(List<Double> f) {
        Foo17 arguments = new Foo17();
        arguments.addAllF(f);
        return invoke("E3.foo17", arguments, Foo17.SERIALIZER, ValueSerializer.DOUBLE.listOf());
    }

    /**
     * A null list or a null element throws before invoke. Each BigDecimal keeps its own scale in
     * the list.
     */
    public EndpointInvocationFuture<List<BigDecimal>> foo18(List<BigDecimal> f) {
        Foo18 arguments = new Foo18();
        arguments.addAllF(f);
        return invoke("E3.foo18", arguments, Foo18.SERIALIZER, ValueSerializer.DECIMAL.listOf());
    }

    /**
     * A null list or a null element throws before invoke. Duplicate true or false values are kept,
     * since this is a list.
     */
    public EndpointInvocationFuture<List<Boolean>> foo19(List<Boolean> f) {
        Foo19 arguments = new Foo19();
        arguments.addAllF(f);
        return invoke("E3.foo19", arguments, Foo19.SERIALIZER, ValueSerializer.BOOLEAN.listOf());
    }

    /**
     * A null list or a null element throws before invoke. Elements are sent with BINARY in list
     * order.
     */
    public EndpointInvocationFuture<List<Binary>> foo20(List<Binary> f) {
        Foo20 arguments = new Foo20();
        arguments.addAllF(f);
        return invoke("E3.foo20", arguments, Foo20.SERIALIZER, ValueSerializer.BINARY.listOf());
    }

    /**
     * A null list or a null element throws before invoke. Duplicate strings are kept and sent in
     * order.
     */
    public EndpointInvocationFuture<List<String>> foo21(List<String> f) {
        Foo21 arguments = new Foo21();
        arguments.addAllF(f);
        return invoke("E3.foo21", arguments, Foo21.SERIALIZER, ValueSerializer.TEXT.listOf());
    }

    /**
     * A null list or a null element throws before invoke. The reply is decoded with
     * TIMESTAMP.listOf().
     */
    public EndpointInvocationFuture<List<Timestamp>> foo22(List<Timestamp> f) {
        Foo22 arguments = new Foo22();
        arguments.addAllF(f);
        return invoke("E3.foo22", arguments, Foo22.SERIALIZER, ValueSerializer.TIMESTAMP.listOf());
    }

    /**
     * A null list or a null element throws before invoke. The reply is decoded with
     * POSITION.listOf().
     */
    public EndpointInvocationFuture<List<Position>> foo23(List<Position> f) {
        Foo23 arguments = new Foo23();
        arguments.addAllF(f);
        return invoke("E3.foo23", arguments, Foo23.SERIALIZER, ValueSerializer.POSITION.listOf());
    }

    /**
     * A null list or a null element throws before invoke. The reply is decoded with
     * POSITION_TIME.listOf().
     */
    public EndpointInvocationFuture<List<PositionTime>> foo24(List<PositionTime> f) {
        Foo24 arguments = new Foo24();
        arguments.addAllF(f);
        return invoke("E3.foo24", arguments, Foo24.SERIALIZER, ValueSerializer.POSITION_TIME.listOf());
    }

    /**
     * The argument is copied element by element into a LinkedHashSet, so the message keeps its own
     * set. Later changes to the caller's set are not sent; repeated elements appear once.
     */
    public EndpointInvocationFuture<Set<Integer>> foo25(Set<Integer> f) {
        Foo25 arguments = new Foo25();
        arguments.addAllF(f);
        return invoke("E3.foo25", arguments, Foo25.SERIALIZER, ValueSerializer.INT.setOf());
    }

    /**
     * A null set or a null element throws before invoke. Elements are sent in the iteration order
     * of the caller's set.
     */
    public EndpointInvocationFuture<Set<Long>> foo26(Set<Long> f) {
        Foo26 arguments = new Foo26();
        arguments.addAllF(f);
        return invoke("E3.foo26", arguments, Foo26.SERIALIZER, ValueSerializer.INT64.setOf());
    }

    /**
     * A null set or a null element throws before invoke. BigInteger values equal in value collapse
     * into one.
     */
    public EndpointInvocationFuture<Set<BigInteger>> foo27(Set<BigInteger> f) {
        Foo27 arguments = new Foo27();
        arguments.addAllF(f);
        return invoke("E3.foo27", arguments, Foo27.SERIALIZER, ValueSerializer.VARINT.setOf());
    }

    /**
     * A null set or a null element throws before invoke. NaN collapses to one element, but 0.0f
     * and -0.0f stay distinct.
     */
    public EndpointInvocationFuture<Set<Float>> foo28(Set<Float> f) {
        Foo28 arguments = new Foo28();
        arguments.addAllF(f);
        return invoke("E3.foo28", arguments, Foo28.SERIALIZER, ValueSerializer.FLOAT.setOf());
    }

    /**
     * A null set or a null element throws before invoke. NaN collapses to one element, but 0.0 and
     * -0.0 stay distinct.
     */
    public EndpointInvocationFuture<Set<Double>> foo29(Set<Double> f) {
        Foo29 arguments = new Foo29();
        arguments.addAllF(f);
        return invoke("E3.foo29", arguments, Foo29.SERIALIZER, ValueSerializer.DOUBLE.setOf());
    }

    /**
     * A null set or a null element throws before invoke. Each distinct scale of the same number is
     * kept, so 2.0 and 2.00 both go out.
     */
    public EndpointInvocationFuture<Set<BigDecimal>> foo30(Set<BigDecimal> f) {
        Foo30 arguments = new Foo30();
        arguments.addAllF(f);
        return invoke("E3.foo30", arguments, Foo30.SERIALIZER, ValueSerializer.DECIMAL.setOf());
    }

    /**
     * A null set or a null element throws before invoke. At most two elements are sent.
     */
    public EndpointInvocationFuture<Set<Boolean>> foo31(Set<Boolean> f) {
        Foo31 arguments = new Foo31();
        arguments.addAllF(f);
        return invoke("E3.foo31", arguments, Foo31.SERIALIZER, ValueSerializer.BOOLEAN.setOf());
    }

    /**
     * A null set or a null element throws before invoke. Duplicates are decided by Binary's
     * equals.
     */
    public EndpointInvocationFuture<Set<Binary>> foo32(Set<Binary> f) {
        Foo32 arguments = new Foo32();
        arguments.addAllF(f);
        return invoke("E3.foo32", arguments, Foo32.SERIALIZER, ValueSerializer.BINARY.setOf());
    }

    /**
     * A null set or a null element throws before invoke. Strings differing only in case both go
     * out.
     */
    public EndpointInvocationFuture<Set<String>> foo33(Set<String> f) {
        Foo33 arguments = new Foo33();
        arguments.addAllF(f);
        return invoke("E3.foo33", arguments, Foo33.SERIALIZER, ValueSerializer.TEXT.setOf());
    }

    /**
     * A null set or a null element throws before invoke. The reply is decoded with
     * TIMESTAMP.setOf().
     */
    public EndpointInvocationFuture<Set<Timestamp>> foo34(Set<Timestamp> f) {
        Foo34 arguments = new Foo34();
        arguments.addAllF(f);
        return invoke("E3.foo34", arguments, Foo34.SERIALIZER, ValueSerializer.TIMESTAMP.setOf());
    }

    /**
     * A null set or a null element throws before invoke. The reply is decoded with
     * POSITION.setOf().
     */
    public EndpointInvocationFuture<Set<Position>> foo35(Set<Position> f) {
        Foo35 arguments = new Foo35();
        arguments.addAllF(f);
        return invoke("E3.foo35", arguments, Foo35.SERIALIZER, ValueSerializer.POSITION.setOf());
    }

    /**
     * A null set or a null element throws before invoke. The reply is decoded with
     * POSITION_TIME.setOf().
     */
    public EndpointInvocationFuture<Set<PositionTime>> foo36(Set<PositionTime> f) {
        Foo36 arguments = new Foo36();
        arguments.addAllF(f);
        return invoke("E3.foo36", arguments, Foo36.SERIALIZER, ValueSerializer.POSITION_TIME.setOf());
    }



    /** Message class for Foo1 */
    public static class Foo1 implements net.brilador.message.Message {

        /**
         * This name has no E3 segment, so it differs from the Java binary name E3$Foo1. Code
         * matching on it must use this exact string.
         */
        public static final String NAME = "net.brilador.mms.msdl.client.Foo1";

        /**
         * One shared serializer instance per message type; it holds no fields, so sharing it
         * across threads needs no locking.
         */
        public static final net.brilador.message.MessageSerializer<Foo1> SERIALIZER = new Foo1Serializer();

        private Integer f;

        /** Constructor */
        public Foo1() {
        }

        /**
         * Called by Foo1Serializer.read. It reads only field 1, and any other field in the input
         * is not stored in this class.
         */
        Foo1(net.brilador.message.MessageReader reader) throws IOException {
            // When the field is absent, the default null is returned, leaving f null and hasF
            // false. Tag 1 and name "f" must match writeTo.
            this.f = reader.readInt(1, "f", null);
        }

        /**
         * Called by Foo1Serializer.write. The tag and name written here are the ones the reader
         * constructor looks up.
         */
        void writeTo(net.brilador.message.MessageWriter w) throws IOException {
            // f may be null here because setF accepts null; what goes on the wire for a null value
            // is decided by MessageWriter.writeInt.
            w.writeInt(1, "f", f);
        }

        /** Returns the value of f */
        public Integer getF() {
            return f;
        }

        /** Set to true if the field f has a value */
        public boolean hasF() {
            // True exactly when f is non-null. A message read without the field, or cleared with
            // setF(null), reports false.
            return f != null;
        }

        /** Sets a new value for the field f */
        public Foo1 setF(Integer f) {
            // No null check is made, so passing null clears the field. The method returns this so
            // calls can be chained.
            this.f = f;
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public Foo1 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }

        /** {@inheritDoc} */
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    /** Serializer for Foo1 */
    static class Foo1Serializer extends net.brilador.message.MessageSerializer<Foo1> {

        /**
         * This serializer has no fields, so the one instance in Foo1.SERIALIZER serves every read
         * and write.
         */
        public Foo1Serializer() {
        }

        /** {@inheritDoc} */
        @Override
        public Foo1 read(net.brilador.message.MessageReader reader) throws IOException {
            // Each read returns a new message, so messages read from the same reader do not share
            // state.
            return new Foo1(reader);
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo1 message, net.brilador.message.MessageWriter writer) throws IOException {
            // A null message throws NullPointerException here before anything is written.
            message.writeTo(writer);
        }
    }

    /** Message class for Foo2 */
    public static class Foo2 implements net.brilador.message.Message {

        public static final String NAME = "net.brilador.mms.msdl.client.Foo2";

        public static final net.brilador.message.MessageSerializer<Foo2> SERIALIZER = new Foo2Serializer();

        private Long f;

        /** Constructor */
        public Foo2() {
        }

        Foo2(net.brilador.message.MessageReader reader) throws IOException {
            // An absent field yields null; a present one is read as a 64-bit value into Long.
            this.f = reader.readInt64(1, "f", null);
        }

        void writeTo(net.brilador.message.MessageWriter w) throws IOException {
            w.writeInt64(1, "f", f);
        }

        /** Returns the value of f */
        public Long getF() {
            return f;
        }

        /** Set to true if the field f has a value */
        public boolean hasF() {
            return f != null;
        }

        /** Sets a new value for the field f */
        public Foo2 setF(Long f) {
            this.f = f;
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public Foo2 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }

        /** {@inheritDoc} */
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    /** Serializer for Foo2 */
    static class Foo2Serializer extends net.brilador.message.MessageSerializer<Foo2> {

        public Foo2Serializer() {
        }

        /** {@inheritDoc} */
        @Override
        public Foo2 read(net.brilador.message.MessageReader reader) throws IOException {
            return new Foo2(reader);
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo2 message, net.brilador.message.MessageWriter writer) throws IOException {
            message.writeTo(writer);
        }
    }

    /** Message class for Foo3 */
    public static class Foo3 implements net.brilador.message.Message {

        public static final String NAME = "net.brilador.mms.msdl.client.Foo3";

        public static final net.brilador.message.MessageSerializer<Foo3> SERIALIZER = new Foo3Serializer();

        private BigInteger f;

        /** Constructor */
        public Foo3() {
        }

        Foo3(net.brilador.message.MessageReader reader) throws IOException {
            // The value is read as a VARINT into BigInteger, so the Java type does not limit its
            // size.
            this.f = reader.readVarInt(1, "f", null);
        }

        void writeTo(net.brilador.message.MessageWriter w) throws IOException {
            w.writeVarInt(1, "f", f);
        }

        /** Returns the value of f */
        public BigInteger getF() {
            return f;
        }

        /** Set to true if the field f has a value */
        public boolean hasF() {
            return f != null;
        }

        /** Sets a new value for the field f */
        public Foo3 setF(BigInteger f) {
            this.f = f;
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public Foo3 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }

        /** {@inheritDoc} */
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    /** Serializer for Foo3 */
    static class Foo3Serializer extends net.brilador.message.MessageSerializer<Foo3> {

        public Foo3Serializer() {
        }

        /** {@inheritDoc} */
        @Override
        public Foo3 read(net.brilador.message.MessageReader reader) throws IOException {
            return new Foo3(reader);
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo3 message, net.brilador.message.MessageWriter writer) throws IOException {
            message.writeTo(writer);
        }
    }

    /** Message class for Foo4 */
    public static class Foo4 implements net.brilador.message.Message {

        public static final String NAME = "net.brilador.mms.msdl.client.Foo4";

        public static final net.brilador.message.MessageSerializer<Foo4> SERIALIZER = new Foo4Serializer();

        private Float f;

        /** Constructor */
        public Foo4() {
        }

        Foo4(net.brilador.message.MessageReader reader) throws IOException {
            // An absent field yields null; a present one is read as a 32-bit float.
            this.f = reader.readFloat(1, "f", null);
        }

        void writeTo(net.brilador.message.MessageWriter w) throws IOException {
            w.writeFloat(1, "f", f);
        }

        /** Returns the value of f */
        public Float getF() {
            return f;
        }

        /** Set to true if the field f has a value */
        public boolean hasF() {
            return f != null;
        }

        /** Sets a new value for the field f */
        public Foo4 setF(Float f) {
            this.f = f;
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public Foo4 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }

        /** {@inheritDoc} */
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    /** Serializer for Foo4 */
    static class Foo4Serializer extends net.brilador.message.MessageSerializer<Foo4> {

        public Foo4Serializer() {
        }

        /** {@inheritDoc} */
        @Override
        public Foo4 read(net.brilador.message.MessageReader reader) throws IOException {
            return new Foo4(reader);
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo4 message, net.brilador.message.MessageWriter writer) throws IOException {
            message.writeTo(writer);
        }
    }

    /** Message class for Foo5 */
    public static class Foo5 implements net.brilador.message.Message {

        public static final String NAME = "net.brilador.mms.msdl.client.Foo5";

        public static final net.brilador.message.MessageSerializer<Foo5> SERIALIZER = new Foo5Serializer();

        private Double f;

        /** Constructor */
        public Foo5() {
        }

        Foo5(net.brilador.message.MessageReader reader) throws IOException {
            // An absent field yields null; a present one is read as a 64-bit double.
            this.f = reader.readDouble(1, "f", null);
        }

        void writeTo(net.brilador.message.MessageWriter w) throws IOException {
            w.writeDouble(1, "f", f);
        }

        /** Returns the value of f */
        public Double getF() {
            return f;
        }

        /** Set to true if the field f has a value */
        public boolean hasF() {
            return f != null;
        }

        /** Sets a new value for the field f */
        public Foo5 setF(Double f) {
            this.f = f;
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public Foo5 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }

        /** {@inheritDoc} */
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    /** Serializer for Foo5 */
    static class Foo5Serializer extends net.brilador.message.MessageSerializer<Foo5> {

        public Foo5Serializer() {
        }

        /** {@inheritDoc} */
        @Override
        public Foo5 read(net.brilador.message.MessageReader reader) throws IOException {
            return new Foo5(reader);
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo5 message, net.brilador.message.MessageWriter writer) throws IOException {
            message.writeTo(writer);
        }
    }

    /** Message class for Foo6 */
    public static class Foo6 implements net.brilador.message.Message {

        public static final String NAME = "net.brilador.mms.msdl.client.Foo6";

        public static final net.brilador.message.MessageSerializer<Foo6> SERIALIZER = new Foo6Serializer();

        private BigDecimal f;

        /** Constructor */
        public Foo6() {
        }

        Foo6(net.brilador.message.MessageReader reader) throws IOException {
            // An absent field yields null; a present one is read as a BigDecimal, which carries
            // its own scale.
            this.f = reader.readDecimal(1, "f", null);
        }

        void writeTo(net.brilador.message.MessageWriter w) throws IOException {
            w.writeDecimal(1, "f", f);
        }

        /** Returns the value of f */
        public BigDecimal getF() {
            return f;
        }

        /** Set to true if the field f has a value */
        public boolean hasF() {
            return f != null;
        }

        /** Sets a new value for the field f */
        public Foo6 setF(BigDecimal f) {
            this.f = f;
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public Foo6 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }

        /** {@inheritDoc} */
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    /** Serializer for Foo6 */
    static class Foo6Serializer extends net.brilador.message.MessageSerializer<Foo6> {

        public Foo6Serializer() {
        }

        /** {@inheritDoc} */
        @Override
        public Foo6 read(net.brilador.message.MessageReader reader) throws IOException {
            return new Foo6(reader);
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo6 message, net.brilador.message.MessageWriter writer) throws IOException {
            message.writeTo(writer);
        }
    }

    /** Message class for Foo7 */
    public static class Foo7 implements net.brilador.message.Message {

        public static final String NAME = "net.brilador.mms.msdl.client.Foo7";

        public static final net.brilador.message.MessageSerializer<Foo7> SERIALIZER = new Foo7Serializer();

        private Boolean f;

        /** Constructor */
        public Foo7() {
        }

        Foo7(net.brilador.message.MessageReader reader) throws IOException {
            // An absent field yields null, so this field distinguishes unset from false.
            this.f = reader.readBoolean(1, "f", null);
        }

        void writeTo(net.brilador.message.MessageWriter w) throws IOException {
            w.writeBoolean(1, "f", f);
        }

        /** Returns the value of f */
        public Boolean getF() {
            return f;
        }

        /** Set to true if the field f has a value */
        public boolean hasF() {
            return f != null;
        }

        /** Sets a new value for the field f */
        public Foo7 setF(Boolean f) {
            this.f = f;
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public Foo7 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }

        /** {@inheritDoc} */
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    /** Serializer for Foo7 */
    static class Foo7Serializer extends net.brilador.message.MessageSerializer<Foo7> {

        public Foo7Serializer() {
        }

        /** {@inheritDoc} */
        @Override
        public Foo7 read(net.brilador.message.MessageReader reader) throws IOException {
            return new Foo7(reader);
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo7 message, net.brilador.message.MessageWriter writer) throws IOException {
            message.writeTo(writer);
        }
    }

    /** Message class for Foo8 */
    public static class Foo8 implements net.brilador.message.Message {

        public static final String NAME = "net.brilador.mms.msdl.client.Foo8";

        public static final net.brilador.message.MessageSerializer<Foo8> SERIALIZER = new Foo8Serializer();

        private Binary f;

        /** Constructor */
        public Foo8() {
        }

        Foo8(net.brilador.message.MessageReader reader) throws IOException {
            // An absent field yields null; a present one is read as Binary.
            this.f = reader.readBinary(1, "f", null);
        }

        void writeTo(net.brilador.message.MessageWriter w) throws IOException {
            w.writeBinary(1, "f", f);
        }

        /** Returns the value of f */
        public Binary getF() {
            return f;
        }

        /** Set to true if the field f has a value */
        public boolean hasF() {
            return f != null;
        }

        /** Sets a new value for the field f */
        public Foo8 setF(Binary f) {
            this.f = f;
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public Foo8 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }

        /** {@inheritDoc} */
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    /** Serializer for Foo8 */
    static class Foo8Serializer extends net.brilador.message.MessageSerializer<Foo8> {

        public Foo8Serializer() {
        }

        /** {@inheritDoc} */
        @Override
        public Foo8 read(net.brilador.message.MessageReader reader) throws IOException {
            return new Foo8(reader);
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo8 message, net.brilador.message.MessageWriter writer) throws IOException {
            message.writeTo(writer);
        }
    }

    /** Message class for Foo9 */
    public static class Foo9 implements net.brilador.message.Message {

        public static final String NAME = "net.brilador.mms.msdl.client.Foo9";

        public static final net.brilador.message.MessageSerializer<Foo9> SERIALIZER = new Foo9Serializer();

        private String f;

        /** Constructor */
        public Foo9() {
        }

        Foo9(net.brilador.message.MessageReader reader) throws IOException {
            // An absent field yields null, which hasF reports as unset.
            this.f = reader.readText(1, "f", null);
        }

        void writeTo(net.brilador.message.MessageWriter w) throws IOException {
            w.writeText(1, "f", f);
        }

        /** Returns the value of f */
        public String getF() {
            return f;
        }

        /** Set to true if the field f has a value */
        public boolean hasF() {
            return f != null;
        }

        /** Sets a new value for the field f */
        public Foo9 setF(String f) {
            this.f = f;
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public Foo9 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }

        /** {@inheritDoc} */
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    /** Serializer for Foo9 */
    static class Foo9Serializer extends net.brilador.message.MessageSerializer<Foo9> {

        public Foo9Serializer() {
        }

        /** {@inheritDoc} */
        @Override
        public Foo9 read(net.brilador.message.MessageReader reader) throws IOException {
            return new Foo9(reader);
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo9 message, net.brilador.message.MessageWriter writer) throws IOException {
            message.writeTo(writer);
        }
    }

    /** Message class for Foo10 */
    public static class Foo10 implements net.brilador.message.Message {

        public static final String NAME = "net.brilador.mms.msdl.client.Foo10";

        public static final net.brilador.message.MessageSerializer<Foo10> SERIALIZER = new Foo10Serializer();

        private Timestamp f;

        /** Constructor */
        public Foo10() {
        }

        Foo10(net.brilador.message.MessageReader reader) throws IOException {
            // An absent field yields null; a present one is read as Timestamp.
            this.f = reader.readTimestamp(1, "f", null);
        }

        void writeTo(net.brilador.message.MessageWriter w) throws IOException {
            w.writeTimestamp(1, "f", f);
        }

        /** Returns the value of f */
        public Timestamp getF() {
            return f;
        }

        /** Set to true if the field f has a value */
        public boolean hasF() {
            return f != null;
        }

        /** Sets a new value for the field f */
        public Foo10 setF(Timestamp f) {
            this.f = f;
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public Foo10 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }

        /** {@inheritDoc} */
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    /** Serializer for Foo10 */
    static class Foo10Serializer extends net.brilador.message.MessageSerializer<Foo10> {

        public Foo10Serializer() {
        }

        /** {@inheritDoc} */
        @Override
        public Foo10 read(net.brilador.message.MessageReader reader) throws IOException {
            return new Foo10(reader);
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo10 message, net.brilador.message.MessageWriter writer) throws IOException {
            message.writeTo(writer);
        }
    }

    /** Message class for Foo11 */
    public static class Foo11 implements net.brilador.message.Message {

        public static final String NAME = "net.brilador.mms.msdl.client.Foo11";

        public static final net.brilador.message.MessageSerializer<Foo11> SERIALIZER = new Foo11Serializer();

        private Position f;

        /** Constructor */
        public Foo11() {
        }

        Foo11(net.brilador.message.MessageReader reader) throws IOException {
            // An absent field yields null; a present one is read as Position.
            this.f = reader.readPosition(1, "f", null);
        }

        void writeTo(net.brilador.message.MessageWriter w) throws IOException {
            w.writePosition(1, "f", f);
        }

        /** Returns the value of f */
        public Position getF() {
            return f;
        }

        /** Set to true if the field f has a value */
        public boolean hasF() {
            return f != null;
        }

        /** Sets a new value for the field f */
        public Foo11 setF(Position f) {
            this.f = f;
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public Foo11 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }

        /** {@inheritDoc} */
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    /** Serializer for Foo11 */
    static class Foo11Serializer extends net.brilador.message.MessageSerializer<Foo11> {

        public Foo11Serializer() {
        }

        /** {@inheritDoc} */
        @Override
        public Foo11 read(net.brilador.message.MessageReader reader) throws IOException {
            return new Foo11(reader);
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo11 message, net.brilador.message.MessageWriter writer) throws IOException {
            message.writeTo(writer);
        }
    }

    /** Message class for Foo12 */
    public static class Foo12 implements net.brilador.message.Message {

        public static final String NAME = "net.brilador.mms.msdl.client.Foo12";

        public static final net.brilador.message.MessageSerializer<Foo12> SERIALIZER = new Foo12Serializer();

        private PositionTime f;

        /** Constructor */
        public Foo12() {
        }

        Foo12(net.brilador.message.MessageReader reader) throws IOException {
            // An absent field yields null; a present one is read as PositionTime.
            this.f = reader.readPositionTime(1, "f", null);
        }

        void writeTo(net.brilador.message.MessageWriter w) throws IOException {
            w.writePositionTime(1, "f", f);
        }

        /** Returns the value of f */
        public PositionTime getF() {
            return f;
        }

        /** Set to true if the field f has a value */
        public boolean hasF() {
            return f != null;
        }

        /** Sets a new value for the field f */
        public Foo12 setF(PositionTime f) {
            this.f = f;
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public Foo12 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }

        /** {@inheritDoc} */
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    /** Serializer for Foo12 */
    static class Foo12Serializer extends net.brilador.message.MessageSerializer<Foo12> {

        public Foo12Serializer() {
        }

        /** {@inheritDoc} */
        @Override
        public Foo12 read(net.brilador.message.MessageReader reader) throws IOException {
            return new Foo12(reader);
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo12 message, net.brilador.message.MessageWriter writer) throws IOException {
            message.writeTo(writer);
        }
    }

    /** Message class for Foo13 */
    public static class Foo13 implements net.brilador.message.Message {

        public static final String NAME = "net.brilador.mms.msdl.client.Foo13";

        public static final net.brilador.message.MessageSerializer<Foo13> SERIALIZER = new Foo13Serializer();

        private final List<Integer> f;

        /** Constructor */
        public Foo13() {
            // ArrayList keeps both order and duplicates, so adding 2, 2, 1 writes 2, 2, 1. The
            // field is final, so the list is filled only through addF and addAllF.
            this.f = new ArrayList<>();
        }

        Foo13(net.brilador.message.MessageReader reader) throws IOException {
            // The tag 1 and name "f" must match the ones writeList uses in writeTo, or a round
            // trip through the serializer loses the field.
            this.f = net.brilador.internal.message.MessageHelper.readList(1, "f", reader, ValueSerializer.INT);
        }

        void writeTo(net.brilador.message.MessageWriter w) throws IOException {
            // List order and duplicates are written as stored; an empty list is handed to
            // writeList as it is.
            w.writeList(1, "f", f, ValueSerializer.INT);
        }

        /** Returns an immutable list of values for the field F */
        public List<Integer> getF() {
            // This is a read-only view, not a copy. Elements added later with addF show through a
            // reference taken earlier, and any attempt to change the view throws
            // UnsupportedOperationException.
            return Collections.unmodifiableList(f);
        }

        /** Set to true if the field f has a value */
        public boolean hasF() {
            return f != null;
        }

        /** Adds an element to the set of values of field f */
        public Foo13 addF(Integer f) {
            // Refusing null here means the list never holds a null element, so writeList is never
            // handed one from this path.
            Objects.requireNonNull(f, "f is null");
            this.f.add(f);
            return this;
        }

        /** Add all elements in the input collection to the set of values of field f */
        public Foo13 addAllF(Collection<? extends Integer> f) {
            // A null collection throws NullPointerException from the loop itself. A null element
            // throws from addF, and elements before it stay added: [1, null, 3] leaves [1] in the
            // message.
            for (Integer e : f) {
                addF(e);
            }
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public Foo13 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }

        /** {@inheritDoc} */
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    /** Serializer for Foo13 */
    static class Foo13Serializer extends net.brilador.message.MessageSerializer<Foo13> {

        public Foo13Serializer() {
        }

        /** {@inheritDoc} */
        @Override
        public Foo13 read(net.brilador.message.MessageReader reader) throws IOException {
            return new Foo13(reader);
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo13 message, net.brilador.message.MessageWriter writer) throws IOException {
            message.writeTo(writer);
        }
    }

    /** Message class for Foo14 */
    public static class Foo14 implements net.brilador.message.Message {

        public static final String NAME = "net.brilador.mms.msdl.client.Foo14";

        public static final net.brilador.message.MessageSerializer<Foo14> SERIALIZER = new Foo14Serializer();

        private final List<Long> f;

        /** Constructor */
        public Foo14() {
            this.f = new ArrayList<>();
        }

        Foo14(net.brilador.message.MessageReader reader) throws IOException {
            // The element serializer here must be the same INT64 that writeTo uses, or elements
            // decode as the wrong type.
            this.f = net.brilador.internal.message.MessageHelper.readList(1, "f", reader, ValueSerializer.INT64);
        }

        void writeTo(net.brilador.message.MessageWriter w) throws IOException {
            w.writeList(1, "f", f, ValueSerializer.INT64);
        }

        /** Returns an immutable list of values for the field F */
        public List<Long> getF() {
            return Collections.unmodifiableList(f);
        }

        /** Set to true if the field f has a value */
        public boolean hasF() {
            return f != null;
        }

        /** Adds an element to the set of values of field f */
        public Foo14 addF(Long f) {
            Objects.requireNonNull(f, "f is null");
            this.f.add(f);
            return this;
        }

        /** Add all elements in the input collection to the set of values of field f */
        public Foo14 addAllF(Collection<? extends Long> f) {
            for (Long e : f) {
                addF(e);
            }
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public Foo14 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }

        /** {@inheritDoc} */
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    /** Serializer for Foo14 */
    static class Foo14Serializer extends net.brilador.message.MessageSerializer<Foo14> {

        public Foo14Serializer() {
        }

        /** {@inheritDoc} */
        @Override
        public Foo14 read(net.brilador.message.MessageReader reader) throws IOException {
            return new Foo14(reader);
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo14 message, net.brilador.message.MessageWriter writer) throws IOException {
            message.writeTo(writer);
        }
    }

    /** Message class for Foo15 */
    public static class Foo15 implements net.brilador.message.Message {

        public static final String NAME = "net.brilador.mms.msdl.client.Foo15";

        public static final net.brilador.message.MessageSerializer<Foo15> SERIALIZER = new Foo15Serializer();

        private final List<BigInteger> f;

        /** Constructor */
        public Foo15() {
            this.f = new ArrayList<>();
        }

        Foo15(net.brilador.message.MessageReader reader) throws IOException {
            // Elements are read with VARINT, matching writeTo; list order from the input is kept
            // as read.
            this.f = net.brilador.internal.message.MessageHelper.readList(1, "f", reader, ValueSerializer.VARINT);
        }

        void writeTo(net.brilador.message.MessageWriter w) throws IOException {
            w.writeList(1, "f", f, ValueSerializer.VARINT);
        }

        /** Returns an immutable list of values for the field F */
        public List<BigInteger> getF() {
            return Collections.unmodifiableList(f);
        }

        /** Set to true if the field f has a value */
        public boolean hasF() {
            return f != null;
        }

        /** Adds an element to the set of values of field f */
        public Foo15 addF(BigInteger f) {
            Objects.requireNonNull(f, "f is null");
            this.f.add(f);
            return this;
        }

        /** Add all elements in the input collection to the set of values of field f */
        public Foo15 addAllF(Collection<? extends BigInteger> f) {
            for (BigInteger e : f) {
                addF(e);
            }
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public Foo15 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }

        /** {@inheritDoc} */
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    /** Serializer for Foo15 */
    static class Foo15Serializer extends net.brilador.message.MessageSerializer<Foo15> {

        public Foo15Serializer() {
        }

        /** {@inheritDoc} */
        @Override
        public Foo15 read(net.brilador.message.MessageReader reader) throws IOException {
            return new Foo15(reader);
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo15 message, net.brilador.message.MessageWriter writer) throws IOException {
            message.writeTo(writer);
        }
    }

    /** Message class for Foo16 */
    public static class Foo16 implements net.brilador.message.Message {

        public static final String NAME = "net.brilador.mms.msdl.client.Foo16";

        public static final net.brilador.message.MessageSerializer<Foo16> SERIALIZER = new Foo16Serializer();

        private final List<Float> f;

        /** Constructor */
        public Foo16() {
            this.f = new ArrayList<>();
        }

        Foo16(net.brilador.message.MessageReader reader) throws IOException {
            // Elements are read with FLOAT, matching the serializer used in writeTo.
            this.f = net.brilador.internal.message.MessageHelper.readList(1, "f", reader, ValueSerializer.FLOAT);
        }

        void writeTo(net.brilador.message.MessageWriter w) throws IOException {
            w.writeList(1, "f", f, ValueSerializer.FLOAT);
        }

        /** Returns an immutable list of values for the field F */
        public List<Float> getF() {
            return Collections.unmodifiableList(f);
        }

        /** Set to true if the field f has a value */
        public boolean hasF() {
            return f != null;
        }

        /** Adds an element to the set of values of field f */
        public Foo16 addF(Float f) {
            Objects.requireNonNull(f, "f is null");
            this.f.add(f);
            return this;
        }

        /** Add all elements in the input collection to the set of values of field f */
        public Foo16 addAllF(Collection<? extends Float> f) {
            for (Float e : f) {
                addF(e);
            }
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public Foo16 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }

        /** {@inheritDoc} */
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    /** Serializer for Foo16 */
    static class Foo16Serializer extends net.brilador.message.MessageSerializer<Foo16> {

        public Foo16Serializer() {
        }

        /** {@inheritDoc} */
        @Override
        public Foo16 read(net.brilador.message.MessageReader reader) throws IOException {
            return new Foo16(reader);
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo16 message, net.brilador.message.MessageWriter writer) throws IOException {
            message.writeTo(writer);
        }
    }

    /** Message class for Foo17 */
    public static class Foo17 implements net.brilador.message.Message {

        public static final String NAME = "net.brilador.mms.msdl.client.Foo17";

        public static final net.brilador.message.MessageSerializer<Foo17> SERIALIZER = new Foo17Serializer();

        private final List<Double> f;

        /** Constructor */
        public Foo17() {
            this.f = new ArrayList<>();
        }

        Foo17(net.brilador.message.MessageReader reader) throws IOException {
            // Elements are read with DOUBLE, matching the serializer used in writeTo.
            this.f = net.brilador.internal.message.MessageHelper.readList(1, "f", reader, ValueSerializer.DOUBLE);
        }

        void writeTo(net.brilador.message.MessageWriter w) throws IOException {
            w.writeList(1, "f", f, ValueSerializer.DOUBLE);
        }

        /** Returns an immutable list of values for the field F */
        public List<Double> getF() {
            return Collections.unmodifiableList(f);
        }

        /** Set to true if the field f has a value */
        public boolean hasF() {
            return f != null;
        }

        /** Adds an element to the set of values of field f */
        public Foo17 addF(Double f) {
            Objects.requireNonNull(f, "f is null");
            this.f.add(f);
            return this;
        }

        /** Add all elements in the input collection to the set of values of field f */
        public Foo17 addAllF(Collection<? extends Double> f) {
            for (Double e : f) {
                addF(e);
            }
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public Foo17 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }

        /** {@inheritDoc} */
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    /** Serializer for Foo17 */
    static class Foo17Serializer extends net.brilador.message.MessageSerializer<Foo17> {

        public Foo17Serializer() {
        }

        /** {@inheritDoc} */
        @Override
        public Foo17 read(net.brilador.message.MessageReader reader) throws IOException {
            return new Foo17(reader);
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo17 message, net.brilador.message.MessageWriter writer) throws IOException {
            message.writeTo(writer);
        }
    }

    /** Message class for Foo18 */
    public static class Foo18 implements net.brilador.message.Message {

        public static final String NAME = "net.brilador.mms.msdl.client.Foo18";

        public static final net.brilador.message.MessageSerializer<Foo18> SERIALIZER = new Foo18Serializer();

        private final List<BigDecimal> f;

        /** Constructor */
        public Foo18() {
            this.f = new ArrayList<>();
        }

        Foo18(net.brilador.message.MessageReader reader) throws IOException {
            // Elements are read with DECIMAL, matching writeTo; each value keeps the scale it was
            // read with.
            this.f = net.brilador.internal.message.MessageHelper.readList(1, "f", reader, ValueSerializer.DECIMAL);
        }

        void writeTo(net.brilador.message.MessageWriter w) throws IOException {
            w.writeList(1, "f", f, ValueSerializer.DECIMAL);
        }

        /** Returns an immutable list of values for the field F */
        public List<BigDecimal> getF() {
            return Collections.unmodifiableList(f);
        }

        /** Set to true if the field f has a value */
        public boolean hasF() {
            return f != null;
        }

        /** Adds an element to the set of values of field f */
        public Foo18 addF(BigDecimal f) {
            Objects.requireNonNull(f, "f is null");
            this.f.add(f);
            return this;
        }

        /** Add all elements in the input collection to the set of values of field f */
        public Foo18 addAllF(Collection<? extends BigDecimal> f) {
            for (BigDecimal e : f) {
                addF(e);
            }
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public Foo18 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }

        /** {@inheritDoc} */
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    /** Serializer for Foo18 */
    static class Foo18Serializer extends net.brilador.message.MessageSerializer<Foo18> {

        public Foo18Serializer() {
        }

        /** {@inheritDoc} */
        @Override
        public Foo18 read(net.brilador.message.MessageReader reader) throws IOException {
            return new Foo18(reader);
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo18 message, net.brilador.message.MessageWriter writer) throws IOException {
            message.writeTo(writer);
        }
    }

    /** Message class for Foo19 */
    public static class Foo19 implements net.brilador.message.Message {

        public static final String NAME = "net.brilador.mms.msdl.client.Foo19";

        public static final net.brilador.message.MessageSerializer<Foo19> SERIALIZER = new Foo19Serializer();

        private final List<Boolean> f;

        /** Constructor */
        public Foo19() {
            this.f = new ArrayList<>();
        }

        Foo19(net.brilador.message.MessageReader reader) throws IOException {
            // Elements are read with BOOLEAN, matching the serializer used in writeTo.
            this.f = net.brilador.internal.message.MessageHelper.readList(1, "f", reader, ValueSerializer.BOOLEAN);
        }

        void writeTo(net.brilador.message.MessageWriter w) throws IOException {
            w.writeList(1, "f", f, ValueSerializer.BOOLEAN);
        }

        /** Returns an immutable list of values for the field F */
        public List<Boolean> getF() {
            return Collections.unmodifiableList(f);
        }

        /** Set to true if the field f has a value */
        public boolean hasF() {
            return f != null;
        }

        /** Adds an element to the set of values of field f */
        public Foo19 addF(Boolean f) {
            Objects.requireNonNull(f, "f is null");
            this.f.add(f);
            return this;
        }

        /** Add all elements in the input collection to the set of values of field f */
        public Foo19 addAllF(Collection<? extends Boolean> f) {
            for (Boolean e : f) {
                addF(e);
            }
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public Foo19 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }

        /** {@inheritDoc} */
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    /** Serializer for Foo19 */
    static class Foo19Serializer extends net.brilador.message.MessageSerializer<Foo19> {

        public Foo19Serializer() {
        }

        /** {@inheritDoc} */
        @Override
        public Foo19 read(net.brilador.message.MessageReader reader) throws IOException {
            return new Foo19(reader);
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo19 message, net.brilador.message.MessageWriter writer) throws IOException {
            message.writeTo(writer);
        }
    }

    /** Message class for Foo20 */
    public static class Foo20 implements net.brilador.message.Message {

        public static final String NAME = "net.brilador.mms.msdl.client.Foo20";

        public static final net.brilador.message.MessageSerializer<Foo20> SERIALIZER = new Foo20Serializer();

        private final List<Binary> f;

        /** Constructor */
        public Foo20() {
            this.f = new ArrayList<>();
        }

        Foo20(net.brilador.message.MessageReader reader) throws IOException {
            // Elements are read with BINARY, matching the serializer used in writeTo.
            this.f = net.brilador.internal.message.MessageHelper.readList(1, "f", reader, ValueSerializer.BINARY);
        }

        void writeTo(net.brilador.message.MessageWriter w) throws IOException {
            w.writeList(1, "f", f, ValueSerializer.BINARY);
        }

        /** Returns an immutable list of values for the field F */
        public List<Binary> getF() {
            return Collections.unmodifiableList(f);
        }

        /** Set to true if the field f has a value */
        public boolean hasF() {
            return f != null;
        }

        /** Adds an element to the set of values of field f */
        public Foo20 addF(Binary f) {
            Objects.requireNonNull(f, "f is null");
            this.f.add(f);
            return this;
        }

        /** Add all elements in the input collection to the set of values of field f */
        public Foo20 addAllF(Collection<? extends Binary> f) {
            for (Binary e : f) {
                addF(e);
            }
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public Foo20 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }

        /** {@inheritDoc} */
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    /** Serializer for Foo20 */
    static class Foo20Serializer extends net.brilador.message.MessageSerializer<Foo20> {

        public Foo20Serializer() {
        }

        /** {@inheritDoc} */
        @Override
        public Foo20 read(net.brilador.message.MessageReader reader) throws IOException {
            return new Foo20(reader);
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo20 message, net.brilador.message.MessageWriter writer) throws IOException {
            message.writeTo(writer);
        }
    }

    /** Message class for Foo21 */
    public static class Foo21 implements net.brilador.message.Message {

        public static final String NAME = "net.brilador.mms.msdl.client.Foo21";

        public static final net.brilador.message.MessageSerializer<Foo21> SERIALIZER = new Foo21Serializer();

        private final List<String> f;

        /** Constructor */
        public Foo21() {
            this.f = new ArrayList<>();
        }

        Foo21(net.brilador.message.MessageReader reader) throws IOException {
            // Elements are read with TEXT, matching the serializer used in writeTo.
            this.f = net.brilador.internal.message.MessageHelper.readList(1, "f", reader, ValueSerializer.TEXT);
        }

        void writeTo(net.brilador.message.MessageWriter w) throws IOException {
            w.writeList(1, "f", f, ValueSerializer.TEXT);
        }

        /** Returns an immutable list of values for the field F */
        public List<String> getF() {
            return Collections.unmodifiableList(f);
        }

        /** Set to true if the field f has a value */
        public boolean hasF() {
            return f != null;
        }

        /** Adds an element to the set of values of field f */
        public Foo21 addF(String f) {
            Objects.requireNonNull(f, "f is null");
            this.f.add(f);
            return this;
        }

        /** Add all elements in the input collection to the set of values of field f */
        public Foo21 addAllF(Collection<? extends String> f) {
            for (String e : f) {
                addF(e);
            }
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public Foo21 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }

        /** {@inheritDoc} */
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    /** Serializer for Foo21 */
    static class Foo21Serializer extends net.brilador.message.MessageSerializer<Foo21> {

        public Foo21Serializer() {
        }

        /** {@inheritDoc} */
        @Override
        public Foo21 read(net.brilador.message.MessageReader reader) throws IOException {
            return new Foo21(reader);
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo21 message, net.brilador.message.MessageWriter writer) throws IOException {
            message.writeTo(writer);
        }
    }

    /** Message class for Foo22 */
    public static class Foo22 implements net.brilador.message.Message {

        public static final String NAME = "net.brilador.mms.msdl.client.Foo22";

        public static final net.brilador.message.MessageSerializer<Foo22> SERIALIZER = new Foo22Serializer();

        private final List<Timestamp> f;

        /** Constructor */
        public Foo22() {
            this.f = new ArrayList<>();
        }

        Foo22(net.brilador.message.MessageReader reader) throws IOException {
            // Elements are read with TIMESTAMP, matching the serializer used in writeTo.
            this.f = net.brilador.internal.message.MessageHelper.readList(1, "f", reader, ValueSerializer.TIMESTAMP);
        }

        void writeTo(net.brilador.message.MessageWriter w) throws IOException {
            w.writeList(1, "f", f, ValueSerializer.TIMESTAMP);
        }

        /** Returns an immutable list of values for the field F */
        public List<Timestamp> getF() {
            return Collections.unmodifiableList(f);
        }

        /** Set to true if the field f has a value */
        public boolean hasF() {
            return f != null;
        }

        /** Adds an element to the set of values of field f */
        public Foo22 addF(Timestamp f) {
            Objects.requireNonNull(f, "f is null");
            this.f.add(f);
            return this;
        }

        /** Add all elements in the input collection to the set of values of field f */
        public Foo22 addAllF(Collection<? extends Timestamp> f) {
            for (Timestamp e : f) {
                addF(e);
            }
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public Foo22 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }

        /** {@inheritDoc} */
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    /** Serializer for Foo22 */
    static class Foo22Serializer extends net.brilador.message.MessageSerializer<Foo22> {

        public Foo22Serializer() {
        }

        /** {@inheritDoc} */
        @Override
        public Foo22 read(net.brilador.message.MessageReader reader) throws IOException {
            return new Foo22(reader);
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo22 message, net.brilador.message.MessageWriter writer) throws IOException {
            message.writeTo(writer);
        }
    }

    /** Message class for Foo23 */
    public static class Foo23 implements net.brilador.message.Message {

        public static final String NAME = "net.brilador.mms.msdl.client.Foo23";

        public static final net.brilador.message.MessageSerializer<Foo23> SERIALIZER = new Foo23Serializer();

        private final List<Position> f;

        /** Constructor */
        public Foo23() {
            this.f = new ArrayList<>();
        }

        Foo23(net.brilador.message.MessageReader reader) throws IOException {
            // Elements are read with POSITION, matching the serializer used in writeTo.
            this.f = net.brilador.internal.message.MessageHelper.readList(1, "f", reader, ValueSerializer.POSITION);
        }

        void writeTo(net.brilador.message.MessageWriter w) throws IOException {
            w.writeList(1, "f", f, ValueSerializer.POSITION);
        }

        /** Returns an immutable list of values for the field F */
        public List<Position> getF() {
            return Collections.unmodifiableList(f);
        }

        /** Set to true if the field f has a value */
        public boolean hasF() {
            return f != null;
        }

        /** Adds an element to the set of values of field f */
        public Foo23 addF(Position f) {
            Objects.requireNonNull(f, "f is null");
            this.f.add(f);
            return this;
        }

        /** Add all elements in the input collection to the set of values of field f */
        public Foo23 addAllF(Collection<? extends Position> f) {
            for (Position e : f) {
                addF(e);
            }
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public Foo23 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }

        /** {@inheritDoc} */
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    /** Serializer for Foo23 */
    static class Foo23Serializer extends net.brilador.message.MessageSerializer<Foo23> {

        public Foo23Serializer() {
        }

        /** {@inheritDoc} */
        @Override
        public Foo23 read(net.brilador.message.MessageReader reader) throws IOException {
            return new Foo23(reader);
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo23 message, net.brilador.message.MessageWriter writer) throws IOException {
            message.writeTo(writer);
        }
    }

    /** Message class for Foo24 */
    public static class Foo24 implements net.brilador.message.Message {

        public static final String NAME = "net.brilador.mms.msdl.client.Foo24";

        public static final net.brilador.message.MessageSerializer<Foo24> SERIALIZER = new Foo24Serializer();

        private final List<PositionTime> f;

        /** Constructor */
        public Foo24() {
            this.f = new ArrayList<>();
        }

        Foo24(net.brilador.message.MessageReader reader) throws IOException {
            // Elements are read with POSITION_TIME, matching the serializer used in writeTo.
            this.f = net.brilador.internal.message.MessageHelper.readList(1, "f", reader, ValueSerializer.POSITION_TIME);
        }

        void writeTo(net.brilador.message.MessageWriter w) throws IOException {
            w.writeList(1, "f", f, ValueSerializer.POSITION_TIME);
        }

        /** Returns an immutable list of values for the field F */
        public List<PositionTime> getF() {
            return Collections.unmodifiableList(f);
        }

        /** Set to true if the field f has a value */
        public boolean hasF() {
            return f != null;
        }

        /** Adds an element to the set of values of field f */
        public Foo24 addF(PositionTime f) {
            Objects.requireNonNull(f, "f is null");
            this.f.add(f);
            return this;
        }

        /** Add all elements in the input collection to the set of values of field f */
        public Foo24 addAllF(Collection<? extends PositionTime> f) {
            for (PositionTime e : f) {
                addF(e);
            }
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public Foo24 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }

        /** {@inheritDoc} */
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    /** Serializer for Foo24 */
    static class Foo24Serializer extends net.brilador.message.MessageSerializer<Foo24> {

        public Foo24Serializer() {
        }

        /** {@inheritDoc} */
        @Override
        public Foo24 read(net.brilador.message.MessageReader reader) throws IOException {
            return new Foo24(reader);
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo24 message, net.brilador.message.MessageWriter writer) throws IOException {
            message.writeTo(writer);
        }
    }

    /** Message class for Foo25 */
    public static class Foo25 implements net.brilador.message.Message {

        public static final String NAME = "net.brilador.mms.msdl.client.Foo25";

        public static final net.brilador.message.MessageSerializer<Foo25> SERIALIZER = new Foo25Serializer();

        private final Set<Integer> f;

        /** Constructor */
        public Foo25() {
            // LinkedHashSet drops duplicates by equals and keeps the order of first insertion, so
            // writeSet sends elements in that order; adding 3, 1, 3, 2 stores and writes 3, 1, 2.
            this.f = new LinkedHashSet<>();
        }

        Foo25(net.brilador.message.MessageReader reader) throws IOException {
            // The set comes from MessageHelper.readSet, not from the LinkedHashSet of the public
            // constructor. Tag 1 and name "f" must match writeSet.
            this.f = net.brilador.internal.message.MessageHelper.readSet(1, "f", reader, ValueSerializer.INT);
        }

        void writeTo(net.brilador.message.MessageWriter w) throws IOException {
            // Elements are written in the iteration order of f, which for a set built through addF
            // is first-insertion order.
            w.writeSet(1, "f", f, ValueSerializer.INT);
        }

        /** Returns an immutable set of values for the field F */
        public Set<Integer> getF() {
            // This is a read-only view, not a copy. Later addF calls show through it, and calling
            // add or remove on it throws UnsupportedOperationException.
            return Collections.unmodifiableSet(f);
        }

        /** Set to true if the field f has a value */
        public boolean hasF() {
            return f != null;
        }

        /** Adds an element to the set of values of field f */
        public Foo25 addF(Integer f) {
            // Refusing null keeps every element of the set non-null, so hashing and writeSet never
            // see a null element.
            Objects.requireNonNull(f, "f is null");
            this.f.add(f);
            return this;
        }

        /** Add all elements in the input collection to the set of values of field f */
        public Foo25 addAllF(Collection<? extends Integer> f) {
            // Every element goes through addF, so nulls are refused and duplicates are merged one
            // at a time. Elements added before a null one remain.
            for (Integer e : f) {
                addF(e);
            }
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public Foo25 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }

        /** {@inheritDoc} */
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    /** Serializer for Foo25 */
    static class Foo25Serializer extends net.brilador.message.MessageSerializer<Foo25> {

        public Foo25Serializer() {
        }

        /** {@inheritDoc} */
        @Override
        public Foo25 read(net.brilador.message.MessageReader reader) throws IOException {
            return new Foo25(reader);
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo25 message, net.brilador.message.MessageWriter writer) throws IOException {
            message.writeTo(writer);
        }
    }

    /** Message class for Foo26 */
    public static class Foo26 implements net.brilador.message.Message {

        public static final String NAME = "net.brilador.mms.msdl.client.Foo26";

        public static final net.brilador.message.MessageSerializer<Foo26> SERIALIZER = new Foo26Serializer();

        private final Set<Long> f;

        /** Constructor */
        public Foo26() {
            this.f = new LinkedHashSet<>();
        }

        Foo26(net.brilador.message.MessageReader reader) throws IOException {
            // Elements are read with INT64, matching the serializer used in writeTo.
            this.f = net.brilador.internal.message.MessageHelper.readSet(1, "f", reader, ValueSerializer.INT64);
        }

        void writeTo(net.brilador.message.MessageWriter w) throws IOException {
            w.writeSet(1, "f", f, ValueSerializer.INT64);
        }

        /** Returns an immutable set of values for the field F */
        public Set<Long> getF() {
            return Collections.unmodifiableSet(f);
        }

        /** Set to true if the field f has a value */
        public boolean hasF() {
            return f != null;
        }

        /** Adds an element to the set of values of field f */
        public Foo26 addF(Long f) {
            Objects.requireNonNull(f, "f is null");
            this.f.add(f);
            return this;
        }

        /** Add all elements in the input collection to the set of values of field f */
        public Foo26 addAllF(Collection<? extends Long> f) {
            for (Long e : f) {
                addF(e);
            }
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public Foo26 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }

        /** {@inheritDoc} */
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    /** Serializer for Foo26 */
    static class Foo26Serializer extends net.brilador.message.MessageSerializer<Foo26> {

        public Foo26Serializer() {
        }

        /** {@inheritDoc} */
        @Override
        public Foo26 read(net.brilador.message.MessageReader reader) throws IOException {
            return new Foo26(reader);
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo26 message, net.brilador.message.MessageWriter writer) throws IOException {
            message.writeTo(writer);
        }
    }

    /** Message class for Foo27 */
    public static class Foo27 implements net.brilador.message.Message {

        public static final String NAME = "net.brilador.mms.msdl.client.Foo27";

        public static final net.brilador.message.MessageSerializer<Foo27> SERIALIZER = new Foo27Serializer();

        private final Set<BigInteger> f;

        /** Constructor */
        public Foo27() {
            // BigInteger.equals compares numeric value, so 5 added twice, even from two different
            // instances, is stored and written once.
            this.f = new LinkedHashSet<>();
        }

        Foo27(net.brilador.message.MessageReader reader) throws IOException {
            // Elements are read with VARINT, matching the serializer used in writeTo.
            this.f = net.brilador.internal.message.MessageHelper.readSet(1, "f", reader, ValueSerializer.VARINT);
        }

        void writeTo(net.brilador.message.MessageWriter w) throws IOException {
            w.writeSet(1, "f", f, ValueSerializer.VARINT);
        }

        /** Returns an immutable set of values for the field F */
        public Set<BigInteger> getF() {
            return Collections.unmodifiableSet(f);
        }

        /** Set to true if the field f has a value */
        public boolean hasF() {
            return f != null;
        }

        /** Adds an element to the set of values of field f */
        public Foo27 addF(BigInteger f) {
            Objects.requireNonNull(f, "f is null");
            this.f.add(f);
            return this;
        }

        /** Add all elements in the input collection to the set of values of field f */
        public Foo27 addAllF(Collection<? extends BigInteger> f) {
            for (BigInteger e : f) {
                addF(e);
            }
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public Foo27 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }

        /** {@inheritDoc} */
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    /** Serializer for Foo27 */
    static class Foo27Serializer extends net.brilador.message.MessageSerializer<Foo27> {

        public Foo27Serializer() {
        }

        /** {@inheritDoc} */
        @Override
        public Foo27 read(net.brilador.message.MessageReader reader) throws IOException {
            return new Foo27(reader);
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo27 message, net.brilador.message.MessageWriter writer) throws IOException {
            message.writeTo(writer);
        }
    }

    /** Message class for Foo28 */
    public static class Foo28 implements net.brilador.message.Message {

        public static final String NAME = "net.brilador.mms.msdl.client.Foo28";

        public static final net.brilador.message.MessageSerializer<Foo28> SERIALIZER = new Foo28Serializer();

        private final Set<Float> f;

        /** Constructor */
        public Foo28() {
            // Float.equals compares bit patterns, so NaN added twice is stored once, while 0.0f
            // and -0.0f count as two different elements and both are written.
            this.f = new LinkedHashSet<>();
        }

        Foo28(net.brilador.message.MessageReader reader) throws IOException {
            // Elements are read with FLOAT, matching the serializer used in writeTo.
            this.f = net.brilador.internal.message.MessageHelper.readSet(1, "f", reader, ValueSerializer.FLOAT);
        }

        void writeTo(net.brilador.message.MessageWriter w) throws IOException {
            w.writeSet(1, "f", f, ValueSerializer.FLOAT);
        }

        /** Returns an immutable set of values for the field F */
        public Set<Float> getF() {
            return Collections.unmodifiableSet(f);
        }

        /** Set to true if the field f has a value */
        public boolean hasF() {
            return f != null;
        }

        /** Adds an element to the set of values of field f */
        public Foo28 addF(Float f) {
            Objects.requireNonNull(f, "f is null");
            this.f.add(f);
            return this;
        }

        /** Add all elements in the input collection to the set of values of field f */
        public Foo28 addAllF(Collection<? extends Float> f) {
            for (Float e : f) {
                addF(e);
            }
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public Foo28 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }

        /** {@inheritDoc} */
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    /** Serializer for Foo28 */
    static class Foo28Serializer extends net.brilador.message.MessageSerializer<Foo28> {

        public Foo28Serializer() {
        }

        /** {@inheritDoc} */
        @Override
        public Foo28 read(net.brilador.message.MessageReader reader) throws IOException {
            return new Foo28(reader);
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo28 message, net.brilador.message.MessageWriter writer) throws IOException {
            message.writeTo(writer);
        }
    }

    /** Message class for Foo29 */
    public static class Foo29 implements net.brilador.message.Message {

        public static final String NAME = "net.brilador.mms.msdl.client.Foo29";

        public static final net.brilador.message.MessageSerializer<Foo29> SERIALIZER = new Foo29Serializer();

        private final Set<Double> f;

        /** Constructor */
        public Foo29() {
            // Double.equals compares bit patterns, so NaN added twice is stored once, while 0.0
            // and -0.0 are kept as two distinct elements.
            this.f = new LinkedHashSet<>();
        }

        Foo29(net.brilador.message.MessageReader reader) throws IOException {
            // Elements are read with DOUBLE, matching the serializer used in writeTo.
            this.f = net.brilador.internal.message.MessageHelper.readSet(1, "f", reader, ValueSerializer.DOUBLE);
        }

        void writeTo(net.brilador.message.MessageWriter w) throws IOException {
            w.writeSet(1, "f", f, ValueSerializer.DOUBLE);
        }

        /** Returns an immutable set of values for the field F */
        public Set<Double> getF() {
            return Collections.unmodifiableSet(f);
        }

        /** Set to true if the field f has a value */
        public boolean hasF() {
            return f != null;
        }

        /** Adds an element to the set of values of field f */
        public Foo29 addF(Double f) {
            Objects.requireNonNull(f, "f is null");
            this.f.add(f);
            return this;
        }

        /** Add all elements in the input collection to the set of values of field f */
        public Foo29 addAllF(Collection<? extends Double> f) {
            for (Double e : f) {
                addF(e);
            }
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public Foo29 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }

        /** {@inheritDoc} */
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    /** Serializer for Foo29 */
    static class Foo29Serializer extends net.brilador.message.MessageSerializer<Foo29> {

        public Foo29Serializer() {
        }

        /** {@inheritDoc} */
        @Override
        public Foo29 read(net.brilador.message.MessageReader reader) throws IOException {
            return new Foo29(reader);
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo29 message, net.brilador.message.MessageWriter writer) throws IOException {
            message.writeTo(writer);
        }
    }

    /** Message class for Foo30 */
    public static class Foo30 implements net.brilador.message.Message {

        public static final String NAME = "net.brilador.mms.msdl.client.Foo30";

        public static final net.brilador.message.MessageSerializer<Foo30> SERIALIZER = new Foo30Serializer();

        private final Set<BigDecimal> f;

        /** Constructor */
        public Foo30() {
            // BigDecimal.equals includes the scale, so 1.0 and 1.00 are both kept as separate
            // elements; values equal only by compareTo are not merged.
            this.f = new LinkedHashSet<>();
        }

        Foo30(net.brilador.message.MessageReader reader) throws IOException {
            // Elements are read with DECIMAL, matching the serializer used in writeTo.
            this.f = net.brilador.internal.message.MessageHelper.readSet(1, "f", reader, ValueSerializer.DECIMAL);
        }

        void writeTo(net.brilador.message.MessageWriter w) throws IOException {
            w.writeSet(1, "f", f, ValueSerializer.DECIMAL);
        }

        /** Returns an immutable set of values for the field F */
        public Set<BigDecimal> getF() {
            return Collections.unmodifiableSet(f);
        }

        /** Set to true if the field f has a value */
        public boolean hasF() {
            return f != null;
        }

        /** Adds an element to the set of values of field f */
        public Foo30 addF(BigDecimal f) {
            Objects.requireNonNull(f, "f is null");
            this.f.add(f);
            return this;
        }

        /** Add all elements in the input collection to the set of values of field f */
        public Foo30 addAllF(Collection<? extends BigDecimal> f) {
            for (BigDecimal e : f) {
                addF(e);
            }
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public Foo30 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }

        /** {@inheritDoc} */
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    /** Serializer for Foo30 */
    static class Foo30Serializer extends net.brilador.message.MessageSerializer<Foo30> {

        public Foo30Serializer() {
        }

        /** {@inheritDoc} */
        @Override
        public Foo30 read(net.brilador.message.MessageReader reader) throws IOException {
            return new Foo30(reader);
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo30 message, net.brilador.message.MessageWriter writer) throws IOException {
            message.writeTo(writer);
        }
    }

    /** Message class for Foo31 */
    public static class Foo31 implements net.brilador.message.Message {

        public static final String NAME = "net.brilador.mms.msdl.client.Foo31";

        public static final net.brilador.message.MessageSerializer<Foo31> SERIALIZER = new Foo31Serializer();

        private final Set<Boolean> f;

        /** Constructor */
        public Foo31() {
            // Boolean has two non-null values and nulls are refused by addF, so this set never
            // holds more than two elements.
            this.f = new LinkedHashSet<>();
        }

        Foo31(net.brilador.message.MessageReader reader) throws IOException {
            // Elements are read with BOOLEAN, matching the serializer used in writeTo.
            this.f = net.brilador.internal.message.MessageHelper.readSet(1, "f", reader, ValueSerializer.BOOLEAN);
        }

        void writeTo(net.brilador.message.MessageWriter w) throws IOException {
            w.writeSet(1, "f", f, ValueSerializer.BOOLEAN);
        }

        /** Returns an immutable set of values for the field F */
        public Set<Boolean> getF() {
            return Collections.unmodifiableSet(f);
        }

        /** Set to true if the field f has a value */
        public boolean hasF() {
            return f != null;
        }

        /** Adds an element to the set of values of field f */
        public Foo31 addF(Boolean f) {
            Objects.requireNonNull(f, "f is null");
            this.f.add(f);
            return this;
        }

        /** Add all elements in the input collection to the set of values of field f */
        public Foo31 addAllF(Collection<? extends Boolean> f) {
            for (Boolean e : f) {
                addF(e);
            }
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public Foo31 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }

        /** {@inheritDoc} */
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    /** Serializer for Foo31 */
    static class Foo31Serializer extends net.brilador.message.MessageSerializer<Foo31> {

        public Foo31Serializer() {
        }

        /** {@inheritDoc} */
        @Override
        public Foo31 read(net.brilador.message.MessageReader reader) throws IOException {
            return new Foo31(reader);
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo31 message, net.brilador.message.MessageWriter writer) throws IOException {
            message.writeTo(writer);
        }
    }

    /** Message class for Foo32 */
    public static class Foo32 implements net.brilador.message.Message {

        public static final String NAME = "net.brilador.mms.msdl.client.Foo32";

        public static final net.brilador.message.MessageSerializer<Foo32> SERIALIZER = new Foo32Serializer();

        private final Set<Binary> f;

        /** Constructor */
        public Foo32() {
            // Whether two Binary values are duplicates is decided by Binary's own equals and
            // hashCode; elements it treats as equal are stored once.
            this.f = new LinkedHashSet<>();
        }

        Foo32(net.brilador.message.MessageReader reader) throws IOException {
            // Elements are read with BINARY, matching the serializer used in writeTo.
            this.f = net.brilador.internal.message.MessageHelper.readSet(1, "f", reader, ValueSerializer.BINARY);
        }

        void writeTo(net.brilador.message.MessageWriter w) throws IOException {
            w.writeSet(1, "f", f, ValueSerializer.BINARY);
        }

        /** Returns an immutable set of values for the field F */
        public Set<Binary> getF() {
            return Collections.unmodifiableSet(f);
        }

        /** Set to true if the field f has a value */
        public boolean hasF() {
            return f != null;
        }

        /** Adds an element to the set of values of field f */
        public Foo32 addF(Binary f) {
            Objects.requireNonNull(f, "f is null");
            this.f.add(f);
            return this;
        }

        /** Add all elements in the input collection to the set of values of field f */
        public Foo32 addAllF(Collection<? extends Binary> f) {
            for (Binary e : f) {
                addF(e);
            }
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public Foo32 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }

        /** {@inheritDoc} */
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    /** Serializer for Foo32 */
    static class Foo32Serializer extends net.brilador.message.MessageSerializer<Foo32> {

        public Foo32Serializer() {
        }

        /** {@inheritDoc} */
        @Override
        public Foo32 read(net.brilador.message.MessageReader reader) throws IOException {
            return new Foo32(reader);
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo32 message, net.brilador.message.MessageWriter writer) throws IOException {
            message.writeTo(writer);
        }
    }

    /** Message class for Foo33 */
    public static class Foo33 implements net.brilador.message.Message {

        public static final String NAME = "net.brilador.mms.msdl.client.Foo33";

        public static final net.brilador.message.MessageSerializer<Foo33> SERIALIZER = new Foo33Serializer();

        private final Set<String> f;

        /** Constructor */
        public Foo33() {
            // String.equals is case-sensitive, so "a" and "A" are both kept; only exactly equal
            // strings collapse into one element.
            this.f = new LinkedHashSet<>();
        }

        Foo33(net.brilador.message.MessageReader reader) throws IOException {
            // Elements are read with TEXT, matching the serializer used in writeTo.
            this.f = net.brilador.internal.message.MessageHelper.readSet(1, "f", reader, ValueSerializer.TEXT);
        }

        void writeTo(net.brilador.message.MessageWriter w) throws IOException {
            w.writeSet(1, "f", f, ValueSerializer.TEXT);
        }

        /** Returns an immutable set of values for the field F */
        public Set<String> getF() {
            return Collections.unmodifiableSet(f);
        }

        /** Set to true if the field f has a value */
        public boolean hasF() {
            return f != null;
        }

        /** Adds an element to the set of values of field f */
        public Foo33 addF(String f) {
            Objects.requireNonNull(f, "f is null");
            this.f.add(f);
            return this;
        }

        /** Add all elements in the input collection to the set of values of field f */
        public Foo33 addAllF(Collection<? extends String> f) {
            for (String e : f) {
                addF(e);
            }
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public Foo33 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }

        /** {@inheritDoc} */
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    /** Serializer for Foo33 */
    static class Foo33Serializer extends net.brilador.message.MessageSerializer<Foo33> {

        public Foo33Serializer() {
        }

        /** {@inheritDoc} */
        @Override
        public Foo33 read(net.brilador.message.MessageReader reader) throws IOException {
            return new Foo33(reader);
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo33 message, net.brilador.message.MessageWriter writer) throws IOException {
            message.writeTo(writer);
        }
    }

    /** Message class for Foo34 */
    public static class Foo34 implements net.brilador.message.Message {

        public static final String NAME = "net.brilador.mms.msdl.client.Foo34";

        public static final net.brilador.message.MessageSerializer<Foo34> SERIALIZER = new Foo34Serializer();

        private final Set<Timestamp> f;

        /** Constructor */
        public Foo34() {
            // Duplicate Timestamp values are merged according to Timestamp's equals and hashCode;
            // the set keeps the first one added.
            this.f = new LinkedHashSet<>();
        }

        Foo34(net.brilador.message.MessageReader reader) throws IOException {
            // Elements are read with TIMESTAMP, matching the serializer used in writeTo.
            this.f = net.brilador.internal.message.MessageHelper.readSet(1, "f", reader, ValueSerializer.TIMESTAMP);
        }

        void writeTo(net.brilador.message.MessageWriter w) throws IOException {
            w.writeSet(1, "f", f, ValueSerializer.TIMESTAMP);
        }

        /** Returns an immutable set of values for the field F */
        public Set<Timestamp> getF() {
            return Collections.unmodifiableSet(f);
        }

        /** Set to true if the field f has a value */
        public boolean hasF() {
            return f != null;
        }

        /** Adds an element to the set of values of field f */
        public Foo34 addF(Timestamp f) {
            Objects.requireNonNull(f, "f is null");
            this.f.add(f);
            return this;
        }

        /** Add all elements in the input collection to the set of values of field f */
        public Foo34 addAllF(Collection<? extends Timestamp> f) {
            for (Timestamp e : f) {
                addF(e);
            }
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public Foo34 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }

        /** {@inheritDoc} */
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    /** Serializer for Foo34 */
    static class Foo34Serializer extends net.brilador.message.MessageSerializer<Foo34> {

        public Foo34Serializer() {
        }

        /** {@inheritDoc} */
        @Override
        public Foo34 read(net.brilador.message.MessageReader reader) throws IOException {
            return new Foo34(reader);
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo34 message, net.brilador.message.MessageWriter writer) throws IOException {
            message.writeTo(writer);
        }
    }

    /** Message class for Foo35 */
    public static class Foo35 implements net.brilador.message.Message {

        public static final String NAME = "net.brilador.mms.msdl.client.Foo35";

        public static final net.brilador.message.MessageSerializer<Foo35> SERIALIZER = new Foo35Serializer();

        private final Set<Position> f;

        /** Constructor */
        public Foo35() {
            // Duplicate Position values are merged according to Position's equals and hashCode;
            // first-insertion order is what writeSet sends.
            this.f = new LinkedHashSet<>();
        }

        Foo35(net.brilador.message.MessageReader reader) throws IOException {
            // Elements are read with POSITION, matching the serializer used in writeTo.
            this.f = net.brilador.internal.message.MessageHelper.readSet(1, "f", reader, ValueSerializer.POSITION);
        }

        void writeTo(net.brilador.message.MessageWriter w) throws IOException {
            w.writeSet(1, "f", f, ValueSerializer.POSITION);
        }

        /** Returns an immutable set of values for the field F */
        public Set<Position> getF() {
            return Collections.unmodifiableSet(f);
        }

        /** Set to true if the field f has a value */
        public boolean hasF() {
            return f != null;
        }

        /** Adds an element to the set of values of field f */
        public Foo35 addF(Position f) {
            Objects.requireNonNull(f, "f is null");
            this.f.add(f);
            return this;
        }

        /** Add all elements in the input collection to the set of values of field f */
        public Foo35 addAllF(Collection<? extends Position> f) {
            for (Position e : f) {
                addF(e);
            }
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public Foo35 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }

        /** {@inheritDoc} */
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    /** Serializer for Foo35 */
    static class Foo35Serializer extends net.brilador.message.MessageSerializer<Foo35> {

        public Foo35Serializer() {
        }

        /** {@inheritDoc} */
        @Override
        public Foo35 read(net.brilador.message.MessageReader reader) throws IOException {
            return new Foo35(reader);
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo35 message, net.brilador.message.MessageWriter writer) throws IOException {
            message.writeTo(writer);
        }
    }

    /** Message class for Foo36 */
    public static class Foo36 implements net.brilador.message.Message {

        public static final String NAME = "net.brilador.mms.msdl.client.Foo36";

        public static final net.brilador.message.MessageSerializer<Foo36> SERIALIZER = new Foo36Serializer();

        private final Set<PositionTime> f;

        /** Constructor */
        public Foo36() {
            // Duplicate PositionTime values are merged according to PositionTime's equals and
            // hashCode; first-insertion order is kept for writing.
            this.f = new LinkedHashSet<>();
        }

        Foo36(net.brilador.message.MessageReader reader) throws IOException {
            // Elements are read with POSITION_TIME, matching the serializer used in writeTo.
            this.f = net.brilador.internal.message.MessageHelper.readSet(1, "f", reader, ValueSerializer.POSITION_TIME);
        }

        void writeTo(net.brilador.message.MessageWriter w) throws IOException {
            w.writeSet(1, "f", f, ValueSerializer.POSITION_TIME);
        }

        /** Returns an immutable set of values for the field F */
        public Set<PositionTime> getF() {
            return Collections.unmodifiableSet(f);
        }

        /** Set to true if the field f has a value */
        public boolean hasF() {
            return f != null;
        }

        /** Adds an element to the set of values of field f */
        public Foo36 addF(PositionTime f) {
            Objects.requireNonNull(f, "f is null");
            this.f.add(f);
            return this;
        }

        /** Add all elements in the input collection to the set of values of field f */
        public Foo36 addAllF(Collection<? extends PositionTime> f) {
            for (PositionTime e : f) {
                addF(e);
            }
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public Foo36 immutable() {
            throw new UnsupportedOperationException("method not supported");
        }

        /** {@inheritDoc} */
        @Override
        public String toJSON() {
            throw new UnsupportedOperationException("method not supported");
        }
    }

    /** Serializer for Foo36 */
    static class Foo36Serializer extends net.brilador.message.MessageSerializer<Foo36> {

        public Foo36Serializer() {
        }

        /** {@inheritDoc} */
        @Override
        public Foo36 read(net.brilador.message.MessageReader reader) throws IOException {
            return new Foo36(reader);
        }

        /** {@inheritDoc} */
        @Override
        public void write(Foo36 message, net.brilador.message.MessageWriter writer) throws IOException {
            message.writeTo(writer);
        }
    }
}
