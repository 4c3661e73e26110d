/*
 * A "captures" attribute records a type, a count and their source: an origin node kept as text
 * plus a call-site number, which is CallSite.ANY when there is none. toString writes the origin
 * and site as one token after the word from. The nested Decoder splits that token apart again, so
 * both sides must agree on the '@' separator.
 */
package pelleza.graphs.cg.attrs;

import pelleza.graphs.cg.AttributeContainer;
import pelleza.graphs.cg.EAttribute;
import pelleza.graphs.cg.EAttributeDecoder;
import pelleza.graphs.cg.ECallGraphFactory;
import pelleza.graphs.cg.ENode;
import pelleza.graphs.cg.EType;

import iceberg.analysis.types.Types;

public class Capture extends AttributeContainer implements EAttribute {
  
  final static public String NAME = "captures";
  
  private final EType type;
  private final int count;
  private int site;
  /**
   * The origin stays as plain text, so decoding a capture needs no node lookup.
   */
  private String origin;
  
  /**
   * The node is kept as the text of its method and context, as a node line writes them.
   */
  public Capture(EType type, int count, int site, ENode origin) {
    this.type = type;
    this.count = count;
    this.site = site;
    this.origin = origin.getMethod() + " " + origin.getContext().getName();
  }
  
  public Capture(EType type, int count, int site, String origin) {
    this.type = type;
    this.count = count;
    this.site = site;
    this.origin = origin;
  }
  
  public String getName() {
    return NAME;
  }
  
  public EType getType() {
    return type;
  }
  
  public int getCount() {
    return count;
  }
  
  public int getSite() {
    return site;
  }
  
  public String getOrigin() {
    return origin;
  }
  
  public String toString() {
    // The origin, with "@site" unless the site is ANY, is quoted so that it reads back as one word.
    return getName() + " " + getType() + " " + getCount() + " from \"" + getOrigin()
        + (site == CallSite.ANY ? "" : "@" + site) + "\"";
  }
  
  public static class Decoder implements EAttributeDecoder {
    
    private final ECallGraphFactory factory;
    
    public Decoder(ECallGraphFactory factory) {
      this.factory = factory;
    }
    
    public boolean understands(String name) {
      return NAME.equals(name);
    }
    
    public EAttribute decode(String name, String[] data) {
      if (!name.equals(NAME)) {
        throw new IllegalArgumentException("Wrong attribute name: " + name);
      }
      // The expected layout is type, count, the literal from, then the origin, e.g. {"T", "2",
      // "from", "m ctx@3"}.
      if (data.length != 4) {
        throw new IllegalArgumentException("Wrong data length, expected 4 values");
      }
      String typeName = Types.javaNameToInternal(data[0]);
      EType type = factory.makeType(typeName);
      int count;
      try {
        count = Integer.parseInt(data[1]);
      } catch (NumberFormatException e) {
        throw new IllegalArgumentException("Expected a number: " + data[1]);
      }
      if (!"from".equals(data[2])) {
        throw new RuntimeException("Expected 'from', got: " + data[2]);
      }
      // origin is "node" or "node@site"
      String origin = data[3];
      int site;
      // Splits at the first '@': for "m ctx@3", siteSep is 5, giving site 3 and origin "m ctx".
      // With no '@', the whole text is the origin and the site is ANY.
      int siteSep = origin.indexOf('@');
      if (siteSep >= 0) {
        // Text after '@' must be an int, and a NumberFormatException, itself an
        // IllegalArgumentException, propagates from here directly.
        site = Integer.parseInt(origin.substring(siteSep + 1));
        origin = origin.substring(0, siteSep);
      } else {
        site = CallSite.ANY;
      }
      return new Capture(type, count, site, origin);
    }

  }
  
}
