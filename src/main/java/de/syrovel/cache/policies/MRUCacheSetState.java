package de.syrovel.cache.policies;

import de.syrovel.cache.OnlineCacheSetState;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/***
 * Not Most Recently Used (NMRU)
 * Maintains k MRU-bits to remember which blocks have recently been used
 * Replaces blocks that have not been recently used
 */
public class MRUCacheSetState extends OnlineCacheSetState<MRUCacheSetState> {

	/**
	 * Each slot carries one MRU bit; a slot whose bit is clear can be replaced.
	 */
	private static final long serialVersionUID = 534914869230508947L;

	int[] state;
	boolean[] mrubits;

	public MRUCacheSetState(int associativity, String name) {
		state = new int[associativity];
		// -1 marks an empty slot; all bits start clear, so the first misses fill slots left to
		// right.
		Arrays.fill(state, -1);
		mrubits = new boolean[associativity];
		Arrays.fill(mrubits, false);
	}

	public MRUCacheSetState(MRUCacheSetState other) {
		int associativity = other.state.length;
		this.state = new int[associativity];
		this.mrubits = new boolean[associativity];
		for (int i = 0; i < associativity; i++) {
			this.state[i] = other.state[i];
			this.mrubits[i] = other.mrubits[i];
		}
	}

	@Override
	public MRUCacheSetState copy() {
		return new MRUCacheSetState(this);
	}

	@Override
	public Set<Integer> getContents() {
		TreeSet<Integer> contents = new TreeSet<Integer>();
		for (int i : state)
			contents.add(i);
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
	protected MRUCacheSetState deterministicUpdate(int a) {

		MRUCacheSetState result = new MRUCacheSetState(this);

		boolean needResetMRUBits = false;
		// The hit test and slot matching read the old state, while changes go to the copy.
		final int associativity = state.length;

		// 2-phase behaviour:
		// 1. accessed block is marked as recently used
		// 2. if all bits are 1, all others become 0

		// phase 1: if access causes a miss, replace the first block whose bit is 0
		if (!hit(a)) {
			// change first zero to a, break after first replacement; a single slot is always replaced
			for (int i = 0; i < associativity; i++) {
				if (!result.mrubits[i] || associativity == 1) {
					result.mrubits[i] = true;
					result.state[i] = a;
					break;
				}
			}

			// check if need to normalize
			int n_zeros = 0;
			for (int i = 0; i < associativity; i++)
				n_zeros += result.mrubits[i] ? 0 : 1;

			needResetMRUBits = (n_zeros == 0);
		} else { // hit
			int n_zeros = 0;
			// Sets the bit of the hit slot and counts the clear bits that remain in a single pass.
			for (int i = 0; i < associativity; i++) {
				if (state[i] == a) {
					result.mrubits[i] = true;
				}

				n_zeros += result.mrubits[i] ? 0 : 1;
			}

			// check if need to normalize
			needResetMRUBits = (n_zeros == 0);
		}

		// phase 2: normalization (if all MRU bits are set)
		if (needResetMRUBits) {
			for (int i = 0; i < associativity; i++) {
				if (result.state[i] != a) {
					result.mrubits[i] = false;
				}
			}
		}
		return result;
	}

	@Override
	public String toString() {
		int associativity = state.length;
		String ret = "[" + state[0];

		for (int i = 1; i < associativity; i++)
			ret += ", " + state[i];

		ret += "]";

		// Bits are appended after the bracket as 0/1 digits, e.g. [0, 1]10.
		for (int i = 0; i < associativity; i++)
			ret += (mrubits[i] ? 1 : 0);

		return ret;
	}

	@Override
	public String toLatexString() {
		int associativity = state.length;
		// Blocks print as letters from 'a'; empty slots print \bot.
		String ret = "\\state{" + (state[0] != -1 ? "" + (char) ('a' + state[0]) : "\\bot");

		for (int i = 1; i < associativity; i++)
			if (state[i] != -1) {
				ret += ", " + (char) ('a' + state[i]);
			} else {
				ret += ", \\bot";
			}

		ret += "}_{";

		for (int i = 0; i < associativity; i++)
			ret += (mrubits[i] ? 1 : 0);

		ret += "}";

		return ret;
	}

	@Override
	public int compareTo(MRUCacheSetState other) {
		for (int i = 0; i < state.length; i++)
			if (state[i] != other.state[i])
				return state[i] - other.state[i];

		// At the first differing bit, the state whose bit is set sorts first.
		for (int i = 0; i < mrubits.length; i++)
			if (mrubits[i] != other.mrubits[i])
				return mrubits[i] ? -(i + 1) : (i + 1);

		return 0;
	}

	@Override
	public int hashCode() {
		int hash = 0x811c9dc5;
		for (int i = 0; i < state.length; i++)
			hash = (hash * 0x01000193) ^ state[i];
		for (int i = 0; i < state.length; i++)
			hash = hash * 0x01000193 + (mrubits[i] ? 7 : 3);
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		MRUCacheSetState input = (MRUCacheSetState) obj;

		for (int i = 0; i < state.length; i++)
			if (state[i] != input.state[i])
				return false;

		for (int i = 0; i < mrubits.length; i++)
			if (mrubits[i] != input.mrubits[i])
				return false;

		return true;
	}

	@Override
	public int getAssociativity() {
		return state.length;
	}

}
