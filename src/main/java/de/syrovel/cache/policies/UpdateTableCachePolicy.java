/*
 * Applies one access to a set held as an array of blocks, using a table with one row per hit
 * position plus one row for misses.
 */
package de.syrovel.cache.policies;

import java.io.Serializable;

public class UpdateTableCachePolicy implements Serializable {

	private static final long serialVersionUID = -7109502350944827154L;

	public int associativity;
	private int[][] updateTable;
	private String latexName;
	private String toolTip;

	public UpdateTableCachePolicy(int associativity, int[][] updateTable, String latexName, String toolTip) {
		this.associativity = associativity;
		this.updateTable = updateTable;
		this.latexName = latexName;
		this.toolTip = toolTip;
	}

	public int[] update(int[] old, int a) {
		int i;

		for (i = 0; i < associativity; i++) {
			if (old[i] == a) {
				break;
			}
		}

		// position of the accessed block, or associativity on a miss
		int hitPos = i;
		int[] upd = updateTable[hitPos];
		int[] newBuf = new int[associativity];

		// Entry upd[i] names the old slot whose block fills slot i, and the value hitPos stands
		// for the accessed block; a new array is returned and the old one is left as is.
		for (i = 0; i < associativity; i++) {
			if (upd[i] == hitPos) {
				newBuf[i] = a;
			} else {
				newBuf[i] = old[upd[i]];
			}
		}

		return newBuf;
	}

	@Override
	public String toString() {
		return latexName;
	}

	public String getToolTip() {
		return toolTip;
	}
}
