/*
 * Models a set under Belady's optimal replacement when the future access order is only partly
 * known. The cached blocks sit in an int array, and a TotalOrder constrains upcoming accesses. A
 * miss in a full set evicts the cached block ranked greatest by getGreatestOf. The accessed block
 * is then re-inserted at every possible position of the order, giving one successor per position.
 * A normalize call must precede update: it renames blocks to compact symbols, sets maxState to the
 * highest symbol assigned, and restricts and renames the order to match.
 */
package de.syrovel.cache;

import de.syrovel.misc.TotalOrder;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Implementation of states of Belady's algorithms
 */
public class OPTSetState
		extends
		OfflineCacheSetState<OPTSetState> {

	private static final long serialVersionUID = 1L;
	
	public int[] state;
	public int maxState;
	TotalOrder futureConstraints;
	public boolean normalized;

	public OPTSetState(int[] state, TotalOrder futureConstraints) {
		this.state = state;
		this.futureConstraints = futureConstraints;
		maxState = -1;
		this.normalized = false;
	}

	public OPTSetState(int associativity, TotalOrder futureConstraints) {
		state = new int[associativity];
		for (int i = 0; i < associativity; i++) {
			state[i] = -1;
		}
		this.futureConstraints = futureConstraints;
		maxState = -1;
		this.normalized = false;
	}

	public OPTSetState(OPTSetState state) {
		this.futureConstraints = new TotalOrder(state.futureConstraints);
		this.state = state.state.clone();
		this.maxState = state.maxState;
		this.normalized = state.normalized;
	}

	@Override
	public OPTSetState copy() {
		return new OPTSetState(this);
	}

	@Override
	public Set<OPTSetState> update(int element) {
		Set<OPTSetState> set = new HashSet<OPTSetState>();
		update(element, set);
		return set;
	}

	@Override
	public void update(int element, Set<OPTSetState> set) {
		// This check is only active when assertions are enabled. Successors are built
		// unnormalized, so each must be normalized before its own update.
		assert this.normalized : "State has not been normalized";
		// A known block (symbol ≤ maxState) may only be accessed if it is the order's least
		// element, and otherwise no successor is added. Example: with maxState 2 and least element
		// 1, accessing 0 adds nothing, while accessing 1 or 5 proceeds.
		if (element <= maxState && element != futureConstraints.getLeastElement()) {
			return;
		}
		// The order is copied so that this state's constraints stay untouched.
		TotalOrder newOrder = new TotalOrder(futureConstraints);
		// We remove the accessed element
		newOrder.remove(element);
		int[] newCache = new int[state.length];
		for (int i = 0; i < state.length; i++)
			newCache[i] = state[i];
		if (!hit(element)) {
			// We check if there is a position that is empty
			boolean found = false;
			for (int i = 0; i < state.length; i++) {
				if (state[i] == -1) {
					newCache[i] = element;
					found = true;
					break;
				}
			}
			if (!found) {
				// Among the current contents, the block ranked greatest in the order without the
				// accessed element is replaced.
				int greatest = newOrder.getGreatestOf(getContents());
				// We compute g_i and replace it with element
				for (int i = 0; i < state.length; i++)
					if (state[i] == greatest)
						newCache[i] = element;
			}
		}
		// Positions run from 0 to size inclusive. Example: an order of size 2 yields three
		// successors.
		for (int j = 0; j <= newOrder.getSize(); j++) {
			TotalOrder result = new TotalOrder(newOrder);
			result.addAtPosition(element, j);
			set.add(new OPTSetState(newCache, result));
		}
	}

	@Override
	public boolean hit(int element) {
		for (int j = 0; j < state.length; j++) {
			if (state[j] == element) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Map<Integer, Integer> normalizeAndBuildRenaming(Set<Integer> present) {
		Map<Integer, Integer> map = new TreeMap<Integer, Integer>();
		int newContentMax = 0;
		for (int i = 0; i < state.length; i++)
			if (state[i] >= 0) {
				map.put(state[i], newContentMax++);
				state[i] = map.get(state[i]);
			}
		for (int integer : futureConstraints.getDomain())
			if (present.contains(integer) && !map.containsKey(integer)) 
				map.put(integer, newContentMax++);
		this.maxState = newContentMax-1;
		this.normalized = true;
		futureConstraints.restrict(map.keySet());
		futureConstraints.rename(map);
		return map;
	}

	@Override
	public void normalizeUsingRenaming(Map<Integer, Integer> map) {
		// An already normalized state returns at once and adds nothing to the shared map.
		if (this.normalized) return;
		int newContentMax = 0;
		// New symbols start at the number of entries already in the map.
		for (int a : map.values())
			newContentMax++;
		for (int i = 0; i < state.length; i++) {
			if (state[i] >= 0) {
				if (!map.containsKey(state[i]))
					map.put(state[i], newContentMax++);
				state[i] = map.get(state[i]);
			}
		}
		this.maxState = newContentMax-1;
		this.normalized = true;
		futureConstraints.restrict(map.keySet());
		futureConstraints.rename(map);
	}

	@Override
	public boolean equals(Object obj) {
		return compareTo((OPTSetState) obj) == 0;
	}
	
	@Override
	public int compareTo(OPTSetState other) {
		for (int i = 0; i < state.length; i++) {
			if (state[i] != other.state[i])
				return state[i] - other.state[i];
		}
		// Equal contents are ordered by their constraint orders.
		return futureConstraints
				.compareTo(other.futureConstraints);
	}

	@Override
	public int hashCode() {
		int result = 0;
		for (int i = 0; i < state.length; i++)
			result = state.length * result + state[i];
		return futureConstraints.hashCode() + 11 * result;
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
		return pref + "}_{OPT}";
	}

	@Override
	public String toString() {
		String pref = "[";
		pref = pref + state[0];
		for (int i = 1; i < state.length; i++)
			pref = pref + ", " + state[i];
		// The order's text follows the slot list.
		return pref + "]" + futureConstraints.toString();
	}

	@Override
	public int getAssociativity() {
		return this.state.length;
	}
}
