/*
 * LRU expressed as an update table: the accessed or newly loaded block moves to slot 0 and the
 * blocks ahead of it shift back one slot, so the last slot holds the least recently used block.
 */
package de.syrovel.cache.policies;

public class LRUPolicy extends UpdateTableCachePolicyGenerator {

	@Override
	public int[][] generateUpdateTable(int associativity) {
		int[][] result = new int[associativity + 1][associativity];
		// For associativity 3 the rows are [0,1,2], [1,0,2], [2,0,1] and the miss row [3,0,1],
		// which drops the old last slot.
		for (int i = 0; i < associativity + 1; i++) {
			result[i][0] = i;
			for (int j = 1; j <= Math.min(i, associativity - 1); j++)
				result[i][j] = j - 1;
			for (int j = i + 1; j < associativity; j++)
				result[i][j] = j;
		}

		return result;
	}

	@Override
	public int getEvict(int associativity, boolean concrete) {
		return associativity;
	}

	@Override
	public int getFill(int associativity, boolean concrete) {
		return associativity;
	}

	@Override
	public int[] genStableOrder(int associativity) {
		int[] result = new int[associativity];
		for (int i = 0; i < associativity; i++) {
			result[i] = associativity - i - 1;
		}
		return result;
	}

	@Override
	public String getName() {
		return "LRU";
	}

	@Override
	public String getLatexName() {
		return "\\lru";
	}

	@Override
	public String getToolTip() {
		return "Least-Recently-Used";
	}

}
