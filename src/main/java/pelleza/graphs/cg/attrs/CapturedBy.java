/*
 * A "captured" attribute names the capturing node as a plain string, printed after the attribute
 * name. Its Decoder accepts exactly one value and stores it unchanged. Equality and hashing depend
 * only on that string, and null is allowed.
 */
package pelleza.graphs.cg.attrs;

import pelleza.graphs.cg.AttributeContainer;
import pelleza.graphs.cg.EAttribute;
import pelleza.graphs.cg.EAttributeDecoder;

public class CapturedBy extends AttributeContainer implements EAttribute {
  
  final static public String NAME = "captured";
  
  private String capturingNode;
  
  public CapturedBy(String capturingNode) {
    this.capturingNode = capturingNode;
  }
  
  public String getName() {
    return NAME;
  }
  
  public String getCapturingNode() {
    return capturingNode;
  }
  
  /**
   * Prime 947 is applied to the string's hash, or 0 for null, so a null node hashes to 947.
   */
  public int hashCode() {
    final int prime = 947;
    int result = 1;
    result = prime * result + ((capturingNode == null) ? 0 : capturingNode.hashCode());
    return result;
  }
  
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (getClass() != obj.getClass()) return false;
    final CapturedBy other = (CapturedBy) obj;
    // Two null nodes are equal, and null never equals a non-null node.
    if (capturingNode == null) {
      if (other.capturingNode != null) return false;
    } else if (!capturingNode.equals(other.capturingNode)) return false;
    return true;
  }
  
  public String toString() {
    return getName() + " " + getCapturingNode();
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
      // The value is stored as given, and no node is looked up or checked.
      return new CapturedBy(data[0]);
    }
    
  }
  
}
