/*
 * Splits the comma-separated microedition.commports system property into an array of port names.
 * When the property is absent or reading it throws, the result is a one-element array holding the
 * localised no-ports message.
 */
package unnamed;

public abstract class PortList {
    private static final String[] baudRates = new String[]
    {
        "1200",
        "4800",
        "9600"
    };

    static public String [] listPorts()
    {
        String[] portList = {LocaleBundle.getString(LocaleBundle.localeClassName, "SP_NO_PORTS")};

        try {
            String localPortList = System.getProperty("microedition.commports");
            if (localPortList != null)
            {
                int index;
                index = localPortList.indexOf(',');

                int counter = 1;

                // The array size is the comma count plus one: "COM0,COM1,IR0" has two commas and
                // gives three entries.
                for (int i = 0; i < localPortList.length(); i++)
                {
                    if (localPortList.charAt(i) == ',') ++counter;
                }

                portList = new String[counter];
                counter = 0;
                // Each pass stores the text before the next comma and drops it with its comma; the
                // name after the last comma is stored after the loop.
                while(index >= 0)
                {
                    portList[counter++] = localPortList.substring(0, index);
                    localPortList = localPortList.substring(index + 1);
                    index = localPortList.indexOf(',');
                }
                portList[counter++] = localPortList;
            }
        }
        catch (Exception e)
        {
        }

        return portList;
    }
}
