// Stand-in for the outside messaging framework (not the real one): only what the E2/E3 clients use.
package net.brilador.message;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import net.brilador.util.Binary;
import net.brilador.util.Timestamp;
import net.brilador.util.geometry.Position;
import net.brilador.util.geometry.PositionTime;

/**
 * Writes fields in a binary format: each field is its tag, the length of its payload and the
 * payload. A null value is skipped, so it reads back as absent. The name is not written.
 */
public final class MessageWriter {

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    /** Creates an empty writer. */
    public MessageWriter() {
    }

    /** Returns the bytes written so far. */
    public byte[] toByteArray() {
        return bytes.toByteArray();
    }

    public void writeInt(int tag, String name, Integer value) throws IOException {
        field(tag, value, o -> o.writeInt(value));
    }

    public void writeInt64(int tag, String name, Long value) throws IOException {
        field(tag, value, o -> o.writeLong(value));
    }

    public void writeVarInt(int tag, String name, BigInteger value) throws IOException {
        field(tag, value, o -> o.write(value.toByteArray()));
    }

    public void writeFloat(int tag, String name, Float value) throws IOException {
        field(tag, value, o -> o.writeInt(Float.floatToRawIntBits(value)));
    }

    public void writeDouble(int tag, String name, Double value) throws IOException {
        field(tag, value, o -> o.writeLong(Double.doubleToRawLongBits(value)));
    }

    public void writeDecimal(int tag, String name, BigDecimal value) throws IOException {
        field(tag, value, o -> {
            o.writeInt(value.scale());
            o.write(value.unscaledValue().toByteArray());
        });
    }

    public void writeBoolean(int tag, String name, Boolean value) throws IOException {
        field(tag, value, o -> o.writeBoolean(value));
    }

    public void writeBinary(int tag, String name, Binary value) throws IOException {
        field(tag, value, o -> o.write(value.toByteArray()));
    }

    public void writeText(int tag, String name, String value) throws IOException {
        field(tag, value, o -> o.write(value.getBytes(StandardCharsets.UTF_8)));
    }

    public void writeTimestamp(int tag, String name, Timestamp value) throws IOException {
        field(tag, value, o -> o.writeLong(value.toEpochMillis()));
    }

    public void writePosition(int tag, String name, Position value) throws IOException {
        field(tag, value, o -> {
            o.writeLong(Double.doubleToRawLongBits(value.getLatitude()));
            o.writeLong(Double.doubleToRawLongBits(value.getLongitude()));
        });
    }

    public void writePositionTime(int tag, String name, PositionTime value) throws IOException {
        field(tag, value, o -> {
            o.writeLong(Double.doubleToRawLongBits(value.getLatitude()));
            o.writeLong(Double.doubleToRawLongBits(value.getLongitude()));
            o.writeLong(value.getTime().toEpochMillis());
        });
    }

    /** Writes the list in its order, duplicates included. */
    public <T> void writeList(int tag, String name, List<T> values, ValueSerializer<T> element) throws IOException {
        writeElements(tag, name, values, element);
    }

    /** Writes the set in its iteration order. */
    public <T> void writeSet(int tag, String name, Set<T> values, ValueSerializer<T> element) throws IOException {
        writeElements(tag, name, values, element);
    }

    /** The payload is a nested message: the size at tag 0, then the elements at tags 1 to size. */
    private <T> void writeElements(int tag, String name, Collection<T> values, ValueSerializer<T> element)
            throws IOException {
        if (values == null) {
            return;
        }
        MessageWriter nested = new MessageWriter();
        nested.writeInt(0, "size", values.size());
        int elementTag = 1;
        for (T value : values) {
            element.write(nested, elementTag++, name, value);
        }
        field(tag, values, o -> o.write(nested.toByteArray()));
    }

    private void field(int tag, Object value, Payload payload) throws IOException {
        if (value == null) {
            return;
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        payload.writeTo(new DataOutputStream(buffer));
        out.writeInt(tag);
        out.writeInt(buffer.size());
        buffer.writeTo(out);
    }

    /** Writes the payload of one non-null field. */
    private interface Payload {
        void writeTo(DataOutputStream out) throws IOException;
    }
}
