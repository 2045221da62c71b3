/*
 * Builds a DeviceRecord either from a name alone, with two empty strings for the remaining
 * arguments, or as a copy of another record that is serialised with toBytes and parsed back.
 */
package unnamed;

import java.io.IOException;

/** Extension of DeviceRecord created either from a name only
* or from an existing record
*/
public class TemplateRecord extends DeviceRecord
{
  /** Creates a record with the given name only */
  public TemplateRecord (String name)
  {
    super (name ,"","");
  } // constructor
  
  /** Copies an existing record through its byte form */
  public TemplateRecord (DeviceRecord device) throws IOException
  {
    super (device.toBytes());
  } // constructor
  
} // class TemplateRecord
