/*
 * Exercises the container's threads. A @Daemon method runs in its own thread until shutdown
 * interrupts it. Scheduled methods run at a fixed rate or with a fixed delay, and can cancel or
 * reschedule themselves through SchedulingContext. Named thread pools supplied in code are used
 * but left open. Containers.deamon runs a container until it terminates, or rethrows a failed
 * start. Latches and atomic counters let the test thread wait for work done on container threads.
 */
package org.fenlevo.container.concurrent;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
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
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import org.fenlevo.container.Container;
import org.fenlevo.container.Container.State;
import org.fenlevo.container.ContainerConfiguration;
import org.fenlevo.container.Containers;
import org.fenlevo.container.lifecycle.LifecycleTest;
import org.junit.jupiter.api.Test;

/** Daemons, scheduled methods, thread pools and the daemon launcher. */
public class ConcurrencyTest {

    /** Pumps until the container stops it. */
    public static class Pump {
        /**
         * Counts down on each loop pass; three passes prove the daemon loop is running.
         */
        final CountDownLatch running = new CountDownLatch(3);
        /**
         * Volatile because it is written on the daemon thread and read by the test thread.
         */
        volatile Thread thread;
        volatile boolean stopped;

        @Daemon(name = "pump")
        public void pump() {
            thread = Thread.currentThread();
            try {
                for (;;) {
                    running.countDown();
                    // The interrupt from shutdown lands here, ending the loop through the catch.
                    Thread.sleep(5);
                }
            } catch (InterruptedException e) {
                // Set only on interruption; the test asserts it to confirm that shutdown stopped
                // the daemon this way.
                stopped = true;
            }
        }
    }

    public static class Ticker {
        /**
         * Volatile and replaced by the test to wait for three more runs at each stage.
         */
        volatile CountDownLatch rate = new CountDownLatch(3);
        volatile SchedulingContext rateContext;
        final CountDownLatch cancelled = new CountDownLatch(1);
        final AtomicInteger delayRuns = new AtomicInteger();

        @ScheduleAtFixedRate(5)
        public void atRate(SchedulingContext context) {
            // Keeps the context so the test can cancel and reschedule this task from outside.
            rateContext = context;
            rate.countDown();
        }

        @ScheduleWithFixedDelay(5)
        public void withDelay(SchedulingContext context) {
            delayRuns.incrementAndGet();
            // On the third invocation the task cancels itself, so delayRuns should end at exactly
            // 3.
            if (context.getInvocationCount() == 3) {
                context.cancel();
                cancelled.countDown();
            }
        }
    }

    /** Shuts its container down from a scheduled method. */
    public static class Quitter {
        /**
         * Static because Containers.deamon builds the Quitter itself, leaving the test no instance
         * to inspect.
         */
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
        // ThreadManager lists daemons under the name given in the annotation.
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
        // The executor named schedule is added without shutdown; its queue is later checked for
        // the scheduled tasks.
        conf.addService(Ticker.class).withThreads().addPoolNoShutdown("schedule", ses);
        Container c = conf.create();
        c.start();
        Ticker ticker = c.getService(Ticker.class);
        assertTrue(ticker.cancelled.await(5, SECONDS));
        ticker.rate = new CountDownLatch(3);
        assertTrue(ticker.rate.await(5, SECONDS));
        // cancelled while idle, then rescheduled, it runs on at the new rate
        ticker.rateContext.cancel();
        ticker.rate = new CountDownLatch(3);
        // Initial delay 0 and a 5 ms period; the fresh latch proves that runs resumed.
        ticker.rateContext.rescheduleAtFixedRate(0, 5, MILLISECONDS);
        assertTrue(ticker.rate.await(5, SECONDS));

        c.shutdown();
        assertTrue(c.awaitState(State.TERMINATED, 5, SECONDS));
        // the fixed delay task cancelled itself after its third run, the rest was cancelled at shutdown
        assertEquals(3, ticker.delayRuns.get());
        // Every task left in the executor's queue must be cancelled, since the pool itself stays
        // open.
        assertTrue(ses.getQueue().stream().allMatch(r -> ((Future<?>) r).isCancelled()));
        ses.shutdown();
    }

    @Test
    public void threadPoolsFromCode() throws Exception {
        ExecutorService cpu = Executors.newSingleThreadExecutor();
        ContainerConfiguration conf = new ContainerConfiguration();
        conf.withThreads().addPoolNoShutdown("cpu", cpu);
        Container c = conf.create();
        ThreadManager tm = c.getService(ThreadManager.class);
        // The dotted name cpu.compress resolves to the pool registered as cpu.
        assertSame(cpu, tm.getExecutor("cpu.compress"));
        c.start().await();
        c.shutdown();
        assertTrue(c.awaitState(State.TERMINATED, 5, SECONDS));
        // Added without shutdown, so the pool stays open after the container terminates and the
        // test closes it.
        assertFalse(cpu.isShutdown());
        cpu.shutdown();
    }

    @Test
    public void deamonRunsTheContainerUntilItShutsDown() throws Exception {
        Thread main = new Thread(() -> {
            try {
                // deamon blocks until the container terminates; the Quitter's scheduled shutdown
                // lets it return within the join timeout.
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
        // The start failure from LifecycleTest.Failing comes out as the original
        // IllegalStateException with message boom.
        assertEquals("boom", assertThrows(IllegalStateException.class,
                () -> Containers.deamon(new String[0], LifecycleTest.Failing.class)).getMessage());
    }
}
