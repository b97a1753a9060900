package org.fenlevo.internal.container.componenthandler;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Does two things:
 * 
 * Allows you to await a given level.
 * 
 * Allows you to add a task at any level above the current level.
 *
 */
public class LevelRunner2 {

	private final ConcurrentSkipListMap<Integer, Node> levels = new ConcurrentSkipListMap<>();

	/**
	 * Volatile so that the checks made without a lock see level changes made by other threads.
	 */
	volatile int currentRunLevel;

	final boolean isStopping = false;

	final ForkJoinPool fjp;

	public LevelRunner2(ForkJoinPool fjp) {
		this.fjp = Objects.requireNonNull(fjp);
	}

	public int getCurrentLevel() {
		return currentRunLevel;
	}

	public void clear() {
		levels.clear();
	}

	/**
	 * Waits for the latch of the specified level, unless that level has already been reached.
	 * 
	 * @param level
	 *            the level to wait for
	 * 
	 * @throws InterruptedException
	 *             if the current thread is interrupted while waiting
	 */
	public void awaitLevel(int level) throws InterruptedException {
		// The check is repeated after computeIfAbsent because the current level may reach this
		// level in between. Waiting then could block on a level that has already been reached.
		if (level > currentRunLevel) {
			Node n = levels.computeIfAbsent(level, e -> new Node());
			if (level > currentRunLevel) {
				n.cdl.await();
			}
		}
	}

	/**
	 * Waits for the latch of the specified level, unless that level has already been reached.
	 * 
	 * @param level
	 *            the level to wait for
	 * 
	 * @throws InterruptedException
	 *             if the current thread is interrupted while waiting
	 */
	public boolean awaitLevel(int level, long timeout, TimeUnit unit) throws InterruptedException {
		// Returns true at once if the level has already been reached. Otherwise it returns the
		// latch's timed result, which is false on timeout.
		if (level > currentRunLevel) {
			Node n = levels.computeIfAbsent(level, e -> new Node());
			if (level > currentRunLevel) {
				return n.cdl.await(timeout, unit);
			}
		}
		return true;
	}

	/**
	 * Tasks are taken only for levels above the current level. A task for the current level or a
	 * lower one is dropped without notice.
	 */
	void schedule(int level, ThrowableRunnable tr) {
		if (level > currentRunLevel) {
			Node n = levels.computeIfAbsent(level, e -> new Node());
			n.add(tr);
			if (level <= currentRunLevel) {

			}
		}
	}

	/** The tasks and the completion latch of a single level. */
	static class Node extends ConcurrentLinkedQueue<ThrowableRunnable> {
		/**
		 * With a count of one, a single countDown releases every waiter on this level.
		 */
		final CountDownLatch cdl = new CountDownLatch(1);
	}

	static class Node2 extends ReentrantLock {
		final CountDownLatch cdl = new CountDownLatch(1);

		ArrayList<ThrowableRunnable> list = new ArrayList<>(1);

		/**
		 * Returns false instead of adding once list is null. The check and the add happen under
		 * the same lock.
		 */
		boolean add(ThrowableRunnable r) {
			lock();
			try {
				if (list == null) {
					return false;
				} else {
					return list.add(r);
				}
			} finally {
				unlock();
			}
		}

		void execute() throws Throwable {
			for (;;) {
				ThrowableRunnable r;
				lock();
				try {
					if (list.size() == 0) {
						// Closed under the lock, so add refuses any task that would come too late.
						list = null;
						cdl.countDown();
						return;
					}
					r = list.remove(0);
				} finally {
					unlock();
				}
				r.run();
			}
		}
	}
}
