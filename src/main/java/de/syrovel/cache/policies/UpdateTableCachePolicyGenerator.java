/*
 * Base for table-driven policies: subclasses supply the update table and metrics, and
 * generatePolicy bundles the table with a label made of the LaTeX name and the associativity in
 * parentheses, plus the tool tip.
 */
package de.syrovel.cache.policies;

import java.util.Set;
import java.util.TreeSet;

public abstract class UpdateTableCachePolicyGenerator {
	public UpdateTableCachePolicy generatePolicy(int associativity) {
		return new UpdateTableCachePolicy(associativity,
				generateUpdateTable(associativity),
				getLatexName() + "(" + associativity + ")",
				getToolTip());
	}

	/**
	 * Tables need associativity+1 rows of associativity entries: row i applies to a hit in slot i,
	 * and the last row applies to a miss.
	 */
	public abstract int[][] generateUpdateTable(int associativity);
	public abstract int getEvict(int associativity, boolean concrete);
	public abstract int getFill(int associativity, boolean concrete);
	public abstract int[] genStableOrder(int associativity);

	public Set<Integer> getSupportedAssociativities(int maxAssociativity) {
		Set<Integer> result = new TreeSet<Integer>();
		for (int k = 1; k <= maxAssociativity; k++)
			result.add(k);

		return result;
	}

	public abstract String getName();
	public String getLatexName() {
		return getName();
	}
	public abstract String getToolTip();
}
