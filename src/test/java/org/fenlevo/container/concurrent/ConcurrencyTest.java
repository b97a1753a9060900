package org.fenlevo.container.concurrent;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import org.fenlevo.container.Container;
import org.fenlevo.container.Container.State;
import org.fenlevo.container.ContainerConfiguration;
import org.fenlevo.container.Containers;
import org.fenlevo.container.lifecycle.LifecycleTest;
import org.fenlevo.util.Configuration;
import org.fenlevo.util.ConfigurationException;
import org.junit.jupiter.api.Test;

/** Daemons, scheduled methods, thread pools and the daemon launcher. */
public class ConcurrencyTest {

    /** Pumps until the container stops it. */
    public static class Pump {
        final CountDownLatch running = new CountDownLatch(3);
        volatile Thread thread;
        volatile boolean stopped;

        @Daemon(name = "pump")
        public void pump() {
            thread = Thread.currentThread();
            try {
                for (;;) {
                    running.countDown();
                    Thread.sleep(5);
                }
            } catch (InterruptedException e) {
                stopped = true;
            }
        }
    }

    public static class Ticker {
        volatile CountDownLatch rate = new CountDownLatch(3);
        final CountDownLatch cancelled = new CountDownLatch(1);
        final AtomicInteger delayRuns = new AtomicInteger();

        @ScheduleAtFixedRate(5)
        public void atRate() {
            rate.countDown();
        }

        @ScheduleWithFixedDelay(5)
        public void withDelay(SchedulingContext context) {
            delayRuns.incrementAndGet();
            if (context.getInvocationCount() == 3) {
                context.cancel();
                cancelled.countDown();
            }
        }
    }

    /** Shuts its container down from a scheduled method. */
    public static class Quitter {
        static final AtomicInteger runs = new AtomicInteger();

        @ScheduleAtFixedRate(5)
        public void quit(Container container) {
            runs.incrementAndGet();
            container.shutdown();
        }
    }

    @Test
    public void daemonRunsInItsOwnThreadUntilShutdown() throws Exception {
        Container c = new ContainerConfiguration().addService(Pump.class).create();
        c.start();
        Pump pump = c.getService(Pump.class);
        assertTrue(pump.running.await(5, SECONDS));
        Daemon.Info info = c.getService(ThreadManager.class).getDaemons().get("pump");
        assertSame(pump.thread, info.getThread());
        assertNotSame(Thread.currentThread(), pump.thread);

        c.shutdown();
        assertTrue(c.awaitState(State.TERMINATED, 5, SECONDS));
        assertTrue(pump.stopped);
        assertFalse(pump.thread.isAlive());
    }

    @Test
    public void scheduledMethodsRunUntilCancelledOrShutdown() throws Exception {
        ScheduledThreadPoolExecutor ses = new ScheduledThreadPoolExecutor(2);
        ContainerConfiguration conf = new ContainerConfiguration();
        conf.addService(Ticker.class).withThreads().addPoolNoShutdown("schedule", ses);
        Container c = conf.create();
        c.start();
        Ticker ticker = c.getService(Ticker.class);
        assertTrue(ticker.cancelled.await(5, SECONDS));
        ticker.rate = new CountDownLatch(3);
        assertTrue(ticker.rate.await(5, SECONDS));

        c.shutdown();
        assertTrue(c.awaitState(State.TERMINATED, 5, SECONDS));
        // the fixed delay task cancelled itself after its third run, the rest was cancelled at shutdown
        assertEquals(3, ticker.delayRuns.get());
        assertTrue(ses.getQueue().stream().allMatch(r -> ((Future<?>) r).isCancelled()));
        ses.shutdown();
    }

    @Test
    public void threadPoolsFromCodeAndConfiguration() throws Exception {
        ExecutorService cpu = Executors.newSingleThreadExecutor();
        ContainerConfiguration conf = new ContainerConfiguration();
        conf.withThreads().addPoolNoShutdown("cpu", cpu);
        conf.readConfiguration(Configuration.fromString(
                "threads:\n  pools:\n    - name: io\n      type: scheduled\n      size: 2\n    - type: forkjoin\n      size: 3\n"));
        Container c = conf.create();
        ThreadManager tm = c.getService(ThreadManager.class);
        assertSame(cpu, tm.getExecutor("cpu.compress"));
        ScheduledExecutorService io = tm.getScheduledExecutor("io.disk");
        assertEquals(2, ((ScheduledThreadPoolExecutor) io).getCorePoolSize());
        ForkJoinPool fj = tm.getForkJoinPool("any");
        assertEquals(3, fj.getParallelism());
        c.start().await();
        c.shutdown();
        assertTrue(c.awaitState(State.TERMINATED, 5, SECONDS));
        assertTrue(io.isShutdown() && fj.isShutdown());
        assertFalse(cpu.isShutdown());
        cpu.shutdown();

        assertEquals("string:[4,12] 'many' is not a valid int", assertThrows(ConfigurationException.class,
                () -> new ContainerConfiguration().readConfiguration(
                        Configuration.fromString("threads:\n  pools:\n    - type: executor\n      size: many\n"))).getMessage());
        assertTrue(assertThrows(ConfigurationException.class,
                () -> new ContainerConfiguration().readConfiguration(Configuration.fromString(
                        "threads:\n  pools:\n    - size: 1\n      type: queued\n"))).getMessage().startsWith("string:[4,12] 'queued' is not a valid enum"));
    }

    @Test
    public void deamonRunsTheContainerUntilItShutsDown() throws Exception {
        Thread main = new Thread(() -> {
            try {
                Containers.deamon(new String[0], Quitter.class);
            } catch (InterruptedException ignore) {}
        });
        main.start();
        main.join(5000);
        assertFalse(main.isAlive());
        assertTrue(Quitter.runs.get() > 0);
    }

    @Test
    public void deamonThrowsTheFailureOfTheStart() {
        assertEquals("boom", assertThrows(IllegalStateException.class,
                () -> Containers.deamon(new String[0], LifecycleTest.Failing.class)).getMessage());
    }
}
