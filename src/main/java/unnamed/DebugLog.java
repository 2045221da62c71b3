/*
 * Collects diagnostic messages in a shared static buffer that readers fetch and clear. Only type 1
 * messages are buffered. With debugLevel fixed at 0 as shown, nothing reaches the error stream; at
 * level 1 type 1 messages print, and at level 2 both types print.
 */
package unnamed;

public abstract class DebugLog
{

    private static StringBuffer log = new StringBuffer();
    private static int debugLevel = 0;

    public static void logMessage(String msg, int type)
    {
        if (type == 1)
        {
            log.append(msg);
        }
        if (debugLevel == 1 && type == 1)
        {
            System.err.println("Normal Debug : " + msg);
        } else
        {
            if (debugLevel == 2 && type == 1)
            {
                System.err.println("Normal Debug : " + msg);
                return;
            }
            if (debugLevel == 2 && type == 2)
            {
                System.err.println("Detailed Debug : " + msg);
                return;
            }
        }
    }

    public static String getLog()
    {
        return log.toString();
    }

    /**
     * Replaces the buffer instead of truncating it, so a string fetched earlier by getLog stays
     * unchanged.
     */
    public static void clearLog()
    {
        log = new StringBuffer();
    }

}
