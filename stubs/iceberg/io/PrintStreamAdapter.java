// Stand-in for the iceberg utility library's PrintStreamAdapter, which no registry serves: the
// output end of an IndentingDataStream, with only the members that it calls.
package iceberg.io;

import java.io.PrintStream;

public class PrintStreamAdapter {

  private final PrintStream out;

  public PrintStreamAdapter(PrintStream out) {
    this.out = out;
  }

  public void print(String text) {
    out.print(text);
  }

  public void println() {
    out.println();
  }

  public void flush() {
    out.flush();
  }

}
