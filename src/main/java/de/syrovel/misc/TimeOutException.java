package de.syrovel.misc;

import de.syrovel.competitiveness.AnalysisError;

/**
 * Time out exception thrown by the timer.
 *
 */
public class TimeOutException extends AnalysisException {
  /**
   * Tags the exception as a timeout for getErrorType.
   */
  public TimeOutException() {
    super();
    errorType = AnalysisError.TIMEOUT;
  }
}
