/*
 * Models a cache set whose replacement choice is unknown, so a miss on a full set may evict any
 * slot. update(int) collects successors into a new set through update(int, Set), which adds to a
 * caller's set so that successors of many states can be gathered together. Slots are filled left
 * to right, with -1 for empty. Renaming, ordering, equality and hashing depend only on the int
 * array.
 */
package de.syrovel.cache;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 
 * State implementation that models non-deterministic caches.
 */
public class NonDetSetState
		extends
		OfflineCacheSetState<NonDetSetState> {

	private static final long serialVersionUID = 1L;

	public int[] state;

	public NonDetSetState(int associativity) {
		state = new int[associativity];
		for (int i = 0; i < associativity; i++) {
			state[i] = -1;
		}
	}

	public NonDetSetState(NonDetSetState state) {
		this.state = state.state.clone();
	}

	@Override
	public NonDetSetState copy() {
		return new NonDetSetState(this);
	}

	public NonDetSetState(int[] state) {
		this.state = state;
	}

	@Override
	public Set<NonDetSetState> update(int element) {
		Set<NonDetSetState> set = new HashSet<NonDetSetState>();
		update(element, set);
		return set;
	}
	
	@Override
	public void update(int element, Set<NonDetSetState> set) {
		// On a hit, the state is copied unchanged as the single successor.
		int[] newState = state.clone();
		if (hit(element)) {
			set.add(new NonDetSetState(newState));
		} else if (state[state.length - 1] == -1) {
			for (int i = 0; i < state.length; i++) {
				if (state[i] == -1) {
					newState[i] = element;
					set.add(new NonDetSetState(newState));
					return;
				}
			}
		} else {
			// On a miss in a full set, there is one successor per slot. Example: [4, 5] accessing
			// 9 gives {[9, 5], [4, 9]}.
			for (int i = 0; i < state.length; i++) {
				// A fresh clone is made per slot so that each successor owns its array.
				int[] nextState = state.clone();
				nextState[i] = element;
				set.add(new NonDetSetState(nextState));
			}
		}
	}

	@Override
	public boolean hit(int element) {
		for (int i = 0; i < state.length; i++)
			if (state[i] == element)
				return true;
		return false;
	}

	@Override
	public Map<Integer, Integer> normalizeAndBuildRenaming(Set<Integer> others) {
		Map<Integer, Integer> map = new TreeMap<Integer, Integer>();
		// Symbols follow slot order. Example: [7, -1, 3] becomes [0, -1, 1] with the map {7→0,
		// 3→1}.
		int nextSymbol = 0;
		for (int i = 0; i < state.length; i++)
			if (state[i] >= 0) {
				map.put(state[i], nextSymbol++);
				state[i] = map.get(state[i]);
			}
		return map;
	}

	@Override
	public void normalizeUsingRenaming(Map<Integer, Integer> map) {
		int nextSymbol = 0;
		// New symbols start at the number of entries already in the map.
		for (int a : map.values())
			nextSymbol++;
		for (int i = 0; i < state.length; i++) {
			if (state[i] >= 0) {
				if (!map.containsKey(state[i]))
					map.put(state[i], nextSymbol++);
				state[i] = map.get(state[i]);
			}
		}
	}

	@Override
	public boolean equals(Object obj) {
		// Equal exactly when every slot holds the same entry.
		return compareTo((NonDetSetState) obj) == 0;
	}

	@Override
	public int compareTo(NonDetSetState other) {
		for (int i = 0; i < state.length; i++) {
			if (state[i] != other.state[i])
				return state[i] - other.state[i];
		}
		return 0;
	}

	@Override
	public int hashCode() {
		int result = 0;
		// The hash is a polynomial in base state.length over the entries, so equal states hash
		// equally.
		for (int i = 0; i < state.length; i++)
			result = state.length * result + state[i];
		return result;
	}

	@Override
	public Set<Integer> getContents() {
		Set<Integer> result = new HashSet<Integer>();
		for (int i = 0; i < state.length; i++)
			result.add(state[i]);
		result.remove(-1);
		return result;
	}

	@Override
	public String toLatexString() {
		String pref = "\\state{";
		pref = pref + (state[0] != -1 ? "" + (char) ('a' + state[0]) : "\\bot");
		for (int i = 1; i < state.length; i++)
			if (state[i] != -1)
				pref = pref + ", " + (char) ('a' + state[i]);
			else
				pref = pref + ", \\bot";
		return pref + "}_{NonDet}";
	}

	@Override
	public String toString() {
		String pref = "[";
		pref = pref + state[0];
		for (int i = 1; i < state.length; i++)
			pref = pref + ", " + state[i];
		return pref + "]";
	}

	@Override
	public int getAssociativity() {
		return this.state.length;
	}
}
