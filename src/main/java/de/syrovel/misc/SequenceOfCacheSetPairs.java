/*
 * Renders a sequence of labelled cache set state pairs as LaTeX, writing each pair in turn, with
 * its integer label shown as a letter over an arrow.
 */
package de.syrovel.misc;

import de.syrovel.cache.CacheSetState;

import java.util.LinkedList;

/**
 * This class contains a sequence of cache set pairs.
 * 
 *
 */
public class SequenceOfCacheSetPairs extends LinkedList<Pair<Integer, Pair<CacheSetState, CacheSetState>>> {
  private static final long serialVersionUID = 1L;

  public String toLatexString(String transitionNameOne, String transitionNameTwo) {
    String s = "";
    for (Pair<Integer, Pair<CacheSetState, CacheSetState>> pair : this) {
      s += pair.second.first.toLatexString() + ", " + pair.second.second.toLatexString();
      // A label of -1 writes no arrow; otherwise label 0 prints as a and label 2 as c.
      if (pair.first != -1) {
        s += "  \\overset{" + (char) (pair.first + 'a') + "}{\\longrightarrow}";
      }
    }
    return s;
  }
}
