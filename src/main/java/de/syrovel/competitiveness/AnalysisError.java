package de.syrovel.competitiveness;

/**
 * How an analysis ended: with a result, or stopped by one of its watchers.
 */
public enum AnalysisError {
	/**
	 * Only SUCCESS carries a lambda and b; the others leave both null.
	 */
	SUCCESS, TIMEOUT, OUTOFMEMORY, USERCANCEL
}
