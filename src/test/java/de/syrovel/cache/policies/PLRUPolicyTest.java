/*
 * Pins PLRU's eviction bound for associativities 4 and 16 to fixed values.
 */
package de.syrovel.cache.policies;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class PLRUPolicyTest {

	@Test
	void theEvictBoundOfAnEvenTreeDepthTakesItsOwnFormula() {
		assertEquals(6, new PLRUPolicy().getEvict(4, false));
		assertEquals(28, new PLRUPolicy().getEvict(16, false));
	}
}
