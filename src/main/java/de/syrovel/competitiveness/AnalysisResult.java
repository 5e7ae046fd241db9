package de.syrovel.competitiveness;

import de.syrovel.misc.RationalNumber;
import de.syrovel.misc.SequenceOfCacheSetPairs;

import java.io.Serializable;

/**
 * The bound that an analysis found, with a cycle that demonstrates lambda and a sequence that
 * demonstrates b; a failed analysis has only its error and an empty cycle and sequence.
 */
public class AnalysisResult implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Any value other than SUCCESS comes with lambda and b null and an empty cycle and sequence.
	 */
	public AnalysisError error;
	/**
	 * An unbounded result has num Integer.MAX_VALUE and den 0, and b is the same object.
	 */
	public RationalNumber lambda;
	public RationalNumber b;
	public SequenceOfCacheSetPairs cycle;
	public SequenceOfCacheSetPairs sequence;

	public AnalysisResult(AnalysisError error, RationalNumber lambda, RationalNumber b,
	                      SequenceOfCacheSetPairs cycle, SequenceOfCacheSetPairs sequence) {
		this.error = error;
		this.lambda = lambda;
		this.b = b;
		this.cycle = cycle;
		this.sequence = sequence;
	}
}
