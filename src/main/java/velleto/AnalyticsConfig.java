package velleto;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 * Provides access to analytics configuration settings.
 */
public class AnalyticsConfig {
	
		/**
		 * Created once, on first load, and empty when the file is missing or unreadable.
		 */
		private Properties properties;
		private String	resourceFolder;
	
		/**
		 * Creates a new analytics config for the specified folder.  Populates this object with the 
		 * config infromation from the folder's analytics.properties file.
		 * 
		 * @param resourceFolder the name of the folder under /BDMV/JAR to use for looking up the 
		 * 	analytics configuration file.
		 */
		public AnalyticsConfig(String resourceFolder) {
			// A null folder skips the file read and leaves every setting at its default.
			this.resourceFolder = resourceFolder;
			ensureLoaded();
		}

		public boolean isDisabled() {
						
			// Properties are already loaded by the constructor, so this call only returns.
			ensureLoaded();
			
			// Only a value of exactly 1 disables analytics. A missing key, 0, text or 2 all leave
			// it enabled.
			int disabled = parseIntOrDefault(this.properties.getProperty("analyticsDisabled"),0);
						
			return (disabled == 1);
		}
		
		public static int parseIntOrDefault(String value, int defaultValue) {
			int			retval = defaultValue;
			
			try {
				// Trims first, so " 1 " parses to 1. A null value throws inside the try and gives
				// the default.
				retval = Integer.parseInt(value.trim());
			} 
			catch(Exception e) {
				Log.log("Exception parsing " + value + " as int. Returning default value, " + defaultValue, 200);
			} 
			
			return retval;
		}
		
		/**
		 * Loads at most once per instance, even when loading fails.
		 */
		private void ensureLoaded() {
			
			if (this.properties != null) {
				return;
			}
			
			properties = new Properties();
			
			loadProperties();
		}
				
		/**
		 * Loads the properties from the analytics.properties file, if it exists.
		 */
		private void loadProperties() {
			try {
				if (resourceFolder == null) {
					Log.log("No resource folder specified.  Using default values", 100);
					return;
				}
				
				StringBuffer buff = new StringBuffer();
				buff.append("/BDMV/JAR/");
				buff.append(resourceFolder);
				buff.append("/analytics.properties");
				
				// An unset root property puts the text "null" in front of the path, and the read
				// falls into the catch below.
				FileInputStream fis = new FileInputStream(resolvePath(buff.toString()));
				
				try {
					properties.load(fis);
				}
				finally {
					// Closed even when load() throws; the error is then logged by the catch.
					fis.close();
				}
			}
			catch (Exception e) {
				// A missing or unreadable file is logged at severity 100 and leaves the defaults
				// in place.
				Log.log(resourceFolder + "/analytics.properties not available", 100);
			}
		}
		
		private String resolvePath(String filename) {
			StringBuffer buff = new StringBuffer();
			buff.append(System.getProperty("bluray.vfs.root"));
			buff.append(File.separator);
			buff.append(filename);
			
			return buff.toString();
			
		}
	}
