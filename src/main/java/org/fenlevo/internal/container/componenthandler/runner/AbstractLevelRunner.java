/*
 * Runs queued tasks level by level in ascending order and lets other threads wait for one level or
 * for the whole run to end. trySchedule adds tasks to a per-level Node in a sorted map. runNode
 * takes the lowest Node, drains it, removes it and moves on, releasing the latches of lower levels
 * each time. When the map is empty or shutdown was called, terminate marks each Node done, counts
 * down the termination latch and releases every level latch.
 */
package org.fenlevo.internal.container.componenthandler.runner;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public abstract class AbstractLevelRunner implements LevelRunner {

    /**
     * One latch per awaited level, created lazily by the await methods and released by runNode
     * once a higher level starts, or by terminate.
     */
    private final ConcurrentHashMap<Integer, CountDownLatch> awaitStarted = new ConcurrentHashMap<>();

    volatile Node currentNode;

    volatile boolean isShutdown;

    final ReentrantLock lock = new ReentrantLock();

    final ConcurrentSkipListMap<Integer, Node> nodes = new ConcurrentSkipListMap<>();

    final CountDownLatch termination = new CountDownLatch(1);

    /** {@inheritDoc} */
    @Override
    public void awaitLevelFinished(int level) throws InterruptedException {
        // A level is finished once the current level is above it. Its latch is counted down then,
        // or by terminate.
        if (level > 0 && getCurrentLevel() <= level) {
            // The level is checked again after the latch exists, because runNode may have passed
            // this level before computeIfAbsent and would then never count this latch down.
            CountDownLatch cdl = awaitStarted.computeIfAbsent(level, e -> new CountDownLatch(1));
            if (getCurrentLevel() <= level) {
                cdl.await();
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean awaitLevelFinished(int level, long timeout, TimeUnit unit) throws InterruptedException {
        if (level > 0 && getCurrentLevel() <= level) {
            CountDownLatch cdl = awaitStarted.computeIfAbsent(level, e -> new CountDownLatch(1));
            if (getCurrentLevel() <= level) {
                return cdl.await(timeout, unit);
            }
        }
        // Level 0 or below, or a level already finished, needs no wait and counts as success.
        return true;
    }

    @Override
    public void awaitTermination() throws InterruptedException {
        termination.await();
    }

    /** {@inheritDoc} */
    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return termination.await(timeout, unit);
    }

    private void executeNode(ForkJoinPool pool, Node n) {
        currentNode = n;
        // Tasks added to this Node while it runs are picked up by the same loop; shutdown stops it
        // part way through a level.
        while (!isShutdown()) {
            final Runnable r = n.poll();

            if (r != null) {
                r.run();
            } else {
                // synchronize the last check
                synchronized (n) {
                    // This check holds the same Node monitor as trySchedule, so a task is either
                    // added before the Node is seen empty and then run, or refused because done is
                    // set.
                    if (n.isEmpty()) {
                        n.done = true;
                        break;
                    }
                }
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public int getCurrentLevel() {
        final Node currentNode = this.currentNode;
        if (currentNode == null) {
            // Before the first level is taken this reports 0, and after terminate
            // Integer.MAX_VALUE, so every level then counts as finished and trySchedule refuses
            // everything.
            return isTerminated() ? Integer.MAX_VALUE : 0;
        } else {
            return currentNode.level;
        }
    }

    boolean isShutdown() {
        return isShutdown;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isTerminated() {
        return termination.getCount() == 0;
    }

    @Override
    public void runInParallel(final ForkJoinPool pool) {
        runNode(pool);
    }

    void terminate() {
        for (Node n : nodes.values()) {
            n.done = true;
        }

        termination.countDown();

        this.currentNode = null;

        // Released last, so an awaiter that added its latch after this loop sees the runner
        // terminated and does not wait.
        for (CountDownLatch cdl : awaitStarted.values()) {
            cdl.countDown();
        }
    }

    /* termination of serial or parallel call must call terminate! */
    private void runNode(final ForkJoinPool pool) {
        while (!isShutdown()) {
            final Map.Entry<Integer, Node> e = nodes.firstEntry();
            if (e == null) {
                break;
            }

            this.currentNode = e.getValue();

            // Set before the latches are released, so an awaiter that misses this loop sees the new
            // level. Every level below it has finished, whether or not it had tasks.
            for (Map.Entry<Integer, CountDownLatch> l : awaitStarted.entrySet()) {
                if (l.getKey() < e.getKey()) {
                    l.getValue().countDown();
                }
            }

            executeNode(pool, e.getValue());

            nodes.pollFirstEntry();
        }

        terminate();
    }

    /** {@inheritDoc} */
    @Override
    public void runSerially() {
        runNode(null);
    }

    /** {@inheritDoc} */
    @Override
    public void shutdown() {
        isShutdown = true;
    }

    @Override
    public boolean trySchedule(int level, Runnable runnable) {
        // Only levels above the running one are accepted: with level 3 running, trySchedule(3, r)
        // returns false and trySchedule(5, r) creates or joins Node 5; before any run, levels must
        // be at least 1.
        if (getCurrentLevel() < level) {
            Node n = nodes.computeIfAbsent(level, i -> new Node(i));
            synchronized (n) {
                // done is set when the Node has drained or by terminate, and a task added after
                // that would never run.
                if (n.done) {
                    return false;
                }
                n.add(runnable);
            }
            return true;
        }
        return false;
    }

    static class Node extends ConcurrentLinkedQueue<Runnable> {
        volatile boolean done;

        final int level;

        Node(int level) {
            this.level = level;
        }
    }
}
