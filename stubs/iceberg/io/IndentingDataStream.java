// Stand-in for the iceberg utility library's IndentingDataStream, which no registry serves: only
// the members that CallGraphWriter calls.
package iceberg.io;

/**
 * Writes text lines, putting two spaces for each indent level in front of the first text of a
 * line. Empty lines stay empty.
 */
public class IndentingDataStream {

  private final PrintStreamAdapter out;
  private int level;
  private boolean lineStart = true;

  public IndentingDataStream(PrintStreamAdapter out) {
    this.out = out;
  }

  public void indent() {
    level++;
  }

  public void unindent() {
    level--;
  }

  public void print(Object value) {
    String text = String.valueOf(value);
    if (lineStart && !text.isEmpty()) {
      out.print("  ".repeat(level));
      lineStart = false;
    }
    out.print(text);
  }

  public void println(String text) {
    print(text);
    println();
  }

  public void println() {
    out.println();
    lineStart = true;
  }

  public void flush() {
    out.flush();
  }

}
