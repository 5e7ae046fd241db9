package de.syrovel.misc;

import de.syrovel.competitiveness.AnalysisError;

/**
 * Exception signalling that the analysis was cancelled by the user.
 *
 */
public class UserCancelException extends AnalysisException {

  public UserCancelException() {
    super();
    errorType = AnalysisError.USERCANCEL;
  }

}
