/*
 * Carries the receiver type of a call as a named attribute. Its Decoder rebuilds one by checking
 * the name and the value count, turning the Java name into internal form and having the factory
 * make the type.
 */
package pelleza.graphs.cg.attrs;

import pelleza.graphs.cg.AttributeContainer;
import pelleza.graphs.cg.EAttribute;
import pelleza.graphs.cg.EAttributeDecoder;
import pelleza.graphs.cg.ECallGraphFactory;
import pelleza.graphs.cg.EType;

import iceberg.analysis.types.Types;

/**
 * The type of the receiver at a call. toString writes the name and the type's Java name, the one
 * value that Decoder reads.
 */
public class Receiver extends AttributeContainer implements EAttribute {
  
  final static public String NAME = "receiver";
  
  private final EType type;
  
  public Receiver(EType type) {
    this.type = type;
  }
  
  public String getName() {
    return NAME;
  }
  
  public EType getType() {
    return type;
  }
  
  public String toString() {
    return getName() + " " + getType();
  }
  
  public static class Decoder implements EAttributeDecoder {
    
    private final ECallGraphFactory factory;
    
    public Decoder(ECallGraphFactory factory) {
      this.factory = factory;
    }
    
    /**
     * Matches NAME exactly, so a null name gives false rather than an exception.
     */
    public boolean understands(String name) {
      return NAME.equals(name);
    }
    
    public EAttribute decode(String name, String[] data) {
      if (!name.equals(NAME)) {
        throw new IllegalArgumentException("Wrong attribute name: " + name);
      }
      // A receiver is a single type, so any other count, zero included, is rejected.
      if (data.length != 1) {
        throw new IllegalArgumentException("Wrong data length, expected 1 value");
      }
      // For example, "a.b.C[]" becomes "[La/b/C;" before the factory sees it.
      return new Receiver(factory.makeType(Types.javaNameToInternal(data[0])));
    }
    
  }
  
}
