package de.syrovel.cache;

import java.util.HashSet;
import java.util.Set;

/**
 * Interface for cache set models which are (non-probabilistic) functions from a
 * current state and next access to a new state, i.e., their state and
 * transition function are deterministic.
 */
public abstract class OnlineCacheSetState<T extends OnlineCacheSetState>
    extends CacheSetState<T> {

    /**
     * All deterministic caches can be implemented using this method.
     */
    abstract protected T deterministicUpdate(int element);

    /**
     * Deterministic models always yield exactly one successor state.
     */
    @Override
    public Set<T> update(int element) {
        Set<T> set = new HashSet<T>();
        set.add(deterministicUpdate(element));
        return set;
    }

    @Override
    public void update(int element, Set<T> set) {
        set.add(deterministicUpdate(element));
    }

}
