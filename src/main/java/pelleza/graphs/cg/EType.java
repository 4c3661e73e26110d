package pelleza.graphs.cg;

/**
 * The decoders create types from Java names converted to internal form.
 */
public interface EType {
  
  /**
   * @return the java name of this type.
   */
  String getJavaName();
  
  /**
   * @return the name of this type in internal form.
   */
  String getInternalName();
  
  /**
   * @return whether or not the referred type is an array.
   */
  boolean isArray();
  
  /**
   * @return whether or not the referred type is a reference.
   */
  boolean isReference();
  
  boolean isPrimitive();
  
}
