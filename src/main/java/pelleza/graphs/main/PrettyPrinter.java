package pelleza.graphs.main;

import pelleza.graphs.cg.CallGraphBuilder;
import pelleza.graphs.cg.CallGraphReader;
import pelleza.graphs.cg.CallGraphWriter;
import pelleza.graphs.cg.ECallGraph;

import java.io.FileNotFoundException;
import java.io.IOException;

public class PrettyPrinter {
	public static void main(String[] args) {
		// Each file is handled separately, and a failure is reported before moving on to the next
		// one.
		for (String arg : args) {
		    try {
		        CallGraphReader reader 
		            = new CallGraphReader(arg);
		        ECallGraph cg = reader.parse(new CallGraphBuilder());
		        CallGraphWriter writer 
		            = new CallGraphWriter(arg  + ".pprint");
		        writer.write(cg);
		    } catch (FileNotFoundException e) {
		        System.err.println("File not found: " + arg);
		    } catch (IOException e) {
		        System.err.println("Failed to read file: " + arg);
		    }		
		}
	}	
}
