package de.syrovel.misc.graph;

/**
 * This class represents an edge in a cycle detection graph. It contains the
 * target vertex, as well as the cost and profit values.
 */
public class Edge implements Comparable<Edge> {
	/**
	 * the lambda valuation currently in use
	 */
	private static double lambda;
	public int target;
	public byte accessedElement;
	public byte cost;
	public byte profit;

	/**
	 * Creates a new edge with the given accessed element, target, cost and
	 * profit.
	 * 
	 * @param accessed
	 *            the element that is accessed by this edge
	 * @param target
	 *            the target state of this edge
	 * @param cost
	 *            the cost of this edge
	 * @param profit
	 *            the profit of this edge
	 */
	public Edge(byte accessed, int target, byte cost, byte profit, double weight) {
		this.accessedElement = accessed;
		this.target = target;
		this.cost = cost;
		this.profit = profit;
	}

	/**
	 * Creates a new edge with the given accessed element, target, cost and
	 * profit. The int values are narrowed to bytes.
	 * 
	 * @param accessed
	 *            the element that is accessed by this edge
	 * @param target
	 *            the target state of this edge
	 * @param cost
	 *            the cost of this edge
	 * @param profit
	 *            the profit of this edge
	 */
	public Edge(int accessed, int target, int cost, int profit, double weight) {
		// Narrowing keeps only the low 8 bits, so values outside -128..127 wrap around.
		this.accessedElement = (byte) accessed;
		this.target = target;
		this.cost = (byte) cost;
		this.profit = (byte) profit;
	}

	/**
	 * Changes the lambda value used to reweight the edges. Sets the lambda
	 * valuation to the given value.
	 * 
	 * @param lambda
	 *            lambda value to be used
	 */
	public static void changeLambda(double lambda) {
		Edge.lambda = lambda;
	}

	/**
	 * Returns the weight of this edge. The weight is computed as cost -
	 * lambda*profit.
	 * 
	 * @return the weight of this edge
	 */
	public double getWeight() {
		// Lambda is static, so every edge of every graph is reweighted by the same changeLambda
		// call.
		return cost - lambda * profit;
	}

	/**
	 * Tests if this edge weighs at most as much as another edge when the
	 * weight is computed as cost - 0.5*profit. A 0/0 edge is never considered
	 * less than a 1/1 edge.
	 * 
	 * @param other
	 *            the other edge to compare weight to
	 * @return true iff this edge is considered less than the given edge
	 */
	public boolean lessThan(Edge other) {
		// Equivalent to cost - 0.5*profit <= other.cost - 0.5*other.profit, scaled by 2 to stay in
		// integers; e.g. 3/2 vs 2/0 gives 2*1 + (0-2) = 0, so true.
		return 2 * (cost - other.cost) + (other.profit - profit) <= 0 && !(cost == 0 && profit == 0 && other.cost == 1 && other.profit == 1);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Edge o) {
		if (target != o.target) {
			// Subtraction cannot overflow for non-negative vertex indices; ordering is by target
			// first.
			return target - o.target;
		}
		if (accessedElement != o.accessedElement) {
			return accessedElement - o.accessedElement;
		}
		// Same doubled weight difference as lessThan, so equal targets and elements order by cost
		// - 0.5*profit; e.g. 1/1 against 0/0 gives 2 - 1 = 1.
		return 2 * (cost - o.cost) + (o.profit - profit);
	}

	public boolean equal(Object obj) {
		// Throws ClassCastException for a non-Edge argument and NullPointerException for null.
		Edge arg = (Edge) obj;
		return target == arg.target && accessedElement == arg.accessedElement && cost == arg.cost && profit == arg.profit;
	}

	public String toString() {
		return "to " + target + " on " + accessedElement + " cost/profit: " + cost + "/" + profit;
	}

}
