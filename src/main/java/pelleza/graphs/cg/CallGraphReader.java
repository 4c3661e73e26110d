package pelleza.graphs.cg;

import pelleza.graphs.cg.attrs.CallSite;

import iceberg.util.Strings;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.zip.GZIPInputStream;

public final class CallGraphReader {
	private static final int QUOTE_CHAR = '\"';
	
	private enum Keyword {
		CALLGRAPH,ATTRIBUTES,NODES,ROOTS,EDGES,NODE,ROOT,EDGE;
		
		/**
		 * The text of a keyword is its lowercase name, e.g. CALLGRAPH is matched as "callgraph".
		 */
		public String getKeyword() {
			return name().toLowerCase();
		}
	}
	
	private enum TokenType {
		KEYWORD, WORD, L_BRACKET, R_BRACKET, NEWLINE, AT, EOF;
	}
	
	private static class Token {
		private TokenType type;
		private String value;
		private int lineno;
		
		public Token(TokenType type, String value) {
			this(type,value,0);
		}
		
		public Token(TokenType type, String value, int lineno) {
			this.type = type;
			this.value = value;
			this.lineno = lineno;
		}
		
		public TokenType getType() {
			return type;
		}
		
		public String getValue() {
			return value;
		}
		
		public int getLineNumber() {
			return lineno;
		}
		
		public static Token newLine(int lineno) {
			return new Token(TokenType.NEWLINE,"\n",lineno);
		}
		
		public static Token leftBracket(int lineno) {
			return new Token(TokenType.L_BRACKET,"{",lineno);
		}

		public static Token rightBracket(int lineno) {
			return new Token(TokenType.R_BRACKET,"}",lineno);
		}		
		
		public static Token eof(int lineno) {
			return new Token(TokenType.EOF,"",lineno);
		}
		
		public static Token at(int lineno) {
			return new Token(TokenType.AT,"@",lineno);
		}

		public static Token word(String word, int lineno) {
			return new Token(TokenType.WORD,word,lineno);
		}
		
		public static Token keyword(Keyword keyword, int lineno) {
			return new KeywordToken(TokenType.KEYWORD,keyword,lineno);
		}
		
		/**
		 * Any unquoted word equal to a keyword becomes a keyword token; quote a keyword to use it
		 * as an ID or attribute value.
		 */
		public static Token token(String value, int lineno) {
			for (Keyword keyword : Keyword.values()) {
				if (keyword.getKeyword().equals(value))
					return keyword(keyword,lineno);
			}
			
			return word(value,lineno);
		}
	}
	
	private static class KeywordToken extends Token {
		private Keyword keyword;
		
		public KeywordToken(TokenType type, Keyword keyword) {
			super(type, keyword.getKeyword());
			this.keyword = keyword;
		}
		
		public KeywordToken(TokenType type, Keyword keyword, int lineno) {
			super(type, keyword.getKeyword(), lineno);
			this.keyword = keyword;
		}
		
		public Keyword getKeyword() {
			return keyword;
		}
	}
	
	/** The underlying tokenizer. */
	private final StreamTokenizer tokenizer;

	/** The current token */
	private Token token;
	
	/** Creates a new reader from a file specified by the given filename. 
	 * 
	 * Note that the reader will automatically detect GZIP compression.
	 * 
	 * @param filename      The filename of the file to load.
	 * @throws IOException  The file could not found/opened */
	public CallGraphReader(String filename) throws IOException {
		this(new BufferedInputStream(new FileInputStream(filename)));
	}

	/** Creates a new reader from a file specified by the given file. 
	 * 
	 * Note that the reader will automatically detect GZIP compression.
	 * 
	 * @param file          The file to load.
	 * @throws IOException  The file could not found/opened */
	public CallGraphReader(File file) throws IOException {
		this(new BufferedInputStream(new FileInputStream(file)));
	}
	
	/** Creates a new reader from an input stream. The given stream will be
	 * wrapped by an InputStreamReader.
	 * 
	 * Note that GZIP compression of the stream will be automatically detected
	 * if the stream supports marking.
	 * 
	 * @param in        The input stream
	 * @throws IOException  Problem while reading the header of the input stream
	 * @see InputStreamReader */
	public CallGraphReader(InputStream in) throws IOException {
		this(new BufferedReader(new InputStreamReader(textInputStream(in))));
	}
	
	private static InputStream textInputStream(InputStream in) throws IOException {
		if (in.markSupported()) {
			// Two bytes are read ahead, so the mark limit of 2 is enough to reset to the start.
			in.mark(2);
			
			// 31 and 139 are the two GZIP header bytes. Non-markable streams are never checked and
			// are always read as plain text.
			boolean isGzip = (in.read() == 31) && (in.read() == 139);
			in.reset();

			if (isGzip)
				return new GZIPInputStream(in);
		}
		
		return in;
	}
	
	public CallGraphReader(Reader r) {
		tokenizer = buildTokenizer(r);
		// Primes the first token so peek() always has one. Leading newlines are kept here and
		// skipped later by the parse methods.
		advance(false);
	}
	
	private static StreamTokenizer buildTokenizer(Reader r) {
		StreamTokenizer tokenizer = new StreamTokenizer(r);

		// Remove all spacing characters
		tokenizer.whitespaceChars(9, 32);
		
    	// Treat all other symbol characters, digits included, as word characters
		tokenizer.ordinaryChars('!', '°');
        tokenizer.wordChars('!', '°');
        
    	// Handle double quotes as strings, not expressions.
    	tokenizer.quoteChar(QUOTE_CHAR);
    	
    	// Handle symbols
    	tokenizer.eolIsSignificant(true);
    	// Reset after wordChars so these characters end a word and arrive alone, e.g. "x{" gives
    	// "x" and "{".
    	tokenizer.ordinaryChar('{');
    	tokenizer.ordinaryChar('}');
    	tokenizer.ordinaryChar('@');
		
		return tokenizer;
	}
	
	/**
	 * Always throws, so code after a call to it is never reached.
	 */
	private static void reportError(String message, Token t) {
		throw new RuntimeException(message + " at line " + t.getLineNumber());
	}
	
	private Token peek() {
		return token;
	}
	
	/**
	 * advance(true) skips the whole run of consecutive newlines, not just one.
	 */
	private Token peek(boolean skipNewline) {
		if (skipNewline) {
			if (token.getType() == TokenType.NEWLINE)
				advance(skipNewline);
		}
		
		return token;
	}
	
	public boolean accept(TokenType type) {
		return accept(type,false);
	}
	
	public boolean accept(TokenType type, boolean skipNewline) {
		Token t = peek(skipNewline);
		if (t.getType() == type) {
			// The newline after an accepted token stays visible, because entries must end with a
			// NEWLINE token.
			advance(false);
			return true;
		}
		
		return false;
	}
	
	public boolean accept(Keyword keyword) {
		return accept(keyword,false);
	}
	
	public boolean accept(Keyword keyword, boolean skipNewline) {
		Token t = peek(skipNewline);
		if ((t.getType() == TokenType.KEYWORD) && (((KeywordToken)t).getKeyword() == keyword)) {
			advance(false);
			return true;
		}
		
		return false;		
	}
	
	private Token nextToken() {
		return nextToken(false);
	}
	
	/**
	 * Returns the current token and moves to the next one. The returned token is consumed even if
	 * the caller then reports an error.
	 */
	private Token nextToken(boolean skipNewline) {
		if (skipNewline) {
			if (token.getType() == TokenType.NEWLINE)
				advance(skipNewline);
		}
		
		Token t = token;
		advance(false);
		return t;
	}
	
	private void advance(boolean skipNewline) {
		for (;;) {
			// Fetch the next token
			int t;			
			try {
				t = tokenizer.nextToken();
			} catch (IOException e) {
				throw new RuntimeException("Truncated input");
			}
			
			// For TT_EOL the tokenizer has already counted the line, so a newline token carries
			// the number of the following line.
			int lineno = tokenizer.lineno();
		
			// Switch on token type
			switch (t) {
			case StreamTokenizer.TT_EOF:
				token = Token.eof(lineno);
				break;
				
			case StreamTokenizer.TT_EOL:
				if (skipNewline)
					continue;
				
				token = Token.newLine(lineno);
				break;
				
			case StreamTokenizer.TT_WORD:
				token = Token.token(tokenizer.sval,lineno);
				break;
				
			// A quoted string is always a word, so a quoted "node" can be an ID or a value.
			case QUOTE_CHAR:
				token = Token.word(tokenizer.sval,lineno);
				break;
				
			case '{':
				token = Token.leftBracket(lineno);
				break;
				
			case '}':
				token = Token.rightBracket(lineno);
				break;
			
			case '@':
				token = Token.at(lineno);
				break;
				
			default:
				// Reached by any character not set up as whitespace, word, quote or bracket.
				throw new RuntimeException("Unknown token type: " + t);
			}
			
			break;
		}
	}
	
	/**
	 * Consumes one token and fails unless it has one of the given types.
	 */
	private Token expect(TokenType... tokenTypes) {
		Token t = nextToken();
		
		for (TokenType type : tokenTypes) {
			if (t.type == type)
				return t;
		}
		
		reportError("Expected "+Strings.join(tokenTypes,"|")+" token",t);
		return null;
	}
	
	private Token expect(TokenType type) {
		return expect(type,false);
	}
	
	private Token expect(TokenType type, boolean skipNewlines) {
		Token t = nextToken(skipNewlines);
		if (type != t.getType()) 
			reportError("Expected " + type + " token",t);
		
		return t;
	}
	
	private void expect(Keyword keyword) {
		expect(keyword,false);
	}
	
	private void expect(Keyword keyword, boolean skipNewlines) {
		Token t = nextToken(skipNewlines);
		if ((t.getType() != TokenType.KEYWORD) || (((KeywordToken)t).getKeyword() != keyword)) 
			reportError("Expected " + keyword + " token",t);
	}
	
	public<T> T parse(CGVisitor<T> v) {
		return parseCallGraph(v);		
	}
	
	protected <T> T parseCallGraph(CGVisitor<T> v) {
		// Called before any token is read, so the builder's state is reset before parsing starts.
		AttributeVisitor av = v.visitCallgraph();
		
		expect(Keyword.CALLGRAPH,true);
		expect(TokenType.L_BRACKET,true);
		
		// Attributes are optional, but nodes, roots and edges must each appear, in this order,
		// even when empty.
		parseCGAttributes(av);
		parseNodes(v);
		parseRoots(v);
		parseEdges(v);
		
		expect(TokenType.R_BRACKET,true);
		
		return v.end();
	}

	protected void parseCGAttributes(AttributeVisitor v) {
		if (accept(Keyword.ATTRIBUTES,true)) {
			parseAttributes(v);
		}
	}
	
	/**
	 * Without a '{' nothing is consumed. Blank lines are allowed before the closing '}'.
	 */
	protected void parseAttributes(AttributeVisitor v) {		
		if (accept(TokenType.L_BRACKET)) {
			while (!accept(TokenType.R_BRACKET,true))
				parseAttribute(v);
		}
	}
	
	/**
	 * An attribute is a name word, zero or more data words, then either a newline or a nested
	 * "{...}" block. For example "w 3 4" gives name "w" and data ["3","4"].
	 */
	private void parseAttribute(AttributeVisitor v) {
		Token name = expect(TokenType.WORD,true);
		Collection<String> data = new ArrayList<String>(2);

		// Gather all the tokens
		for(;;) {
			Token t = peek();
			
			switch (t.type) {
			case WORD:
				data.add(t.value);
				advance(false);
				continue;
				
			case L_BRACKET:
				// Nested attribute block
				AttributeVisitor av;
				// With no visitor the nested block is still parsed, so the input stays in step,
				// but nothing is reported.
				if (v != null)
					av = v.parseAttribute(name.value,data.toArray(new String[data.size()]));
				else
					av = null;
				
				parseAttributes(av);
				return;
				
			case NEWLINE:
				if (v != null)
					v.parseAttribute(name.value,data.toArray(new String[data.size()]));
				
				advance(false);
				return;
				
			default:
				// Always fails here, reporting the unexpected token.
				expect(TokenType.WORD,TokenType.NEWLINE,TokenType.L_BRACKET);
				return;
			}			
		}
	}
		
	protected void parseNodes(CGVisitor<?> v) {
		expect(Keyword.NODES,true);
		expect(TokenType.L_BRACKET,true);
		
		// Blank lines may separate entries, but the fields of one entry must be on one line.
		while (accept(Keyword.NODE,true)) {
			Token id = expect(TokenType.WORD);
			Token method = expect(TokenType.WORD);
			Token context = expect(TokenType.WORD);
			AttributeVisitor av = v.visitNode(id.getValue(),method.getValue(),context.getValue());
			parseAttributes(av);
			// An entry must end with a newline, also after its attribute block. "node a m c }" on
			// one line is rejected.
			expect(TokenType.NEWLINE);
		}
		
		expect(TokenType.R_BRACKET,true);
	}
	
	protected void parseRoots(CGVisitor<?> v) {
		expect(Keyword.ROOTS,true);
		expect(TokenType.L_BRACKET,true);
		
		while (accept(Keyword.ROOT,true)) {
			Token id = expect(TokenType.WORD);
			AttributeVisitor av = v.visitRoot(id.getValue());
			parseAttributes(av);
			expect(TokenType.NEWLINE);
		}
		
		expect(TokenType.R_BRACKET,true);
	}
	
	protected void parseEdges(CGVisitor<?> v) {
		expect(Keyword.EDGES,true);
		expect(TokenType.L_BRACKET,true);
		
		while (accept(Keyword.EDGE,true)) {
			Token from = expect(TokenType.WORD);
			int site = CallSite.ANY;
			// The optional site is written "@SITE" right after the source ID; site stays ANY when
			// it is absent.
			if (accept(TokenType.AT)) {
				Token site_token = expect(TokenType.WORD);
				site = CallSite.parseSite(site_token.getValue());
			}
			Token arrow = expect(TokenType.WORD);
			// "->" is an ordinary word, so it must be separated by whitespace; "a->b" reads as one
			// word.
			if (!arrow.getValue().equals("->")) {
				reportError("Expected ->",arrow);
			}
			Token to = expect(TokenType.WORD);
			AttributeVisitor av = v.visitEdge(from.getValue(),site,to.getValue());
			parseAttributes(av);
			expect(TokenType.NEWLINE);
		}
		
		expect(TokenType.R_BRACKET,true);
	}
	
	/**
	 * Called in document order: visitCallgraph first, then each node, root and edge, then end. Any
	 * method may return null to have its attributes parsed but ignored.
	 */
	public interface CGVisitor<T> {
		public AttributeVisitor visitCallgraph();
		public AttributeVisitor visitNode(String id, String method, String context);		
		public AttributeVisitor visitRoot(String id);
		public AttributeVisitor visitEdge(String from, int site, String to);
		public T end();
	}
	
	public static interface AttributeVisitor {
		/**
		 * The returned visitor receives the attributes nested under this one. Null means they are
		 * ignored.
		 */
		public AttributeVisitor parseAttribute(String name, String[] data);
	}
	
	public static ECallGraph read(String filename) throws IOException {
		// Reads a plain or GZIP file into a graph built by the basic call-graph factory, and closes
		// the file.
		try (InputStream in = new BufferedInputStream(new FileInputStream(filename))) {
			return new CallGraphReader(in).parse(new CallGraphBuilder());
		}
	}
}
