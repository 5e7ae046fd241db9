/*
 * Keeps integers in the first size slots of an array, from least to greatest. Its capacity,
 * maxSize, doubles when an insertion finds the array full. Orders compare first by length and then
 * entry by entry.
 */
package de.syrovel.misc;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Total order class.
 * 
 *
 */
public class TotalOrder implements Comparable, Serializable {
  private static final long serialVersionUID = 1L;

  private int order[];
  private int maxSize;
  private int size;

  public TotalOrder(int maxSize) {
    assert maxSize > 0;
    order = new int[maxSize];
    this.maxSize = maxSize;
    size = 0;
  }

  private static int max(int a, int b) {
    return (a > b) ? a : b;
  }

  public TotalOrder(TotalOrder o) {
    // The copy's capacity equals the source's size, but is at least 1 so that doubling it later
    // still grows it.
    maxSize = max(o.size, 1);
    size = o.size;
    order = new int[maxSize];
    for (int i = 0; i < size; i++) {
      order[i] = o.order[i];
    }
  }

  public void addAtPosition(int element, int position) {
    assert 0 <= position && position <= size;
    int newOrder[] = order;
    // When the array is full, only the prefix is copied here and the loop below shifts the rest
    // up. For example, adding 9 at position 1 to [4,5] gives [4,9,5] with capacity 4.
    if (size == maxSize) {
      maxSize *= 2;
      newOrder = new int[maxSize];
      for (int i = 0; i < position; i++) {
        newOrder[i] = order[i];
      }
    }
    for (int i = size; i > position; i--) {
      newOrder[i] = order[i - 1];
    }
    newOrder[position] = element;
    order = newOrder;
    size++;
  }

  public void remove(int element) {
    // Only the first occurrence is removed; an absent element leaves the order unchanged.
    for (int i = 0; i < size; i++) {
      if (order[i] == element) {
        size--;
        for (; i < size; i++) {
          order[i] = order[i + 1];
        }
        return;
      }
    }
  }

  public void restrict(Set<Integer> domain) {
    int newSize = 0;
    // Compacts in place, keeping the relative order of the retained entries.
    for (int i = 0; i < size; i++) {
      if (domain.contains(order[i])) {
        order[newSize++] = order[i];
      }
    }
    size = newSize;
  }

  public Set<Integer> getDomain() {
    Set<Integer> result = new TreeSet<Integer>();
    for (int i = 0; i < size; i++) {
      result.add(order[i]);
    }
    return result;
  }

  public int getGreatestOf(Set<Integer> base) {
    // Scans from the end, so it returns the greatest of the base elements.
    for (int i = size - 1; i >= 0; i--) {
      if (base.contains(order[i])) {
        return order[i];
      }
    }
    assert false : "Did not find any of the base elements in the order";
    return -1; // Dummy
  }

  public void rename(Map<Integer, Integer> mapping) {
    for (int i = 0; i < size; i++) {
      order[i] = mapping.get(order[i]);
    }
  }

  public int getLeastElement() {
    assert size > 0;
    return order[0];
  }

  public void removeLeastElement() {
    assert size > 0;
    size--;
    for (int i = 0; i < size; i++) {
      order[i] = order[i + 1];
    }
  }

  public int getSize() {
    return size;
  }

  public int getMaxSize() {
    return maxSize;
  }

  public String toString() {
    String s = "";
    if (size > 0) {
      s += order[0];
    }
    for (int i = 1; i < size; i++) {
      // Each entry after the first whose value is -1 prints as >bot.
      if (order[i] != -1) {
        s += "<" + order[i];
      } else {
        s += ">bot";
      }
    }
    return s;
  }

  public int compareTo(Object o) {
    TotalOrder to = (TotalOrder) o;
    // For example, [1,3] sorts before [2,0], and both sort after [5].
    if (size != to.size) {
      return size - to.size;
    }
    for (int i = 0; i < size; i++) {
      if (order[i] != to.order[i]) {
        return order[i] - to.order[i];
      }
    }
    return 0;
  }

  public int hashCode() {
    int i = 0;
    for (int j = 0; j < size; j++) {
      // Folds the entries in base 11, e.g. [1,2] hashes to 13.
      i = 11 * i + order[j];
    }
    return i;
  }
}
