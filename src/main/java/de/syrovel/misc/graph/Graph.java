package de.syrovel.misc.graph;

import de.syrovel.misc.LinkedListSetCombination;
import de.syrovel.misc.Pair;
import de.syrovel.misc.RationalNumber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * This class represents a graph and provides methods for querying and modifying
 * it.
 * 
 * The graph consists of an array of lists of outgoing edges. Additionally a set
 * of initial states can be specified.
 */
public class Graph {

	private int size;
	private int edges;
	double[] distance;
	ArrayList<Edge>[] incidentEdges;
	int[] predecessor;
	TreeSet<Integer>[] successors;
	ArrayList<Integer> initialStates;

	/**
	 * Creates a new graph with the given number of vertices.
	 * 
	 * By default, vertex 0 is the sole initial state.
	 * 
	 * @param size
	 *            the number of vertices
	 */
	public Graph(int size) {
		this.size = size;
		distance = new double[size];
		// Generic arrays cannot be created directly, so raw arrays are cast.
		successors = (TreeSet<Integer>[]) new TreeSet[size];
		incidentEdges = (ArrayList<Edge>[]) new ArrayList[size];
		for (int i = 0; i < size; i++) {
			incidentEdges[i] = new ArrayList<Edge>();
			successors[i] = new TreeSet<Integer>();
		}
		predecessor = new int[size];
		initialStates = new ArrayList<Integer>();
		initialStates.add(0);
	}

	/**
	 * Adds the given initial states to the graph.
	 * 
	 * @param additionalInitState
	 *            the initial states to be added
	 */
	public void addInitialStates(Set<Integer> additionalInitState) {
		initialStates.addAll(additionalInitState);
	}

	/**
	 * Generates a small set of initial states for the given graph. This is
	 * done by adding every state which has no incoming edges and an arbitrary
	 * state w/ incoming edge from every part of the graph which is unreachable
	 * from the states chosen so far.
	 */
	public void computeSmallInitialStateSet() {
		// Marks every vertex that is the target of at least one edge; unmarked vertices become
		// initial states.
		boolean[] reached = new boolean[getSize()];
		for (int i = 0; i < getSize(); i++) {
			Iterator<Edge> iter = incidentEdges[i].iterator();
			while (iter.hasNext()) {
				reached[iter.next().target] = true;
			}
		}
		TreeSet<Integer> initStates = new TreeSet<Integer>();
		TreeSet<Integer> uncolored = new TreeSet<Integer>();// vertices that
															// still need
															// to be
															// colored
		for (int i = 0; i < getSize(); i++) {
			if (!reached[i]) {
				initStates.add(i);
			} else {
				uncolored.add(i);
			}
		}
		TreeSet<Integer> toBeColored = new TreeSet<Integer>(initStates);
		System.out.println(initStates.size() + " states with no incoming edges.");
		// create small set of initial states
		while (true) {
			if (!toBeColored.isEmpty()) {
				// the current smallest vertex in the search forest
				int currVertex = toBeColored.first();
				toBeColored.remove(currVertex);
				for (Edge edge : incidentEdges[currVertex]) {
					if (uncolored.contains(edge.target)) {
						uncolored.remove(edge.target);
						toBeColored.add(edge.target);
					}
				}
			} else {
				if (uncolored.isEmpty()) {
					break;
				} else {
					int col = uncolored.first();
					uncolored.remove(col);
					initStates.add(col);
					toBeColored.add(col);
				}
			}
		}
		// Replaces any previously added initial states, including the default vertex 0.
		initialStates = new ArrayList<Integer>(initStates);
		System.out.println(initStates.size() + " initial states.");
	}

	/**
	 * Adds a given edge to the given vertex' list of outgoing edges.
	 * 
	 * @param e
	 *            the edge to be added
	 * @param v
	 *            the vertex to be used as the new edge's source vertex
	 */
	public void addEdge(Edge e, int v) {
		// The count includes duplicate edges, since nothing is checked before adding.
		edges++;
		incidentEdges[v].add(e);
	}

	/**
	 * changes lambda value used to reweight the edges. Sets the lambda
	 * valuation to the given value.
	 * 
	 * @param lambda
	 *            lambda value to be used
	 */
	public void changeLambda(double lambda) {
		Edge.changeLambda(lambda);
	}

	// last vertex whose distance was improved; lies on the cycle once one is found
	private int onCycle = -1;

	/**
	 * Traces back the shortest walk in the predecessor tree from the vertex
	 * "from" until the vertex "to" is reached.
	 * 
	 * @return the walk solely consisting of the elements used in the shortest
	 *         walk
	 */
	public List<Integer> getSequence(int from, int to) {
		List<Integer> sequence = new LinkedList<Integer>();
		int curr = from;
		int oldCurr;
		// Walks predecessor links backwards, prepending so the result runs from "to" towards
		// "from"; at least one step is taken, which lets from == to trace a full cycle.
		do {
			oldCurr = curr;
			curr = predecessor[curr];
			int lastAccessedElement = -1;
			double mweight = Integer.MAX_VALUE;
			// Parallel edges may exist, so the lightest one under the current lambda is taken as
			// the one the tree used; -1 is added if none matches.
			for (Edge edge : incidentEdges[curr]) {
				if (edge.target == oldCurr && edge.getWeight() < mweight) {
					lastAccessedElement = edge.accessedElement;
					mweight = edge.getWeight();
				}
			}
			sequence.add(0, lastAccessedElement);
		} while (curr != to);
		return sequence;
	}

	public List<Integer> getCycleSequence() {
		return getSequence(getOnCycle(), getOnCycle());
	}

	/**
	 * Returns (cost sum, profit sum) along predecessor links; a vertex without predecessor ends a
	 * path but is an error when a cycle is expected.
	 */
	Pair<Double, Double> collectPathSums(int from, int to, boolean cycle) {
		int curr = from;
		double sumP = 0;
		double sumC = 0;
		int pred;
		double cost;
		double profit;
		do {
			pred = predecessor[curr];
			if (pred == -1) {
				if (cycle) {
					throw new RuntimeException("Expecting cycle in collection of path sums.");
				}
				break;
			}
			cost = 0.0;
			profit = 0.0;
			double mweight = Integer.MAX_VALUE;
			for (Edge edge : incidentEdges[pred]) {
				if (edge.target == curr && edge.getWeight() < mweight) {
					mweight = edge.getWeight();
					cost = edge.cost;
					profit = edge.profit;
				}
			}
			sumC += cost;
			sumP += profit;
			curr = pred;
		} while (curr != to);
		return new Pair<Double, Double>(sumC, sumP);
	}

	public RationalNumber getCycleRatio() {
		Pair<Double, Double> pair = collectPathSums(getOnCycle(), getOnCycle(), true);
		// Sums are integral because edge values are bytes, so intValue loses nothing for sums
		// within int range.
		return new RationalNumber(pair.first.intValue(), pair.second.intValue());
	}

	public int getShortestPathDestination(int from) {
		int curr = from;
		// A return to the start means the predecessor links form a cycle, so the loop would never
		// end.
		while (predecessor[curr] != -1) {
			curr = predecessor[curr];
			if (curr == from) {
				throw new RuntimeException("Detected cycle in shortest path!!!");
			}
		}
		return curr;
	}

	public RationalNumber getShortestPathResidual(RationalNumber lambda) {
		int closestVertex = getIndexOfClosestVertex();
		Pair<Double, Double> pair = collectPathSums(closestVertex, getShortestPathDestination(closestVertex), false);
		return new RationalNumber(pair.first.intValue()).sub(lambda.mult(new RationalNumber(pair.second.intValue())));
	}

	public int getIndexOfClosestVertex() {
		int minVertex = -1;
		// Unreached vertices keep distance Integer.MAX_VALUE and are never chosen; -1 is returned
		// if none is smaller.
		double minDistance = Integer.MAX_VALUE;
		for (int i = 0; i < getSize(); i++) {
			if (distance[i] < minDistance) {
				minDistance = distance[i];
				minVertex = i;
			}
		}
		return minVertex;
	}

	double getDistanceOfClosestVertex() {
		return distance[getIndexOfClosestVertex()];
	}

	/**
	 * checks if given "vertex" is reachable from given "ancestor" over the
	 * predecessor tree.
	 */
	boolean reachable(int vertex, int ancestor) {
		while (predecessor[vertex] != -1 && predecessor[vertex] != ancestor) {
			vertex = predecessor[vertex];
		}
		return predecessor[vertex] == ancestor;
	}

	/**
	 * Detaches the whole subtree under start from the predecessor tree and drops its vertices from
	 * the queue, since their distances are now stale. Returns true as soon as notReachable lies in
	 * that subtree, which means the new edge closed a cycle.
	 */
	boolean subtreeDisassembly(int start, int notReachable, LinkedListSetCombination<Integer> queue) {
		if (start == notReachable) {
			return true;
		}
		queue.removeAll(successors[start]);
		// succ[start] consists of the children of 'start'
		for (Integer child : successors[start]) {
			if (subtreeDisassembly(child, notReachable, queue)) {
				return true;
			}
		}
		// Children are removed only after the recursion, since iterating successors[start] while
		// removing would fail.
		while (!successors[start].isEmpty()) {
			removeSuccessor(start, successors[start].first());
		}
		return false;
	}

	void removeSuccessor(int parent, int child) {
		assert (predecessor[child] != -1 && successors[parent].contains(child));
		predecessor[child] = -1;
		successors[parent].remove(child);
	}

	/**
	 * Keeps successors as the exact inverse of predecessor: the child is first unlinked from its
	 * old parent.
	 */
	void setSuccessor(int parent, int child) {
		if (predecessor[child] != -1) {
			successors[predecessor[child]].remove(child);
		}
		predecessor[child] = parent;
		successors[parent].add(child);
	}

	/**
	 * calculates the shortest path in the graph
	 * 
	 * starts at the given vertices and repeatedly relaxes the outgoing edges of
	 * queued vertices until no edge improves a distance or a negative cycle is
	 * detected
	 * 
	 * @param startVertices
	 *            the start vertices
	 * @return true iff graph has negative cycle, false otherwise
	 */
	public boolean computeShortestPaths(ArrayList<Integer> startVertices) {
		for (int i = 0; i < getSize(); i++) {
			successors[i].clear();
		}
		// Integer.MAX_VALUE stands for an unreached distance; the same value is used as the bound
		// in getIndexOfClosestVertex.
		Arrays.fill(distance, Integer.MAX_VALUE);
		Arrays.fill(predecessor, -1);
		LinkedListSetCombination<Integer> check = new LinkedListSetCombination<Integer>();
		for (int e : startVertices) {
			distance[e] = 0;
			check.insert(e);
		}
		while (!check.isEmpty()) {
			int currVertex = check.removeFirst();
			Iterator<Edge> edgeIter = incidentEdges[currVertex].iterator();
			while (edgeIter.hasNext()) {
				Edge e = edgeIter.next();
				int c = e.target;
				double d = distance[currVertex] + e.getWeight();
				if (d < distance[c]) {
					distance[c] = d;

					// The predecessor change must happen before subtreeDisassembly, so the new
					// edge is part of the tree that is searched.
					setSuccessor(currVertex, c);

					check.moveToTailIfNotContained(c);

					// Recorded before the cycle test, so on return true getOnCycle gives a vertex
					// on the negative cycle.
					onCycle = c;
					// If currVertex is in the subtree of c, the improved edge closes a cycle of
					// negative weight and the search stops at once.
					if (subtreeDisassembly(c, currVertex, check)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Tests whether there is a negative cycle with respect to the current
	 * lambda valuation.
	 * 
	 * @return true iff there is a negative cycle with respect to the current
	 *         lambda valuation
	 */
	public boolean hasNegativeCycle() {
		return computeShortestPaths(initialStates);
	}

	/**
	 * Outputs the current state graph as a string. The output consists of
	 * following character sequence:
	 * 
	 * (currVertex -> target : cost=currCost profit=currProfit weight=weight)
	 * 
	 * @return the current state graph as a string
	 */
	public String toString() {
		String s = "";
		for (int currVertex = 0; currVertex < getSize(); currVertex++) {
			for (int i = 0; i < incidentEdges[currVertex].size(); i++) {
				Edge e = incidentEdges[currVertex].get(i);
				int target = e.target;
				byte currCost = e.cost;
				byte currProfit = e.profit;
				double weight = e.getWeight();
				s += "(" + currVertex + " -> " + target + " : cost=" + currCost + " profit=" + currProfit + " weight=" + weight + ")" + "\n";
			}
		}
		return s;
	}

	public int getNumberOfEdges() {
		return edges;
	}

	public int getSize() {
		return size;
	}

	public int getOnCycle() {
		return onCycle;
	}

	/**
	 * Returns the vertex before the given one in the current shortest path tree, or -1.
	 */
	public int getPredecessor(int vertex) {
		return predecessor[vertex];
	}

}
