package pelleza.graphs.cg;

public interface EContext {
  
  /**
   * This is the universal context, or an empty context.
   */
  public final static EContext ANY = new EContext() {
    public String getName() {
      return "ANY";
    }
    // For ANY this gives "@ANY"; CallGraphWriter writes just the name.
    public String toString() {
      return "@" + getName();
    }
  };
  
  /**
   * @return the name of this call graph context.
   */
  String getName();
  
}
