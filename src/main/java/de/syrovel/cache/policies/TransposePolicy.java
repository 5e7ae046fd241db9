/*
 * Transpose expressed as an update table: a hit swaps the accessed block with its front neighbour,
 * and a miss replaces the block in the last slot.
 */
package de.syrovel.cache.policies;

public class TransposePolicy extends UpdateTableCachePolicyGenerator {

	@Override
	public int[][] generateUpdateTable(int associativity) {
		int[][] result = new int[associativity + 1][associativity];

		for (int i = 0; i < associativity + 1; i++) {
			for (int j = 0; j < associativity; j++) {
				result[i][j] = j;
			}

			// For associativity 3 the rows are [0,1,2], [1,0,2], [0,2,1] and the miss row [0,1,3];
			// a hit in slot 0 changes nothing.
			if (i > 0 && i < associativity) {
				result[i][i] = i - 1;
				result[i][i - 1] = i;
			}
		}

		result[associativity][associativity - 1] = associativity;

		return result;
	}

	@Override
	public int[] genStableOrder(int associativity) {
		return null;
	}

	@Override
	public int getEvict(int associativity, boolean concrete) {
		return 0;
	}

	@Override
	public int getFill(int associativity, boolean concrete) {
		return 0;
	}

	@Override
	public String getName() {
		return "Transpose";
	}

	@Override
	public String getToolTip() {
		return "Upon an access, an element exchanges its place with its front neighbor.";
	}

}
