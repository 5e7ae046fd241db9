/*
 * Supplies flush-when-full set states for any associativity from 1 up, under the name FWF.
 */
package de.syrovel.cache.policies;

import de.syrovel.cache.CacheSetState;

import java.util.Set;
import java.util.TreeSet;

public class FWFCacheSetStateGenerator extends CacheSetStateGenerator {

	@Override
	public CacheSetState generateCacheSetState(int associativity) {
		// The name string is passed in, but the state constructor does not store it.
		return new FWFCacheSetState(associativity, "FWF");
	}

	@Override
	public String getName() {
		return "FWF";
	}

	@Override
	public Set<Integer> getSupportedAssociativities(int maxAssociativity) {
		Set<Integer> associativities = new TreeSet<Integer>();
		// Same ascending 1..max set that the base class returns.
		for (int i = 1; i <= maxAssociativity; i++) {
			associativities.add(i);
		}
		return associativities;
	}

	@Override
	public String getToolTip() {
		return "Flush-When-Full";
	}

}
