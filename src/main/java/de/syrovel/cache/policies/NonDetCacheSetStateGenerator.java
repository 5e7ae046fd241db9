/*
 * Factory that gives a NonDetSetState of the requested associativity under the name NonDet.
 */
package de.syrovel.cache.policies;

import de.syrovel.cache.CacheSetState;
import de.syrovel.cache.NonDetSetState;

public class NonDetCacheSetStateGenerator extends CacheSetStateGenerator {

	@Override
	public CacheSetState generateCacheSetState(int associativity) {
		return new NonDetSetState(associativity);
	}

	@Override
	public String getName() {
		return "NonDet";
	}

	@Override
	public String getToolTip() {
		return "Nondeterministic replacement";
	}

}
