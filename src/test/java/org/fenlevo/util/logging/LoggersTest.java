/*
 * Captures standard output and error to check that the console loggers from Loggers print only at
 * or above their level, and that the null logger prints nothing. A second test connects a
 * java.util.logging logger to a recording handler. It checks that records are filtered by that
 * logger's level, and that an error keeps SEVERE and the exception.
 */
package org.fenlevo.util.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.fenlevo.util.logging.Logger.Level;
import org.junit.jupiter.api.Test;

/** The loggers from Loggers print, or not, according to their level. */
class LoggersTest {

    @Test
    void systemAndNullLoggersPrintByLevel() {
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream o = new ByteArrayOutputStream(), e = new ByteArrayOutputStream();
        // Autoflushing streams replace the console, and finally restores them. The loggers are
        // created only after the swap, so every line they write lands in the buffers.
        System.setOut(new PrintStream(o, true));
        System.setErr(new PrintStream(e, true));
        try {
            // A logger at Info hides debug output.
            Logger so = Loggers.systemOut(Level.Info);
            so.debug("hidden");
            so.info("out");
            assertFalse(so.isDebugEnabled());
            Logger se = Loggers.systemErr(Level.Warn);
            se.info("hidden");
            // An error prints its message, then the exception's trace.
            se.error("err", new RuntimeException("cause"));
            // The null logger writes nothing, even at Fatal.
            Loggers.NULL_LOGGER.log(Level.Fatal, "hidden");
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        String nl = System.lineSeparator();
        assertEquals("out" + nl, o.toString());
        assertTrue(e.toString().startsWith("err" + nl + "java.lang.RuntimeException: cause"));
        assertFalse(e.toString().contains("hidden"));
    }

    @Test
    void jdkLoggerPassesRecordsByLevel() {
        List<LogRecord> records = new ArrayList<>();
        java.util.logging.Logger jul = java.util.logging.Logger.getLogger("loggerstest");
        // With parent handlers off, records reach only the list. The INFO level drops debug.
        jul.setUseParentHandlers(false);
        jul.setLevel(java.util.logging.Level.INFO);
        jul.addHandler(new Handler() {
            public void publish(LogRecord r) {
                records.add(r);
            }

            public void flush() {}

            public void close() {}
        });
        // Looked up by the same name, so it feeds the JDK logger configured above.
        Logger l = Loggers.fromJavaLogger("loggerstest");
        RuntimeException cause = new RuntimeException();
        l.debug("hidden");
        l.info("shown");
        l.error("failed", cause);
        assertFalse(l.isDebugEnabled());
        assertEquals(2, records.size());
        assertEquals("shown", records.get(0).getMessage());
        // An error arrives as SEVERE, carrying the same exception instance.
        assertEquals(java.util.logging.Level.SEVERE, records.get(1).getLevel());
        assertSame(cause, records.get(1).getThrown());
    }
}
