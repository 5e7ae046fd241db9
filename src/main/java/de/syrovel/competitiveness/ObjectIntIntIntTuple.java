/*
 * Holds a key with three integers and orders tuples by key, then by access, missOne and missTwo.
 */
package de.syrovel.competitiveness;

public class ObjectIntIntIntTuple<T> implements Comparable {
	public T key;
	public int access;
	public int missOne;
	public int missTwo;
	/**
	 * Byte arguments are widened to int unchanged.
	 */
	public ObjectIntIntIntTuple(T key, byte access, byte missOne, byte missTwo) {
		this.key = key; this.access = access;
		this.missOne = missOne; this.missTwo = missTwo;
	}
	/**
	 * Arguments pass through a byte cast, so values outside -128 to 127 wrap; 200 is stored as
	 * -56.
	 */
	public ObjectIntIntIntTuple(T key, int access, int missOne, int missTwo) {
		this.key = key; this.access = (byte)access;
		this.missOne = (byte)missOne; this.missTwo = (byte)missTwo;
	}
	/**
	 * The key must be Comparable and other must be a tuple, or the casts throw ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public int compareTo(Object other) {
		ObjectIntIntIntTuple<T> t = (ObjectIntIntIntTuple<T>)other;
		if (((Comparable)key).compareTo(t.key) != 0) 
			return ((Comparable)key).compareTo(t.key);
		else if (access != t.access) 
			return access - t.access;
		else if (missOne != t.missOne) 
			return missOne - t.missOne;
		else if (missTwo != t.missTwo) 
			return missTwo - t.missTwo;
		else return 0;
	}
	public String toString() {
		return "(" + key + ", " + access + ", " 
		           + missOne + ", " + missTwo + ")";
	}
}
