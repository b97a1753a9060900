/*
 * Groups runnable tasks by integer level in a map kept sorted by level, and exposes a current run
 * level that other threads can read.
 */
package org.fenlevo.internal.container.componenthandler;

import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.ForkJoinPool;
import java.util.function.Consumer;

public class LevelRunner3 {

	final ForkJoinPool fjp;

	final ConcurrentSkipListMap<Integer, Node> nodes = new ConcurrentSkipListMap<>();

	volatile int currentRunLevel;

	public int getCurrentLevel() {
		return currentRunLevel;
	}

	public LevelRunner3(ForkJoinPool fjp) {
		this.fjp = Objects.requireNonNull(fjp);
	}

	/**
	 * The level's queue is created on first use. computeIfAbsent makes concurrent callers for one
	 * level share a single queue, and tasks keep their insertion order. A null level fails, since
	 * the skip-list map rejects null keys.
	 */
	public void addBeforeStart(Integer level, ThrowableRunnable tr) {
		ConcurrentLinkedQueue<ThrowableRunnable> q = nodes.computeIfAbsent(level, e -> new Node());
		q.add(tr);
	}

	public boolean runNextLevel(Consumer<Throwable> failed) {
		return false;
	}

	static class Node extends ConcurrentLinkedQueue<ThrowableRunnable> {
		private static final long serialVersionUID = 1L;
	}
}
