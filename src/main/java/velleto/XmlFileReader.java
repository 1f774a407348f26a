package velleto;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class XmlFileReader {
	
	/**
	 * Opens the specified file and parses it using the configured XML handler and
	 * XML parser.
	 * 
	 * @param file The file to be parsed
	 * 
	 * @throws IOException If an IO error occurs during the XML parse. 
	 */
	public static long parseFile(File file, XmlHandler handler) throws IOException {
		
		// Captures the XML only when the log level is exactly 400.
		return parseFile(file, handler, Log.getLevel() == 400);
	}

	/**
	 * Parses the specified UTF-8 file, optionally logging a copy of the XML.
	 * 
	 * @return the time taken, in milliseconds
	 * @throws IOException If an IO error occurs during the XML parse.
	 */
	public static long parseFile(File file, XmlHandler handler, boolean capture) throws IOException {
		
		long				startTime =  System.currentTimeMillis();
		// Opened before the try, so an IOException from opening the file propagates with nothing
		// to close.
		InputStreamReader	isReader = new InputStreamReader(new FileInputStream(file), "UTF-8");
		BufferedReader		reader = new BufferedReader(isReader);
		
		try {
			// A new parser per file, because the parser holds per-parse state.
			XmlParser		xmlParser = new XmlParser();
			xmlParser.parse(reader, handler, capture);
		}
		finally {
			try {
				// Closing the inner reader first means the BufferedReader close afterwards acts on
				// an already closed stream.
				isReader.close();
				reader.close();
			}
			catch (IOException e) {
				e.printStackTrace();
				Log.logThrowable(e);
			}
		}
		
		// Wall-clock milliseconds covering the open, the parse and the close.
		return System.currentTimeMillis() - startTime;
		
	}
	
}
