/*
 * A "site" attribute holds one int call-site number, with ANY (-1) standing for any site.
 * parseSite turns text into that number and is used by the nested Decoder, which takes exactly one
 * value. toString writes the number itself, so ANY prints as site -1.
 */
package pelleza.graphs.cg.attrs;

import pelleza.graphs.cg.AttributeContainer;
import pelleza.graphs.cg.EAttribute;
import pelleza.graphs.cg.EAttributeDecoder;

public class CallSite extends AttributeContainer implements EAttribute {

  public static final String NAME = "site";
  public static final int ANY = -1;
  
  private final int site;
  
  public CallSite(int site) {
    this.site = site;
  }
  
  public String getName() {
    return NAME;
  }
  
  public int getSite() {
    return site;
  }
  
  /**
   * Prime 73 is applied to the site alone, so site 4 gives 73*1+4 = 77.
   */
  public int hashCode() {
    final int prime = 73;
    int result = 1;
    result = prime * result + site;
    return result;
  }
  
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (getClass() != obj.getClass()) return false;
    final CallSite other = (CallSite) obj;
    if (site != other.site) return false;
    return true;
  }
  
  public static int parseSite(String site) {
    // The match ignores case, so "ANY" and "Any" both give -1, and "-1" parses to that same value.
    if ("any".equalsIgnoreCase(site)) {
      return CallSite.ANY;
    } else {
      try {
        return Integer.parseInt(site);
      } catch (NumberFormatException e) {
        // Any other text that is not an int, e.g. "x", is rethrown as an IllegalArgumentException.
        throw new IllegalArgumentException("Expected a number: " + site);
      }
    }
  }
  
  public String toString() {
    return "site " + getSite();
  }
  
  public static class Decoder implements EAttributeDecoder {
    
    public boolean understands(String name) {
      return NAME.equals(name);
    }
    
    public EAttribute decode(String name, String[] data) {
      if (!name.equals(NAME)) {
        throw new IllegalArgumentException("Wrong attribute name: " + name);
      }
      if (data.length != 1) {
        throw new IllegalArgumentException("Wrong data length, expected 1 value");
      }
      int site = CallSite.parseSite(data[0]);
      return new CallSite(site);
    }
    
  }
  
}
