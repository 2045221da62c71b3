/*
 * Form for viewing and editing a remote unit's PCO settings: a registration-message mode, five
 * on/off options, an identifier, an IP address with port and a phone number. handlePacket fills
 * the items from a received settings frame, rebuilds the form and shows it. The user's edits set
 * one change flag per group through itemStateChanged. Save shows a WaitForm and starts a worker
 * thread whose run encodes only the changed groups, queues each one as an address/data pair with
 * queueSubpacket, and passes both arrays to RelaySession.writeRegisters. Back, a 0x40-type reply
 * or a malformed frame calls returnToParent, which hands packet listening back to the parent
 * screen.
 */
package unnamed;

import cz.talsazo.mlink.MlinkMIDlet;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * class for pco settings
 */
public class PcoSettingsForm extends Form implements CommandListener, PacketListener, ItemStateListener, Runnable {

    /**
     * reference to base MIDlet
     */
    private final MlinkMIDlet midlet;

    /**
     * this screen's parent
     */
    private final MenuScreen parentScreen;

    /**
     * memory handle
     */
    private final RelaySession memory;

    /**
     * back command
     */
    private final Command backCommand;

    /**
     * buffer
     */
    private byte[] frameBuffer;

    /**
     * logical value for all select options
     */
    private boolean[] optionFlags;

    /**
     * value of id changed
     */
    private boolean idChanged;

    /**
     * value if any logic settings changed
     */
    private boolean settingsChanged;

    /**
     * value if ip changed
     */
    private boolean ipChanged;

    /**
     * value if phone# changed
     */
    private boolean phoneChanged;

    /**
     * all choice groups on form
     */
    private final ChoiceGroup[] choices = new ChoiceGroup[2];
    
    /**
     * information about set registration o pco
     */
    private final StringItem regMsgItem;
    
    /**
     * id entry
     */
    private final TextField identField;

    /**
     * IP entry
     */
    private final TextField ipField;

    /**
     * port entry
     */
    private final TextField portField;

    /**
     * GSM# entry
     */
    private final TextField phoneField;

    /**
     * save command
     */
    private final Command saveCommand;

    /**
     * array with memory destinations for individual fields
     */
    private int[] addresses;

    /**
     * array with parts of configuration frame
     */
    private byte[][] subpackets;

    /**
     * pending command
     */
    private Command pendingCommand;

    /**
     * worker
     */
    private Thread worker;

    /**
     * constructor
     *
     * @param midlet -reference to Mlink...which controls most of the stuff
     * @param parentScreen -parent for this form
     * @param memory -memory ref
     */
    public PcoSettingsForm(MlinkMIDlet midlet, MenuScreen parentScreen, RelaySession memory) {
        // Items are created once here but only appended to the form by rebuildForm, so the form
        // stays empty until a settings frame arrives in handlePacket.
        super(LocaleBundle.getString(LocaleBundle.localeClassName,"PC_CAPTION"));
        this.frameBuffer = new byte[0x0b];
        this.optionFlags = new boolean[5];
        this.idChanged = false;
        this.settingsChanged = false;
        this.ipChanged = false;
        this.phoneChanged = false;
        // Both queues start empty, and queueSubpacket grows them one entry at a time so that
        // addresses[i] stays paired with subpackets[i].
        this.addresses = new int[0];
        this.subpackets = new byte[0][];

        this.midlet = midlet;
        this.parentScreen = parentScreen;
        this.memory = memory;
        //fields etc...

        this.phoneField = new TextField(LocaleBundle.getString(LocaleBundle.localeClassName,"PM_TELPCO"), "", 19, TextField.PHONENUMBER);

        this.ipField = new TextField(LocaleBundle.getString(LocaleBundle.localeClassName,"PM_IPADDR"), "", 15, TextField.ANY);

        this.portField = new TextField(LocaleBundle.getString(LocaleBundle.localeClassName,"PM_PORT"), "", 5, TextField.NUMERIC);

        // Exclusive group whose index maps to bits 0x04 and 0x02 of the options byte in
        // handlePacket and run, so its entry order must stay in step with those two switches.
        this.choices[0] = new ChoiceGroup("", Choice.EXCLUSIVE, new String[] {LocaleBundle.getString(LocaleBundle.localeClassName,"PC_REGMSGNVR"), LocaleBundle.getString(LocaleBundle.localeClassName,"PC_REGMSGIGN"), LocaleBundle.getString(LocaleBundle.localeClassName,"PC_REGMSGALW")}, null);
        this.regMsgItem = new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName,"PC_REGMSG"), "");
        // Multiple-choice group whose five entries line up with optionFlags indexes 0 to 4 and
        // bits 0x40, 0x20, 0x80, 0x10 and 0x08. Reordering the entries would change which bit each
        // box writes.
        this.choices[1] = new ChoiceGroup("", Choice.MULTIPLE, new String[] {LocaleBundle.getString(LocaleBundle.localeClassName,"PC_PCOMESG"), LocaleBundle.getString(LocaleBundle.localeClassName,"PC_GPRSCONN"), LocaleBundle.getString(LocaleBundle.localeClassName,"PC_ROAMING"), LocaleBundle.getString(LocaleBundle.localeClassName,"PC_SMS"), LocaleBundle.getString(LocaleBundle.localeClassName,"PC_LOGTRANS")}, null);
        choices[0].setFitPolicy(Choice.TEXT_WRAP_ON);
        choices[1].setFitPolicy(Choice.TEXT_WRAP_ON);

        // Eight characters matches the four BCD bytes, two decimal digits each, that handlePacket
        // reads and run writes.
        this.identField = new TextField(LocaleBundle.getString(LocaleBundle.localeClassName,"PC_IDENT"), "", 8, TextField.ANY);
        //comands
        this.saveCommand = new Command(LocaleBundle.getString(LocaleBundle.localeClassName,"C_SAVE"), Command.OK, 2);
        this.backCommand = new Command(LocaleBundle.getString(LocaleBundle.localeClassName,"C_BACK"), Command.CANCEL, 1);
        // Save is added only when the midlet is online, so in offline mode the form is view-only
        // and run is never started.
        if(!this.midlet.isOffline()) this.addCommand(this.saveCommand);
        this.addCommand(this.backCommand);
        //event handling
        this.setItemStateListener(this);
        this.setCommandListener(this);
    }

    /**
     * rebuilding the form
     */
    private void rebuildForm() {
        try {
            // deleteAll comes first so that repeated packets don't append the items twice. The
            // ticker is refreshed from the midlet on every rebuild.
            this.deleteAll();
            this.setTicker(this.midlet.getTicker());
            this.append(this.regMsgItem);
            this.append(choices[0]);
            this.append(choices[1]);
            this.append(this.identField);
            this.append(this.ipField);
            this.append(this.portField);
            this.append(this.phoneField);
        } catch (Exception e) {
            // A failure while building the form is reported to the user with the exception text
            // rather than thrown.
            this.midlet.showAlert("PCO: "+LocaleBundle.getString(LocaleBundle.localeClassName,"AL_CREAT_MNU")+e.toString());
        }
    }

    
    /**
     * return to parent form
     */
    private void returnToParent() {
        //if something bad happened
        this.idChanged = false;
        this.settingsChanged = false;
        //re-run the listening thread
        if (!this.midlet.isOffline()) this.memory.wakeWaiter();
        //associate new listener
        this.memory.setListener(this.parentScreen);
        // The listener is switched before the parent is shown, so packets received afterwards go
        // to the parent instead of this form.
        Display.getDisplay(this.midlet).setCurrent(this.parentScreen);
        // The worker reference is cleared under the form's lock; run also clears it this way when
        // it finishes.
        synchronized(this) {this.worker = null;}
    }

    /**
     * command action handling
     * @param c -command pressed
     * @param d -displayable which sent a command
     */
    public void commandAction(Command c, Displayable d) {
        // Back leaves at once without saving anything.
        if(c == this.backCommand){
            this.returnToParent();

        }else if(c == WaitForm.stopCommand){
            //back to form
            Display.getDisplay(this.midlet).setCurrent(this);
            // Stop on the wait form redisplays this form and drops the worker reference. The
            // thread itself is not interrupted here and may still finish its write.
            synchronized(this) {this.worker = null;}

        }else if(c == this.saveCommand){
            //check changes and save them
            WaitForm myWait = new WaitForm(LocaleBundle.getString(LocaleBundle.localeClassName,"WS_PL_WAIT"), "", this);
            Display.getDisplay(this.midlet).setCurrent(myWait);
            // pendingCommand is set before start because run checks it first to decide whether to
            // save.
            this.pendingCommand = c;
            this.worker = new Thread(this);
            this.worker.start();
           
        }
    }
    
    /**
     * event handler
     *
     * @param item -item which calls a listener
     */
    public void itemStateChanged(Item item) {
        // IP and port share one flag because run writes them together as a single six-byte
        // subpacket. Both choice groups share a flag because they are packed into one options
        // byte.
        if(item.equals(this.choices[0]) || item.equals(this.choices[1])) this.settingsChanged = true;
        else if(item.equals(this.identField)) this.idChanged = true;
        else if(item.equals(this.ipField)||item.equals(this.portField)) this.ipChanged = true;
        else if(item.equals(this.phoneField)) this.phoneChanged = true;
    }
    
    /**
     * handles a received packet with the current pco settings
     *
     * @param data -parsed data buffer
     */
    public void handlePacket(byte[] data) {
        // Frames shorter than 9 bytes are not classified; they close the form with an alert.
        if(data.length<9){
            this.returnToParent();
            this.midlet.showAlert(LocaleBundle.getString(LocaleBundle.localeClassName,"AL_RECE_PACK"));
            return;
        }
        // The top two bits of the first byte select the frame kind. 0x00 is parsed as settings,
        // 0x40 returns to the parent, and 0x80 or 0xC0 are ignored so the form keeps waiting.
        switch(data[0]&0xC0){
            //assuring that we are receiving correct msg
        case 0x00:
            //continue
            break;
        case 0x40:
            //this may be caused by modal NACK
            this.returnToParent();
            return;
        default:
            return;
        }

        //at first, check the packet validity
        if(data.length<43){
            // The parser reads up to data[42] (phone bytes 23 to 42), so anything under 43 bytes
            // is rejected before any of it is indexed.
            this.returnToParent();
            this.midlet.showAlert(LocaleBundle.getString(LocaleBundle.localeClassName,"AL_RECE_PACK"));
            return;
        }

        try{
            // A 0xFF in any ID byte leaves the identifier unchanged. Otherwise bytes 3 to 6 are
            // read as BCD, least significant pair first: 0x78, 0x56, 0x34, 0x12 gives 78 + 56*100
            // + 34*10000 + 12*1000000 = 12345678.
            if((data[3]&0xFF)<0xFF && (data[4]&0xFF)<0xFF && (data[5]&0xFF)<0xFF && (data[6]&0xFF)<0xFF){
                long idValue=((long)bcdToDecimal(data[3])&0xFF) + ((long)bcdToDecimal(data[4])&0xFF)*100 + ((long)bcdToDecimal(data[5])&0xFF)*10000 + ((long)bcdToDecimal(data[6])&0xFF)*1000000;
                //parse into individual parts
                this.identField.setString(Long.toString(idValue));
            }
            // A byte 10 of 0xFF leaves both groups as they were. Otherwise, if 0x04 is set, index
            // 1 wins even when 0x02 is also set; 0x02 alone gives index 2, and neither gives index
            // 0.
            if((data[10]&0xFF)<0xFF){
                //fill in the registers
                if((data[10]&0x02)==0x00 && (data[10]&0x04)==0x00) this.choices[0].setSelectedIndex(0, true);
                else if((data[10]&0x04)>0) this.choices[0].setSelectedIndex(1, true);
                else if((data[10]&0x02)>0) this.choices[0].setSelectedIndex(2, true);
                //fill in checkbox values
                this.optionFlags = new boolean[5];
                // Each flag reads the same bit that run ORs back in for that index, so saving
                // without edits reproduces the byte.
                this.optionFlags[0] = (data[10]&0x40)>0;
                this.optionFlags[1] = (data[10]&0x20)>0;
                this.optionFlags[2] = (data[10]&0x80)>0;
                this.optionFlags[3] = (data[10]&0x10)>0;
                this.optionFlags[4] = (data[10]&0x08)>0;
                // setSelectedFlags is given an array sized to the group's five entries.
                this.choices[1].setSelectedFlags(this.optionFlags);
            }

            // Bytes 14 to 17 are shown as decimal octets, so 192, 168, 0, 1 gives 192.168.0.1. Any
            // octet of 0xFF leaves the field untouched.
            if((data[14]&0xFF)<0xFF && (data[15]&0xFF)<0xFF && (data[16]&0xFF)<0xFF && (data[17]&0xFF)<0xFF)
                this.ipField.setString(""+(data[14]&0xFF)+"."+(data[15]&0xFF)+"."+(data[16]&0xFF)+"."+(data[17]&0xFF));

            // The port is big-endian in bytes 18 and 19: 0x1F, 0x90 gives 31*256 + 144 = 8080.
            if((data[18]&0xFF)<0xFF && (data[19]&0xFF)<0xFF)
                this.portField.setString(Integer.toString(((data[18]&0xFF)<< 8)+(data[19]&0xFF)));

            StringBuffer dataHolder = new StringBuffer();
            // Copies at most 20 characters starting at byte 23 and stops at the first byte below
            // 0x20. Bytes of 0x80 and up are negative as Java bytes, so they stop it too.
            for(int i=23;i<23+20 && data[i]>=0x20 && data[i]<=0x7F;i++) dataHolder.append((char)data[i]);
            this.phoneField.setString(dataHolder.toString());
        }catch(Exception e){
                // Parse errors are only logged; the form is still rebuilt and shown with whatever
                // fields were already set.
                DebugLog.logMessage("\n[PCO]:data error!"+e.toString(), 1);
        }
        //clear the form
        this.rebuildForm();
        //native back to the form
        Display.getDisplay(this.midlet).setCurrent(this);
    }
    
    /**
     * all the settings checking and storing
     */
    public void run() {
        // Runs on the worker thread and acts only on the save command. It queues one subpacket per
        // changed group in the order ID, options, IP and port, phone.
        if(this.pendingCommand == this.saveCommand){
            DebugLog.logMessage("\n[PCS]save button pressed", 1);
            //build a new frame to write to remotes's memory
            byte[] data;
            long idValue;
            byte id1,id2,id3,id4;
            
            data = new byte[0];
            int bytePos = 0;
            // The queues hold only this save's pairs, also after an earlier save that failed or
            // was stopped.
            this.addresses = new int[0];
            this.subpackets = new byte[0][];
                    
            if(this.idChanged){
                try{
                    DebugLog.logMessage("\n[PCS]ID changed", 1);
                    idValue = Long.parseLong(this.identField.getString());
                    DebugLog.logMessage("\n[PCS]ID parsed:"+idValue, 1);
                    // Splits the number into decimal pairs from the top: 12345678 gives id1 = 12,
                    // id2 = 34, id3 = 56, id4 = 78. Each pair is BCD-encoded and stored least
                    // significant first, matching handlePacket.
                    id1 = this.decimalToBcd((byte)(((idValue/1000000)&0xFF)));
                    idValue%=1000000;
                    id2 = this.decimalToBcd((byte)(((idValue/10000)&0xFF)));
                    idValue%=10000;
                    id3 = this.decimalToBcd((byte)(((idValue/100)&0xFF)));
                    idValue%=100;
                    id4 = this.decimalToBcd((byte)(idValue&0xFF));
                    data = new byte[] {id4, id3, id2, id1};
                    DebugLog.logMessage("\n[PCS]ID to byteArray ["+data[3]+","+data[2]+","+data[1]+","+data[0]+"]", 1);
                    this.queueSubpacket(0x00A8, data);
                    DebugLog.logMessage("\n[PCS]ID add as a subpacket :"+this.addresses.length, 1);
                }catch(Exception e){
                    // An ID that doesn't parse as a number is logged and shown, and nothing is
                    // written.
                    DebugLog.logMessage("\n[PCS]ID processing throws an exception"+e.toString(), 1);
                    Display.getDisplay(this.midlet).setCurrent(this);
                    this.midlet.showAlert(LocaleBundle.getString(LocaleBundle.localeClassName,"AL_INV_NUM"));
                    synchronized(this) {this.worker = null;}
                    return;
                }
            }
            
            if(this.settingsChanged){
                DebugLog.logMessage("\n[PCS]settings changed", 1);
                data = new byte[1];
                
                // The options byte is rebuilt from scratch, with index 1 setting 0x04 and index 2
                // setting 0x02. For example, index 2 with the first and last boxes ticked gives
                // 0x02 | 0x40 | 0x08 = 0x4A.
                switch(this.choices[0].getSelectedIndex()){
                case 1:
                        bytePos |= 0x04;
                        break;
                case 2:
                        bytePos |= 0x02;
                        break;
                default:
                        bytePos |= 0x00;
                }
                
                // optionFlags is reused as the receive buffer; it holds five entries from the
                // constructor on, also when handlePacket left the options unread.
                this.choices[1].getSelectedFlags(this.optionFlags);
                bytePos |=(this.optionFlags[0] ? 0x40 : 0x00);
                bytePos |=(this.optionFlags[1] ? 0x20 : 0x00);
                bytePos |=(this.optionFlags[2] ? 0x80 : 0x00);
                bytePos |=(this.optionFlags[3] ? 0x10 : 0x00);
                bytePos |=(this.optionFlags[4] ? 0x08 : 0x00);
                
                //finally encode...
                data[0] = (byte)(bytePos&0xFF);
                this.queueSubpacket(0x00AC, data);
            }
            
            if(this.ipChanged){
                DebugLog.logMessage("\n[PCS]IP changed", 1);
                data = new byte[6];
                String ipAddr = this.ipField.getString();
                if(ipAddr==null || ipAddr.length()==0) ipAddr = "0.0.0.0";
                //the check below consumes ipAddr, keep the original for encoding
                String ipCopy = ipAddr;
                String port = this.portField.getString();
                if(port==null || port.length()==0) port = "0";
                int ipNum;
                // The first pass only checks that three dot-terminated numbers and a final number
                // parse as integers from 0 to 255 and the port as one from 0 to 65535. On failure
                // it shows this form with an alert and ends the thread before the write.
                try{
                    //check the ip and port
                    //first three
                    for(int i=0;i<3;i++){
                        DebugLog.logMessage("+", 1);
                        ipNum = Integer.parseInt(ipAddr.substring(0, ipAddr.indexOf('.')));
                        if(ipNum<0 || ipNum>255) throw new NumberFormatException();
                        ipAddr = ipAddr.substring(ipAddr.indexOf('.')+1);
                    }
                    DebugLog.logMessage("+", 1);
                    //last one
                    ipNum = Integer.parseInt(ipAddr);
                    if(ipNum<0 || ipNum>255) throw new NumberFormatException();
                    //the port
                    ipNum = Integer.parseInt(port);
                    if(ipNum<0 || ipNum>65535) throw new NumberFormatException();
                }catch(Exception e){
                        Display.getDisplay(this.midlet).setCurrent(this);
                        this.midlet.showAlert(LocaleBundle.getString(LocaleBundle.localeClassName,"AL_WR_IP"));
                        synchronized(this) {this.worker = null;}
                        return;
                }
                DebugLog.logMessage(" IP checked", 1);
                //should be alright
                ipAddr = ipCopy;
                // The second pass repeats the split on the saved copy; each octet fits in eight
                // bits.
                ipNum = Integer.parseInt(ipAddr.substring(0, ipAddr.indexOf('.')));
                data[0] = (byte)(ipNum&0xFF);
                DebugLog.logMessage(" +", 1);
                ipAddr = ipAddr.substring(ipAddr.indexOf('.')+1);
                ipNum = Integer.parseInt(ipAddr.substring(0, ipAddr.indexOf('.')));
                data[1] = (byte)(ipNum&0xFF);
                DebugLog.logMessage("+", 1);
                ipAddr = ipAddr.substring(ipAddr.indexOf('.')+1);
                ipNum = Integer.parseInt(ipAddr.substring(0, ipAddr.indexOf('.')));
                data[2] = (byte)(ipNum&0xFF);
                DebugLog.logMessage("+", 1);
                data[3] = (byte)(Integer.parseInt(ipAddr.substring(ipAddr.indexOf('.')+1))&0xFF);
                DebugLog.logMessage("+", 1);
                DebugLog.logMessage("|"+(data[0]&0xFF)+"."+(data[1]&0xFF)+"."+(data[2]&0xFF)+"."+(data[3]&0xFF),1);
                //port on last two bytes
                data[4] = (byte)((Integer.parseInt(port)>>8)&0xFF);
                data[5] = (byte)(Integer.parseInt(port)&0xFF);
                DebugLog.logMessage(":"+((data[5]&0xFF)<<8)+(data[4]&0xFF), 1);
                this.queueSubpacket(0x017F, data);
            }

            if(this.phoneChanged){
                DebugLog.logMessage("\n[PCS]phone# changed", 1);
                // The phone string is converted by StringCodec.encodeAscii and queued at register
                // 0x00FB.
                data = StringCodec.encodeAscii(this.phoneField.getString());
                this.queueSubpacket(0x00FB, data);
            }
                    
            // If nothing changed, no write is made and the form closes. Otherwise the queued pairs
            // go to writeRegisters and the wait form stays on screen.
            if(!this.idChanged && !this.ipChanged && !this.phoneChanged && !this.settingsChanged){
                this.returnToParent();
            }else{
                //write to memory
                try{
                    DebugLog.logMessage("\n[PCS]writting to memory", 1);
                    this.memory.writeRegisters(this.addresses, this.subpackets);
                }catch(Exception e){
                    // A failed write is logged and shown over this form.
                    DebugLog.logMessage("[PCS]writing to memory throws:"+e.toString(), 1);
                    this.midlet.showAlertNext(LocaleBundle.getString(LocaleBundle.localeClassName,"AL_SEND_PACK"), this);
                }
                synchronized(this) {this.worker = null;}
            }
        }
    }
    
    /**
     * appends a subpacket to the frame
     *
     * @param address -memory register
     * @param data -data
     */
    private void queueSubpacket(int address, byte[] data) {
        // Both parallel arrays grow by one through copies, so each new address/data pair lands at
        // the same index in both.
        DebugLog.logMessage("\n[PCS]>addr:"+this.addresses.length+" >data:"+this.subpackets.length, 1);
        int addrLength=0;
        try{
            //increase array size
            int[] newAddr = new int[this.addresses.length+1];

            byte[][] newData = new byte[this.subpackets.length+1][];
            // Copies the existing pairs in order, so the queue keeps the order in which run called
            // this method.
            for(addrLength=0;addrLength<this.addresses.length;addrLength++){
                newAddr[addrLength] = this.addresses[addrLength];
                newData[addrLength] = this.subpackets[addrLength];
            }
            
            //assign new values
            newAddr[addrLength] = address;
            newData[addrLength] = data;
            
            //write them back
            this.addresses = new int[newAddr.length];
            this.subpackets = new byte[newData.length][];
            for(addrLength=0;addrLength<this.addresses.length;addrLength++){
                this.addresses[addrLength] = newAddr[addrLength];
                this.subpackets[addrLength] = newData[addrLength];
            }
        }catch(Exception e){
            DebugLog.logMessage(e.toString(),1);
        }
        DebugLog.logMessage(" addr>:"+this.addresses.length+" data>:"+this.subpackets.length, 1);
        DebugLog.logMessage("\n[PCS]ind:"+addrLength+" addr[0]:"+this.addresses[0], 1);
    }

    /**
     * converts bcd to decimal
     * @param bcdValue -original bcdValue
     * @return -converted value
     */
    private byte bcdToDecimal(byte bcdValue) {
        // Multiplies the high nibble by ten and adds the low nibble: 0x47 gives 4*10 + 7 = 47.
        return (byte)((byte)((((bcdValue&0xff)>>4)*10)&0xff) + (byte)((bcdValue&0xf)&0xff));
    }
    
    /**
     * converts decimal to bcd
     * @param intValue -original decimal value
     * @return -converted value
     */
    private byte decimalToBcd(byte intValue) {
        // Takes the value modulo 100, then packs the tens into the high nibble and the ones into
        // the low: 47 gives (4 << 4) + 7 = 0x47.
        int tmp = (intValue&0xFF)%100;
        return (byte)(((tmp/10)<<4) + tmp -(tmp/10)*10&0xFF);
    }
}
