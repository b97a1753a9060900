package org.fenlevo.internal.container.componenthandler;

import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;

public class LevelRunner4 {

	/**
	 * Volatile because getCurrentLevel reads it without the lock.
	 */
	volatile int currentRunLevel;

	final ForkJoinPool fjp;

	final ConcurrentSkipListMap<Integer, Node> nodes = new ConcurrentSkipListMap<>();

	public LevelRunner4(ForkJoinPool fjp) {
		this.fjp = Objects.requireNonNull(fjp);
	}

	public void run() {

	}

	/**
	 * Accepts a task only for a level at or above the current run level and returns false otherwise,
	 * with nothing queued. Integer.MAX_VALUE is refused. The lock makes the check and the insert
	 * atomic with respect to other trySchedule calls.
	 */
	public boolean trySchedule(int level, Runnable tr) {
		if (level == Integer.MAX_VALUE) {
			throw new IllegalArgumentException("level must be less than Integer.MAX_VALUE");
		}
		lock.lock();
		try {
			if (level < currentRunLevel) {
				return false;
			}
			nodes.computeIfAbsent(level, e -> new Node()).add(tr);
			return true;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Field initializers run before the constructor body, so the lock exists before any method can
	 * use it.
	 */
	private final ReentrantLock lock = new ReentrantLock();

	public int getCurrentLevel() {
		return currentRunLevel;
	}

	public boolean runNextLevel(Consumer<Throwable> failed) {
		return false;
	}

	static class Node extends ConcurrentLinkedQueue<Runnable> {
		private static final long serialVersionUID = 1L;
	}
}
