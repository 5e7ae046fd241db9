/*
 * Stores a fraction as public int numerator and denominator. The two-argument constructor and
 * every arithmetic method reduce by the gcd and keep the denominator positive. Each arithmetic
 * method builds a new result and leaves both operands unchanged.
 */
package de.syrovel.misc;

import java.io.Serializable;

/**
 * A rational number class
 * 
 *
 */
public class RationalNumber implements Serializable {
  private static final long serialVersionUID = 1L;

  public int num;
  public int den;

  /**
   * Constucts the rational number [num/1]
   */
  public RationalNumber(int num) {
    this.num = num;
    den = 1;
  }

  /**
   * Constructs the rational number [num/den]
   */
  public RationalNumber(int num, int den) {
    // A zero denominator maps positive numerators to Integer.MAX_VALUE/1, negative ones to
    // Integer.MIN_VALUE/1, and 0/0 to 0/1.
    if (den == 0) { // We allow only pos. and neg. infinity
      den = 1;
      if (num > 0) {
        num = Integer.MAX_VALUE;
      } else if (num < 0) {
        num = Integer.MIN_VALUE;
      }
    }
    if (den < 0) {
      den *= -1;
      num *= -1;
    }
    this.num = num;
    this.den = den;
    // For -2/4, euclid gives -2, which produces 1/-2; simplify then flips the signs to -1/2.
    simplify(this);
  }

  public String toSignString() {
    // Positive values give " + 2/3 ", negative values give "-2/3 ", and zero gives an empty
    // string.
    return (num > 0 ? " + " : "") + (num != 0 ? toString() : "");
  }

  public String toString() {
    return (num < 0 ? "-" + (-num) : num) + (den > 1 ? "/" + den : "") + " ";
  }

  public String toSignLatexString() {
    return (num >= 0 ? "+" : "") + toLatexString();
  }

  public String toLatexString() {
    if (den > 1) {
      return (num < 0 ? "-\\frac{" + (-num) : "\\frac{" + num) + "}{" + den + "}";
    } else {
      return "" + num;
    }
  }

  public double toDouble() {
    return (double) num / (double) den;
  }

  public RationalNumber add(RationalNumber b) {
    // Cross-multiplies, e.g. 1/2 + 1/3 becomes 5/6.
    return simplify(new RationalNumber(num * b.den + b.num * den, den * b.den));
  }

  public RationalNumber add(int i) {
    return simplify(new RationalNumber(num + i * den, den));
  }

  public RationalNumber sub(RationalNumber b) {
    return simplify(new RationalNumber(num * b.den - b.num * den, den * b.den));
  }

  public RationalNumber sub(int i) {
    return simplify(new RationalNumber(num - i * den, den));
  }

  public RationalNumber mult(RationalNumber b) {
    return simplify(new RationalNumber(num * b.num, den * b.den));
  }

  public RationalNumber mult(int i) {
    return simplify(new RationalNumber(num * i, den));
  }

  public RationalNumber div(RationalNumber b) {
    return simplify(new RationalNumber(num * b.den, den * b.num));
  }

  public RationalNumber div(int i) {
    return simplify(new RationalNumber(num, i * den));
  }

  public double magnitude() {
    return (double) num / (double) den;
  }

  private RationalNumber simplify(RationalNumber r) {
    int gcd = euclid(r.num, r.den);
    r.num /= gcd;
    r.den /= gcd;
    if (r.den < 0) {
      r.den *= -1;
      r.num *= -1;
    }
    return r;
  }

  /**
   * The sign of the result follows the inputs, e.g. euclid(-2, 4) is -2, which is why simplify
   * checks the denominator's sign again afterwards.
   */
  private int euclid(int i, int j) {
    if (j == 0) {
      return i;
    }
    return euclid(j, i % j);
  }
}
