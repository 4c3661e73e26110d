package pelleza.graphs.cg;

/**
 * Call decode only for names understands accepts; the shown decoders throw otherwise.
 */
public interface EAttributeDecoder {
  boolean understands(String name);
  EAttribute decode(String name, String[] data);
}
