/*
 * FIFO expressed as an update table: hits leave the order unchanged, and a miss shifts every block
 * one slot back, so the block loaded longest ago leaves from the last slot.
 */
package de.syrovel.cache.policies;

public class FIFOPolicy extends UpdateTableCachePolicyGenerator {

	@Override
	public int[][] generateUpdateTable(int associativity) {
		int[][] result = new int[associativity + 1][associativity];
		for (int i = 0; i < associativity; i++)
			for (int j = 0; j < associativity; j++)
				result[i][j] = j;

		// In the miss row, slot i+1 takes old slot i and slot 0 gets the new block; for
		// associativity 3 the row is [3,0,1], which turns [x,y,z] into [a,x,y].
		for (int i = 0; i < associativity - 1; i++)
			result[associativity][i + 1] = i;
		result[associativity][0] = associativity;

		return result;
	}

	@Override
	public int getEvict(int associativity, boolean concrete) {
		if (concrete)
			return 2 * associativity - 1;
		else
			return associativity;
	}

	@Override
	public int getFill(int associativity, boolean concrete) {
		if (concrete)
			return 3 * associativity - 1;
		else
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
		return "FIFO";
	}

	@Override
	public String getLatexName() {
		return "\\fifo";
	}

	@Override
	public String getToolTip() {
		return "First-In First-Out";
	}

}
