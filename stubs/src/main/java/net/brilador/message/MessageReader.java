// Stand-in for the outside messaging framework (not the real one): only what the E2/E3 clients use.
package net.brilador.message;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.brilador.util.Binary;
import net.brilador.util.Timestamp;
import net.brilador.util.geometry.Position;
import net.brilador.util.geometry.PositionTime;

/**
 * Reads the fields written by {@link MessageWriter}. Fields are looked up by tag; an absent field
 * gives the default value. The name is not used.
 */
public final class MessageReader {

    private final Map<Integer, byte[]> fields = new HashMap<>();

    /** Splits the bytes into fields. */
    public MessageReader(byte[] bytes) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        while (in.available() > 0) {
            int tag = in.readInt();
            byte[] payload = new byte[in.readInt()];
            in.readFully(payload);
            fields.put(tag, payload);
        }
    }

    public Integer readInt(int tag, String name, Integer defaultValue) throws IOException {
        DataInputStream in = field(tag);
        return in == null ? defaultValue : Integer.valueOf(in.readInt());
    }

    public Long readInt64(int tag, String name, Long defaultValue) throws IOException {
        DataInputStream in = field(tag);
        return in == null ? defaultValue : Long.valueOf(in.readLong());
    }

    public BigInteger readVarInt(int tag, String name, BigInteger defaultValue) throws IOException {
        byte[] payload = fields.get(tag);
        return payload == null ? defaultValue : new BigInteger(payload);
    }

    public Float readFloat(int tag, String name, Float defaultValue) throws IOException {
        DataInputStream in = field(tag);
        return in == null ? defaultValue : Float.valueOf(Float.intBitsToFloat(in.readInt()));
    }

    public Double readDouble(int tag, String name, Double defaultValue) throws IOException {
        DataInputStream in = field(tag);
        return in == null ? defaultValue : Double.valueOf(Double.longBitsToDouble(in.readLong()));
    }

    public BigDecimal readDecimal(int tag, String name, BigDecimal defaultValue) throws IOException {
        DataInputStream in = field(tag);
        if (in == null) {
            return defaultValue;
        }
        int scale = in.readInt();
        return new BigDecimal(new BigInteger(in.readAllBytes()), scale);
    }

    public Boolean readBoolean(int tag, String name, Boolean defaultValue) throws IOException {
        DataInputStream in = field(tag);
        return in == null ? defaultValue : Boolean.valueOf(in.readBoolean());
    }

    public Binary readBinary(int tag, String name, Binary defaultValue) throws IOException {
        byte[] payload = fields.get(tag);
        return payload == null ? defaultValue : Binary.copyFrom(payload);
    }

    public String readText(int tag, String name, String defaultValue) throws IOException {
        byte[] payload = fields.get(tag);
        return payload == null ? defaultValue : new String(payload, StandardCharsets.UTF_8);
    }

    public Timestamp readTimestamp(int tag, String name, Timestamp defaultValue) throws IOException {
        DataInputStream in = field(tag);
        return in == null ? defaultValue : Timestamp.ofEpochMillis(in.readLong());
    }

    public Position readPosition(int tag, String name, Position defaultValue) throws IOException {
        DataInputStream in = field(tag);
        if (in == null) {
            return defaultValue;
        }
        double latitude = Double.longBitsToDouble(in.readLong());
        return Position.create(latitude, Double.longBitsToDouble(in.readLong()));
    }

    public PositionTime readPositionTime(int tag, String name, PositionTime defaultValue) throws IOException {
        DataInputStream in = field(tag);
        if (in == null) {
            return defaultValue;
        }
        double latitude = Double.longBitsToDouble(in.readLong());
        double longitude = Double.longBitsToDouble(in.readLong());
        return PositionTime.create(latitude, longitude, Timestamp.ofEpochMillis(in.readLong()));
    }

    /**
     * Returns a reader over the nested message at the tag (the elements of a list or set, see
     * {@link MessageWriter#writeList}), or null if the field is absent.
     */
    public MessageReader readNested(int tag, String name) throws IOException {
        byte[] payload = fields.get(tag);
        return payload == null ? null : new MessageReader(payload);
    }

    private DataInputStream field(int tag) {
        byte[] payload = fields.get(tag);
        return payload == null ? null : new DataInputStream(new ByteArrayInputStream(payload));
    }
}
