/*
 * Tree-based pseudo-LRU expressed as an update table over power-of-two associativities: each
 * access swaps halves along the path to the accessed slot so that block lands in slot 0. A miss
 * permutes like a hit on the last slot but puts the new block in slot 0.
 */
package de.syrovel.cache.policies;

import java.util.Set;
import java.util.TreeSet;

public class PLRUPolicy extends UpdateTableCachePolicyGenerator {

	/**
	 * Walks the index from the top bit down: when the index lies in the upper half of the current
	 * 2s-slot window, the halves swap and the index drops by s. For 4 slots and index 3, this
	 * gives [2,3,0,1] and then [3,2,0,1].
	 */
	private static int[] normalize(int index, int[] a) {
		int s = a.length / 2;
		int[] r = a.clone();
		while (s > 0) {
			if (index >= s) {
				for (int i = 0; i < s; i++) {
					int tmp = r[i];
					r[i] = r[i + s];
					r[i + s] = tmp;
				}
				index -= s;
			}
			s = s / 2;
		}
		return r;
	}

	@Override
	public int[][] generateUpdateTable(int associativity) {
		int[][] result = new int[associativity + 1][associativity];
		int[] identity = new int[associativity];

		for (int i = 0; i < associativity; i++) {
			identity[i] = i;
		}

		for (int i = 0; i < associativity; i++) {
			result[i] = normalize(i, identity);
		}
		// The clone keeps row k-1 intact when slot 0 of the miss row is set; for 4 slots the miss
		// row is [4,2,0,1].
		result[associativity] = result[associativity - 1].clone();
		result[associativity][0] = associativity;
		return result;
	}

	@Override
	public int getEvict(int associativity, boolean concrete) {
		if (concrete) {
			return (int) (associativity / 2 * Math.log(associativity)
					/ Math.log(2) + 1);
		} else {
			if (Math.log(associativity) / Math.log(2) % 2 == 0) {
				return (int) (2 * associativity - 1 * Math.sqrt(associativity));
			} else {
				return (int) (2 * associativity - Math
						.sqrt(2 * associativity));
			}
		}
	}

	@Override
	public int getFill(int associativity, boolean concrete) {
		if (concrete) {

			return getEvict(associativity, true) + associativity - 2;
		} else {
			return 2 * associativity - 1;
		}
	}

	@Override
	public int[] genStableOrder(int associativity) {

		if (associativity == 1) {
			return new int[] { 0 };
		}

		// Puts odd labels in the first half and even labels in the second, so 2 gives [1,0] and 4
		// gives [3,1,2,0].
		int[] a = genStableOrder(associativity / 2);
		int[] ret = new int[associativity];

		for (int i = 0; i < a.length; i++) {
			ret[i] = 2 * a[i] + 1;
			ret[associativity / 2 + i] = 2 * a[i];
		}
		return ret;
	}

	@Override
	public Set<Integer> getSupportedAssociativities(int maxAssociativity) {
		Set<Integer> associativities = new TreeSet<Integer>();
		for (int i = 1; i <= maxAssociativity; i *= 2) {
			associativities.add(i);
		}
		return associativities;
	}

	@Override
	public String getName() {
		return "PLRU";
	}

	@Override
	public String getLatexName() {
		return "\\plru";
	}

	@Override
	public String getToolTip() {
		return "Pseudo-LRU: A tree-based approximation of LRU";
	}

}
