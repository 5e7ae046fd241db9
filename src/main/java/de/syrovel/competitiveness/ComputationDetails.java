/*
 * Serializable record of one computation's state and transition counts, its timings and a date;
 * toString renders them all on one line.
 */
package de.syrovel.competitiveness;

import java.io.Serializable;
import java.util.Date;

public class ComputationDetails implements Serializable {
	/**
	 * A fixed serial version lets stored instances deserialize while the class stays compatible.
	 */
	private static final long serialVersionUID = 1706785383616655055L;
	public int noOfStates;
	public int noOfTransitions;
	public long computationTime;
	public long buildStatesTime;
	public long buildTransitionsTime;
	public long computeResultsTime;
	Date date;

	public ComputationDetails(int noOfStates, int noOfTransitions,
	                          long computationTime, long buildStatesTime,
	                          long buildTransitionsTime,
	                          long computeResultsTime,
	                          Date date) {
		this.noOfStates = noOfStates;
		this.noOfTransitions = noOfTransitions;
		this.computationTime = computationTime;
		this.buildStatesTime = buildStatesTime;
		this.buildTransitionsTime = buildTransitionsTime;
		this.computeResultsTime = computeResultsTime;
		this.date = date;
	}

	/**
	 * Times are printed with an ms suffix, computeResultsTime appears under the label
	 * ComputeCycleRatioTime, and the date uses the %tc full date-time form.
	 */
	public String toString() {
		return String.format("States: %d, Transitions: %d, Overall Time: %d ms, BuildStatesTime: %d ms, " +
		                     "BuildTransitionsTime: %d ms, ComputeCycleRatioTime: %d ms, Date: %tc",
		                     noOfStates, noOfTransitions, computationTime, 
		                     buildStatesTime, buildTransitionsTime, computeResultsTime, date);
	}
}
