package org.fenlevo.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Loads YAML configurations, reads typed values, and builds and prints configurations. */
class ConfigurationTest {

    private static final String YAML = "port: 8080\nname: app\nratio: 0.5\nints: [1, 2, 3]\ncsv: 4, 5, 6\n"
            + "child:\n  a: x\nchildren:\n  - b: 1\n  - b: 2\n";

    @Test
    void loadsFromEverySourceAndReadsTypedValues(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("app.yml");
        Files.writeString(file, YAML);
        Configuration c = Configuration.fromString(YAML);
        try (URLClassLoader loader = new URLClassLoader(new URL[] { dir.toUri().toURL() }, null)) {
            for (Configuration other : List.of(Configuration.fromFile(file), Configuration.fromFile(file.toString()),
                    Configuration.fromURL(file.toUri().toURL()), Configuration.fromReader(new StringReader(YAML)),
                    Configuration.fromInputStream(new ByteArrayInputStream(YAML.getBytes(StandardCharsets.UTF_8))),
                    Configuration.fromClasspath("app.yml", loader))) {
                assertEquals(c, other);
            }
        }
        assertEquals(8080, c.getInt("port"));
        assertEquals("app", c.getString("name"));
        assertEquals(0.5, c.getDouble("ratio"));
        assertEquals(List.of(1, 2, 3), c.getIntList("ints"));
        assertEquals(List.of(4, 5, 6), c.getIntList("csv"));
        assertEquals("x", c.getChild("child").getString("a"));
        List<Integer> bs = new ArrayList<>();
        c.getChildList("children").forEach(e -> bs.add(e.getInt("b")));
        assertEquals(List.of(1, 2), bs);
        assertEquals(List.of("child", "children", "csv", "ints", "name", "port", "ratio"), List.copyOf(c.keySet()));

        // Defaults and consumers apply only to absent keys.
        assertEquals(7, c.getIntOr("missing", 7));
        assertEquals(8080, c.getIntOr("port", 7));
        assertEquals(List.of(), c.getIntList("missing"));
        List<Object> seen = new ArrayList<>();
        c.getInt("missing", seen::add);
        c.getInt("port", seen::add);
        c.getChild("child", e -> seen.add(e.getString("a")));
        assertEquals(List.of(8080, "x"), seen);
    }

    @Test
    void wrongValuesFailNamingTheirPlace(@TempDir Path dir) throws Exception {
        Configuration c = Configuration.fromString("port: foo\nlimit: 30\nchild: x\nlist: [1, y]\ncsv: 1, z\n");
        assertEquals("string:[1,6] 'foo' is not a valid int",
                assertThrows(ConfigurationException.class, () -> c.getInt("port")).getMessage());
        assertEquals("string:[2,7] '30' must be less than 23",
                assertThrows(ConfigurationException.class, () -> c.getInt("limit", Validator.lessThan(23))).getMessage());
        assertEquals("string:[3,7] Expected a map, but was a value",
                assertThrows(ConfigurationException.class, () -> c.getChild("child")).getMessage());
        assertEquals("string:[3,7] Expected a list/array, but was a value",
                assertThrows(ConfigurationException.class, () -> c.getChildList("child")).getMessage());
        assertEquals("string:[4,10] 'y' is not a valid int",
                assertThrows(ConfigurationException.class, () -> c.getIntList("list")).getMessage());
        assertEquals("string:[5,5] '1, z' contains an element 'z' that is not a valid int",
                assertThrows(ConfigurationException.class, () -> c.getIntList("csv")).getMessage());
        assertEquals("string:[4,6] Expected a value, but was a list/array",
                assertThrows(ConfigurationException.class, () -> c.getString("list")).getMessage());
        assertEquals("string:[1,0] No node named 'prt', did you mean 'port'?",
                assertThrows(ConfigurationException.class, () -> c.getInt("prt")).getMessage());
        assertThrows(ConfigurationException.class, () -> c.getIntOr("port", 1));

        Path file = dir.resolve("bad.yml");
        Files.writeString(file, "a: [1, 2]\n");
        assertTrue(assertThrows(ConfigurationException.class, () -> Configuration.fromFile(file).getInt("a"))
                .getMessage().startsWith(file + ":[1,3] Expected a value"));
        assertThrows(ConfigurationException.class, () -> Configuration.fromString("- a\n- b\n"));
    }

    @Test
    void buildsPrintsAndReadsBackJson() {
        ConfigurationBuilder b = new ConfigurationBuilder().putInt("i", 1).putDouble("d", 2.5).putBoolean("t", true)
                .putString("s", "12").putString("q", "a, b \"c\" \\ #d\n\t\u0001\u0085\u2028\u00e9\ud83d\ude00")
                .putStringList("sl", "x", "[y]").putDoubleList("dl", List.of(1.5, 2.0)).putEnum("e", TimeUnit.DAYS)
                .putBigDecimal("bd", new BigDecimal("100"));
        b.putChild("c").putInt("n", 3);
        b.putChildList("cl", Configuration.fromString("x: 1"), Configuration.fromString("x: 2"));
        Configuration c = b.build();
        assertEquals(c, Configuration.fromString(c.toJSON()));
        assertEquals(c, c.toBuilder().build());
        assertEquals("a, b \"c\" \\ #d\n\t\u0001\u0085\u2028\u00e9\ud83d\ude00", c.getString("q"));
        assertEquals(List.of("x", "[y]"), c.getStringList("sl"));
        assertEquals(List.of(1.5, 2.0), c.getDoubleList("dl"));
        assertEquals(TimeUnit.DAYS, c.getEnum("e", TimeUnit.class));
        assertEquals(0, new BigDecimal("100").compareTo(c.getBigDecimal("bd")));
        assertEquals(3, c.getChild("c").getInt("n"));
        assertEquals(2, c.getChildList("cl").get(1).getInt("x"));

        // Only number and boolean literals are bare, also for plain YAML scalars that are not numbers.
        assertEquals("{\"i\": 1, \"d\": 2.5, \"t\": true, \"s\": \"12\", \"l\": [\"a\"], \"c\": {}}",
                new ConfigurationBuilder().putInt("i", 1).putDouble("d", 2.5).putBoolean("t", true).putString("s", "12")
                        .putStringList("l", "a").putChild("c", Configuration.EMPTY).toJSON());
        Configuration plain = Configuration.fromString("q: a, b\nr: '[x]'\nh: a #b\nn: 0x1F\n");
        assertEquals("{\"q\": \"a, b\", \"r\": \"[x]\", \"h\": \"a\", \"n\": \"0x1F\"}", plain.toJSON());
        assertEquals(plain, Configuration.fromString(plain.toJSON()));
        assertEquals("{}", Configuration.EMPTY.toString());
    }

    @Test
    void removedKeyIsGone() {
        ConfigurationBuilder b = new ConfigurationBuilder().putString("temp", "x").putInt("i", 1).remove("temp");
        assertFalse(b.containsKey("temp"));
        assertEquals("{\"i\": 1}", b.toJSON());
        assertEquals(Configuration.fromString("i: 1"), b.build());
    }
}
