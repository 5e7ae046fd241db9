package de.syrovel.misc;

import de.syrovel.competitiveness.AnalysisError;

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
}
