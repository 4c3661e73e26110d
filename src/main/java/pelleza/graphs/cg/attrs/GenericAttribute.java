/*
 * Holds any attribute name with its raw string values and prints them separated by spaces. Its
 * Decoder accepts every name and wraps the values unchanged.
 */
package pelleza.graphs.cg.attrs;

import pelleza.graphs.cg.AttributeContainer;
import pelleza.graphs.cg.EAttribute;
import pelleza.graphs.cg.EAttributeDecoder;

public class GenericAttribute extends AttributeContainer implements EAttribute {
  
  private String name;
  private String[] data;
  
  public GenericAttribute(String name, String[] data) {
    this.name = name;
    this.data = data;
  }
  
  public String getName() {
    return name;
  }
  
  public String[] getData() {
    return data;
  }
  
  public String toString() {
    StringBuilder s = new StringBuilder(getName());
    // Null data prints the name alone; name "k" with {"a", "b"} prints "k a b".
    if (data != null) {
      for (String d: data) {
        s.append(" ");
        s.append(d);
      }
    }
    return s.toString();
  }

  public static class Decoder implements EAttributeDecoder {
    
    public boolean understands(String name) {
      return true;
    }
    
    public EAttribute decode(String name, String[] data) {
      return new GenericAttribute(name, data);
    }
    
  }
  
}
