package de.syrovel.misc;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * A pair, containing two elements (first and second)
 * 
 * @param <R>
 *          Type of the first element
 * @param <T>
 *          Type of the second element
 */
public class Pair<R, T> implements Serializable, Comparable<Pair<R, T>> {
  private static final long serialVersionUID = 1L;

  /**
   * First element.
   */
  public R first;
  /**
   * Second element.
   */
  public T second;

  /**
   * Default constructor. Must only be used when the pair is set up manually.
   */
  public Pair() {
  }

  /**
   * Constructor that takes this pair's elements as parameters.
   * 
   * @param first
   *          First element.
   * @param second
   *          Second element.
   */
  public Pair(R first, T second) {
    this.first = first;
    this.second = second;
  }

  /**
   * Constructor that takes an array as a parameter. Use very carefully!
   * 
   * @param elements
   *          An array of two elements, which will be assigned to first and
   *          second in the order given.
   */
  public Pair(R[] elements) {
    this.first = elements[0];
    // Unchecked cast; a wrong element type only surfaces later, when second is used as a T.
    this.second = (T) elements[1];
  }

  public int compareTo(Pair<R, T> pair) {
    // Ordered by the first elements, then by the second ones; both must be Comparable.
    int result = ((Comparable<R>) first).compareTo(pair.first);
    return result != 0 ? result : ((Comparable<T>) second).compareTo(pair.second);
  }

  public boolean equals(Object obj) {
    Pair<R, T> pair = (Pair<R, T>) obj;
    // Throws ClassCastException for non-pairs and NullPointerException when either element is
    // null.
    return pair.first.equals(first) && pair.second.equals(second);
  }

  public String toString() {
    return "(" + first + ", " + second + ")";
  }

  public int hashCode() {
    // Example: ("a", "b") gives 13*97 + 98 = 1359.
    return 13 * first.hashCode() + second.hashCode(); // 13 is arbitrary
  }

  /**
   * Projects the first element.
   */
  public static <S, T> Set<S> projectFirst(Set<Pair<S, T>> set) {
    Set<S> projection = new HashSet<S>();
    for (Pair<S, T> pair : set) {
      projection.add(pair.first);
    }
    return projection;
  }

  /**
   * Projects the second element.
   */
  public static <S, T> Set<T> projectSecond(Set<Pair<S, T>> set) {
    Set<T> projection = new HashSet<T>();
    for (Pair<S, T> pair : set) {
      projection.add(pair.second);
    }
    return projection;
  }

  /**
   * Computes the cross product of two sets.
   */
  public static <S, T> Set<Pair<S, T>> crossProduct(Set<S> firstSet, Set<T> secondSet) {
    Set<Pair<S, T>> crossProduct = new HashSet<Pair<S, T>>();
    for (S first : firstSet) {
      for (T second : secondSet) {
        crossProduct.add(new Pair<S, T>(first, second));
      }
    }
    return crossProduct;
  }

  /**
   * Keeps all elements (i,j) such that i >= j.
   */
  public static Set<Pair<Integer, Integer>> filter(Set<Pair<Integer, Integer>> set) {
    Set<Pair<Integer, Integer>> result = new HashSet<Pair<Integer, Integer>>();
    for (Pair<Integer, Integer> pair : set) {
      if (pair.first >= pair.second) {
        result.add(pair);
      }
    }
    return result;
  }

  public static <T> Set<Pair<T, T>> identity(Set<T> set) {
    Set<Pair<T, T>> result = new HashSet<Pair<T, T>>();
    for (T element : set) {
      result.add(new Pair<T, T>(element, element));
    }
    return result;
  }
}
