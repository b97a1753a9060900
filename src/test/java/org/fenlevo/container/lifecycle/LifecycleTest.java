/*
 * Checks how lifecycle handlers run during start and shutdown. It covers RunOnStart and RunOnStop
 * methods in level order, a failure that fails the start, and stop failures that are only logged.
 * It also covers refused levels, null supplied for an optional parameter, logger injection, and
 * resources that reach handlers without being services. The rest checks user-written handlers
 * keyed by an annotation or by an implemented type, including verify methods that reject classes
 * at create. Nested classes append what ran to the shared EVENTS list, and tests that read it
 * clear it first, so its contents show which handlers ran and in what order.
 */
package org.fenlevo.container.lifecycle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CompletionException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.fenlevo.container.Container;
import org.fenlevo.container.ContainerConfiguration;
import org.fenlevo.container.ContainerStartupFuture;
import org.fenlevo.container.ContainerTest;
import org.fenlevo.container.Inject;
import org.fenlevo.internal.container.logging.InjectLogger;
import org.fenlevo.util.logging.Logger;
import org.fenlevo.util.logging.Loggers;
import org.junit.jupiter.api.Test;

/** Lifecycle handlers run when containers start and stop. */
public class LifecycleTest {

    /**
     * A thread-safe list that handlers append to and tests read.
     */
    static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    public static class Ordered {
        /**
         * Declared before the earlier level to show that levels, not declaration order, decide the
         * sequence: 10 runs before 2000.
         */
        @RunOnStart
        @StartingAtLevel(2000)
        public void startLate() {
            EVENTS.add("start 2000");
        }

        @RunOnStart
        @StartingAtLevel(10)
        public void startEarly() {
            EVENTS.add("start 10");
        }

        /**
         * Stop handlers also run by ascending level: 500 before 3000.
         */
        @RunOnStop
        @StoppingAtLevel(500)
        public void stopEarly() {
            EVENTS.add("stop 500");
        }

        @RunOnStop
        @StoppingAtLevel(3000)
        public void stopLate() {
            EVENTS.add("stop 3000");
        }
    }

    public static class Failing {
        @RunOnStart
        public void fail() {
            // Thrown during start; the startup future completes exceptionally with this as cause,
            // and the container then terminates.
            throw new IllegalStateException("boom");
        }
    }

    public static class StartsAtZero {
        /**
         * Level 0 is refused, which fails the start with an IllegalArgumentException.
         */
        @RunOnStart
        @StartingAtLevel(0)
        public void start() {}
    }

    public static class StopsBelowZero {
        /**
         * A negative stop level is refused: the method never runs, and a Could not schedule
         * message naming the container is logged.
         */
        @RunOnStop
        @StoppingAtLevel(-1)
        public void refused() {
            EVENTS.add("refused");
        }

        @RunOnStop
        public void stop() {
            EVENTS.add("stopped");
        }

        /**
         * Its exception does not stop the shutdown; A handler failed is logged while stop still
         * runs.
         */
        @RunOnStop
        public void fails() {
            throw new IllegalStateException("stop failed");
        }
    }

    /** A handler supplies null for the parameter of a started method. */
    public static class GetsNull {
        @RunOnStart
        public void start(@Inject(optional = true) Thread missing) {
            EVENTS.add("started with " + missing);
        }
    }

    public static class WithLoggers {
        final Logger fromConstructor;

        /**
         * Receives the default logger set on the configuration; when none is set, a logger named
         * after this class.
         */
        @InjectLogger
        Logger field;

        public WithLoggers(@InjectLogger Logger logger) {
            this.fromConstructor = logger;
        }
    }

    public static class Dependency {}

    /** A resource, created with its dependency and run by the handlers. */
    public static class Resource {
        final Dependency dependency;

        public Resource(Dependency dependency) {
            this.dependency = dependency;
        }

        /**
         * Runs even though Resource is not a service, with its Dependency already injected.
         */
        @RunOnStart
        public void started() {
            EVENTS.add("resource started with " + (dependency != null));
        }
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target({ ElementType.METHOD, ElementType.TYPE })
    public @interface Audit {}

    /** Accepts only methods without parameters and classes that are Runnable. */
    public static class VerifyingHandler extends AnnotatedMethodHandler<Container, Audit, Object> {
        /**
         * Called when the container is created; throwing rejects the method, so create fails with
         * a message ending in this text.
         */
        @Override
        public void verify(Method method, Audit annotation) {
            if (method.getParameterCount() > 0) {
                throw new IllegalArgumentException("no parameters allowed");
            }
        }
    }

    public static class VerifyingClassHandler extends AnnotatedClassHandler<Container, Audit, Object> {
        /**
         * Rejects any annotated class that does not implement Runnable, failing create in the same
         * way.
         */
        @Override
        public void verify(Class<?> clazz, Audit annotation) {
            if (!Runnable.class.isAssignableFrom(clazz)) {
                throw new IllegalArgumentException("not runnable");
            }
        }
    }

    /**
     * Fails VerifyingHandler because its annotated method takes a parameter.
     */
    @Audit
    public static class AuditedWithParameter {
        @Audit
        public void audited(Container c) {}
    }

    /**
     * Fails VerifyingClassHandler because it does not implement Runnable.
     */
    @Audit
    public static class AuditedClass {}

    public static class MethodHandler extends AnnotatedMethodHandler<Container, Audit, Object> {
        /**
         * Called at start for each Audit-annotated method; records the method's name.
         */
        @Override
        public void componentStart(Context<Container, Audit, Object> context) throws Exception {
            EVENTS.add("method " + context.getMethod().getName());
        }
    }

    public static class ClassHandler extends AnnotatedClassHandler<Container, Audit, Object> {
        /**
         * Called at start for each Audit-annotated class; records the instance's simple class
         * name.
         */
        @Override
        public void componentStart(Context<Container, Audit, Object> context) throws Exception {
            EVENTS.add("class " + context.getInstance().getClass().getSimpleName());
        }
    }

    public static class RunnableHandler extends InstanceofHandler<Container, Runnable, Object> {
        /**
         * Matches components that implement Runnable and calls run on stop.
         */
        @Override
        public void componentStop(Context<Container, Runnable, Object> context) throws Exception {
            context.getInstance().run();
        }
    }

    /**
     * Triggers all three handlers, with its class and method annotated and Runnable implemented,
     * and passes both verifiers.
     */
    @Audit
    public static class Audited implements Runnable {
        @Audit
        public void audited() {}

        @Override
        public void run() {
            EVENTS.add("instance stopped");
        }
    }

    @Test
    public void runsOnStartAndStopInLevelOrder() {
        EVENTS.clear();
        Container c = new ContainerConfiguration().addService(Ordered.class).create();
        c.start().join();
        // Stop handlers have not run yet, so only the two start events appear, in level order.
        assertEquals(List.of("start 10", "start 2000"), EVENTS);
        c.shutdown().join();
        assertEquals(List.of("start 10", "start 2000", "stop 500", "stop 3000"), EVENTS);
    }

    @Test
    public void failingRunOnStartFailsTheStart() throws Exception {
        Container c = new ContainerConfiguration().addService(Failing.class).create();
        ContainerStartupFuture f = c.start();
        // join wraps the failure in a CompletionException whose cause is the original boom.
        CompletionException e = assertThrows(CompletionException.class, () -> f.join());
        assertEquals("boom", e.getCause().getMessage());
        assertTrue(f.isFailedOnStart());
        assertTrue(c.awaitState(Container.State.TERMINATED, 5, TimeUnit.SECONDS));
    }

    @Test
    public void refusedLevels() throws Exception {
        Container c = new ContainerConfiguration().addService(StartsAtZero.class).create();
        CompletionException e = assertThrows(CompletionException.class, () -> c.start().join());
        assertTrue(e.getCause() instanceof IllegalArgumentException, e.toString());
        assertTrue(c.awaitState(Container.State.TERMINATED, 5, TimeUnit.SECONDS));

        EVENTS.clear();
        ContainerTest.CollectingLogger logger = new ContainerTest.CollectingLogger();
        Container s = new ContainerConfiguration().setName("stops").setDefaultLogger(logger)
                .addService(StopsBelowZero.class).create();
        s.start().join();
        s.shutdown().join();
        assertTrue(s.awaitState(Container.State.TERMINATED, 5, TimeUnit.SECONDS));
        // Only stopped appears: refused was never scheduled, and fails added no event.
        assertEquals(List.of("stopped"), EVENTS);
        assertTrue(logger.messages.stream().anyMatch(m -> m.contains("Could not schedule") && m.contains("stops")),
                logger.messages.toString());
        assertTrue(logger.messages.stream().anyMatch(m -> m.contains("A handler failed") && m.contains("stops")),
                logger.messages.toString());
    }

    @Test
    public void nullFromAHandlerIsPassedToAStartedMethod() {
        EVENTS.clear();
        Container c = new ContainerConfiguration().addService(GetsNull.class).create();
        c.start().join();
        assertEquals(List.of("started with null"), EVENTS);
        c.shutdown().join();
    }

    @Test
    public void injectsLoggers() {
        Logger logger = Loggers.systemOut(Logger.Level.Info);
        // A default logger set on the configuration is passed as is to both the constructor and
        // the field.
        WithLoggers s = new ContainerConfiguration().setDefaultLogger(logger).addService(WithLoggers.class).create()
                .getService(WithLoggers.class);
        assertSame(logger, s.fromConstructor);
        assertSame(logger, s.field);

        WithLoggers jdk = new ContainerConfiguration().addService(WithLoggers.class).create().getService(WithLoggers.class);
        // Without one, the field gets a logger named after the receiving class.
        assertEquals(WithLoggers.class.getName(), jdk.field.getName());
    }

    @Test
    public void resourcesReachTheHandlers() {
        EVENTS.clear();
        Container c = new ContainerConfiguration().addService(Dependency.class).addResource(Resource.class).create();
        // addResource does not register a service, yet the handlers still act on the resource.
        assertFalse(c.hasService(Resource.class));
        c.start().join();
        assertEquals(List.of("resource started with true"), EVENTS);
        c.shutdown().join();
    }

    @Test
    public void userHandlers() {
        EVENTS.clear();
        Container c = new ContainerConfiguration().addService(MethodHandler.class).addService(ClassHandler.class)
                .addService(RunnableHandler.class).addService(Audited.class).create();
        c.start().join();
        // Sorted because the class and method handlers may record in either order.
        assertEquals(List.of("class Audited", "method audited"), EVENTS.stream().sorted().toList());
        c.shutdown().join();
        // Index 2 is the first entry after the two start events: the RunnableHandler's stop.
        assertEquals("instance stopped", EVENTS.get(2));

        // The exception may come rethrown from another thread of the parallel scan, wrapping the original
        assertTrue(assertThrows(IllegalArgumentException.class,
                () -> new ContainerConfiguration().addService(VerifyingHandler.class)
                        .addService(AuditedWithParameter.class).create()).getMessage().endsWith("no parameters allowed"));
        // Same for the class verifier with a class that is not Runnable.
        assertTrue(assertThrows(IllegalArgumentException.class,
                () -> new ContainerConfiguration().addService(VerifyingClassHandler.class)
                        .addService(AuditedClass.class).create()).getMessage().endsWith("not runnable"));
        // Audited satisfies both verifiers, so create succeeds.
        new ContainerConfiguration().addService(VerifyingHandler.class).addService(VerifyingClassHandler.class)
                .addService(Audited.class).create();
    }
}
