/*
 * Checked exception whose message names the resource file that could not be loaded.
 */
package monkey;

public class ResourceNotFoundException
  extends Exception
{
  public ResourceNotFoundException(String filename)
  {
    super("Can not find resource: " + filename);
  }
}
