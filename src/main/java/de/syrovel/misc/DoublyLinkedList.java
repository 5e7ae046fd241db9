package de.syrovel.misc;

/**
 * A doubly-linked list.
 */
public class DoublyLinkedList<E> {
  private DoublyLinkedList<E> pred;
  private DoublyLinkedList<E> succ;
  private E element;

  /**
   * A node starts detached, with pred and succ null, and must be linked before unchain or
   * insertBefore.
   */
  DoublyLinkedList(E element) {
    this.element = element;
  }

  /**
   * This element is detached from connectivity to other elements
   */
  public void unchain() {
    assert pred != null && succ != null && element != null;
    pred.setSuccessor(succ);
    succ.setPredecessor(pred);
    // Clearing both links marks the node as detached, which insertBefore checks before reusing it.
    pred = null;
    succ = null;
  }

  /**
   * The DoublyLinkedList list object, which must be detached at this time, is
   * inserted between this.pred and this.
   */
  public void insertBefore(DoublyLinkedList<E> list) {
    assert pred != null && succ != null; // The element must be part of a list.
    assert list != null; // The element to be inserted must not be null.
    assert list.pred == null && list.succ == null; // The element to be
    // inserted must not be part of a list.
    pred.setSuccessor(list);
    list.setPredecessor(pred);
    list.setSuccessor(this);
    this.setPredecessor(list);
  }

  public DoublyLinkedList<E> getSuccessor() {
    return succ;
  }

  public DoublyLinkedList<E> getPredecessor() {
    return pred;
  }

  public void setPredecessor(DoublyLinkedList<E> pred) {
    assert pred != null;
    this.pred = pred;
  }

  public void setSuccessor(DoublyLinkedList<E> succ) {
    assert succ != null;
    this.succ = succ;
  }

  public E getElement() {
    return element;
  }

  public String toString() {
    return "List: element=" + element;
  }
}
