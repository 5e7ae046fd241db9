/*
 * Checks, on three string pairs each ordered before the next, that Pair.compareTo is transitive,
 * so the first also orders before the third.
 */
package de.syrovel.misc;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

class PairTest {

  @Test
  void theOrderOfPairsIsTransitive() {
    Pair<String, String> first = new Pair<>("LRU", "LRU");
    Pair<String, String> second = new Pair<>("NonDet", "LRU");
    Pair<String, String> third = new Pair<>("PLRU", "NonDet");
    assertTrue(first.compareTo(second) < 0 && second.compareTo(third) < 0);
    assertTrue(first.compareTo(third) < 0);
  }
}
