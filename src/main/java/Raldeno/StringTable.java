/*
 * Loads a localized string table from a binary resource and looks up strings by key name. The
 * stream holds a key count, then for each key a hash, a byte-string name and an int. Next comes a
 * table count and, for each table, a wide name, one font-coded string per key, and a counted list
 * of extra byte strings. Only the table whose position equals the language index is kept; the
 * others are skipped by their lengths. All readers share static buffers, which limits a string to
 * 1024 chars.
 */
package Raldeno;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class StringTable
{
   private int tableCount; 
   private String []tableNames; 
   private Vector values;
   private Vector extras;
   private Vector keys;
   
   private int keyCount;
   private int[] keyHashes = null;
   private int[] keyValues = null;
   
   /**
    * Holds the language of the last successful load and stays -1 until one succeeds.
    */
   public static int    loadedIndex = -1; 

    
    public int getTableCount()
    {
    	return tableCount;
    }
    
    // Loads the table from a resource, keeping only the strings of the given language
    public static StringTable load(String name,int languageIndex)
    {
        StringTable result = new StringTable();
        
        try 
        {
	    	InputStream fileStream = Application.getInstance().getClass().getResourceAsStream(name);
	    
	    	DataInputStream dataStream = new DataInputStream(fileStream);
	    	result.readTable(dataStream,languageIndex);
	    	dataStream.close();
	    	
	    	
	    	loadedIndex = languageIndex; 
	    	
        }catch (Exception e) 
        {
        	// Any failure during reading, including a missing resource, yields null and leaves
        	// loadedIndex unchanged.
        	result = null;
        }
        
        return result;
    }
    
    public String findString(int key, String table)
    {
    	String value = null;
    	
    	// This is a linear scan over the key names, and the first match wins if a name repeats.
    	// The value is taken at the same position, because values was filled in key order.
    	for(int i = 0; i < keys.size(); i++) 
    	{
    		String tableToUse = (String)keys.elementAt(i);
    		if(tableToUse.compareTo(table) == 0) 
    		{
    			value = (String)values.elementAt(i);
    			break;
    		}
    	}

    	if(value == null) 
    		return "NO_STRING_FOUND"; //Return with error message
    	
    	return value;
    }
   
    private void readTable(DataInputStream dataStream,int languageIndex) throws IOException 
    {
    	// Per key the order is hash, then name, then int value; the name list is built fresh on
    	// each read.
    	keyCount = dataStream.readInt();
    	keyHashes = new int[keyCount];
    	keys = new Vector();
    	keyValues = new int[keyCount];
		
    	for(int i = 0; i < keyCount; i++) 
    	{
			keyHashes[i] = dataStream.readInt();
			keys.addElement(StringTable.readByteString(dataStream));
			keyValues[i] = dataStream.readInt();
		}
    	
		
		tableCount = dataStream.readInt();
		tableNames = new String[tableCount];
		values = null;
		extras = null;
		
		for(int i = 0; i < tableCount; i++) 
		{
			String name = StringTable.readLowByteString(dataStream);
			tableNames[i] = name;
			
			// values is created only for the chosen table, so it stays null when no table matches.
			if(languageIndex == i)
				values = new Vector();
			
			for(int j = 0; j < keyCount; j++)
			{
				
				if(languageIndex == i)
				{
					String value = StringTable.readCharString(dataStream);
					values.addElement(value);
				}
				else
					StringTable.skipWideString(dataStream);
			}
			
			// Each table's extras count is read even when the table is skipped, to keep the stream
			// position right.
			int count = dataStream.readInt();
			
			if(languageIndex == i)
				extras = new Vector();
				
			for(int j=0; j<count; j++)
			{
				
				if(languageIndex == i)
				{
					String value = StringTable.readByteString(dataStream);
					extras.addElement(value);
				}
				else
					StringTable.skipString(dataStream);
	    	}
		}
  }
 
	private static char charBuffer[] = new char[1024];
	private static byte byteBuffer[] = new byte[1024];
	private static byte wideBuffer[] = new byte[2048];

	
	public static String readByteString(DataInputStream inputStream) throws IOException{
		
		int length = inputStream.readInt();
		inputStream.readFully(byteBuffer,0, length);
		return new String(byteBuffer, 0, length);
	}
	
	// Reads a two-byte-per-char string, keeping only the low byte of each char
	public static String readLowByteString(DataInputStream inputStream) throws IOException{
		
		// wideBuffer holds 2048 bytes, so length may be at most 1024 chars.
		int length = inputStream.readInt();
		inputStream.readFully(wideBuffer,0, 2*length); 
		for(int i=0; i<length; ++i)
		{
			// Keeps the second byte of each pair, the low byte of a big-endian char. For example,
			// the bytes 0,65,0,66 become 65,66.
			byteBuffer[i] = wideBuffer[2*i+1];
		 
		}
		return new String(byteBuffer, 0, length);
	}
  
	// Reads a string of font codes and maps them to chars
	public static String readCharString(DataInputStream inputStream) throws IOException
	{
		int length = inputStream.readInt();
		for(int i=0; i<length; ++i)
		{
			short code = inputStream.readShort();
			// Each char is the glyph index that Application.mainFont returns for the stored code,
			// so the result depends on the font loaded at that time.
			charBuffer[i] = (char)Application.mainFont.indexOfGlyph(code);
		}
		return new String(charBuffer, 0, length);
	}

	public static void skipString(DataInputStream inputStream) throws IOException
	{
		int length = inputStream.readInt();
		// skipString skips length bytes, matching readByteString. skipWideString skips two bytes
		// per char, matching the two-byte readers.
		inputStream.skipBytes(length);
	}
	
	public static void skipWideString(DataInputStream inputStream) throws IOException
	{
		int length = inputStream.readInt();
		inputStream.skipBytes(2*length);
	}
}
