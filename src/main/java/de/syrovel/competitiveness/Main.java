/*
 * Reads the command-line arguments into two policy generators, a set of associativity pairs, a set
 * of types and a time limit, then runs one analysis for each pair and type. Each result is printed
 * as soon as it is ready, and the whole set is serialized at the end. Every check on the arguments
 * happens before the first analysis, so wrong arguments end the run with no results and no file.
 * main turns an IllegalArgumentException into the message plus the usage text, and an IOException
 * into its own message, both with exit status 1.
 */
package de.syrovel.competitiveness;

import de.syrovel.cache.policies.CacheSetStateGenerator;
import de.syrovel.competitiveness.gui.CompetitivenessPanel;
import de.syrovel.misc.FlexibleOutput;
import de.syrovel.misc.Pair;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The program's start: "comp" analyzes how one policy performs relative to another, "sens" how
 * much a policy depends on its initial state; each prints its results and writes them to the file
 * that CompetitivenessResults reads. Without arguments it opens the window.
 */
public class Main {

	/**
	 * The policy and type names come from the same maps that run checks against, so the help text
	 * always lists exactly the names that are accepted.
	 */
	static String usage() {
		return "Usage:\n"
		     + "  java -jar <jar> comp pol:P1/P2 asso:[k,...]|product[k1,...][k2,...] [type:t|type:[t,...]] [time:N]\n"
		     + "  java -jar <jar> sens pol:P asso:[k,...] [type:t|type:[t,...]] [time:N]\n"
		     + "  java -jar <jar>    (opens the window)\n"
		     + "Policies: " + String.join(", ", CompetitivenessAnalysis.policies().keySet()) + "\n"
		     + "Types: " + String.join(", ", CompetitivenessType.typeNames().keySet())
		     + " (all of them without type:)\n"
		     + "time:N allows each analysis at most N seconds.";
	}

	public static void main(String[] args) {
		if (args.length == 0) {
			// The frame is built on the event dispatch thread. The return leaves the JVM running
			// while the window is open, and EXIT_ON_CLOSE ends it.
			SwingUtilities.invokeLater(() -> {
				JFrame frame = new JFrame("Competitiveness of Cache Replacement Policies");
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.add(new CompetitivenessPanel());
				frame.pack();
				frame.setVisible(true);
			});
			return;
		}
		try {
			run(args);
			// The Swing timers of the watchers leave the event dispatch thread running.
			System.exit(0);
		} catch (IllegalArgumentException e) {
			System.err.println(e.getMessage());
			System.err.println(usage());
			System.exit(1);
		} catch (IOException e) {
			System.err.println("Cannot write the results: " + e.getMessage());
			System.exit(1);
		}
	}

	/**
	 * Runs the command in args[0] with its arguments, prints each result with its details and
	 * writes all of them to the command's file in the working directory.
	 */
	static Set<CompetitivenessResult> run(String[] args) throws IOException {
		// args needs at least one entry; main calls run only then. Any first word other than sens
		// or comp is refused.
		boolean sensitivity = args[0].equals("sens");
		if (!sensitivity && !args[0].equals("comp"))
			throw new IllegalArgumentException("Unknown command: " + args[0]);
		Map<String, String> options = new HashMap<>();
		for (int i = 1; i < args.length; i++) {
			// The limit of 2 lets a value contain further colons. An argument without a colon,
			// such as time, gives one part and is refused, and put returning an old value refuses
			// a repeated option such as two type: arguments.
			String[] option = args[i].split(":", 2);
			if (option.length < 2 || !Set.of("pol", "asso", "type", "time").contains(option[0])
			    || options.put(option[0], option[1]) != null)
				throw new IllegalArgumentException("Cannot read argument: " + args[i]);
		}
		if (!options.containsKey("pol") || !options.containsKey("asso"))
			throw new IllegalArgumentException("pol: and asso: are needed");

		// The limit of -1 keeps a trailing empty name, so LRU/ counts as two names, not one.
		String[] names = options.get("pol").split("/", -1);
		if (names.length != (sensitivity ? 1 : 2))
			throw new IllegalArgumentException("pol: takes " + (sensitivity ? "one policy" : "two policies P1/P2"));
		Map<String, CacheSetStateGenerator> policies = CompetitivenessAnalysis.policies();
		CacheSetStateGenerator[] generators = new CacheSetStateGenerator[2];
		for (int i = 0; i < 2; i++) {
			// For sens there is one name, and i % 1 picks it for both sides, so P is compared with
			// itself.
			generators[i] = policies.get(names[i % names.length]);
			if (generators[i] == null)
				throw new IllegalArgumentException("Unknown policy: " + names[i % names.length]);
		}

		String asso = options.get("asso");
		Set<Pair<Integer, Integer>> associativities;
		// For product[2,3][2], split is 11: substring(7, 12) is [2,3] and substring(12) is [2],
		// giving the pairs (2,2) and (3,2). Otherwise each k is paired with itself, and for sens
		// the product form reaches list, which refuses it since it does not start with [.
		int split = asso.indexOf("][");
		if (!sensitivity && asso.startsWith("product[") && split > 0)
			associativities = Pair.crossProduct(numbers(asso.substring(7, split + 1)),
			                                    numbers(asso.substring(split + 1)));
		else
			associativities = Pair.identity(numbers(asso));
		for (Pair<Integer, Integer> k: associativities)
			for (int i = 0; i < 2; i++) {
				int ki = i == 0 ? k.first : k.second;
				// Every side of every pair is checked before any analysis starts, so one
				// unsupported associativity refuses the whole run.
				if (!generators[i].getSupportedAssociativities(ki).contains(ki))
					throw new IllegalArgumentException(generators[i].getName()
					                                   + " does not support associativity " + ki);
			}

		// The TreeSet keeps the types in their natural order, so each pair's analyses run in the
		// same order on every run.
		Set<CompetitivenessType> types = new TreeSet<>();
		Map<String, CompetitivenessType> typeNames = CompetitivenessType.typeNames();
		String type = options.get("type");
		if (type == null)
			types.addAll(CompetitivenessType.activeTypes());
		else
			for (String name: type.startsWith("[") ? list(type) : new String[] { type }) {
				if (!typeNames.containsKey(name))
					throw new IllegalArgumentException("Unknown type: " + name);
				types.add(typeNames.get(name));
			}
		// A value that is not a number makes parseInt throw a NumberFormatException, which is an
		// IllegalArgumentException, so main prints the usage.
		int timeLimit = options.containsKey("time") ? Integer.parseInt(options.get("time")) : 0;

		FlexibleOutput f = new FlexibleOutput();
		f.addStream(System.out, FlexibleOutput.RESULT);
		Set<CompetitivenessResult> results = new HashSet<>();
		// The associativities may come from an unordered set, so the pairs are sorted by k1 and
		// then k2 to fix the order of the printed results.
		List<Pair<Integer, Integer>> pairs = new ArrayList<>(associativities);
		pairs.sort(Comparator.comparing((Pair<Integer, Integer> k) -> k.first).thenComparing(k -> k.second));
		for (Pair<Integer, Integer> k: pairs)
			for (CompetitivenessType t: types) {
				CompetitivenessResult result = CompetitivenessAnalysis.analyze(generators[0], k.first,
						generators[1], k.second, t, sensitivity, timeLimit);
				CompetitivenessResults.printResults(f, Collections.singleton(result), true);
				f.println("   " + result.computationDetails, FlexibleOutput.RESULT);
				results.add(result);
			}
		// The file is written only after every analysis has ended. A failed analysis is stored
		// with its error, and an IOException goes on to main.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(
				sensitivity ? "sensitivityResultsSerialization" : "competitivenessResultsSerialization"))) {
			out.writeObject(results);
		}
		return results;
	}

	/**
	 * The entries of a list written as [a,b,...].
	 */
	static String[] list(String text) {
		if (!text.startsWith("[") || !text.endsWith("]"))
			throw new IllegalArgumentException("Cannot read list: " + text);
		// For [] the inner text is empty, and split returns one empty entry, which numbers cannot
		// parse.
		return text.substring(1, text.length() - 1).split(",");
	}

	/**
	 * The TreeSet sorts the numbers and drops duplicates, so [3, 2,3] gives 2 and 3.
	 */
	static Set<Integer> numbers(String text) {
		Set<Integer> numbers = new TreeSet<>();
		for (String number: list(text))
			numbers.add(Integer.parseInt(number.trim()));
		return numbers;
	}
}
