/*
 * Factory for OPT set states, each built from the associativity together with a TotalOrder of the
 * same size, listed under the name OPT.
 */
package de.syrovel.cache.policies;

import de.syrovel.cache.CacheSetState;
import de.syrovel.cache.OPTSetState;
import de.syrovel.misc.TotalOrder;

public class OPTCacheSetStateGenerator extends CacheSetStateGenerator {

	@Override
	public CacheSetState generateCacheSetState(int associativity) {
		return new OPTSetState(associativity, new TotalOrder(associativity));
	}

	@Override
	public String getName() {
		return "OPT";
	}

	@Override
	public String getToolTip() {
		return "OPT: Optimal replacement. Also known as BEL or MIN";
	}

}
