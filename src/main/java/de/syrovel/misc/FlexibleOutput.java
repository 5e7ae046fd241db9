package de.syrovel.misc;

import java.io.PrintStream;
import java.util.LinkedList;
import java.util.List;

/**
 * Offers a unified method to print text to several output files.
 * 
 *
 */
public class FlexibleOutput {
  // Different types of output

  public static final int VERBOSE0 = 1;
  /**
   * Each type is a single bit, so several types can be OR-ed together for one stream or one
   * message.
   */
  public static final int VERBOSE1 = 2;
  public static final int VERBOSE2 = 4;
  public static final int VERBOSE3 = 8;
  public static final int VERBOSE4 = 16;
  public static final int VERBOSE5 = 32;
  public static final int TO_FILE = 64;
  public static final int TIMER = 128;
  public static final int ERROR = 256;
  public static final int LATEX = 512;
  public static final int RESULT = 1024;
  /**
   * All bits set, so a stream registered with ALL receives every message type.
   */
  public static final int ALL = ~0;

  /**
   * Internal list of output stream.
   */
  List<Pair<PrintStream, Integer>> streams = new LinkedList<Pair<PrintStream, Integer>>();

  /**
   * Adds a stream to the list of output streams.
   */
  public void addStream(PrintStream stream, int type) {
    streams.add(new Pair<PrintStream, Integer>(stream, type));
  }

  /**
   * Prints the text string to the output streams
   */
  public void print(String text, int type) {
    for (Pair<PrintStream, Integer> pair : streams) {
      PrintStream stream = pair.first;
      int streamType = pair.second;
      // A message goes to every stream sharing at least one bit with it, so it may be printed
      // several times or not at all.
      if ((type & streamType) != 0) {
        stream.print(text);
      }
    }
  }

  /**
   * Prints the text string
   */
  public void println(String text, int type) {
    print(text + "\n", type);
  }

  /**
   * Prints a line feed to the output streams
   */
  public void println(int type) {
    print("\n", type);
  }

  /**
   * Flushes all the output stream
   */
  public void flush() {
    for (Pair<PrintStream, Integer> pair : streams) {
      PrintStream stream = pair.first;
      stream.flush();
    }
  }
}
