/*
 * Flush-when-full cache set: misses fill slots from left to right, and a miss on a full set
 * empties it and keeps only the new block. Updates return modified copies, while the two normalize
 * methods relabel blocks in place so that states of the same shape compare, hash and print alike.
 */
package de.syrovel.cache.policies;

import de.syrovel.cache.OnlineCacheSetState;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class FWFCacheSetState extends OnlineCacheSetState<FWFCacheSetState> {

	private static final long serialVersionUID = -5358169737544060273L;

	/**
	 * Holds one block per slot, with -1 marking an empty slot; occupied slots form a prefix of
	 * length fill, which is also the next free index.
	 */
	int[] state;
	int fill;

	public FWFCacheSetState(int associativity, String name) {
		state = new int[associativity];
		Arrays.fill(state, -1);

		fill = 0;
	}

	public FWFCacheSetState(FWFCacheSetState other) {
		int associativity = other.state.length;
		this.state = new int[associativity];
		for (int i = 0; i < associativity; i++) {
			this.state[i] = other.state[i];
		}
		fill = other.fill;
	}

	@Override
	protected FWFCacheSetState deterministicUpdate(int a) {
		FWFCacheSetState result = new FWFCacheSetState(this);

		final int associativity = state.length;

		// not a hit
		if (!hit(a)) {

			// Example with associativity 2: from [-1,-1], accessing 5 gives [5,-1], then 7 gives
			// [5,7], and 9 flushes to [9,-1] with fill 1; a hit returns an unchanged copy.
			if (fill == associativity) {
				// Flush cache
				Arrays.fill(result.state, -1);
				// insert current element at position 0
				result.state[0] = a;
				result.fill = 1;
			} else {
				result.state[result.fill++] = a;
			}
		}

		return result;
	}

	@Override
	public FWFCacheSetState copy() {
		return new FWFCacheSetState(this);
	}

	@Override
	public int getAssociativity() {
		return state.length;
	}

	@Override
	public Set<Integer> getContents() {
		TreeSet<Integer> contents = new TreeSet<Integer>();
		for (int i : state)
			contents.add(i);
		// Drops the empty-slot marker so that only real blocks are reported.
		contents.remove(-1);
		return contents;
	}

	@Override
	public boolean hit(int i) {
		for (int j : state)
			if (i == j)
				return true;
		return false;
	}

	@Override
	public Map<Integer, Integer> normalizeAndBuildRenaming(
			Set<Integer> possibleContents) {
		// TODO: incorporate possibleContents
		Map<Integer, Integer> renaming = new TreeMap<Integer, Integer>();

		// rename blocks to canonical renaming 0..associativity-1
		int counter = 0;
		// Relabels occupied slots 0,1,... in slot order and records old-to-new, so [5,7] becomes
		// [0,1] with {5=0, 7=1}.
		for (int i = 0; i < state.length; i++) {
			if (state[i] == -1) {
				continue;
			}

			renaming.put(state[i], counter);
			state[i] = counter++;
		}
		return renaming;
	}

	@Override
	public void normalizeUsingRenaming(Map<Integer, Integer> renaming) {
		// Fresh labels start one above the largest value already in the map, or at 0 if it is
		// empty. Unseen blocks take them in slot order and are added to the caller's map, so {5=0}
		// applied to [5,9] gives [0,1] and adds 9=1.
		int nextLabel = 0;
		for (Integer val : renaming.values()) {
			nextLabel = nextLabel > val ? nextLabel : val + 1;
		}

		for (int i = 0; i < state.length; i++) {
			if (state[i] >= 0) {
				if (!renaming.containsKey(state[i])) {
					renaming.put(state[i], nextLabel);
					state[i] = nextLabel++;
				} else {
					state[i] = renaming.get(state[i]);
				}
			}
		}
	}

	@Override
	public String toLatexString() {
		return toString();
	}

	@Override
	public String toString() {
		int associativity = state.length;
		String ret = "[" + state[0];

		for (int i = 1; i < associativity; i++)
			ret += ", " + state[i];

		return ret + "]";
	}

	@Override
	public int compareTo(FWFCacheSetState other) {
		for (int i = 0; i < state.length; i++)
			if (state[i] != other.state[i])
				return state[i] - other.state[i];

		return fill - other.fill;
	}

	@Override
	public int hashCode() {
		// FNV-1 style hash over the slots and then fill, the same fields that equals compares.
		int hash = 0x811c9dc5;
		for (int i = 0; i < state.length; i++)
			hash = (hash * 0x01000193) ^ state[i];
		hash = (hash * 0x01000193) ^ fill;
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		FWFCacheSetState input = (FWFCacheSetState) obj;

		if (fill != input.fill)
			return false;

		for (int i = 0; i < state.length; i++)
			if (state[i] != input.state[i])
				return false;

		return true;

	}

}
