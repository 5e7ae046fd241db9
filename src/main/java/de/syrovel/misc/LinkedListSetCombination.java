package de.syrovel.misc;

import java.util.Collection;
import java.util.TreeMap;

/**
 * A combination of a LinkedList (FIFO) and a Set data structure.
 * 
 * The FIFO functionality is as follows:
 * 
 * <ul>
 * <li><code>moveToTail(element)</code>: If the parameter is contained in the
 * FIFO queue, it is removed from the queue. In any case, it is added to the end
 * of the the queue.
 * <li><code>removeFirst()</code>: The first element is removed from the queue,
 * and returned</li>
 * </ul>
 * 
 * 
 *
 */
public class LinkedListSetCombination<E> {
  /**
   * Maps each element to its node for O(log n) lookup; elements must be mutually comparable and
   * not null, because of TreeMap.
   */
  private TreeMap<E, DoublyLinkedList<E>> set = new TreeMap<E, DoublyLinkedList<E>>();
  /**
   * Sentinel node with a null element; its successor is the head and its predecessor the tail, and
   * it equals its own successor when the queue is empty.
   */
  private DoublyLinkedList<E> anchor = new DoublyLinkedList<E>(null);

  public LinkedListSetCombination() {
    // A self-linked sentinel lets insertBefore and unchain work without special cases for an empty
    // queue.
    anchor.setPredecessor(anchor);
    anchor.setSuccessor(anchor);
  }

  /**
   * Puts this element at the end of the queue. If it already was part of the queue, it
   * is first removed from there (the queue has no duplicate elements).
   * 
   * Running time is O(log n).
   * 
   * @param e
   *          The element to move
   */
  public void moveToTail(E e) {
    DoublyLinkedList<E> doublyLinkedList;
    if (set.containsKey(e)) {
      doublyLinkedList = set.get(e);
      // Detaching first is required, because insertBefore asserts the node is not part of the
      // list.
      doublyLinkedList.unchain();
    } else {
      doublyLinkedList = new DoublyLinkedList<E>(e);
      set.put(e, doublyLinkedList);
    }
    // Inserting before the sentinel appends at the tail.
    anchor.insertBefore(doublyLinkedList);
  }

  /**
   * Puts this element at the end of the queue, if it is not yet contained in
   * it.
   * 
   * Running time is O(log n).
   * 
   * @param e
   *          The element to add
   */
  public void moveToTailIfNotContained(E e) {
    if (!set.containsKey(e)) {
      DoublyLinkedList<E> doublyLinkedList = new DoublyLinkedList<E>(e);
      set.put(e, doublyLinkedList);
      anchor.insertBefore(doublyLinkedList);
    }
  }

  /**
   * Inserts the element at the end of the queue, which must not be contained in it.
   * 
   * Running time is O(log n).
   * 
   * @param e
   *          The element to insert
   */
  public void insert(E e) {
    DoublyLinkedList<E> doublyLinkedList = new DoublyLinkedList<E>(e);
    // If e is already present, put replaces the map entry while the old node stays linked, so e
    // would appear twice in the queue.
    set.put(e, doublyLinkedList);
    anchor.insertBefore(doublyLinkedList);
  }

  /**
   * Deletes the element from the queue.
   * 
   * Running time is O(log n).
   * 
   * @param e
   *          The element to delete
   */
  public void remove(E e) {
    DoublyLinkedList<E> doublyLinkedList = set.get(e);
    if (doublyLinkedList != null) {
      // The map entry and the list node are removed together so both structures stay in step.
      set.remove(e);
      doublyLinkedList.unchain();
    }
  }

  /**
   * Deletes the elements in the collection from the queue.
   * 
   * Running time is O(m log n) for m elements in the collection.
   * 
   * @param c
   *          The elements to delete
   */
  public void removeAll(Collection<E> c) {
    for (E e : c) {
      remove(e);
    }
  }

  /**
   * Deletes the first element from the queue
   * 
   * Running time is O(log n).
   * 
   * @return The first element (head) of the queue.
   */
  public E removeFirst() {
    // The queue must not be empty; otherwise the sentinel itself would be removed.
    assert anchor != anchor.getSuccessor();
    DoublyLinkedList<E> doublyLinkedList = anchor.getSuccessor();
    E e = doublyLinkedList.getElement();
    set.remove(e);
    doublyLinkedList.unchain();
    return e;
  }

  public boolean isEmpty() {
    return set.isEmpty();
  }
}
