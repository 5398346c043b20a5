/*
 * Loads a text resource of key=value lines into a Hashtable and serves values by key. Any failure
 * while opening or reading the resource becomes a ResourceNotFoundException.
 */
package monkey;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

public class ResourceBundle
  extends Hashtable
{
  public ResourceBundle(String filename)
         throws ResourceNotFoundException
  {
    try
    {
      InputStream inputStream = getClass().getResourceAsStream(filename);

      DataInputStream reader = new DataInputStream(inputStream);

      int i, l, k = 0;
      byte[] b = new byte[1024];
      // Only the bytes returned by this single read, up to 1024, are scanned, and only text ending
      // in a newline is parsed.
      l = reader.read(b);
      
      for (i = 0; i < l; i++)
        if (b[i] == '\n')
        {
          parseString(new String(b, k, i - k));
          k = i + 1;
        }                  

      reader.close();     
    }
    catch (Exception e)
    {
      throw new ResourceNotFoundException(filename);
    }
  }

  private void parseString(String s)
  {
    s = s.trim();
    // Splits at the first '=', so "a = b=c" stores key a with value b=c. A line with an empty side
    // is skipped, and a repeated key keeps its last value.
    int i = s.indexOf('=');
    if (i != -1)
    {
      String key = s.substring(0, i).trim();
      String val = s.substring(i + 1, s.length()).trim();
      if (key.length() != 0 && val.length() != 0)
        put(key, val);
    }
  }

  public String getResource(String key)
  {
    String val = (String)get(key);
    return val == null ? "" : val;
  }
}
