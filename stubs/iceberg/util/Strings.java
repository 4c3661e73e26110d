// Stand-in for the iceberg utility library's Strings class, which no registry serves: only the
// member that pelleza-graphs calls.
package iceberg.util;

public class Strings {

  /**
   * Joins the elements' strings with the separator between them.
   */
  public static String join(Object[] elements, String separator) {
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < elements.length; i++) {
      if (i > 0) {
        s.append(separator);
      }
      s.append(elements[i]);
    }
    return s.toString();
  }

}
