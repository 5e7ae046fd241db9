package de.syrovel.competitiveness;

import de.syrovel.cache.CacheSetState;
import de.syrovel.cache.OfflineCacheSetState;
import de.syrovel.cache.policies.CacheSetStateGenerator;
import de.syrovel.cache.policies.FIFOPolicy;
import de.syrovel.cache.policies.FWFCacheSetStateGenerator;
import de.syrovel.cache.policies.LRUPolicy;
import de.syrovel.cache.policies.MRUCacheSetStateGenerator;
import de.syrovel.cache.policies.NonDetCacheSetStateGenerator;
import de.syrovel.cache.policies.OPTCacheSetStateGenerator;
import de.syrovel.cache.policies.PLRUPolicy;
import de.syrovel.cache.policies.SetStateGeneratorFromPolicyGenerator;
import de.syrovel.cache.policies.TransposePolicy;
import de.syrovel.misc.AnalysisException;
import de.syrovel.misc.InterruptTimer;
import de.syrovel.misc.MemoryChecker;
import de.syrovel.misc.Pair;
import de.syrovel.misc.RationalNumber;
import de.syrovel.misc.SequenceOfCacheSetPairs;
import de.syrovel.misc.Timer;
import de.syrovel.misc.graph.Edge;
import de.syrovel.misc.graph.Graph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The analysis of a policy P1 with associativity k1 relative to a policy P2 with k2, for one type:
 * the reachable pairs of states are the vertices of a Graph, each access to a successor pair an
 * Edge whose cost and profit count the misses or hits of the two sides. lambda is the graph's
 * extreme cycle ratio, b the residual of its shortest paths once no negative cycle is left.
 * 
 * Its sensitivity variant compares P(k) with itself, starting from every pair of states that P(k)
 * can be in.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class CompetitivenessAnalysis {
	/**
	 * The MemoryChecker stops an analysis that uses more than this ratio of the maximum heap.
	 */
	static final double MAX_MEMORY_USAGE_RATIO = 0.9;
	/**
	 * lambda is tested moved this far to the safe side, so that rounding does not make a cycle of
	 * ratio exactly lambda look negative.
	 */
	static final double EPSILON = 1e-7;

	// Index 0 is P1 and index 1 is P2, both here and in associativity.
	CacheSetStateGenerator[] generators;
	int[] associativity;
	CompetitivenessType type;
	boolean sensitivity;

	/**
	 * The normalized pairs of states, by vertex, and the vertex of each pair.
	 */
	List<Pair<CacheSetState, CacheSetState>> states = new ArrayList<>();
	// states and vertices always grow together, so a pair's vertex is its index in states; vertex
	// 0 is the pair of empty states.
	Map<Pair<CacheSetState, CacheSetState>, Integer> vertices = new HashMap<>();
	/**
	 * The transitions from each vertex, until the graph is built.
	 */
	List<Set<ObjectIntIntIntTuple<Integer>>> transitions = new ArrayList<>();
	// Stays null until buildGraph, which is how run tells that a stop came before it.
	Graph graph;
	long buildStatesTime, buildTransitionsTime, computeResultsTime;

	/**
	 * The policies that can be analyzed, by their names.
	 */
	public static Map<String, CacheSetStateGenerator> policies() {
		Map<String, CacheSetStateGenerator> policies = new LinkedHashMap<>();
		for (CacheSetStateGenerator generator: new CacheSetStateGenerator[] {
				new SetStateGeneratorFromPolicyGenerator(new LRUPolicy()),
				new SetStateGeneratorFromPolicyGenerator(new FIFOPolicy()),
				new SetStateGeneratorFromPolicyGenerator(new PLRUPolicy()),
				new SetStateGeneratorFromPolicyGenerator(new TransposePolicy()),
				new MRUCacheSetStateGenerator(), new FWFCacheSetStateGenerator(),
				new NonDetCacheSetStateGenerator(), new OPTCacheSetStateGenerator() })
			policies.put(generator.getName(), generator);
		return policies;
	}

	/**
	 * Analyzes P1(k1) relative to P2(k2) from the pair of empty states or, for sensitivity (where
	 * P1(k1) and P2(k2) are the same), from every pair of states. The watched thread is the
	 * current one; a timeLimit of 0 seconds sets none.
	 */
	public static CompetitivenessResult analyze(CacheSetStateGenerator one, int k1,
	                                            CacheSetStateGenerator two, int k2,
	                                            CompetitivenessType type, boolean sensitivity,
	                                            int timeLimit) {
		CompetitivenessAnalysis analysis = new CompetitivenessAnalysis();
		analysis.generators = new CacheSetStateGenerator[] { one, two };
		analysis.associativity = new int[] { k1, k2 };
		analysis.type = type;
		analysis.sensitivity = sensitivity;
		return analysis.run(timeLimit);
	}

	// Every stop raised through AnalysisException becomes a result with its error rather than an
	// exception.
	CompetitivenessResult run(int timeLimit) {
		Timer timer = new Timer(true, "Analysis");
		// Cleared before and after, so that a stop left over from one analysis does not end the
		// next one.
		AnalysisException.clear();
		MemoryChecker memoryChecker = new MemoryChecker(MAX_MEMORY_USAGE_RATIO);
		// The limit is given in seconds and the timer takes milliseconds: 60 becomes 60000.
		InterruptTimer interruptTimer = timeLimit > 0 ? new InterruptTimer(timeLimit * 1000) : null;
		AnalysisResult result;
		try {
			vertex(normalize(generators[0].generateCacheSetState(associativity[0]),
			                 generators[1].generateCacheSetState(associativity[1])));
			// Every pair of states that P can be in, whatever blocks the two share, is reached
			// from the empty pair by accesses to one of the two alone.
			if (sensitivity)
				explore(true);
			// Counted before explore(false) adds the pairs that a joint access reaches; without
			// sensitivity this is 1.
			int initialStates = states.size();
			// Starts again at vertex 0, so that transitions.get(v) belongs to vertex v.
			explore(false);
			buildStatesTime = timer.queryTimer();
			buildGraph();
			Set<Integer> additionalInitialStates = new HashSet<>();
			// Vertex 0 is left out of the set; for comp the set stays empty.
			for (int v = 1; v < initialStates; v++)
				additionalInitialStates.add(v);
			graph.addInitialStates(additionalInitialStates);
			// queryTimer counts from the start, so each phase subtracts the ones before it.
			buildTransitionsTime = timer.queryTimer() - buildStatesTime;
			result = computeBound();
			computeResultsTime = timer.queryTimer() - buildStatesTime - buildTransitionsTime;
		} catch (AnalysisException e) {
			result = new AnalysisResult(e.getErrorType(), null, null,
			                            new SequenceOfCacheSetPairs(), new SequenceOfCacheSetPairs());
		} finally {
			memoryChecker.stop();
			if (interruptTimer != null)
				interruptTimer.stop();
			AnalysisException.clear();
		}
		// After a stop, states.size() counts only the pairs found so far.
		ComputationDetails details = new ComputationDetails(states.size(),
				graph == null ? 0 : graph.getNumberOfEdges(), timer.queryTimer(), buildStatesTime,
				buildTransitionsTime, computeResultsTime, new Date());
		return new CompetitivenessResult(type,
				new String[] { generators[0].getName(), generators[1].getName() },
				associativity, result, details);
	}

	/**
	 * Normalizes a pair jointly, on copies, since the successors of one update may share arrays.
	 * An offline state builds the renaming, so that OPT's order counts the blocks the other holds.
	 */
	static Pair<CacheSetState, CacheSetState> normalize(CacheSetState one, CacheSetState two) {
		one = (CacheSetState) one.copy();
		two = (CacheSetState) two.copy();
		// Where both or neither are offline, one builds the renaming.
		if (two instanceof OfflineCacheSetState && !(one instanceof OfflineCacheSetState))
			one.normalizeUsingRenaming(two.normalizeAndBuildRenaming(one.getContents()));
		else
			two.normalizeUsingRenaming(one.normalizeAndBuildRenaming(two.getContents()));
		return new Pair<>(one, two);
	}

	/**
	 * Returns the vertex of a normalized pair, making it a new one where the pair is new.
	 */
	int vertex(Pair<CacheSetState, CacheSetState> pair) {
		Integer vertex = vertices.get(pair);
		if (vertex == null) {
			// The next free index, so that states.get(vertex) returns this pair.
			vertex = states.size();
			vertices.put(pair, vertex);
			states.add(pair);
		}
		return vertex;
	}

	/**
	 * Adds every pair that the transitions reach from the pairs found so far, and keeps the
	 * transitions unless they are independent.
	 */
	void explore(boolean independent) throws AnalysisException {
		// states grows while this loop runs, so every pair reached is itself explored before the
		// loop ends.
		for (int v = 0; v < states.size(); v++) {
			AnalysisException.check();
			Set<ObjectIntIntIntTuple<Integer>> transitionsOfV = transitions(v, independent);
			// Transitions are kept in vertex order; the independent pass keeps only the pairs it
			// finds.
			if (!independent)
				transitions.add(transitionsOfV);
		}
	}

	/**
	 * The transitions from vertex v as (target, access, miss of P1, miss of P2): from a pair whose
	 * blocks are 0..N-1, each access 0..N (N a block that neither holds) leads to every
	 * combination of the two states' successors or, where independent, to those of one side alone.
	 */
	Set<ObjectIntIntIntTuple<Integer>> transitions(int v, boolean independent) {
		CacheSetState one = states.get(v).first;
		CacheSetState two = states.get(v).second;
		// With normalized contents {0,1} and {1,2} the accesses are 0 to 3, 3 being a block new to
		// both.
		Set<Integer> blocks = new HashSet<>(one.getContents());
		blocks.addAll(two.getContents());
		// The TreeSet drops a tuple that two combinations of successors give alike.
		Set<ObjectIntIntIntTuple<Integer>> transitions = new TreeSet<>();
		for (int access = 0; access <= blocks.size(); access++) {
			// Hit or miss is decided on the state before the access.
			int missOne = one.hit(access) ? 0 : 1;
			int missTwo = two.hit(access) ? 0 : 1;
			// An empty set of successors adds no transition for that access.
			Set<CacheSetState> successorsOne = one.update(access);
			Set<CacheSetState> successorsTwo = two.update(access);
			List<Pair<CacheSetState, CacheSetState>> successors = new ArrayList<>();
			if (independent) {
				for (CacheSetState successorOne: successorsOne)
					successors.add(new Pair<>(successorOne, two));
				for (CacheSetState successorTwo: successorsTwo)
					successors.add(new Pair<>(one, successorTwo));
			} else {
				for (CacheSetState successorOne: successorsOne)
					for (CacheSetState successorTwo: successorsTwo)
						successors.add(new Pair<>(successorOne, successorTwo));
			}
			// Each successor pair is normalized first, so that pairs equal up to renaming share
			// one vertex.
			for (Pair<CacheSetState, CacheSetState> successor: successors)
				transitions.add(new ObjectIntIntIntTuple<>(vertex(normalize(successor.first, successor.second)),
				                                            access, missOne, missTwo));
		}
		return transitions;
	}

	/**
	 * Builds the graph, each transition an edge whose cost and profit are counted for the type.
	 */
	void buildGraph() throws AnalysisException {
		graph = new Graph(states.size());
		for (int v = 0; v < states.size(); v++) {
			AnalysisException.check();
			for (ObjectIntIntIntTuple<Integer> t: transitions.get(v)) {
				int hitOne = 1 - t.missOne;
				int hitTwo = 1 - t.missTwo;
				// For hit the cost counts P1's hits and the profit P2's; for miss both are
				// negated; for ratiodiff the cost is P2's miss minus P1's and each access profits
				// 1.
				if (type == CompetitivenessType.Hit)
					graph.addEdge(new Edge(t.access, t.key, hitOne, hitTwo, 0), v);
				else if (type == CompetitivenessType.Miss)
					graph.addEdge(new Edge(t.access, t.key, -t.missOne, -t.missTwo, 0), v);
				else
					graph.addEdge(new Edge(t.access, t.key, t.missTwo - t.missOne, 1, 0), v);
			}
			// Drops each vertex's transitions once its edges exist, so both are never held in full
			// at once.
			transitions.set(v, null);
		}
	}

	/**
	 * lambda is the ratio cost/profit of a cycle, moved until no cycle with a better ratio (a
	 * negative cycle) is left: down from above any ratio for hit (h1 >= lambda * h2) and
	 * ratiodiff (profit 1 an access), up from 0 for miss (m1 <= lambda * m2, whose profits are
	 * negative). b is then the residual of the shortest paths from the initial states.
	 */
	AnalysisResult computeBound() throws AnalysisException {
		// lambda moves up for miss and down otherwise; each test lies EPSILON past lambda in that
		// direction, so a cycle of ratio exactly lambda is not found again.
		int safeSide = type == CompetitivenessType.Miss ? 1 : -1;
		// A cycle that visits each vertex once has at most states.size() edges, so states.size() +
		// 1 lies above any hit ratio; ratiodiff gives at most 1 an access, below 2.
		RationalNumber lambda = new RationalNumber(type == CompetitivenessType.Hit ? states.size() + 1
		                                           : type == CompetitivenessType.Miss ? 0 : 2);
		SequenceOfCacheSetPairs cycle = new SequenceOfCacheSetPairs();
		graph.changeLambda(lambda.toDouble() + safeSide * EPSILON);
		// Each pass takes the ratio of the negative cycle found as the new lambda; the loop ends
		// once none is left.
		while (graph.hasNegativeCycle()) {
			AnalysisException.check();
			lambda = graph.getCycleRatio();
			cycle = sequence(graph.getCycleSequence(), graph.getOnCycle());
			if (lambda.num == Integer.MIN_VALUE) {
				// P1 misses on a cycle on which P2 does not: no lambda bounds P1.
				RationalNumber infinity = new RationalNumber(Integer.MAX_VALUE);
				infinity.den = 0;
				// b gets the same infinite value and the sequence stays empty.
				return new AnalysisResult(AnalysisError.SUCCESS, infinity, infinity, cycle,
				                          new SequenceOfCacheSetPairs());
			}
			graph.changeLambda(lambda.toDouble() + safeSide * EPSILON);
		}
		// b is taken at the final lambda; it keeps its sign for hit and is negated for the other
		// types.
		RationalNumber residual = graph.getShortestPathResidual(lambda);
		int closest = graph.getIndexOfClosestVertex();
		int start = graph.getShortestPathDestination(closest);
		// Where the closest vertex is its own destination, the sequence is that pair alone.
		SequenceOfCacheSetPairs sequence = sequence(closest == start ? Collections.<Integer>emptyList()
		                                            : graph.getSequence(closest, start), closest);
		return new AnalysisResult(AnalysisError.SUCCESS, lambda,
		                          residual.mult(type == CompetitivenessType.Hit ? 1 : -1), cycle, sequence);
	}

	/**
	 * The pairs along the given accesses that lead in the shortest path tree to vertex, each with
	 * the block accessed from it; the last, vertex itself, with -1.
	 */
	SequenceOfCacheSetPairs sequence(List<Integer> accesses, int vertex) {
		// With accesses [a, c] the result is (a, pair two before vertex), (c, pair before vertex),
		// (-1, vertex).
		SequenceOfCacheSetPairs sequence = new SequenceOfCacheSetPairs();
		sequence.add(new Pair<>(-1, states.get(vertex)));
		// Walks backwards, so the last access is the one that leads into vertex.
		for (int i = accesses.size() - 1; i >= 0; i--) {
			vertex = graph.getPredecessor(vertex);
			sequence.addFirst(new Pair<>(accesses.get(i), states.get(vertex)));
		}
		return sequence;
	}
}
