/*
 * Tests the PrettyPrinter command. For each file argument, plain or gzip, it is expected to write
 * the graph to the same path with ".pprint" added. A missing file is reported on standard error
 * and the remaining files are still handled. The tests read the output back, check that two graphs
 * printed in one run do not share attributes, and count the process's open descriptors to find
 * files left open.
 */
package pelleza.graphs.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import pelleza.graphs.cg.CallGraphReader;
import pelleza.graphs.cg.ECallGraph;
import pelleza.graphs.cg.ENode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PrettyPrinterTest {
	/**
	 * The two edges from a to b at sites 3 and 7 must both survive printing.
	 */
	private static final String GRAPH = "callgraph {\n"
		+ "  attributes {\n    tool demo\n  }\n"
		+ "  nodes {\n"
		+ "    node a a.b.C.main([Ljava/lang/String;)V ANY {\n      alloc java.lang.String[] 2\n    }\n"
		+ "    node b a.b.C.<init>()V Everywhere\n"
		+ "  }\n"
		+ "  roots {\n    root a\n  }\n"
		+ "  edges {\n    edge a@3 -> b\n    edge a@7 -> b\n  }\n"
		+ "}\n";
	
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	private File write(String name, String text, boolean gzip) throws Exception {
		File file = new File(folder.getRoot(), name);
		// The gzip stream wraps the file stream, so closing it writes the gzip trailer and closes
		// the file.
		try (OutputStream out = gzip ? new GZIPOutputStream(new FileOutputStream(file)) : new FileOutputStream(file)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
		return file;
	}
	
	/**
	 * Puts a buffer in place of System.err while main runs, restores it in finally even if main
	 * throws, and returns what was written there.
	 */
	private String prettyPrint(String... files) {
		PrintStream err = System.err;
		ByteArrayOutputStream messages = new ByteArrayOutputStream();
		System.setErr(new PrintStream(messages, true));
		try {
			PrettyPrinter.main(files);
		} finally {
			System.setErr(err);
		}
		return messages.toString();
	}
	
	@Test
	public void printsPlainAndGzipFilesAndReportsMissingOnes() throws Exception {
		File plain = write("g.cg", GRAPH, false);
		File gzip = write("g.cg.gz", GRAPH, true);
		String missing = new File(folder.getRoot(), "none.cg").getPath();
		
		String messages = prettyPrint(plain.getPath(), missing, gzip.getPath());
		
		// The missing file sits between two good ones: there is exactly one message, and both good
		// files are still printed.
		assertEquals("File not found: " + missing, messages.trim());
		for (File file : new File[] { plain, gzip }) {
			ECallGraph cg = CallGraphReader.read(file.getPath() + ".pprint");
			assertEquals(2, cg.getNodeCount());
			assertEquals(2, cg.getEdgeCount());
			assertEquals(1, cg.roots().size());
			assertEquals("tool demo", cg.getAttributes()[0].toString());
			ENode root = cg.roots().iterator().next();
			assertEquals("a.b.C.main([Ljava/lang/String;)V", root.getMethod().toString());
			assertEquals("alloc java.lang.String[] 2", root.getAttributes()[0].toString());
			assertEquals(2, cg.getEdges(root).size());
		}
		String text = new String(Files.readAllBytes(new File(plain.getPath() + ".pprint").toPath()));
		// Call sites from "a@3" and "a@7" appear in the printed text as site attributes.
		assertTrue(text, text.contains("site 3") && text.contains("site 7"));
	}
	
	@Test
	public void graphsPrintedTogetherKeepTheirOwnAttributes() throws Exception {
		File first = write("a.cg", GRAPH, false);
		File second = write("b.cg", GRAPH, false);
		
		prettyPrint(first.getPath(), second.getPath());
		
		ECallGraph cg = CallGraphReader.read(second.getPath() + ".pprint");
		// The second graph's root has only its own alloc, so nothing from the first graph carries
		// over.
		assertEquals(1, cg.roots().iterator().next().getAttributes().length);
	}
	
	@Test
	public void closesTheFilesItOpens() throws Exception {
		String file = write("g.cg", GRAPH, false).getPath();
		prettyPrint(file);
		CallGraphReader.read(file);
		// The first run opens anything that is opened only once, so it is counted before the
		// measured run. /proc/self/fd lists the process's open descriptors on Linux.
		int open = new File("/proc/self/fd").list().length;
		
		prettyPrint(file);
		CallGraphReader.read(file);
		
		assertEquals(open, new File("/proc/self/fd").list().length);
	}
}
