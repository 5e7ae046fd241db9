package de.syrovel.cache;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * Implementations of this interface represent states of individual sets in a
 * cache.
 */
public abstract class CacheSetState<T> implements Comparable<T>, Serializable {

	/**
	 * Returns an independent copy, so callers can normalize the copy in place without changing the
	 * original.
	 */
	public abstract T copy();

	/**
	 * Compute the set of possible results of an update of this state with
	 * element.
	 * 
	 * @param element
	 * 
	 * @return the possible successor states.
	 */
	public abstract Set<T> update(int element);

	/**
	 * Adds the successor states to set rather than allocating a new set, so results from many
	 * states can be merged.
	 */
	public abstract void update(int element, Set<T> set);

	/**
	 * 
	 * @param element
	 * @return whether or not the state contains element
	 */
	public abstract boolean hit(int element);

	/**
	 * Renames the cache contents to a compact range of symbols.
	 * 
	 * @param others
	 *            further blocks that an implementation may include in the
	 *            renaming
	 * 
	 * @return the mapping from the old to the new addresses
	 */
	public abstract Map<Integer, Integer> normalizeAndBuildRenaming(
			Set<Integer> others);

	/**
	 * @param map
	 *            a mapping which can be used to build a uniform address mapping
	 *            among all mapped cache sets. Contents not yet mapped are
	 *            added to it.
	 */
	public abstract void normalizeUsingRenaming(Map<Integer, Integer> map);

	public abstract Set<Integer> getContents();

	public abstract int getAssociativity();

	public abstract String toString();

	public abstract String toLatexString();
}
