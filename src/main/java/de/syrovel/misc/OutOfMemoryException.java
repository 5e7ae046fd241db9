package de.syrovel.misc;

import de.syrovel.competitiveness.AnalysisError;

/**
 * Out of memory exception thrown by the memory checker.
 *
 */
public class OutOfMemoryException extends AnalysisException {
  public OutOfMemoryException() {
    super();
    // Tags the exception so handlers can tell the cause from getErrorType.
    errorType = AnalysisError.OUTOFMEMORY;
  }
}
