/*
 * Runs scheduled tasks grouped by positive integer level, one level at a time in ascending order.
 * trySchedule puts each task into the queue node for its level, held in a sorted concurrent map.
 * executeTasks drains that map from the lowest key: with no pool it runs a node's tasks on the
 * calling thread, otherwise it submits them to the fork-join pool and joins them. currentNode is
 * shared state read by getCurrentLevel, which decides whether trySchedule still accepts a level.
 * Each node's awaitStart latch releases awaitLevel callers when its level begins, and the
 * termination latch opens when executeTasks returns.
 */
package org.fenlevo.internal.container.componenthandler;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.RecursiveAction;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.fenlevo.container.Container;
import org.fenlevo.container.Container.State;
import org.fenlevo.container.RuntimeContainerException;
import org.fenlevo.internal.container.logging.ContainerLogger;
import org.fenlevo.internal.util.ThrowableUtil;

@SuppressWarnings("PMD.AvoidCatchingThrowable")
class DefaultLevelRunner implements LevelRunner {

    /**
     * Queue of pending tasks for one level. awaitStart opens once the level begins or executeTasks
     * ends. done is set under the node's monitor once the queue is found empty, and from then on
     * trySchedule refuses additions.
     */
    static class Node extends ConcurrentLinkedQueue<Task> {
        final CountDownLatch awaitStart;
        final int level;
        volatile boolean done;

        Node(int level) {
            awaitStart = new CountDownLatch(1);
            this.level = level;
        }
    }

    /**
     * A failure shuts the container down when this runner handles the STARTING state. In any other
     * state the failure is logged.
     */
    static class Task extends RecursiveAction {
        final ThrowableRunnable r;

        final DefaultLevelRunner runner;

        Task(DefaultLevelRunner runner, ThrowableRunnable r) {
            this.r = r;
            this.runner = runner;
        }

        /**
         * Every Throwable is caught here, so a join on this task in executeParallel returns
         * normally even when the runnable fails. The failure reaches the container only through
         * shutdown or the log.
         */
        @Override
        public void compute() {
            try {
                r.run();
            } catch (Throwable t) {
                if (runner.state == State.STARTING) {
                    runner.container.shutdown(t);
                } else {
                    runner.logger.error("A handler failed [name = " + runner.container.getName() + "]", t);
                }
            }
        }
    }

    final Container container;

    volatile Node currentNode;

    /**
     * When true, keepRunning ignores the container state, so this runner keeps going while the
     * container is shutting down.
     */
    final boolean isShutdown;

    final ReentrantLock lock = new ReentrantLock();

    /**
     * Keyed by level; sorted, so firstEntry always yields the lowest level still pending.
     */
    final ConcurrentSkipListMap<Integer, Node> nodes = new ConcurrentSkipListMap<>();

    /**
     * A null pool selects executeSerial instead of executeParallel.
     */
    final ForkJoinPool pool;

    final State state;

    final CountDownLatch termination = new CountDownLatch(1);

    final ContainerLogger<?> logger;

    public DefaultLevelRunner(Container container, State state, ForkJoinPool pool, ContainerLogger<?> logger) {
        this.pool = pool;
        this.logger = logger;
        this.state = state;

        this.container = Objects.requireNonNull(container);
        this.isShutdown = state.isShutdown();
    }

    @Override
    public void awaitLevel(int level) throws InterruptedException {
        // Only levels above the current one need waiting. The node is created if absent so its
        // latch exists before the level starts.
        if (level > getCurrentLevel()) {
            Node n = nodes.computeIfAbsent(level, e -> new Node(level));
            // The executor may have advanced between the two reads. For example, with the current
            // level at 3, awaitLevel(5) creates node 5; if the runner has meanwhile moved to 6,
            // the latch is not awaited and the node is removed. remove(level, n) removes it only
            // if it is still mapped to this same node.
            if (level > getCurrentLevel()) {
                n.awaitStart.await();
            } else if (level < getCurrentLevel()) {
                nodes.remove(level, n);
            }
        }
    }

    @Override
    public boolean awaitLevel(int level, long timeout, TimeUnit unit) throws InterruptedException {
        if (level > getCurrentLevel()) {
            Node n = nodes.computeIfAbsent(level, e -> new Node(level));
            if (level > getCurrentLevel()) {
                // Returns false if the timeout elapses before the level starts.
                return n.awaitStart.await(timeout, unit);
            } else if (level < getCurrentLevel()) {
                nodes.remove(level, n);
            }
        }
        return true;
    }

    @Override
    public void awaitTermination() throws InterruptedException {
        termination.await();
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return termination.await(timeout, unit);
    }

    private void executeParallel(Node n) {
        // currentNode is set before the monitor is taken. A trySchedule that locks after the
        // submit loop below finds awaitStart open and submits its own task. Tasks added earlier
        // are in the queue iterated below.
        this.currentNode = n;
        // First step set the node to active, and cause a happens-before
        // edge by inserting all the tasks
        synchronized (n) {
            n.awaitStart.countDown();
            for (Iterator<Task> iter = n.iterator(); iter.hasNext();) {
                Task t = iter.next();
                // When the container is shutting down, a task is removed from the queue rather
                // than submitted, so the join loop below never waits on it.
                if (keepRunning()) {
                    pool.submit(t);
                } else {
                    iter.remove();
                }
            }
        }
        // Drains the queue, joining each task, including tasks that trySchedule added and executed
        // while this loop runs. The emptiness check and done are set under the same monitor that
        // trySchedule uses, so no task can be added after done becomes true.
        for (;;) {
            Task r = n.poll();
            if (r != null) {
                r.join();
            } else { // n.poll == null, check if there a new tasks again
                synchronized (n) {
                    if (n.isEmpty()) {
                        n.done = true;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Runs the tasks one by one on the calling thread. A failing task throws out of this method,
     * and through executeTasks; the finally block there still releases all latches.
     */
    private void executeSerial(Node n) {
        this.currentNode = n;
        n.awaitStart.countDown();
        for (;;) {
            // The shutdown check is skipped when this runner itself serves a shutdown state,
            // because such a runner must finish its tasks.
            if (!isShutdown) {
                if (container.getState().isShutdown()) {// Abort if shutdown or fails
                    return;
                }
            }
            Task r = n.poll();
            if (r != null) {
                try {// TODO (if fails container.stop()?
                    // This calls the runnable directly, not Task.compute, so Task's STARTING-state
                    // shutdown handling does not apply here and failures propagate to the caller.
                    r.r.run();
                } catch (Throwable initException) {
                    // A throwable the helper does not rethrow is wrapped in
                    // RuntimeContainerException, so the method throws only unchecked exceptions.
                    ThrowableUtil.rethrowErrorOrRuntimeException(initException);
                    throw new RuntimeContainerException("Could not run handler", initException);
                }
            } else { // n.poll == null, check if there a new tasks again
                synchronized (n) {
                    if (n.isEmpty()) {
                        n.done = true;
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void executeTasks() {
        try {
            executeTasks0();
        } finally {
            // This runs even when a serial task throws. Marking each remaining node done makes
            // later trySchedule calls return false, and counting down the latches releases every
            // awaitLevel waiter.
            for (Node n : nodes.values()) {
                n.done = true;
                n.awaitStart.countDown();
            }
            // termination is opened before currentNode is cleared. After the runner has started, a
            // null currentNode therefore comes with isTerminated true, and getCurrentLevel yields
            // MAX_VALUE rather than 0.
            termination.countDown();
            this.currentNode = null;
            if (state == State.SHUTDOWN) {
                // TODO uninject...
            }
        }
    }

    /**
     * Runs one node per iteration, lowest key first. For nodes {1, 5}, it runs 1, polls it, runs
     * 5, polls it, then finds no entry and returns. A node stays in the map while it runs, so
     * trySchedule for the running level finds the same node through computeIfAbsent.
     */
    public void executeTasks0() {
        if (nodes.isEmpty()) {
            return;
        }
        Map.Entry<Integer, Node> e;
        for (;;) {
            // Checked before each level, so a container shutdown stops the runner at the next
            // level boundary.
            if (!keepRunning()) {
                return;
            }
            e = nodes.firstEntry();
            if (e == null) {
                return;
            }
            currentNode = e.getValue();

            if (pool == null) {
                executeSerial(currentNode);
            } else {
                executeParallel(currentNode);
            }
            // Removes the entry just run, so the next iteration moves on to the next pending
            // level.
            nodes.pollFirstEntry();
        }
    }

    @Override
    public int getCurrentLevel() {
        // Read once into a local, because executeTasks may set the field to null concurrently.
        Node currentNode = this.currentNode;
        if (currentNode == null) {
            // Returns 0 before any level has started, which lets trySchedule accept every positive
            // level. Returns MAX_VALUE after termination, which makes trySchedule refuse all
            // levels.
            return isTerminated() ? Integer.MAX_VALUE : 0;
        }
        return currentNode.level;
    }

    @Override
    public boolean isTerminated() {
        return termination.getCount() == 0;
    }

    boolean keepRunning() {
        return isShutdown || !container.getState().isShutdown();
    }

    @Override
    public boolean trySchedule(int level, ThrowableRunnable runnable) {
        // Levels run from 1 to MAX_VALUE - 1. MAX_VALUE is excluded because, as the terminated
        // marker, it would pass the level >= getCurrentLevel() test after termination.
        Objects.requireNonNull(runnable);
        if (level <= 0) {
            throw new IllegalArgumentException("The specified level must be a positive number (>0), was " + level);
        } else if (level == Integer.MAX_VALUE) {
            throw new IllegalArgumentException("The specified level cannot be Integer.MAX_VALUE");
        }
        // With the current level at 3, level 2 is refused, level 3 joins the running node unless
        // it is done, and level 7 is queued to run later.
        if (level >= getCurrentLevel()) {
            Node n = nodes.computeIfAbsent(level, e -> new Node(level));
            Task t = new Task(this, runnable);
            synchronized (n) {
                // A done node has already been drained, so a task added to it would never run.
                if (n.done) {
                    System.out.println("FAIL");
                    return false;
                } else {
                    n.add(t);
                    // Once executeParallel has passed its submit loop for the running level (it
                    // opens awaitStart there), a task added to that level must be started here.
                    if (pool != null && currentNode == n && n.awaitStart.getCount() == 0) {
                        pool.execute(t);
                    }
                }
            }
            return true;
        }
        System.out.println("FAIL");
        return false;
    }
}
