/*
 * Checks that the copy of an OPT state, driven by two accesses and normalized after each, allows
 * the same accesses with the same successors as the state itself.
 */
package de.syrovel.cache;

import de.syrovel.misc.TotalOrder;
import org.junit.jupiter.api.Test;

import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;

class OPTSetStateTest {

	@Test
	void theCopyOfANormalizedStateAllowsTheSameAccesses() {
		OPTSetState state = new OPTSetState(2, new TotalOrder(2));
		state.normalizeAndBuildRenaming(Set.of());
		// after the accesses 0 and 1, with 0 accessed next: 1 may not be accessed before it
		for (int access = 0; access < 2; access++) {
			// Only the successor that expects 0 as the next access is kept.
			for (OPTSetState successor: state.update(access))
				if (successor.futureConstraints.getLeastElement() == 0)
					state = successor;
			state.normalizeAndBuildRenaming(Set.of());
		}
		for (int access = 0; access <= 2; access++)
			assertEquals(state.update(access), state.copy().update(access), "access " + access);
		// Equal successor sets could both be wrong, so the copy is also checked to refuse access 1
		// outright.
		assertEquals(0, state.copy().update(1).size());
	}
}
