// Stand-in for the outside messaging framework (not the real one): only what the E2/E3 clients use.
package net.brilador.message;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;
import java.util.Set;

import net.brilador.internal.message.MessageHelper;
import net.brilador.util.Binary;
import net.brilador.util.Timestamp;
import net.brilador.util.geometry.Position;
import net.brilador.util.geometry.PositionTime;

/**
 * Reads and writes one value as a field of a message.
 *
 * @param <T> the value type
 */
public abstract class ValueSerializer<T> {

    public static final ValueSerializer<Integer> INT =
            of((r, t, n) -> r.readInt(t, n, null), MessageWriter::writeInt);
    public static final ValueSerializer<Long> INT64 =
            of((r, t, n) -> r.readInt64(t, n, null), MessageWriter::writeInt64);
    public static final ValueSerializer<BigInteger> VARINT =
            of((r, t, n) -> r.readVarInt(t, n, null), MessageWriter::writeVarInt);
    public static final ValueSerializer<Float> FLOAT =
            of((r, t, n) -> r.readFloat(t, n, null), MessageWriter::writeFloat);
    public static final ValueSerializer<Double> DOUBLE =
            of((r, t, n) -> r.readDouble(t, n, null), MessageWriter::writeDouble);
    public static final ValueSerializer<BigDecimal> DECIMAL =
            of((r, t, n) -> r.readDecimal(t, n, null), MessageWriter::writeDecimal);
    public static final ValueSerializer<Boolean> BOOLEAN =
            of((r, t, n) -> r.readBoolean(t, n, null), MessageWriter::writeBoolean);
    public static final ValueSerializer<Binary> BINARY =
            of((r, t, n) -> r.readBinary(t, n, null), MessageWriter::writeBinary);
    public static final ValueSerializer<String> TEXT =
            of((r, t, n) -> r.readText(t, n, null), MessageWriter::writeText);
    public static final ValueSerializer<Timestamp> TIMESTAMP =
            of((r, t, n) -> r.readTimestamp(t, n, null), MessageWriter::writeTimestamp);
    public static final ValueSerializer<Position> POSITION =
            of((r, t, n) -> r.readPosition(t, n, null), MessageWriter::writePosition);
    public static final ValueSerializer<PositionTime> POSITION_TIME =
            of((r, t, n) -> r.readPositionTime(t, n, null), MessageWriter::writePositionTime);

    /** Reads the value at the tag; an absent value gives null. */
    public abstract T read(MessageReader reader, int tag, String name) throws IOException;

    /** Writes the value at the tag; a null value is skipped. */
    public abstract void write(MessageWriter writer, int tag, String name, T value) throws IOException;

    /** Returns a serializer for lists of this type; an absent list reads as an empty one. */
    public ValueSerializer<List<T>> listOf() {
        ValueSerializer<T> element = this;
        return of((r, t, n) -> MessageHelper.readList(t, n, r, element), (w, t, n, v) -> w.writeList(t, n, v, element));
    }

    /** Returns a serializer for sets of this type; an absent set reads as an empty one. */
    public ValueSerializer<Set<T>> setOf() {
        ValueSerializer<T> element = this;
        return of((r, t, n) -> MessageHelper.readSet(t, n, r, element), (w, t, n, v) -> w.writeSet(t, n, v, element));
    }

    private static <T> ValueSerializer<T> of(Reading<T> reading, Writing<T> writing) {
        return new ValueSerializer<T>() {
            @Override
            public T read(MessageReader reader, int tag, String name) throws IOException {
                return reading.read(reader, tag, name);
            }

            @Override
            public void write(MessageWriter writer, int tag, String name, T value) throws IOException {
                writing.write(writer, tag, name, value);
            }
        };
    }

    private interface Reading<T> {
        T read(MessageReader reader, int tag, String name) throws IOException;
    }

    private interface Writing<T> {
        void write(MessageWriter writer, int tag, String name, T value) throws IOException;
    }
}
