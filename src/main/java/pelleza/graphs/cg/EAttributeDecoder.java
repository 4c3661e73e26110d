package pelleza.graphs.cg;

/**
 * Call decode only for a name that understands accepts; the attribute decoders throw otherwise.
 */
public interface EAttributeDecoder {
  boolean understands(String name);
  EAttribute decode(String name, String[] data);
}
