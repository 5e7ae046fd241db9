/*
 * Abstract factory for per-set cache states: subclasses build a state for an associativity and
 * name the policy, while display names and supported sizes have defaults.
 */
package de.syrovel.cache.policies;

import de.syrovel.cache.CacheSetState;

import java.util.Set;
import java.util.TreeSet;

public abstract class CacheSetStateGenerator {

	public abstract CacheSetState generateCacheSetState(int associativity);
	public abstract String getName();

	/**
	 * Ascending 1..max, and empty when max is below 1.
	 */
	public Set<Integer> getSupportedAssociativities(int maxAssociativity) {
		Set<Integer> result = new TreeSet<Integer>();
		for (int k = 1; k <= maxAssociativity; k++)
			result.add(k);

		return result;
	}

	public String getLatexName() {
		return getName();
	}

	public String getToolTip() {
		return null;
	}

}
