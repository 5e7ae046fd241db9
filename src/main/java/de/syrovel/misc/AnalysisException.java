package de.syrovel.misc;

import de.syrovel.competitiveness.AnalysisError;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Exception thrown by the analysis methods, indicating an error.
 *
 */
public class AnalysisException extends Exception {
  /**
   * Error type.
   */
  AnalysisError errorType;

  /**
   * Return value of errorType
   */
  public AnalysisError getErrorType() {
    // Subclasses set this in their constructors, so a plain AnalysisException returns null here.
    return errorType;
  }

  /**
   * Errors raised for running analyses by their watchers (the InterruptTimer, the MemoryChecker
   * and the window's Cancel), by the thread that each analysis runs in.
   */
  private static final Map<Thread, AnalysisException> raised = new ConcurrentHashMap<Thread, AnalysisException>();

  /**
   * Ends the analysis running in thread with error at its next check(); the first error raised
   * counts.
   */
  public static void raise(Thread thread, AnalysisException error) {
    raised.putIfAbsent(thread, error);
  }

  /**
   * Throws the error raised for the current thread, if any.
   */
  public static void check() throws AnalysisException {
    AnalysisException error = raised.remove(Thread.currentThread());
    if (error != null) {
      throw error;
    }
  }

  /**
   * Forgets an error raised for the current thread after its analysis ended.
   */
  public static void clear() {
    raised.remove(Thread.currentThread());
  }
}
