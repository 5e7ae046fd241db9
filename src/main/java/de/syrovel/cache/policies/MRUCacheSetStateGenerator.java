/*
 * Supplies MRU-bit set states under the name MRU, offered only for associativities of two or more.
 */
package de.syrovel.cache.policies;

import de.syrovel.cache.CacheSetState;

import java.util.Set;
import java.util.TreeSet;

public class MRUCacheSetStateGenerator extends CacheSetStateGenerator {

	@Override
	public CacheSetState generateCacheSetState(int associativity) {
		return new MRUCacheSetState(associativity, "MRU");
	}

	@Override
	public String getName() {
		return "MRU";
	}

	@Override
	public Set<Integer> getSupportedAssociativities(int maxAssociativity) {
		Set<Integer> associativities = new TreeSet<Integer>();
		// Starts at 2, so associativity 1 is never listed and a maximum below 2 gives an empty
		// set.
		for (int i = 2; i <= maxAssociativity; i++) {
			associativities.add(i);
		}
		return associativities;
	}

	@Override
	public String getToolTip() {
		return "Maintains k MRU-bits to remember which blocks have recently been used. Replaces " +
				"blocks that have not been recently used.";
	}

}
