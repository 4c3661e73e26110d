/*
 * Reads each call-graph file named on the command line and writes it with CallGraphWriter to the
 * same name plus ".pprint", so calls.cg becomes calls.cg.pprint.
 */
package pelleza.graphs.main;

import pelleza.graphs.cg.CallGraphReader;
import pelleza.graphs.cg.CallGraphWriter;
import pelleza.graphs.cg.ECallGraph;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;

public class PrettyPrinter {
	public static void main(String[] args) {
		for (String arg : args) {
		    try {
		        ECallGraph cg = CallGraphReader.read(arg);
		        try (PrintStream out = new PrintStream(arg  + ".pprint")) {
		            CallGraphWriter writer 
		                = new CallGraphWriter(out);
		            writer.write(cg);
		        }
		    } catch (FileNotFoundException e) {
		        System.err.println("File not found: " + arg);
		    } catch (IOException e) {
		        System.err.println("Failed to read file: " + arg);
		    }		
		}
	}	
}
