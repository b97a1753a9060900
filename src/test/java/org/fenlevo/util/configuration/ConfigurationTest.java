package org.fenlevo.util.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.fenlevo.util.ConfigurationException;
import org.junit.jupiter.api.Test;

/** Loads, reads, builds and prints configurations through the first revision of the API. */
class ConfigurationTest {

    @Test
    void readsTypedValuesAndFailsNamingThePlace() {
        Configuration c = Configuration.fromReader(new StringReader(
                "port: 8080\nname: app\nints: [1, 2]\nchild: {a: x}\nchildren:\n  - b: 1\n  - b: 2\nbad: foo\n"));
        List<Object> seen = new ArrayList<>();
        c.readInt("port", seen::add);
        c.readString("name", seen::add);
        c.readIntList("ints", seen::add);
        c.readConfiguration("child", e -> e.readString("a", seen::add));
        c.readConfigurationList("children", l -> l.forEach(e -> e.readInt("b", seen::add)));
        c.readInt("missing", seen::add);
        assertEquals(List.of(8080, "app", List.of(1, 2), "x", 1, 2), seen);
        assertEquals(3, c.read("missing", ConfigurationReader.OF_INTS, 3));

        assertEquals("reader:[8,5] Failed to parse \"foo\" as a int",
                assertThrows(ConfigurationException.class, () -> c.readInt("bad", seen::add)).getMessage());
        assertEquals("reader:[3,6] Expected a value, but was a list/array",
                assertThrows(ConfigurationException.class, () -> c.readString("ints", seen::add)).getMessage());
        assertEquals("reader:[1,0] No node named 'prot', did you mean 'port'?",
                assertThrows(ConfigurationException.class, () -> c.read("prot", ConfigurationReader.OF_INTS)).getMessage());
    }

    @Test
    void buildsPrintsAndReadsBackJson() {
        ConfigurationBuilder b = new ConfigurationBuilder().putInt("i", 1).putDouble("d", 2.5).putBoolean("t", true)
                .putString("s", "a, b \"c\" #d\n").putFloatList("f", 1.5f, 2f).putList("l", List.of("x", 12));
        b.addChild("c").putLong("n", 3);
        b.addChild("copy", Configuration.fromReader(new StringReader("x: 1")));
        Configuration c = b.build();
        assertEquals("{\"i\": 1, \"d\": 2.5, \"t\": \"true\", \"s\": \"a, b \\\"c\\\" #d\\u000a\", \"f\": [1.5, 2.0], "
                + "\"l\": [\"x\", 12], \"c\": {\"n\": 3}, \"copy\": {\"x\": \"1\"}}", c.toJSON());
        assertEquals(c, Configuration.fromReader(new StringReader(c.toJSON())));
    }

    @Test
    void equalsAListHoldingNull() {
        ConfigurationBuilder b = new ConfigurationBuilder().putList("l", Collections.singletonList(null));
        assertEquals(b.build(), b.build());
        assertNotEquals(b.build(), new ConfigurationBuilder().putList("l", List.of("x")).build());
    }
}
