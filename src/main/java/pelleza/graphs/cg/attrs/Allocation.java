/*
 * An "alloc" attribute pairs an EType with an int count and prints as the name, the type and the
 * count. Its nested Decoder rebuilds one from the two values after the name. The first value is a
 * Java type name, converted to internal form and passed to the factory; the second must parse as
 * an int. Equality and hashing use both the count and the type.
 */
package pelleza.graphs.cg.attrs;

import pelleza.graphs.cg.AttributeContainer;
import pelleza.graphs.cg.EAttribute;
import pelleza.graphs.cg.EAttributeDecoder;
import pelleza.graphs.cg.ECallGraphFactory;
import pelleza.graphs.cg.EType;

import iceberg.analysis.types.Types;

public class Allocation extends AttributeContainer implements EAttribute {
  
  final static public String NAME = "alloc";
  
  private final EType type;
  private final int count;
  
  public Allocation(EType type, int count) {
    this.type = type;
    this.count = count;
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
  
  /**
   * Combines the count and then the type with prime 31, and a null type adds 0, matching equals.
   * For example, count 3 with a null type gives (31*1+3)*31+0 = 1054.
   */
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + count;
    result = prime * result + ((type == null) ? 0 : type.hashCode());
    return result;
  }

  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (getClass() != obj.getClass()) return false;
    final Allocation other = (Allocation) obj;
    if (count != other.count) return false;
    if (type == null) {
      if (other.type != null) return false;
    } else if (!type.equals(other.type)) return false;
    return true;
  }
  
  public String toString() {
    return getName() + " " + getType() + " " + getCount();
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
      // Exactly two values must follow the name, e.g. {type, "5"}; any other number of values is
      // rejected before anything is built.
      if (data.length != 2) {
        throw new IllegalArgumentException("Wrong data length, expected 2 values");
      }
      final String typeName = Types.javaNameToInternal(data[0]);
      final EType type = factory.makeType(typeName);
      int count;
      try {
        count = Integer.parseInt(data[1]);
      } catch (NumberFormatException e) {
        // A malformed count such as "five" is reported as an IllegalArgumentException, like the
        // other decode failures.
        throw new IllegalArgumentException("Expected a number: " + data[1]);
      }
      return new Allocation(type, count);
    }
    
  }
  
}
