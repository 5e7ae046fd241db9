/*
 * Represents one cache set as an array of block numbers, where -1 marks an empty way, and hands
 * replacement to an UpdateTableCachePolicy whose update turns the array and an access into the
 * next array. Each access therefore yields exactly one successor, which the inherited update
 * methods wrap into a set. Normalization renames stored blocks to 0, 1, 2, … in slot order, so
 * states that differ only in block identities become equal. normalizeAndBuildRenaming starts a
 * fresh mapping, while normalizeUsingRenaming extends a shared one. Ordering and equality compare
 * slot by slot, then the policy object's identity.
 */
package de.syrovel.cache;

import de.syrovel.cache.policies.UpdateTableCachePolicy;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ArrayBasedCacheSetState
		extends
		OnlineCacheSetState<ArrayBasedCacheSetState> {
	private static final long serialVersionUID = 1L;
	public int[] state;
	public UpdateTableCachePolicy policy;

	public ArrayBasedCacheSetState(int[] state,
			UpdateTableCachePolicy policy) {
		this.state = state;
		this.policy = policy;
	}

	/**
	 * Creates the initial (empty) configuration of the cache set.
	 */
	public ArrayBasedCacheSetState(UpdateTableCachePolicy policy) {
		// Every way starts as -1 (empty), and the array length comes from the policy's
		// associativity.
		state = new int[policy.associativity];
		for (int i = 0; i < policy.associativity; i++)
			state[i] = -1;
		this.policy = policy;
	}

	public ArrayBasedCacheSetState copy() {
		// The array is cloned because normalization rewrites it in place, while the policy object
		// is shared.
		int[] copied = state.clone();
		return new ArrayBasedCacheSetState(copied, policy);
	}	

	public ArrayBasedCacheSetState deterministicUpdate(int element) {
		return new ArrayBasedCacheSetState(policy.update(state, element),
				policy);
	}

	public boolean hit(int element) {
		for (int j = 0; j < policy.associativity; j++) {
			if (state[j] == element)
				return true;
		}
		return false;
	}

	@Override
	public Map<Integer, Integer> normalizeAndBuildRenaming(Set<Integer> others) {
		Map<Integer, Integer> map = new TreeMap<Integer, Integer>();
		// The others set is not consulted. Example: [7, -1, 3] gives the map {7→0, 3→1} and the
		// state [0, -1, 1].
		int nextSymbol = 0;
		for (int i = 0; i < policy.associativity; i++)
			if (state[i] >= 0) {
				map.put(state[i], nextSymbol);
				state[i] = nextSymbol++;
			}
		return map;
	}

	@Override
	public void normalizeUsingRenaming(Map<Integer, Integer> map) {
		int nextSymbol = 0;
		// Sets nextSymbol to one past the largest symbol already in the map so that new symbols
		// never collide. Example: values {0, 2} give 3.
		for (int a : map.values())
			nextSymbol = nextSymbol > a ? nextSymbol : a + 1;
		for (int i = 0; i < policy.associativity; i++)
			if (state[i] >= 0) {
				if (!map.containsKey(state[i])) {
					map.put(state[i], nextSymbol);
					state[i] = nextSymbol++;
				} else {
					state[i] = map.get(state[i]);
				}
			}
	}

	@Override
	public int compareTo(ArrayBasedCacheSetState other) {
		for (int i = 0; i < state.length; i++) {
			if (state[i] != other.state[i])
				return state[i] - other.state[i];
		}
		// States with equal contents but different policy objects are ordered by the identity hash
		// codes of their policies.
		if (other.policy != policy)
			return Integer.compare(System.identityHashCode(policy), System.identityHashCode(other.policy));
		return 0;
	}

	@Override
	public Set<Integer> getContents() {
		Set<Integer> result = new HashSet<Integer>();
		for (int i = 0; i < state.length; i++)
			result.add(state[i]);
		// -1 is only the empty marker, so it is dropped from the contents.
		result.remove(-1);
		return result;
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
	public String toLatexString() {
		String pref = "\\state{";
		// Symbol 0 prints as a, 1 as b, and so on, and -1 prints as \bot. The policy's text
		// becomes the subscript.
		pref = pref + (state[0] != -1 ? "" + (char) ('a' + state[0]) : "\\bot");
		for (int i = 1; i < state.length; i++)
			if (state[i] != -1)
				pref = pref + ", " + (char) ('a' + state[i]);
			else
				pref = pref + ", \\bot";
		return pref + "}_{" + policy.toString() + "}";
	}

	@Override
	public int hashCode() {
		int result = 0;
		for (int i = 1; i < state.length; i++)
			result = (result ^ state[i]) * 101;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Equal only with the same entry in every slot and the very same policy object.
		ArrayBasedCacheSetState other = (ArrayBasedCacheSetState) obj;
		for (int i = state.length - 1; i >= 0; i--) {
			if (state[i] != other.state[i])
				return false;
		}
		if (other.policy != policy)
			return false;
		return true;
	}

	public int countZeros() {
		int result = 0;
		for (int i = 0; i < state.length; i++)
			result += state[i] == 0 ? 1 : 0;
		return result;
	}

	@Override
	public int getAssociativity() {
		// For states built from a policy, this equals policy.associativity.
		return this.state.length;
	}

	public String getToolTip() {
		return this.policy.getToolTip();
	}
}
