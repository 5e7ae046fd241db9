/*
 * Turns sets of CompetitivenessResult into LaTeX tables and plain-text lines written through a
 * FlexibleOutput. The entry points collect the competitiveness types and policy pairs present in a
 * set, then call a per-table or per-row printer for each combination. Each printer first builds a
 * lookup map keyed by associativity and then writes one cell per column. Every LaTeX cell picks
 * its content by the same rule: the error name when analysis failed, the lambda and offset pair
 * for a usable ratio, and otherwise 0 or infinity depending on type. main loads two serialized
 * result sets from fixed file names and prints the tables, then the cycles and sequences.
 */
package de.syrovel.competitiveness;

import de.syrovel.misc.FlexibleOutput;
import de.syrovel.misc.Pair;
import de.syrovel.misc.RationalNumber;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

// Printing compare results in latex form.
public class CompetitivenessResults {

	/**
	 * Prints one subfigure matrix for a single type and policy pair. Rows are first-policy
	 * associativities and columns are second-policy associativities, both ascending because
	 * TreeSet collects them. A grid position with no stored result falls through to the last
	 * branches and prints 0 for Hit or infinity otherwise.
	 */
	public static void printCompetitivenessResultsLatex(Set<CompetitivenessResult> results, CompetitivenessType type, String p1, String p2, FlexibleOutput f) {
		Map<Pair<Integer, Integer>, CompetitivenessResult> table = new HashMap<>();

		Set<Integer> assocOne = new TreeSet<>();
		Set<Integer> assocTwo = new TreeSet<>();
		
		for (CompetitivenessResult r: results) {
			if (r.compType == type
			  && r.policy[0] == p1 && r.policy[1] == p2) {
				assocOne.add(r.associativity[0]);
				assocTwo.add(r.associativity[1]);

				// A later result with the same associativity pair replaces an earlier one in the
				// map.
				table.put(new Pair<>(r.associativity[0], r.associativity[1]), r);
			}
		}
		// Every LaTeX line goes out with flag LATEX; only streams registered for that flag receive
		// it.
		int outFlags = FlexibleOutput.LATEX;
		f.print("\\subfigure[" + type +"-Competitiveness: " + p1 + 
		                     "~vs.~" + p2 +"]{", outFlags);
		// The array gets one centered column for the row labels plus one per column associativity,
		// so associativities {2,4} produce {|c|c|c|.
		f.print("$\\begin{array}{|c|", outFlags);
		for (int two: assocTwo) f.print("c|", outFlags);
		f.println("} \\hline", outFlags);

		f.print("  \\hspace{-0.05cm}\\compTitle{" + p1 + "}{" + p2 + "}\\vspace{-0.12cm}\\hspace{-0.05cm} ", outFlags);
		for (int two: assocTwo) f.print(" & " +
		                          "\\raisebox{0.65em}{~~" + two + "~~}", outFlags);
		f.println("\\\\ \\hline ", outFlags);

		for (int one: assocOne) {
			f.print("   " + one + " ", outFlags);
			for (int two: assocTwo) {
				f.print(" & ", outFlags);
				CompetitivenessResult result = table.get(new Pair<>(one, two));
				// Cell choice, traced: an error other than SUCCESS prints its name. A lambda
				// numerator of 0 skips the second branch and prints 0 for Hit or infinity for
				// Miss, while for MissRatioDifference it prints lambda and b. A numerator of
				// Integer.MAX_VALUE never takes the second branch.
				if (result != null && result.analysisResult.error != AnalysisError.SUCCESS) {
					f.print(result.analysisResult.error.toString(), outFlags);
				} else if (result != null && result.analysisResult.lambda.num != Integer.MAX_VALUE
				                          && (result.analysisResult.lambda.num != 0
				                              || type == CompetitivenessType.MissRatioDifference)) {
					f.print("~" + result.analysisResult.lambda.toLatexString()
						+ ", " + result.analysisResult.b.toLatexString() + "~", outFlags);
				} else if (type == CompetitivenessType.Hit) {
					f.print("0 ", outFlags);
				} else {
					f.print("\\infty", outFlags);
				}
			}
			f.println(" \\\\", outFlags);
		}
		f.println("\\hline \\end{array}$ }", outFlags);
	}

	/**
	 * Writes one table row for a policy pair, with a cell for each associativity in diagonalAssoc,
	 * looking up only entries whose two associativities are equal. It writes no row terminator;
	 * the caller appends it.
	 */
	public static void printDiagonalCompetitivenessResultsLatexRow(FlexibleOutput f, Set<CompetitivenessResult> results, CompetitivenessType type, String p1, String p2, Set<Integer> diagonalAssoc) {

		Map<Pair<Integer, Integer>, CompetitivenessResult> table = new HashMap<>();
		
		for (CompetitivenessResult result: results) {
			if (result.compType == type
			&& result.policy[0] == p1 && result.policy[1] == p2) 
				table.put(new Pair<>(result.associativity[0], result.associativity[1]), result);
		}
		int outFlags = FlexibleOutput.LATEX;
		f.print("$" + p1 + "$ & $vs$ & $" + p2 + "$", outFlags);

		for (int assoc: diagonalAssoc) {
			f.print(" & ", outFlags);
			CompetitivenessResult result = table.get(new Pair<>(assoc, assoc));
			if (result != null && result.analysisResult.error != AnalysisError.SUCCESS) {
				f.print(result.analysisResult.error.toString(), outFlags);
			} else if (result != null && result.analysisResult.lambda.num != Integer.MAX_VALUE
				                     && (result.analysisResult.lambda.num != 0
				                         || type == CompetitivenessType.MissRatioDifference)) {
				f.print("~" + result.analysisResult.lambda.toLatexString()
					+ ", " + result.analysisResult.b.toLatexString() + "~", outFlags);
			} else if (result != null && (result.analysisResult.lambda.num == Integer.MAX_VALUE
				               || result.analysisResult.lambda.num == 0)) {
				// Reached only for an existing result whose numerator is Integer.MAX_VALUE, or 0
				// for a type other than MissRatioDifference.
				if (type == CompetitivenessType.Hit) {
					f.print("0 ", outFlags);
				} else {
					f.print("\\infty", outFlags);
				}
			} else {
				// A missing result prints a dash here, whereas the full matrix printer shows 0 or
				// infinity for gaps.
				f.print(" -", outFlags);
			}
		}
	}

	/**
	 * Emits one full matrix per type and policy pair seen in results. HashSet iteration leaves the
	 * order of the subfigures unspecified, and a type and pair combination with no results still
	 * gets a header-only table.
	 */
	public static void printCompetitivenessResultsLatex(FlexibleOutput f, Set<CompetitivenessResult> results) {
		Set<CompetitivenessType> types = new HashSet<>();
		Set<Pair<String, String>> policies = new HashSet<>();

		for (CompetitivenessResult r: results) {
			types.add(r.compType);
			policies.add(new Pair<>(r.policy[0], r.policy[1]));
		}
		
		for (CompetitivenessType type: types) {
			for (Pair<String, String> pp: policies) {
				printCompetitivenessResultsLatex(results, type, pp.first, pp.second, f);
			}
		}
	}

	/**
	 * Builds one table per type. Its columns are the associativities for which some result had
	 * equal associativities on both sides, and its rows are the policy pairs in the order the
	 * TreeSet gives Pair.
	 */
	public static void printDiagonalCompetitivenessResultsLatex(FlexibleOutput f, Set<CompetitivenessResult> results) {
		Set<CompetitivenessType> types = new HashSet<>();
		Set<Pair<String, String>> policies = new TreeSet<>();
		Set<Integer> assocSet = new TreeSet<>();

		for (CompetitivenessResult r: results) {
			types.add(r.compType);
			policies.add(new Pair<>(r.policy[0], r.policy[1]));
			if (r.associativity[0] == r.associativity[1]) 
				assocSet.add(r.associativity[0]);
		}

		int outFlags = FlexibleOutput.LATEX;
		for (CompetitivenessType type: types) {
			f.print("\\subfigure{", outFlags);
			f.print("$\\begin{array}{rcl|", outFlags);
			for (int a: assocSet) f.print("c", outFlags);
			f.println("}", outFlags);

			// The two ampersands fill the three label columns r, c and l, so each following header
			// lands in an associativity column.
			f.print(" & & ", outFlags);
			for (int a: assocSet) 
				f.print(" & ~~" + a + "~~", outFlags);
			f.println("\\\\ \\hline ", outFlags);

			for (Pair<String, String> pp: policies) {
				f.print("  ", outFlags);
				printDiagonalCompetitivenessResultsLatexRow(f, results, type, pp.first, pp.second, assocSet);
				f.println("\\\\", outFlags);
			}
			f.println("\\end{array}$ }", outFlags);
		}
	}

	/**
	 * Works like the diagonal row printer but is keyed only by the first policy and first
	 * associativity. If several results of the type share both, the last one iterated replaces the
	 * earlier ones.
	 */
	public static void printSensitivityResultsLatexRow(FlexibleOutput f, Set<CompetitivenessResult> results, CompetitivenessType type, String p, Set<Integer> diagonalAssoc) {

		Map<Integer, CompetitivenessResult> table = new HashMap<>();
		
		for (CompetitivenessResult result: results) {
			if (result.compType == type
			&& result.policy[0] == p) 
				table.put(result.associativity[0], result);
		}
		int outFlags = FlexibleOutput.LATEX;
		f.print("$" + p + "$", outFlags);

		for (int assoc: diagonalAssoc) {
			f.print(" & ", outFlags);
			CompetitivenessResult result = table.get(assoc);
			if (result != null && result.analysisResult.error != AnalysisError.SUCCESS) {
				f.print(result.analysisResult.error.toString(), outFlags);
			} else if (result != null && result.analysisResult.lambda.num != Integer.MAX_VALUE
				                     && (result.analysisResult.lambda.num != 0
				                         || type == CompetitivenessType.MissRatioDifference)) {
				f.print("~" + result.analysisResult.lambda.toLatexString()
					+ ", " + result.analysisResult.b.toLatexString() + "~", outFlags);
			} else if (result != null && (result.analysisResult.lambda.num == Integer.MAX_VALUE
				               || result.analysisResult.lambda.num == 0)) {
				if (type == CompetitivenessType.Hit) {
					f.print("0 ", outFlags);
				} else {
					f.print("\\infty", outFlags);
				}
			} else {
				f.print(" -", outFlags);
			}
		}
	}

	/**
	 * Writes one human-readable inequality for the given type, appending the offset only when its
	 * denominator is nonzero. Dummy matches none of the branches and prints nothing.
	 */
	public static void printResult(FlexibleOutput f, int outFlags,
	                               String policy1, String policy2,
	                               CompetitivenessType type,
	                               RationalNumber lambda,
	                               RationalNumber offset) {
		if (type == CompetitivenessType.Hit) {
			f.println("  h_" + policy1 + " >= " + lambda + "* h_" + policy2
			                        + (offset.den != 0 ? offset.toSignString() : ""), outFlags);
		} else
		if (type == CompetitivenessType.Miss) {
			f.println("  m_" + policy1 + " <= " + lambda + "* m_" + policy2
			                        + (offset.den != 0 ? offset.toSignString() : ""), outFlags);
		} else
		if (type == CompetitivenessType.Similarity) {
			f.println("  similarity of " + policy1 + " and " + policy2
		                            + " = " + lambda, outFlags);
		} else
		if (type == CompetitivenessType.MissRatioDifference) {
			// The ratio is shown as -100 times lambda, so a lambda of -1/4 gives 25 percent of the
			// sequence length.
			f.println("  misses of " + policy1 + " - misses of " + policy2
		                            + " on any sequence s <= "
		                            + new RationalNumber(-100).mult(lambda) + "% * |s|"
		                            + (offset.den != 0 ? offset.toSignString() : ""), outFlags);
		}
		
	}

	/**
	 * Prints a plain-text summary of every result. Failed analyses print only their error.
	 * Successful ones label each policy with its associativity, as in P(4), and optionally add the
	 * cycle and sequence behind the ratio and offset.
	 */
	public static void printResults(FlexibleOutput f, Set<CompetitivenessResult> results, boolean printTrace) {
		// Plain-text output uses flag RESULT, apart from the LaTeX flag LATEX.
		int outFlags = FlexibleOutput.RESULT;
		f.println("\nResults: ", outFlags);
		for (CompetitivenessResult result: results) {
			if (result.analysisResult.error != AnalysisError.SUCCESS) {
				f.println("Computation failed: " + result.analysisResult.error + " error \n", outFlags);
			} else {
				RationalNumber lambda = result.analysisResult.lambda;
				RationalNumber b = result.analysisResult.b;
				printResult(f, outFlags, result.policy[0] + "(" + result.associativity[0] + ")", 
				                         result.policy[1] + "(" + result.associativity[1] + ")", 
				                         result.compType, lambda, b);
				if (printTrace) {
					f.println("   Cycle demonstrating ratio: "
				             + result.analysisResult.cycle, outFlags);
					f.println("   Sequence demonstrating offset: "
				             + result.analysisResult.sequence, outFlags);
				}
			}
		}
		// Ends the block with an empty line on the same flag.
		f.println(outFlags);
	}

	/**
	 * Uses the same layout as the diagonal tables but with a single label column. Rows still
	 * iterate over distinct policy pairs, yet each row is labelled and filled from the first
	 * policy alone, so pairs with the same first policy yield identical rows.
	 */
	public static void printSensitivityResultsLatex(FlexibleOutput f, Set<CompetitivenessResult> results) {
		Set<CompetitivenessType> types = new HashSet<>();
		Set<Pair<String, String>> policies = new TreeSet<>();
		Set<Integer> assocSet = new TreeSet<>();

		for (CompetitivenessResult r: results) {
			types.add(r.compType);
			policies.add(new Pair<>(r.policy[0], r.policy[1]));
			if (r.associativity[0] == r.associativity[1]) 
				assocSet.add(r.associativity[0]);
		}

		int outFlags = FlexibleOutput.LATEX;
		for (CompetitivenessType type: types) {
			f.print("\\subfigure{", outFlags);
			f.print("$\\begin{array}{r|", outFlags);
			for (int a: assocSet) f.print("c", outFlags);
			f.println("}", outFlags);

			for (int a: assocSet) 
				f.print(" & ~~" + a + "~~", outFlags);
			f.println("\\\\ \\hline ", outFlags);

			for (Pair<String, String> pp: policies) {
				f.print("  ", outFlags);
				printSensitivityResultsLatexRow(f, results, type, pp.first, assocSet);
				f.println("\\\\", outFlags);
			}
			f.println("\\end{array}$ }", outFlags);
		}
	}

	/**
	 * Writes, for each result, a heading plus the cycle and sequence rendered by toLatexString
	 * with both policy names.
	 */
	private static void printAccessSequences(FlexibleOutput f,
			Set<CompetitivenessResult> results) {
		for (CompetitivenessResult result: results) {
			AnalysisResult analysisResult = result.analysisResult;
			// The LATEX bit is set, so the LaTeX stream added in main also receives these
			// lines.
			int outFlags = FlexibleOutput.LATEX | FlexibleOutput.VERBOSE2;
			f.println(result.compType + "Competitiveness of " + result.policy[0] + 
			          "(" + result.associativity[0] + ") vs " + 
			          result.policy[1] + "(" + result.associativity[1] + ")", outFlags);
			f.println("  Cycle: " + 
				analysisResult.cycle.toLatexString(result.policy[0], result.policy[1]), outFlags); 
			f.println("  Sequence: " + 
				analysisResult.sequence.toLatexString(result.policy[0], result.policy[1]), outFlags); 
		}
	}

	@SuppressWarnings({"resource", "unchecked"})
	public static void main(String[] args) {
		// With this false the LaTeX stream is standard output; true would send it to the file
		// latexCompetitivenessResults.
		boolean toFile = false;
		FlexibleOutput f = new FlexibleOutput();
		Set<CompetitivenessResult> cresults;
		Set<CompetitivenessResult> sresults;
		// Any failure opening or deserializing either file prints the stack trace and returns
		// before anything is printed.
		try {
			f.addStream(toFile ? new PrintStream("latexCompetitivenessResults") : System.out, FlexibleOutput.LATEX);
			FileInputStream fis = 
				new FileInputStream("competitivenessResultsSerialization");
			ObjectInputStream ois = new ObjectInputStream(fis);
			cresults = (Set<CompetitivenessResult>) ois.readObject();
			// Closing the ObjectInputStream also closes the wrapped FileInputStream.
			ois.close();

			fis = 
				new FileInputStream("sensitivityResultsSerialization");
			ois = new ObjectInputStream(fis);
			sresults = (Set<CompetitivenessResult>) ois.readObject();
			ois.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return;
		}

		// The tables come first, then the per-result cycles and sequences of both sets.
		printCompetitivenessResultsLatex(f, cresults);
		printDiagonalCompetitivenessResultsLatex(f, cresults);
		printSensitivityResultsLatex(f, sresults);
		printAccessSequences(f, cresults);
		printAccessSequences(f, sresults);
	}

}
