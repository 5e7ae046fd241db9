/*
 * A one-way MRU set that holds block 0 must evict it on a miss to block 1.
 */
package de.syrovel.cache.policies;

import org.junit.jupiter.api.Test;

import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;

class MRUCacheSetStateTest {

	@Test
	void aMissReplacesTheOnlySlot() {
		MRUCacheSetState state = new MRUCacheSetState(1, "MRU").update(0).iterator().next();
		assertEquals(Set.of(1), state.update(1).iterator().next().getContents());
	}
}
