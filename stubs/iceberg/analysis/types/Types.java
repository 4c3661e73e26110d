// Stand-in for the iceberg utility library's Types class, which no registry serves: only the
// member that pelleza-graphs calls.
package iceberg.analysis.types;

import java.util.Arrays;
import java.util.List;

public class Types {

  private static final List<String> PRIMITIVES =
      Arrays.asList("boolean", "byte", "char", "short", "int", "long", "float", "double", "void");
  /** The descriptor letter of each primitive, in the order of PRIMITIVES. */
  private static final String CODES = "ZBCSIJFDV";

  /**
   * Turns a Java type name into internal form: "a.b.C" gives "a/b/C", "a.b.C[]" gives
   * "[La/b/C;" and "int[][]" gives "[[I". A primitive name stays as it is; null gives null.
   */
  public static String javaNameToInternal(String javaName) {
    if (javaName == null) {
      return null;
    }
    String element = javaName;
    String dimensions = "";
    while (element.endsWith("[]")) {
      element = element.substring(0, element.length() - 2);
      dimensions += "[";
    }
    if (dimensions.isEmpty()) {
      return element.replace('.', '/');
    }
    int code = PRIMITIVES.indexOf(element);
    return dimensions + (code >= 0 ? String.valueOf(CODES.charAt(code)) : "L" + element.replace('.', '/') + ";");
  }

}
