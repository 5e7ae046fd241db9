package de.syrovel.cache;

/**
 * Tag class for states that can be used with offline analyses.
 */
public abstract class OfflineCacheSetState<T extends OfflineCacheSetState> extends CacheSetState<T> {

}
