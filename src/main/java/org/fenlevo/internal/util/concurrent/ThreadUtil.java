package org.fenlevo.internal.util.concurrent;

import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

import org.fenlevo.internal.util.StringUtil;

/** Simple thread related utility methods. */
public class ThreadUtil {

  /**
   * Sets whether or not the specified thread is a daemon thread if it is not already. This method is similar to
   * {@link Thread#setDaemon(boolean)}. But it avoids a native call if the specified daemon status matches the daemon
   * status of the thread.
   *
   * @param threadToBeSet
   *        the thread to set
   * @param isDaemon
   *        if true marks this thread as a daemon thread
   * @param <T>
   *        type of the thread
   * @return the same thread as was specified as a parameter
   * @see Thread#setDaemon(boolean)
   */
  public static <T extends Thread> T lazySetDaemon(T threadToBeSet, boolean isDaemon) {
    if (threadToBeSet.isDaemon() != isDaemon) {
      threadToBeSet.setDaemon(isDaemon);
    }
    return threadToBeSet;
  }

  /**
   * Sets the the priority for the specified thread if it is not the one already. This method is similar to
   * {@link Thread#setPriority(int)}. But it avoids a native call if the specified priority matches the priority of the
   * thread.
   *
   * @param threadToBeSet
   *        the thread to set
   * @param priority
   *        a new priority of this thread
   * @param <T>
   *        type of the thread
   * @return the same thread as was specified as a parameter
   * @see Thread#setPriority(int)
   */
  public static <T extends Thread> T lazySetPriority(T threadToBeSet, int priority) {
    if (threadToBeSet.getPriority() != priority) {
      threadToBeSet.setPriority(priority);
    }
    return threadToBeSet;
  }

  /**
   * Prints frames from index min(length - 1, maxLength) down to 1, indenting each one space deeper
   * than the previous, starting at 4; frame 0 is never printed.
   */
  public static StringBuilder prettyPrintStackTrace(StringBuilder sb, StackTraceElement[] trace, int maxLength) {
    int indent = 4;
    // Example: 10 frames with maxLength 5 print "[4 frames skipped]", then frames 5 to 1.
    if (trace.length > maxLength + 1) {
      StringUtil.spaces(sb, indent);
      sb.append("[" + (trace.length - maxLength - 1) + " frames skipped]\n");
    }

    for (int i = Math.min(trace.length - 1, maxLength); i > 0; i--) {
      StringUtil.spaces(sb, indent++);
      sb.append(trace[i]);
      // No newline follows the last frame, index 1.
      if (i > 1) {
        sb.append("\n");
      }
    }
    return sb;
  }

  /**
   * Threads are named prefix-N-daemon-thread, with N counting from 1 for each factory.
   */
  public static ThreadFactory newDaemonThreadFactory(String prefix) {
    return new ThreadUtil.DaemonThreadFactory(prefix);
  }

  /**
   * A ThreadFactory that create Daemon Threads.
   *
   */
  static class DaemonThreadFactory implements ThreadFactory {

    /** Counter used when naming new threads. */
    private final AtomicLong counter = new AtomicLong();

    /** The ThreadFactory used to create a new Thread. */
    private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();

    /** The prefix to use. */
    private final String prefix;

    /**
     * Constructs a new DaemonThreadFactory.
     *
     * @param prefix
     *        The prefix of the name for the daemon thread
     */
    DaemonThreadFactory(String prefix) {
      // A null prefix fails here rather than when the first thread is named.
      this.prefix = Objects.requireNonNull(prefix, "prefix is null");
    }

    /** {@inheritDoc} */
    @Override
    public Thread newThread(Runnable r) {
      // Call the ThreadFactory produced by Executors#defaultThreadFactory()
      // to create a new Thread
      Thread t = defaultFactory.newThread(r);

      // Make it a daemon thread
      t.setDaemon(true);

      // Give it a name
      t.setName(prefix + "-" + counter.incrementAndGet() + "-daemon-thread");

      // Return the configured thread
      return t;
    }
  }
}
