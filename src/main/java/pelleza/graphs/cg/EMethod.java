package pelleza.graphs.cg;

/**
 * <p>
 *   This class encodes a Java method.
 * </p>
 */
public interface EMethod {
  
  /**
   * <p>
   *   The name of the static initializers.
   * </p>
   */
  public final static String CLINIT_NAME = "<clinit>";
  
  /**
   * <p>
   *   The name of the constructors.
   * </p>
   */
  public final static String INIT_NAME = "<init>";
  
  /**
   * <p>
   *   The class declaring this method.
   * </p>
   */
  EType getDeclaringClass();
  
  /**
   * <p>
   *   The name of this method.
   * </p>
   */
  String getName();
  
  /**
   * <p>
   *   The descriptor of this method.
   * </p>
   */
  String getDescriptor();
  
  /**
   * <p>
   *   Whether this is a static initializer (called on class loading).
   * </p>
   */
  boolean isStaticInitializer();
  
  /**
   * <p>
   *   Whether this is a constructor.
   * </p>
   */
  boolean isConstructor();
  
}
