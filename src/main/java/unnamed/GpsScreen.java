/*
 * Shows the latest GPS fix received from the device and keeps polling for new fixes. handlePacket
 * checks that a reply is at least 23 bytes long, decodes it into the seven text items and shows
 * the form. It then starts a thread that waits up to 7.5 s before sending function 32 to ask for
 * the next fix. finish runs on Back or on a length or parse failure: it sets finished, hands
 * packet delivery back to the menu screen, shows that screen and notifies the most recent waiting
 * thread so it wakes early.
 */
package unnamed;

import cz.talsazo.mlink.MlinkMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class GpsScreen extends Form  implements CommandListener, PacketListener, Runnable
{
    private final         MlinkMIDlet          midlet;
    private final         MenuScreen           previousScreen;
    private final         RelaySession              sender;
    private final StringItem timeItem, latitudeItem, longitudeItem,
                             altitudeItem, angleItem, speedItem, precisionItem;
    private final Command                 backCommand;
    
    /**
     * Set by finish and read by the polling threads, so that they stop sending requests once the
     * screen is left.
     */
    private boolean          finished;
    /**
     * Latest polling thread. Each valid packet replaces it, and finish notifies only the thread
     * stored here.
     */
    private Thread           waitThread;
    
    public GpsScreen(MlinkMIDlet instance, MenuScreen previous, RelaySession src)
    {
        super(LocaleBundle.getString(LocaleBundle.localeClassName, "GS_CAPTION"));
        midlet = instance;
        previousScreen = previous;
        sender         = src;
        
        timeItem      = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "GS_TIME"), "");
        latitudeItem  = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "GS_LATIT"), "");
        longitudeItem = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "GS_LONGT"), "");
        altitudeItem  = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "GS_ALTIT"), "");
        angleItem     = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "GS_ANG"), "");
        speedItem     = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "GS_VELC"), "");
        precisionItem = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "GS_PREC"), "");
        
        backCommand = new Command(LocaleBundle.getString(LocaleBundle.localeClassName, "C_BACK"),
                                                         Command.CANCEL, 1);
        finished = false;
        
        addCommand(backCommand);
        setCommandListener(this);
    }

    private void layoutItems()
    {
        try
        {
            // Clearing first lets each new packet append the same items again without duplicates.
            // The append order sets the display order, with longitude before latitude.
            deleteAll();
            setTicker(midlet.getTicker());
            append(timeItem);
            append(longitudeItem);
            append(latitudeItem);
            append(altitudeItem);
            append(angleItem);
            append(speedItem);
            append(precisionItem);
        }
        catch (Exception e)
        {
            midlet.showAlert("GPS:"+LocaleBundle.getString(LocaleBundle.localeClassName, "AL_CREAT_MNU")+e.toString());
        }
    }
    
    private void parsePosition(byte[] pck)
    {
        try
        {
            String date, time, latitude, longitude, altitude, accuracy, velocity, angle;

            date = "";
            // The date is built from pck[5], then pck[4] passed through StringCodec.eventName,
            // then pck[3] zero-padded after "20", so 7 gives 2007.
            date+=pck[5]+". ";
            date+=StringCodec.eventName(pck[4]);
            date+=" 20"+(pck[3]<10?"0":"")+Integer.toString(pck[3]);

            time = "";
            // The hour is shifted by the MIDlet's time zone and wrapped once into the range 0..23,
            // so 22 + 3 = 25 becomes 1.
            int hours = pck[6]+midlet.getTimeZone();
            if( hours < 0 ) hours += 24; else if( hours > 23 ) hours -= 24;
            time+=(hours<10?"0":"")+hours+":"; //hours first
            time+=(pck[7]<10?"0":"")+pck[7]+":"; //minutes
            time+=(pck[8]<10?"0":"")+pck[8]; //seconds

            latitude = "";
            // The top bit of pck[10] is the sign. Its other 15 bits, with pck[9] as the low byte,
            // give whole degrees. The little-endian value in pck[11..12] is split so that
            // value/1000 gives minutes and the remainder times 6/100 gives seconds: 50123 gives
            // 50' and 123*6/100 = 7".
            latitude+=((pck[10]&0x80)>0?"-":"");
                latitude+=Integer.toString(((pck[10]&0x7F)<<8) + (pck[9]&0xff))+"* ";
                latitude+=Integer.toString((((pck[12]&0xff)<<8) + (pck[11]&0xff))/1000)+"' ";
                latitude+=Integer.toString((((pck[12]&0xff)<<8) + (pck[11]&0xff))%1000*6/100)+"\" ";

            longitude = "";
            // Same layout as the latitude, using pck[13..16].
            longitude+=((pck[14]&0x80)>0?"-":"");
                longitude+=Integer.toString(((pck[14]&0x7F)<<8) + (pck[13]&0xff))+"* ";
                longitude+=Integer.toString((((pck[16]&0xff)<<8) + (pck[15]&0xff))/1000)+"' ";
                longitude+=Integer.toString((((pck[16]&0xff)<<8) + (pck[15]&0xff))%1000*6/100)+"\" ";

            altitude = "";
            // Altitude and angle are unsigned 16-bit little-endian values. Accuracy and speed are
            // single bytes masked with 0xff so that values above 127 stay positive.
            altitude += Integer.toString(((pck[18]&0xff)<<8) + (pck[17]&0xff))+"m";

            accuracy = "";
            accuracy += (pck[19]&0xff)+"m";

            velocity = "";
            velocity += (pck[20]&0xff)+"km/h";

            angle = "";
            angle += Integer.toString(((pck[22]&0xff)<<8) + (pck[21]&0xff))+"*";

            timeItem.setText(date+" "+time);
            latitudeItem.setText(latitude);
            longitudeItem.setText(longitude);
            altitudeItem.setText(altitude);
            precisionItem.setText(accuracy);
            speedItem.setText(velocity);
            angleItem.setText(angle);
            
        }
        catch (Exception e)
        {
            // Any decoding failure leaves the screen before the alert is raised.
            finish();
            midlet.showAlert("GPS position parsing:"+e.toString());
        }
    }
    
    private void finish()
    {
        finished = true;
        // The sender's waiter is woken only when online. Packet delivery returns to the menu
        // screen in either case.
        if( !midlet.isOffline() ) sender.wakeWaiter();
        sender.setListener(previousScreen);
        Display.getDisplay(midlet).setCurrent(previousScreen);
        
        // The field is copied to a local because a newer packet may replace it. notify must hold
        // the monitor of the same thread object that the poller waits on.
        final Thread waiting = waitThread;
        if( waiting != null )
        synchronized(waiting)
        {
            waiting.notify();
            waitThread = null;
        }
    }

    public void commandAction(Command c, Displayable d)
    {
        if( c == backCommand ) finish();
        else if( c == WaitForm.stopCommand ) 
        {
            // The WaitForm stop command only brings this form back and changes no polling state.
            Display.getDisplay(midlet).setCurrent(this);
        }
    }

    public void handlePacket(byte[] pck)
    {
        // Decoding reads up to pck[22], so a shorter packet closes the screen with an alert
        // instead of being parsed.
        if( pck.length < 23 )
        {
            finish();
            midlet.showAlert(LocaleBundle.getString(LocaleBundle.localeClassName, "AL_RECE_PACK"));
            return;
        }
        
        parsePosition(pck);
        layoutItems();
        if( Display.getDisplay(midlet).getCurrent() != this )
        Display.getDisplay(midlet).setCurrent(this);
        //for catch of updating packets, we will catch them
        waitThread = new Thread(this);
        // A new thread starts for every valid packet. Older threads keep waiting on themselves
        // until their 7.5 s timeout.
        waitThread.start();
    }

    public void run()
    {
        try
        {
            // Each thread waits on itself; a newer packet may already have replaced waitThread.
            final Thread self = Thread.currentThread();
            synchronized(self)
            {
                do
                {
                    // Wakes after 7.5 s or on finish's notify. The request with function 32 and 20
                    // zero bytes is sent only while the screen is still open, and its reply is
                    // expected back in handlePacket.
                    self.wait(7500);
                    if( !finished ) sender.sendFunction(32, new byte[20]);
                }
                while (finished == true);
            }
        }
        catch (Exception e) {}
    }
}
