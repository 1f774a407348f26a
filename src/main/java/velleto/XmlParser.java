package velleto;

import java.io.IOException;
import java.io.Reader;

/**
 * A really basic XML parser.
 * <p>
 * This parser doesn't really care about the proper structure of an XML document.  It just 
 * passes the received XML data through to an {@link XmlHandler}.
 *
 */
class XmlParser {
	
	/**
	 * Parser state is held in fields, so one instance must not parse two documents at once.
	 */
	private Reader			reader;
	private XmlHandler		handler;
	
	/**
	 * Token states set by advance(). Each one describes the token just consumed, and current
	 * already holds the character after it.
	 */
	private static final int STATE_TAG_START = 1;
	private static final int STATE_PROCESSING_INSTRUCTION = 2;
	private static final int STATE_PROCESSING_INSTRUCTION_END = 3;
	private static final int STATE_ATTRIBUTES = 4;
	private static final int STATE_EMPTY_ELEMENT_END = 5;
	private static final int STATE_WHITESPACE = 6;
	private static final int STATE_END_OF_DOCUMENT = 7;
	private static final int STATE_CLOSING_TAG_START = 8;
	private static final int STATE_TAG_END = 9;
	private static final int STATE_EQUALS = 10;
	private static final int STATE_SINGLE_QUOTE = 11;
	private static final int STATE_DOUBLE_QUOTE = 12;
	private static final int STATE_COMMENT_START = 13;
	private static final int STATE_COMMENT_END = 14;
	private static final int STATE_CDATA = 15;
	
	/**
	 * One character of lookahead; -1 means end of input.
	 */
	private int			current;
	/**
	 * The last single character that advance() consumed for an attribute, whitespace, quote, '='
	 * or '>' token. readName and readUntil start from it.
	 */
	private char		lastChar;
	private int			state;
	/**
	 * Shared scratch buffer that doubles when full. It is never shrunk between parses.
	 */
	private char[]		buffer = new char[1024];
	/**
	 * When true, every character read is also appended to captured. captured is never cleared, so
	 * reusing an instance accumulates earlier documents.
	 */
	private boolean		capturing;
	private StringBuffer captured = new StringBuffer();
	
	XmlParser() {
	}
	
	/**
	 * Parses the XML read from the specified {@link Reader} and reports the elements to
	 * the specified {@link XmlHandler}
	 * 
	 * @param reader The reader that supplies the XML to be parsed
	 * @param handler The handler interface to be notified of the parsed XML elements
	 * 
	 * @throws IOException If an exception is thrown from the {@link Reader}
	 */
	public void parse(Reader reader, XmlHandler handler) throws IOException {
		
		//  If the log level is verbose, record off the XML
		parse(reader, handler, Log.getLevel() == 400);
	}
	
	/**
	 * Parses the XML read from the specified {@link Reader} and reports the elements to
	 * the specified {@link XmlHandler}.  Optionally records off the XML at verbose level. 
	 * 
	 * @param reader The reader that supplies the XML to be parsed
	 * @param aHandler The handler interface to be notified of the parsed XML elements
	 * @param capture If true, writes a copy of the XML to the log as verbose
	 * 
	 * @throws IOException If an exception is thrown from the {@link Reader}
	 */	
	public void parse(Reader reader, XmlHandler aHandler, boolean capture) throws IOException {
		
		// Must be set before init() reads the first character, or that character would be missed
		// from the capture.
		this.capturing = capture;
		init(reader, aHandler);
		runStateMachine();
		if (capture) {
			// The captured copy is logged at severity 400, so it is written only when the log
			// level is at least 400.
			Log.log(captured.toString(), 400);
		}
	}
	
	/**
	 * Dispatches on the current state until the end of the document is reached.
	 */
	private void runStateMachine() throws IOException {

		// Any state without a branch below, such as whitespace, quotes or stray text, is handled
		// as text.
		while (state != STATE_END_OF_DOCUMENT) {
			if (state == STATE_PROCESSING_INSTRUCTION) {
				parseProcessingInstruction();
			}
			else if (state == STATE_TAG_START) {
				parseStartTag();
			}
			else if (state == STATE_CLOSING_TAG_START) {
				parseEndTag();
			} 
			else if (state == STATE_COMMENT_START) {
				parseComment();
			}
			else if (state == STATE_CDATA) {
				parseCData();
			}
			else {
				parseText();
			}
		}
	}
	
	/**
	 * Stores the reader and handler, and reads the first token.
	 */
	private void init(Reader reader, XmlHandler aHandler) throws IOException {

		this.reader = reader;
		this.handler = aHandler;
		// Primes the lookahead before advance() classifies the first token.
		readChar();
		advance();
	}

	/**
	 * Skips a processing instruction.
	 */
	private void parseProcessingInstruction() throws IOException {
		expectState(STATE_PROCESSING_INSTRUCTION);
		// An unterminated instruction stops at the end of the document and fails the check below.
		while (state != STATE_PROCESSING_INSTRUCTION_END && state != STATE_END_OF_DOCUMENT) {
			advance();
		}
		expectState(STATE_PROCESSING_INSTRUCTION_END);
	}

	/**
	 * Skips a comment.
	 */
	private void parseComment() throws IOException {
		expectState(STATE_COMMENT_START);
		// Same rule as processing instructions: an unterminated comment fails the check below.
		while (state != STATE_COMMENT_END && state != STATE_END_OF_DOCUMENT) {
			advance();
		}
		expectState(STATE_COMMENT_END);
	}
	
	/**
	 * Appends a character to the internal buffer.
	 * <p>
	 * This routine is useful for when you're parsing chunks of unknown length from the input stream,
	 * and don't want to bother with growing the buffer each time you run up against the currently
	 * allocated size.
	 * 
	 * @param ptr the insert offset within the buffer
	 * @param c the character to place in the buffer
	 * @return the new buffer insert offset.
	 */
	private int appendChar(int ptr, int c) {
		
		// Grows only when the buffer is exactly full, which is enough because the pointer advances
		// by one per call.
		if (ptr == buffer.length) {
			growBuffer();
		}
		
		buffer[ptr++] = (char)c;
		
		return ptr;
	}
	
	
	/**
	 * Parses the input stream for a <code>CDATA</code> section and reports its text to the handler.
	 * 
	 * @throws IOException
	 */
	private void parseCData() throws IOException {
		
		// Entered after "<![CDATA[" has been consumed by advance().
		int		bufPtr = 0;
		boolean	completed = false;
		
		while (! completed) {
		
			// End of input ends the section quietly, with the text gathered so far.
			if (current == -1) {
				completed = true;
			}
			else if (current == ']') {
				readChar();
				if (current == ']') {
					readChar();
					// Each further ']' is data, and the last two brackets may still end the section.
					while (current == ']') {
						bufPtr = appendChar(bufPtr, ']');
						readChar();
					}
					if (current == '>') {
						readChar();
						completed = true;
					}
					else {
						// "]]" not followed by ">" is literal, so both brackets and the following
						// character are kept.
						bufPtr = appendChar(bufPtr, ']');
						bufPtr = appendChar(bufPtr, ']');
						bufPtr = appendChar(bufPtr, current);
						readChar();
					}
				}
				else {
					bufPtr = appendChar(bufPtr, ']');
					bufPtr = appendChar(bufPtr, current);
					readChar();
				}
			}
			else {
				bufPtr = appendChar(bufPtr, current);
				readChar();
			}
		}

		// Classifies the token after "]]>" before the text is reported.
		advance();
		handler.characters(new String(buffer, 0, bufPtr));
	}
	
	/**
	 * Reads text up until a tag start (<), and reports it to the handler.
	 * 
	 * @throws IOException
	 */
	private void parseText() throws IOException {
		// Text begins with lastChar, the character that advance() already consumed.
		String str = readUntil('<');
		// Text that is only whitespace is dropped; other text is passed untrimmed.
		if (str.trim().length() > 0) {
			handler.characters(str);
		}
	}
	
	/**
	 * Parses the input stream until the specified terminator character is matched, growing
	 * this instance's internal buffer as needed.
	 * 
	 * @param terminator The character to read until
	 * 
	 * @return a String containing the read characters, up to the terminator character
	 * @throws IOException
	 */
	private String readUntil(char terminator) throws IOException {
		
		// The terminator is '<' for text or the quote character for attribute values.
		int		bufPtr = 0;
		int		len = buffer.length;
		
		// When the consumed character was '&', an entity has started and its remaining characters
		// are still in current.
		boolean justSawEscape = lastChar == '&';
		
		if (! justSawEscape) {
			// Writes without a capacity check; this is always within bounds because bufPtr starts
			// at 0.
			buffer[bufPtr++] = lastChar;
		}
		
		while (current != -1 && current != terminator) {
			if (current == '&' || justSawEscape) {
				if (bufPtr == len) {
					growBuffer();
					len = buffer.length;
				}
				// Decodes one entity; for example "&lt;" stores '<'.
				buffer[bufPtr++] = readEscape(justSawEscape);
				justSawEscape = false;
			}
			else {
				if (bufPtr == len) {
					growBuffer();
					len = buffer.length;
				}
				buffer[bufPtr++] = (char) current;
				readChar();
			}
		}
		
		// Classifies the terminator itself, so that '<' opens a tag and a quote yields the quote
		// state.
		advance();
		return new String(buffer, 0, bufPtr);
	}
	
	/**
	 * Called when an escaped character is encountered.
	 * @param expectedEscape <code>true</code> if an escape (&) was previously encountered
	 * 
	 * @return char that was escaped.
	 * @throws IOException
	 */
	private char readEscape(boolean expectedEscape) throws IOException {
		
		// When expectedEscape is true, the '&' has already been consumed.
		if (! expectedEscape) { 
			expect('&');
		}
		
		// Only lt, gt, quot, amp and apos are supported. Numeric references and any other name
		// throw IOException.
		if (current == 'l') {
			expect('l');
			expect('t');
			expect(';');
			return '<';
		}
		else if (current == 'g') {
			expect('g');
			expect('t');
			expect(';');
			return '>';
		}
		else if (current == 'q') {
			expect('q');
			expect('u');
			expect('o');
			expect('t');
			expect(';');
			return '"';
		}
		else if (current == 'a') {
			// "&a" is split on the next character: 'm' means amp, and anything else must spell
			// apos.
			expect('a');
			if (current == 'm') {
				expect('m');
				expect('p');
				expect(';');
				return '&';
			}
			else {
				expect('p');
				expect('o');
				expect('s');
				expect(';');
				return '\'';
			}
		}
		else {
			// current is an int, so the message shows the character code rather than the
			// character.
			throw new IOException("Invalid escape character '" + current + "'");
		}
	}

	/**
	 * Parses an opening tag with its attributes and reports it to the handler.
	 */
	private void parseStartTag() throws IOException {
		expectState(STATE_TAG_START);
		// The first name character was consumed by advance() into lastChar, with the state set to
		// ATTRIBUTES.
		String name = readName();
		handler.startElement(name);

		parseAttributes();

		// Any other state after the attributes is left for the main loop to handle.
		if (state == STATE_EMPTY_ELEMENT_END) {
			expectState(STATE_EMPTY_ELEMENT_END);
			// A self-closing tag reports start and end back to back.
			handler.endElement(name);
		}
		else if (state == STATE_TAG_END) {
			expectState(STATE_TAG_END);
		}
	}

	/**
	 * Parses all attributes of the current tag.
	 */
	private void parseAttributes() throws IOException {
		skipWhitespace();
		// An attribute token is any character that is not special; it starts an attribute name.
		while (state == STATE_ATTRIBUTES) {
			parseAttribute();
			skipWhitespace();
		}
	}

	/**
	 * Parses a single name="value" attribute and reports it to the handler.
	 */
	private void parseAttribute() throws IOException {
		String name = readName();
		skipWhitespace();
		// Name, optional whitespace, '=', optional whitespace, then a quoted value. Attributes
		// without a value throw.
		expectState(STATE_EQUALS);
		skipWhitespace();
		String value = readQuotedValue();
		handler.attribute(name, value);
	}

	/**
	 * Reads a single- or double-quoted attribute value.
	 */
	private String readQuotedValue() throws IOException {
		String value;
		int endState;
		char endChar;

		if (state == STATE_SINGLE_QUOTE || state == STATE_DOUBLE_QUOTE) {
			endState = state;
			// lastChar holds the opening quote, so the value ends at the matching quote type.
			endChar = lastChar;
		}
		else {
			throw new IOException("Expected quote");
		}
		expectState(endState);
		// Two adjacent quotes give the quote state twice in a row, which means an empty value.
		if (state == endState) {
			
			// Quickly handle empty values.
			value = "";
		}
		else {
			value = readUntil(endChar);
		}
		// Consumes the closing quote token that readUntil left for advance() to classify.
		expectState(endState);
		return value;
	}

	/**
	 * Parses a closing tag and reports it to the handler.
	 */
	private void parseEndTag() throws IOException {
		expectState(STATE_CLOSING_TAG_START);
		// The name is reported without checking it against the open tag.
		String name = readName();
		handler.endElement(name);
		expectState(STATE_TAG_END);
	}

	/**
	 * Reads the next token and sets the state accordingly.
	 */
	private void advance() throws IOException {
		
		// Dispatches on current. Multi-character tokens such as "<?", "</", "<!--", "?>", "/>" and
		// "-->" are recognised here.
		if (current == -1) {
			state = STATE_END_OF_DOCUMENT;
		}
		else if (current == '<') {
			state = STATE_TAG_START;
			readChar();
			if (current == '?') {
				state = STATE_PROCESSING_INSTRUCTION;
				readChar();
			}
			else if (current == '/') {
				state = STATE_CLOSING_TAG_START;
				readChar();
			}
			else if (current == '!') {
				readChar();
				if (current == '-') {
					state = STATE_COMMENT_START;
					// "<!-" must be followed by '-'. Anything after "<!" other than '-' must spell
					// "[CDATA[" or an IOException is thrown.
					expect('-');
				}
				else {
					state = STATE_CDATA;
					expect('[');
					expect('C');
					expect('D');
					expect('A');
					expect('T');
					expect('A');
					expect('[');
				}
			}
		}
		else if (current == '>') {
			state = STATE_TAG_END;
			lastChar = (char) current;
			readChar();
		}
		else if (current == '?') {
			// A '?' that is not part of "?>" is treated as an ordinary character, with lastChar
			// keeping it.
			lastChar = (char) current;
			readChar();
			if (current == '>') {
				state = STATE_PROCESSING_INSTRUCTION_END;
				readChar();
			}
			else {
				state = STATE_ATTRIBUTES;
			}
		}
		else if (current == '/') {
			// A '/' that is not followed by '>' is likewise kept as ordinary content.
			lastChar = (char) current;
			readChar();
			if (current == '>') {
				state = STATE_EMPTY_ELEMENT_END;
				readChar();
			}
			else {
				state = STATE_ATTRIBUTES;
			}
		}
		else if (current == '-') {
			// A single '-' is ordinary. "--" must be followed by '>' or an IOException is thrown.
			lastChar = (char) current;
			readChar();
			if (current == '-') {
				state = STATE_COMMENT_END;
				readChar();
				expect('>');
			}
			else {
				state = STATE_ATTRIBUTES;
			}
		}

		else
			if (current == ' ' || current == '\n' || current == '\r' || current == '\t') {
			// Whitespace is a token of its own, and skipWhitespace consumes runs of it.
			lastChar = (char) current;
			readChar();
			state = STATE_WHITESPACE;
		}
		else if (current == '=') {
			state = STATE_EQUALS;
			lastChar = (char) current;
			readChar();
		}
		else if (current == '\'') {
			state = STATE_SINGLE_QUOTE;
			lastChar = (char) current;
			readChar();
		}
		else if (current == '"') {
			state = STATE_DOUBLE_QUOTE;
			lastChar = (char) current;
			readChar();
		}
		else {
			// Any other character becomes content held in lastChar, with current already moved on.
			state = STATE_ATTRIBUTES;
			lastChar = (char) current;
			readChar();
		}
	}
	
	private void readChar() throws IOException {
		current = reader.read();
		// End of input is not appended to the capture.
		if (current > -1 && this.capturing) {
			captured.append((char) current);
		}
	}

	/**
	 * Checks that the current character is the given one and reads the next.
	 */
	private void expect(char character) throws IOException {
		if (current != character) {
			// current is printed as an int code.
			throw new IOException("Expected " + character + " but was " + current);
		}
		readChar();
	}

	/**
	 * Advances past whitespace tokens.
	 */
	private void skipWhitespace() throws IOException {
		while (state == STATE_WHITESPACE) {
			advance();
		}
	}

	/**
	 * Checks that the parser is in the given state and advances to the next token.
	 */
	private void expectState(int newState) throws IOException {
		if (state == newState) {
			advance();
		}
		else {
			// The message shows the numeric state constants.
			throw new IOException("Expected " + newState + " was " + state);
		}
	}

	/**
	 * Reads an element or attribute name.
	 */
	private String readName() throws IOException {
		
		int		bufPtr = 0;
		int		len = buffer.length;
		
		// Names only begin from an ATTRIBUTES token, whose first character is in lastChar.
		if (state == STATE_ATTRIBUTES) {
			buffer[bufPtr++] = lastChar;
			// A name stops at whitespace, '=', '/', '>' or end of input.
			while (current != ' ' && current != '\n' && current != '\r' && current != '\t'
					&& current != '=' && current != '/' && current != '>' && current != -1) {
				if (bufPtr == len) {
					growBuffer();
					len = buffer.length;
				}
				buffer[bufPtr++] = (char) current;
				readChar();
			}
		}
		else {
			throw new IOException("Expected name");
		}
		// Classifies the character that ended the name.
		advance();

		return new String(buffer, 0, bufPtr);
	}

	private void growBuffer() {
		// Doubles the capacity, for example from 1024 to 2048, and keeps the existing contents.
		char[]		newBuff = new char[buffer.length * 2];
		System.arraycopy(buffer, 0, newBuff, 0, buffer.length);
		buffer = newBuff;
	}
}
