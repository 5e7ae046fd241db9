package de.syrovel.competitiveness;

import java.io.Serializable;

/**
 * The result of the analysis of policy[0] with associativity[0] relative to policy[1] with
 * associativity[1] for one type, stored with the details of its computation.
 */
public class CompetitivenessResult implements Serializable {
	private static final long serialVersionUID = 1L;
	public CompetitivenessType compType;
	/**
	 * Index 0 names P1 and index 1 P2; a sensitivity result names the same policy twice.
	 */
	public String[] policy;
	public int[] associativity;
	/**
	 * Holds the error of a stopped analysis, whose lambda and b are then null.
	 */
	public AnalysisResult analysisResult;
	public ComputationDetails computationDetails;

	public CompetitivenessResult(CompetitivenessType compType, String[] policy, int[] associativity,
	                             AnalysisResult analysisResult, ComputationDetails computationDetails) {
		this.compType = compType;
		this.policy = policy;
		this.associativity = associativity;
		this.analysisResult = analysisResult;
		this.computationDetails = computationDetails;
	}
}
