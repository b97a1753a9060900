/*
 * Exercises a container from configuration through to termination. Services go into a
 * ContainerConfiguration, and create builds a Container whose services already hold their
 * constructor and factory-method dependencies. The start and shutdown calls return futures that
 * the tests join and inspect. Each nested type is shaped to drive one path: a dependency chain, a
 * missing dependency, a cycle, a start from inside a constructor, or callbacks that record the
 * container state. CollectingLogger keeps logged messages so the tests can look for startup and
 * termination lines that name the container. The last test reads the name and logger from a YAML
 * file and checks how a bad value is reported.
 */
package org.fenlevo.container;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.fenlevo.container.lifecycle.RunOnStart;
import org.fenlevo.container.lifecycle.RunOnStop;
import org.fenlevo.internal.util.logging.AbstractLogger;
import org.fenlevo.util.Configuration;
import org.fenlevo.util.ConfigurationException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Creating, starting and shutting down containers. */
public class ContainerTest {

    /**
     * Added as a ready instance in servicesGetTheirDependencies, so the Clock the container builds
     * must hold that exact object.
     */
    public static class Repository {}

    public static class Clock {
        final Repository repository;

        /**
         * The single parameter is what the container must supply; the test compares it by identity
         * with the registered Repository.
         */
        public Clock(Repository repository) {
            this.repository = repository;
        }
    }

    /** Created through its static create method, and exposed as Runnable. */
    public static class Job implements Runnable {
        final Clock clock;

        /**
         * Private, so the container can only obtain a Job through the annotated static create
         * method.
         */
        private Job(Clock clock) {
            this.clock = clock;
        }

        /**
         * exposeAs registers the result under Runnable instead of Job, so hasService(Job.class) is
         * false while getService(Runnable.class) returns it; description is the text
         * ServiceManager lists for Runnable.
         */
        @Service(exposeAs = Runnable.class, description = "A job")
        public static Job create(Clock clock) {
            return new Job(clock);
        }

        @Override
        public void run() {}
    }

    public static class NeedsMissing {
        /**
         * Thread is never registered, so create fails and the error message must contain the
         * canonical name of Thread.
         */
        public NeedsMissing(Thread missing) {}
    }

    public static class Chicken {
        /**
         * Chicken and Egg each need the other, a cycle the container reports with a message
         * starting Circular dependency.
         */
        public Chicken(Egg egg) {}
    }

    public static class Egg {
        public Egg(Chicken chicken) {}
    }

    public static class StartsTooEarly {
        public StartsTooEarly(Container container) {
            // Calling start while the container is still being created must throw
            // IllegalContainerStateException out of create.
            container.start();
        }
    }

    /** Records the state of the container in each stage. */
    public static class Recorder {
        final Container container;
        /**
         * A thread-safe list, so the test can read what the callbacks appended without extra
         * locking.
         */
        final List<Container.State> states = new CopyOnWriteArrayList<>();

        public Recorder(Container container) {
            this.container = container;
        }

        @RunOnStart
        public void started() {
            // Records the state seen while start handlers run, which the test expects to be
            // STARTING rather than RUNNING.
            states.add(container.getState());
        }

        @RunOnStop
        public void stopped() {
            // Records the state seen while stop handlers run, expected to be SHUTDOWN.
            states.add(container.getState());
        }
    }

    /** Collects the messages logged. */
    public static class CollectingLogger extends AbstractLogger {
        public final List<String> messages = new CopyOnWriteArrayList<>();

        @Override
        public String getName() {
            return "collecting";
        }

        @Override
        public boolean isEnabled(Level level) {
            // Accepts Info and every level whose number is at least Info's; anything lower is
            // dropped by log.
            return level.getLevel() >= Level.Info.getLevel();
        }

        @Override
        public void log(Level level, String message, Throwable cause) {
            if (isEnabled(level)) {
                // Only the message text is kept; the cause is not stored.
                messages.add(message);
            }
        }
    }

    @Test
    public void servicesGetTheirDependencies() {
        Repository repository = new Repository();
        ContainerConfiguration conf = new ContainerConfiguration();
        // One ready instance and two classes: Clock must be built from the Repository instance,
        // and Job from that Clock.
        conf.addService(repository).addService(Clock.class).addService(Job.class);
        Container c = conf.create();

        // create alone leaves the container INITIALIZED, yet its services can already be fetched
        // before start.
        assertEquals(Container.State.INITIALIZED, c.getState());
        assertSame(repository, c.getService(Clock.class).repository);
        Job job = (Job) c.getService(Runnable.class);
        assertSame(c.getService(Clock.class), job.clock);
        assertTrue(c.hasService(Runnable.class));
        assertFalse(c.hasService(Job.class));
        // ServiceManager is itself fetched as a service; its map of available services is keyed by
        // the exposed type, not the implementation class.
        assertEquals("A job", c.getService(ServiceManager.class).getAvailableServices().get(Runnable.class));

        ContainerInjectionException e = assertThrows(ContainerInjectionException.class,
                () -> new ContainerConfiguration().addService(NeedsMissing.class).create());
        assertTrue(e.getMessage().contains(Thread.class.getCanonicalName()), e.getMessage());
        e = assertThrows(ContainerInjectionException.class,
                () -> new ContainerConfiguration().addService(Chicken.class).addService(Egg.class).create());
        assertTrue(e.getMessage().startsWith("Circular dependency"), e.getMessage());
    }

    @Test
    public void startAndShutdown() throws Exception {
        CollectingLogger logger = new CollectingLogger();
        ContainerConfiguration conf = new ContainerConfiguration();
        conf.setName("main").setDefaultLogger(logger);
        conf.addService(Recorder.class);
        Container c = conf.create();

        // join returns the container itself, while await only waits for the outcome.
        ContainerStartupFuture startup = c.start();
        assertSame(c, startup.join());
        startup.await();
        assertTrue(startup.isStartedSuccesfully());
        assertNull(startup.getException());
        assertFalse(startup.getStartupTime().isNegative());
        assertTrue(c.awaitState(Container.State.RUNNING, 1, TimeUnit.SECONDS));

        ContainerShutdownFuture shutdown = c.shutdown();
        assertSame(c, shutdown.join());
        assertTrue(shutdown.isTerminated());
        assertEquals(Container.State.TERMINATED, c.getState());
        // Calling start on a container that started and then terminated returns a future with the
        // same startup time as the first start.
        assertEquals(startup.getStartupTime(), c.start().getStartupTime());
        Recorder recorder = c.getService(Recorder.class);
        // Exactly one start callback and one stop callback ran, in that order.
        assertEquals(List.of(Container.State.STARTING, Container.State.SHUTDOWN), recorder.states);
        // The logger set as default must receive a message holding both started and the container
        // name main.
        assertTrue(logger.messages.stream().anyMatch(m -> m.contains("started") && m.contains("main")), logger.messages.toString());
        assertTrue(logger.messages.stream().anyMatch(m -> m.contains("terminated") && m.contains("main")), logger.messages.toString());
    }

    @Test
    public void shutdownRightAfterStartTerminates() throws Exception {
        // Looped twenty times to exercise a shutdown issued while the start may still be under
        // way; every container must still reach TERMINATED.
        for (int i = 0; i < 20; i++) {
            Container c = new ContainerConfiguration().create();
            c.start();
            c.shutdown().join();
            assertTrue(c.awaitState(Container.State.TERMINATED, 5, TimeUnit.SECONDS));
        }
    }

    @Test
    public void wrongStates() {
        Container c = new ContainerConfiguration().addService(Repository.class).create();
        // Shutting down a container that was never started takes it straight to TERMINATED.
        c.shutdown().join();
        assertEquals(Container.State.TERMINATED, c.getState());
        // After that, services are no longer served, and the message says the container never
        // started.
        IllegalContainerStateException e = assertThrows(IllegalContainerStateException.class,
                () -> c.getService(Repository.class));
        assertTrue(e.getMessage().contains("never started"), e.getMessage());
        // A later start reports failure through its future instead of throwing.
        assertTrue(c.start().isFailedOnStart());

        assertThrows(IllegalContainerStateException.class,
                () -> new ContainerConfiguration().addService(StartsTooEarly.class).create());
    }

    @Test
    public void configuredFromAYamlFile(@TempDir Path dir) throws Exception {
        // Two top-level keys: name becomes the container name, and logger becomes the name of the
        // default logger.
        Path file = Files.writeString(dir.resolve("container.yaml"), "name: fromfile\nlogger: fromfile.log\n");
        ContainerConfiguration conf = new ContainerConfiguration();
        conf.readConfiguration(Configuration.fromFile(file));
        assertEquals("fromfile", conf.getName());
        assertEquals("fromfile.log", conf.getDefaultLogger().getName());

        Container c = conf.create();
        assertEquals("fromfile", c.getName());

        // Rewrites the file so the fourth line holds a value that is not a boolean.
        Files.writeString(file, "name: bad\nmanagement:\n  jmx:\n    enabled: maybe\n");
        ConfigurationException e = assertThrows(ConfigurationException.class,
                () -> new ContainerConfiguration().readConfiguration(Configuration.fromFile(file)));
        // The message must hold the position prefix [4, for the fourth line, where maybe sits, and
        // the quoted bad value.
        assertTrue(e.getMessage().contains("[4,") && e.getMessage().contains("'maybe'"), e.getMessage());
    }
}
