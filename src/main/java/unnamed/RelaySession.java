/*
 * Runs a request/response session with one stored device over a transport chosen by the device
 * type. The constructor loads the record and seeds the cipher. A worker thread then connects and
 * authenticates, prompting for a password when needed. After authentication it sends the first
 * function and register requests. Each send method builds a packet, encrypts it and writes it,
 * then blocks its calling thread on the waiter monitor. receivePacket runs on the transport's
 * side, decodes the reply, releases the waiter and routes the payload by the mode field that the
 * last send method set.
 */
package unnamed;

import cz.talsazo.mlink.MlinkMIDlet;
import cz.talsazo.mlink.rms.DeviceDb;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Ticker;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Only one request can be outstanding at a time, because mode, waiter, responseReceived and lastSn
 * are shared single fields that each send method overwrites.
 */
public class RelaySession implements PacketReceiver,CommandListener,Runnable {
  private final MlinkMIDlet midlet;
  private final MainMenuForm homeScreen;
  private final MenuScreen deviceScreen;
  private final AuthCodeForm authScreen;
  private final PacketBuilder packets;
  private DeviceRecord device;
  private PacketListener listener;
  private WaitForm waitScreen;
  private String url;
  private String password;
  /**
   * Changes whenever the record is saved, because the device is re-added under a new id from
   * addDevice.
   */
  private int recordId;
  private int passwordHash;
  /**
   * Tells receivePacket how to read the next reply: 0 authenticate, 1 readRegisters, 2
   * writeRegisters, 3 sendFunction; case 4 only forwards payloads.
   */
  private int mode;
  /**
   * Sequence byte (packet[11]) of the last accepted reply, or -1 when the next reply must not be
   * taken as a repeat.
   */
  private int lastSn = -1;
  private int defaultRetries = 2;
  /**
   * Persists across requests. Each timed-out wait takes one, and each received packet gives one
   * back. When it reaches zero, the next loop pass rebuilds and re-encodes the packet instead of
   * resending the same bytes.
   */
  private int retriesLeft = 3;
  private Thread worker = null;
  /**
   * Thread blocked in the current send loop; receivePacket and wakeWaiter notify it on its own
   * monitor.
   */
  private Thread waiter = null;
  private boolean responseReceived = false;
  private boolean stopRequested = false;
  private boolean dbLoaded = false;
  /**
   * Set by receivePacket whenever a reply decodes cleanly, so that a repeated reply, which also
   * clears responseReceived, makes the send loop rebuild the packet.
   */
  private boolean resendPending = false;
  private boolean finished = false;
  private boolean connected = false;
  private boolean cancelled = false;
  private boolean authenticated = false;
  private int lastPacketLength;
  /**
   * Number of the latest request and of the latest one answered. A sender whose request was
   * answered leaves its loop even when the next request, started from the reply's listener (or,
   * after the login, by the initial requests), has already cleared responseReceived.
   */
  private int requestNo = 0;
  private int answeredNo = 0;
  private Transport transport;
  /**
   * Static copy of the last written request, taken under its own lock; a request must fit in 200
   * bytes or the copy throws.
   */
  private static byte[] lastPacket = new byte[200];
   
  
  /**
   * Loads the device and shows either the offline device menu or the connecting status form. If
   * the record cannot be read, only an alert is shown and no worker starts.
   */
  public RelaySession(MlinkMIDlet midlet, MainMenuForm homeScreen, int recordId) {
    this.midlet = midlet;
    this.homeScreen = homeScreen;
    setRecordId(recordId);
    waitScreen = new WaitForm("","",this);
    deviceScreen = new MenuScreen(midlet,homeScreen,this);
    authScreen = new AuthCodeForm(midlet,homeScreen,this);
    packets = new PacketBuilder();
    //loading device
    DeviceDb deviceDb = midlet.getDeviceDb();
    try {
      setDevice(deviceDb.getDevice(recordId));
      url = getDevice().getUrl();
      password = getDevice().getPassword();
      // The cipher sequence is seeded from a checksum of the serial number, so it must be set
      // before any packet is encoded or decoded.
      passwordHash = Checksum.compute(getDevice().getSerialNumber().getBytes());
      PacketCipher.setSequence(passwordHash);
      dbLoaded=true;
    } catch (RecordStoreException re) {
      midlet.showAlert(LocaleBundle.getString(LocaleBundle.localeClassName,
              "AL_ACCESS_DB"));
    } catch (Exception e) {
      midlet.showAlert(LocaleBundle.getString(LocaleBundle.localeClassName,
              "AL_LD_DEV")+e.toString());
    }
    if(dbLoaded){
      setListener(deviceScreen);
      // Offline, the device menu is shown at once and no transport or worker is created.
      if(midlet.isOffline()){
        midlet.setTicker(new Ticker("OFFLINE"));
        deviceScreen.rebuildMenu();
        Display.getDisplay(midlet).setCurrent(deviceScreen);
      }else{
        waitScreen.setMessage(
                LocaleBundle.getString(LocaleBundle.localeClassName,
                                                          "WS_CONNECING"),
                LocaleBundle.getString(LocaleBundle.localeClassName,
                                                          "WS_DEVICE")
                +getDevice().getName());
        Display.getDisplay(midlet).setCurrent(waitScreen);
        startWorker();
      }
    }
  }
  /**
   * Pre-fills the code field only with a stored password of valid length before showing the auth
   * screen.
   */
  private void showAuth(){
    if(isValidPassword(password))
      authScreen.setCode(StringCodec.fromWide(password));
    DebugLog.logMessage("\n[REL]: request to show auth_screen",1);
    Display.getDisplay(midlet).setCurrent(authScreen);
    
  }
  /**
   * Accepts 8 to 16 characters inclusive; null counts as invalid, so a device with no stored
   * password always prompts.
   */
  boolean isValidPassword(String password){
    boolean valid=false;
    if(password!=null){
      valid=(password.length()>=8 && password.length()<=16);
    }
    return valid;
  }
  /**
   * Bytes worth logging: the 12-byte header plus the length byte at index 3, capped at the array
   * size. For example, a 30-byte packet with packet[3]=10 gives 22, and a 3-byte packet gives 3.
   */
  private static int logLength(byte[] packet){
    if(packet.length<4)
      return packet.length;
    int end=12 + packet[3];
    return end<packet.length?end:packet.length;
  }
  /**
   * The null check only stops a second start while run has not yet cleared worker at its end.
   */
  private void startWorker(){
    synchronized(this) {
      if (worker != null) {
        //already running
        return;
      }
    }
    worker = new Thread(this);
    worker.start();
  }
  /**
   * Only raises flags that the run loops poll and disconnects the transport; it does not
   * interrupt a thread blocked in wait.
   */
  public void stop(){
    stopRequested = true;
    if(transport!=null){
      transport.disconnect();
    }
  }
  
  /**
   * Releases a blocked send loop and marks the request answered, so the loop ends without
   * throwing.
   */
  public void wakeWaiter(){
    if(waiter!=null){
        synchronized(waiter){
            waiter.notify();
        }
    }
    responseReceived=true;
  }
  public void setListener(PacketListener listener){
    this.listener=listener;
  }
  /**
   * Sends the password record and waits up to 5 s per try for at most 3 tries. Unlike the other
   * send methods it returns false on timeout instead of throwing, so run can prompt for the
   * password again.
   */
  public boolean authenticate() throws Exception{
    mode=0;
    int myNo=++requestNo;
    responseReceived = false;
    resendPending = false;
    // Clearing the reset number lets the first function 0x10 reply after login be recognised in
    // mode 3.
    midlet.setResetNo(-1);//clear reset number
    packets.appendRecord(0x80, 0x01, packets.buildTextPacket(password));
    byte[] pack = packets.takePacket();
    // the packet carries the password, so its bytes are not logged
    DebugLog.logMessage("\n[REL(A)]:M>>>",1);
    lastPacketLength=pack.length;
    // Encodes in place, so pack holds cipher bytes from here on; the length is saved first.
    PacketCipher.encode(pack,pack.length);
    int tries=0;
    waiter = Thread.currentThread();
    do {
      // retriesLeft carries over from earlier calls, so even the first pass can rebuild the packet
      // if earlier requests used up the count.
      if(retriesLeft<=0){
        retriesLeft=3;
        resendPending=true;
      }
      if(resendPending){
        packets.appendRecord(0x80, 0x01, packets.buildTextPacket(password));
        pack = packets.takePacket();
        DebugLog.logMessage("\n[REL(-)]:M>>>",1);
        lastPacketLength=pack.length;
        PacketCipher.encode(pack,pack.length);
        resendPending=false;
      }
      transport.send(pack);
      tries++;
      synchronized(waiter){
        try {
          waiter.wait(5000);
        }
        catch (Exception e) {DebugLog.logMessage("\n[REL(A)]:send auth.packet loop:"+e.toString(),1);}
        DebugLog.logMessage("\n[REL(A)]:WAITING FOR INCOMMING PACKET FINISHED",1);
        retriesLeft--;
      }
    }while(!responseReceived && answeredNo<myNo && tries<3);
    return responseReceived || answeredNo>=myNo;
  }
  /**
   * Sends one record per function, flagged 0x80, and retries until a reply is accepted. The
   * default overloads use 1900 ms and 7 tries, which is at most about 13.3 s before the exception.
   */
  public boolean sendFunction(int[] functions,byte[][] options,int timeOut,int maxRetry) throws Exception{
    mode=3;
    int myNo=++requestNo;
    responseReceived = false;
    resendPending = false;
    // Extra entries in the longer array are ignored; for example, 3 functions with 2 options send
    // 2 records.
    int optNum=(functions.length<options.length)?functions.length:options.length;
    for(int x=0;x<optNum;x++){
      packets.appendRecord(0x80,functions[x],options[x]);
    }
    byte[] pack = packets.takePacket();
    DebugLog.logMessage("\n[REL(S)]:M>>>",1);
    for(int i=0;i<pack.length-1;i++)
      DebugLog.logMessage(Integer.toString(pack[i]&0xff, 16)+' ',1);
    DebugLog.logMessage(Integer.toString(pack[pack.length-1]&0xff, 16),1);
    lastPacketLength=pack.length;
    PacketCipher.encode(pack,pack.length);
    waiter = Thread.currentThread();
    int tries=0;
    do {
      if(retriesLeft<=0){
        retriesLeft=3;
        resendPending=true;
      }
      if(resendPending){
        

        for(int x=0;x<optNum;x++){
          packets.appendRecord(0x80,functions[x],options[x]);
        }
        pack = packets.takePacket();
        DebugLog.logMessage("\n[REL(-)]:M>>>",1);
        for(int i=0;i<pack.length-1;i++)
          DebugLog.logMessage(Integer.toString(pack[i]&0xff, 16)+' ',1);
        DebugLog.logMessage(Integer.toString(pack[pack.length-1]&0xff, 16),1);
        lastPacketLength=pack.length;
        PacketCipher.encode(pack,pack.length);
        // Clearing lastSn keeps the reply to the rebuilt packet from being rejected as a repeat of
        // the previous one.
        lastSn=-1;
        resendPending=false;
      }
      synchronized(lastPacket){
        System.arraycopy(pack,0,lastPacket,0,pack.length);
      }
      transport.send(pack);
      tries++;
      synchronized(waiter){
        try {
          waiter.wait(timeOut);
        }
        catch (Exception e) {DebugLog.logMessage("\n[REL(S)]:send function loop:"+e.toString(),1);}
        DebugLog.logMessage("\n[REL(S)]:WAITING FOR INCOMMING PACKET FINISHED",1);
        retriesLeft--;
      }
    }while(!responseReceived && answeredNo<myNo && tries<maxRetry);
    // Exhausting maxRetry throws with a localized message instead of returning false.
    if(!responseReceived && answeredNo<myNo)throw(new Exception(LocaleBundle.getString(LocaleBundle.localeClassName,"AL_MANY_ATTEMP")));
    return responseReceived;
  }
  public boolean sendFunction(int[] functions,byte[][] options) throws Exception{
    return sendFunction(functions,options,1900,7);
  }
  public boolean sendFunction(int function,byte[] option,int timeOut,int maxRetry) throws Exception{
    return sendFunction(new int[]{function},new byte[][]{option},timeOut,maxRetry);
  }
  public boolean sendFunction(int function,byte[] option) throws Exception{
    return sendFunction(function,option,1900,7);
  }
  /**
   * Asks for each register with a zero-filled buffer of the wanted length, flagged 0x00; the
   * values arrive through the listener in receivePacket mode 1.
   */
  public boolean readRegisters(int[] registers,int[] lengths,int timeOut,int maxRetry) throws Exception{
    mode=1;
    int myNo=++requestNo;
    responseReceived = false;
    resendPending = false;
    int optNum=(registers.length<lengths.length)?registers.length:lengths.length;
    for(int x=0;x<optNum;x++){
      packets.appendRecord(0x00,registers[x],new byte[lengths[x]]);
    }
    byte[] pack = packets.takePacket();
    DebugLog.logMessage("\n[REL(R)]:M>>>",1);
    for(int i=0;i<pack.length-1;i++)
      DebugLog.logMessage(Integer.toString(pack[i]&0xff, 16)+' ',1);
    DebugLog.logMessage(Integer.toString(pack[pack.length-1]&0xff, 16),1);
    lastPacketLength=pack.length;
    PacketCipher.encode(pack,pack.length);
    waiter = Thread.currentThread();
    int tries=0;
    do {
      if(retriesLeft<=0){
        retriesLeft=3;
        resendPending=true;
      }
      if(resendPending){
        for(int x=0;x<optNum;x++){
          packets.appendRecord(0x00,registers[x],new byte[lengths[x]]);
        }
        pack = packets.takePacket();
        DebugLog.logMessage("\n[REL(-)]:M>>>",1);
        for(int i=0;i<pack.length-1;i++)
          DebugLog.logMessage(Integer.toString(pack[i]&0xff, 16)+' ',1);
        DebugLog.logMessage(Integer.toString(pack[pack.length-1]&0xff, 16),1);
        lastPacketLength=pack.length;
        PacketCipher.encode(pack,pack.length);
        lastSn=-1;
        resendPending=false;
      }
      synchronized(lastPacket){
      System.arraycopy(pack,0,lastPacket,0,pack.length);
      }
      transport.send(pack);
      tries++;
      synchronized(waiter){try {
        waiter.wait(timeOut);
      }
      catch (Exception e) {DebugLog.logMessage("\n[REL(R)]:read loop:"+e.toString(),1);}
      DebugLog.logMessage("\n[REL(R)]:WAITING FOR INCOMMING PACKET FINISHED",1);
      retriesLeft--;
    }
    }while(!responseReceived && answeredNo<myNo && tries<maxRetry);
    if(!responseReceived && answeredNo<myNo)
      throw(new Exception(LocaleBundle.getString(LocaleBundle.localeClassName,"AL_MANY_ATTEMP")));
    return responseReceived;
  }
  public boolean readRegisters(int[] registers,int[] lengths) throws Exception{
    return readRegisters(registers,lengths,1900,7);
  }
  public boolean readRegisters(int register,int length,int timeOut,int maxRetry) throws Exception{
    return readRegisters(new int[]{register},new int[]{length},timeOut,maxRetry);
  }
  public boolean readRegisters(int register,int length) throws Exception{
    return readRegisters(register,length,1900,7);
  }
  
  /**
   * Same retry loop as readRegisters, but each record carries the given data and is flagged 0x40;
   * the reply reaches the listener through mode 2.
   */
  public boolean writeRegisters(int[] register,byte[][] data,int timeOut,int maxRetry) throws Exception{
    mode=2;
    int myNo=++requestNo;
    responseReceived = false;
    resendPending = false;
    int optNum=(register.length<data.length)?register.length:data.length;
    for(int x=0;x<optNum;x++){
      packets.appendRecord(0x40,register[x],data[x]);
    }
    byte[] pack = packets.takePacket();
    DebugLog.logMessage("\n[REL(W)]:M>>>",1);
    for(int i=0;i<pack.length-1;i++)
      DebugLog.logMessage(Integer.toString(pack[i]&0xff, 16)+' ',1);
    DebugLog.logMessage(Integer.toString(pack[pack.length-1]&0xff, 16),1);
    lastPacketLength=pack.length;
    PacketCipher.encode(pack,pack.length);
    waiter = Thread.currentThread();
    int tries=0;
    do {
      if(retriesLeft<=0){
        retriesLeft=3;
        resendPending=true;
      }
      if(resendPending){
        for(int x=0;x<optNum;x++){
          packets.appendRecord(0x40,register[x],data[x]);
        }
        pack = packets.takePacket();
        DebugLog.logMessage("\n[REL(-)]:M>>>",1);
        for(int i=0;i<pack.length-1;i++)
          DebugLog.logMessage(Integer.toString(pack[i]&0xff, 16)+' ',1);
        DebugLog.logMessage(Integer.toString(pack[pack.length-1]&0xff, 16),1);
        lastPacketLength=pack.length;
        PacketCipher.encode(pack,pack.length);
        lastSn=-1;
        resendPending=false;
      }
      synchronized(lastPacket){
        System.arraycopy(pack,0,lastPacket,0,pack.length);
      }
      transport.send(pack);
      tries++;
      synchronized(waiter){
        try {
          waiter.wait(timeOut);
        }
        catch (Exception e) {DebugLog.logMessage("\n[REL(W)]:write loop:"+e.toString(),1);}
        DebugLog.logMessage("\n[REL(W)]:WAITING FOR INCOMMING PACKET FINISHED",1);
        retriesLeft--;
      }
    }while(!responseReceived && answeredNo<myNo && tries<maxRetry);
    if(!responseReceived && answeredNo<myNo)
      throw(new Exception(LocaleBundle.getString(LocaleBundle.localeClassName,"AL_MANY_ATTEMP")));
    return responseReceived;
  }
  public boolean writeRegisters(int[] register,byte[][] data) throws Exception{
    return writeRegisters(register,data,1900,7);
  }
  public boolean writeRegisters(int register,byte[] data,int timeOut,int maxRetry) throws Exception{
    return writeRegisters(new int[]{register},new byte[][]{data},timeOut,maxRetry);
  }
  public boolean writeRegisters(int register,byte[] data) throws Exception{
    return writeRegisters(register,data,1900,7);
  }
  /**
   * Stores the password in the form the packets use and wakes run, which waits on this object
   * while the auth screen is shown.
   */
  public void setPassword(String password,boolean save){
    this.password = StringCodec.toWide(password);
    synchronized(this){
      this.notify();
    }
    if(save){
      DeviceDb deviceDb = midlet.getDeviceDb();
      getDevice().setPassword(this.password);
      try {
        // The new copy is added before the old record is deleted, so a failing add leaves the old
        // record in place.
        int newId=deviceDb.addDevice(getDevice());
        deviceDb.deleteDevice(getRecordId());
        setRecordId(newId);
        homeScreen.refreshDevices();//reset list on main screen
      } catch (RecordStoreException re) {
        midlet.showAlert(LocaleBundle.getString(LocaleBundle.localeClassName,
                "AL_ACCESS_DB"));
      } 
      catch (Exception e) {
        midlet.showAlert(LocaleBundle.getString(LocaleBundle.localeClassName,
                "AL_LD_DEV")+e.toString());
      }
    }
  }
  /**
   * Validates and decrypts one reply, then releases the waiting sender. A payload is handed on
   * according to the current mode; decode failures are logged and do not count against the
   * sender's retries.
   */
  public void receivePacket(byte[] packet) {
    int crc;
    byte[] retData=new byte[0];
    // Taken before the sender is woken, since its next request sets mode again.
    int replyMode=mode;
    DebugLog.logMessage("\n!",1);
    crc=PacketCipher.decode(packet,packet.length);
    // A clean decode is still rejected as incomplete (-1) if the header is short, the length byte
    // is below 1, or the declared length runs past the array.
    if(crc==0 && (packet.length<12 || packet[3]<1 || 12 + packet[3]>packet.length))
      crc=-1;
    
    // The assignment is intended: every clean reply marks the packet for rebuild, and every failed
    // one clears that mark.
    if(resendPending=(crc==0)){
      DebugLog.logMessage("\n[REL]:M<<<",1);
            for(int i=0;i<logLength(packet);i++)
              DebugLog.logMessage(Integer.toString(packet[i]&0xff, 16)+' ',1);
      // A reply repeating the last sequence byte is dropped. The waiter is woken with
      // responseReceived false, so the loop sends again, and the rebuilt packet resets lastSn.
      if(lastSn==packet[11]){
              DebugLog.logMessage("\n[REL]: repeated packet",1);
        lastSn = -1;
        responseReceived = false;
        synchronized(waiter){
          retriesLeft++;
          waiter.notify();
        }
        return;
      }else{
        responseReceived = true;
        answeredNo = requestNo;
        lastSn=packet[11];
        // The payload is the packet[3]-1 bytes starting at index 12; for example, packet[3]=5
        // gives packet[12] to packet[15].
        retData=new byte[packet[3]-1];
        for(int x=0;x<retData.length;x++){
          retData[x]=packet[x+12];
        }
      }
    }
    // The waiter is released for failed packets too, and the later retriesLeft-- in the failure
    // branches cancels this increment.
    synchronized(waiter){
      waiter.notify();
      retriesLeft++;
    }
    switch(replyMode){
      case 0:
        waitScreen.setMessage(
                LocaleBundle.getString(LocaleBundle.localeClassName,
                                                          "WS_AUTH"),
                LocaleBundle.getString(LocaleBundle.localeClassName,
                                                          "WS_STATEREAD"));
        // A login reply needs at least 8 payload bytes: bytes 4 to 7 become the device id in later
        // packets, and byte 3 is the auth mode.
        if(crc==0 && retData.length>7){
          packets.setDeviceId(new int[]{retData[4],
            retData[5],retData[6],retData[7]});
          midlet.setAuthMode(retData[3]);
          if((midlet.getAuthMode()==MlinkMIDlet.MASTER))
            midlet.setTicker(new Ticker("MASTER"));
          else
            midlet.setTicker(new Ticker("USER"));
          authenticated=true;
          try {
            // A new thread runs run again; authenticated is now true, so it sends the initial
            // requests while this receiving thread returns.
            synchronized(this){
              Thread th=new Thread(this);
              th.start();
            }
          } catch (Exception ex) {
            waitScreen.setMessage("Exception", ex.toString());
          }
        }
        else{//crc !=0
          retriesLeft--;
          switch (crc) {
            case -3:// wrong SN
            DebugLog.logMessage("\n[REL(A)]:packet with wrong SN",1);
            break;
            case -2:// packet shorter than 20b
              DebugLog.logMessage("\n[REL(A)]:packet shorter than 20b",1);
            break;
            case -1:// incomplete packet
              DebugLog.logMessage("\n[REL(A)]:incomplete packet",1);
              // The declared length can run past the array here, so the logging sits in a try that
              // stops at the first bad index.
              try {
                for(int i=0;i<12 + packet[3];i++)
                  DebugLog.logMessage(Integer.toString(packet[i]&0xff, 16)+' ',1);
              } catch (Exception e) {
              }
            break;
            default:
              DebugLog.logMessage("\n[REL(A)]:CRC failed("+crc+")",1);
              for(int i=0;i<logLength(packet);i++)
              DebugLog.logMessage(Integer.toString(packet[i]&0xff, 16)+' ',1);
            break;
          }
        }
        break;
      case 1:
        if(crc==0){
          // Matches only a reply for register 0x8322, the one run reads after login, with its high
          // byte at index 1 and low byte at index 2.
          if(retData.length>3 && ((retData[1]&0xff)==(0x8322 & 0xFF00) >> 8) &&
           ((retData[2]&0xff)==(0x8322 & 0xFF)) ){
            // Values of 0x0f and above are stored as 0; for example, 0x10 gives 0 and 5 gives 5.
            midlet.setTimeZone(retData[3]>=0x0f?0:retData[3]);
            DebugLog.logMessage("\n[REL]setting global time zone to"+(retData[3]>=0x0f?0:retData[3]),1);
          }
          listener.handlePacket(retData);
        }
        else{//crc !=0
          retriesLeft--;
          switch (crc) {
            case -3:// wrong SN
            DebugLog.logMessage("\n[REL(R)]:packet with wrong SN",1);
            break;
            case -2:// packet shorter than 20b
              DebugLog.logMessage("\n[REL(R)]:packet shorter than 20b",1);
            break;
            case -1:// incomplete packet
              DebugLog.logMessage("\n[REL(R)]:incomplete packet",1);
              try {
                for(int i=0;i<12 + packet[3];i++)
                  DebugLog.logMessage(Integer.toString(packet[i]&0xff, 16)+' ',1);
              } catch (Exception e) {
              }
            break;
            default:
              DebugLog.logMessage("\n[REL(R)]:CRC failed("+crc+")",1);
              for(int i=0;i<logLength(packet);i++)
              DebugLog.logMessage(Integer.toString(packet[i]&0xff, 16)+' ',1);
            break;
          }
        }
        break;
      case 2:
        if(crc==0){
          if(retData.length>3 && ((retData[1]&0xff)==(0x8322 & 0xFF00) >> 8) &&
           ((retData[2]&0xff)==(0x8322 & 0xFF)) ){
            midlet.setTimeZone(retData[3]>=0x0f?0:retData[3]);
            DebugLog.logMessage("\n[REL]setting global time zone to"+(retData[3]>=0x0f?0:retData[3]),1);
          }
          listener.handlePacket(retData);
        }
        else{//crc !=0
          retriesLeft--;
          switch (crc) {
            case -3:// wrong SN
            DebugLog.logMessage("\n[REL(W)]:packet with wrong SN",1);
            break;
            case -2:// packet shorter than 20b
              DebugLog.logMessage("\n[REL(W)]:packet shorter than 20b",1);
            break;
            case -1:// incomplete packet
              DebugLog.logMessage("\n[REL(W)]:incomplete packet",1);
              try {
              for(int i=0;i<12 + packet[3];i++)
                DebugLog.logMessage(Integer.toString(packet[i]&0xff, 16)+' ',1);
              } catch (Exception e) {
              }
            break;
            default:
              DebugLog.logMessage("\n[REL(W)]:CRC failed("+crc+")",1);
              for(int i=0;i<logLength(packet);i++)
              DebugLog.logMessage(Integer.toString(packet[i]&0xff, 16)+' ',1);
            break;
          }
        }
        break;
      case 3:
        if(crc==0){
            // The first reply with byte 2 equal to 16, matching the 0x10 function run sends, sets
            // the reset number once and opens the device menu. Later replies are forwarded only if
            // byte 2 is not 2, so replies to the 0x02 function never reach the listener.
            if(retData.length>9 && (retData[2]==16) &&
               (midlet.getResetNo()<0)){
              DebugLog.logMessage("\n[REL(S)]:Initial setResNo",1);
              midlet.setResetNo(retData[9]);
              if(retData[9]==0)
                midlet.setTicker(new Ticker(
                              midlet.getTicker().getString()+"-RESET 0"));
              deviceScreen.rebuildMenu();
              Display.getDisplay(midlet).setCurrent(deviceScreen);
            }
            else if(retData.length>2 && retData[2]!=2)listener.handlePacket(retData);
        }
        else{//crc != 0
          retriesLeft--;
          switch (crc) {
            case -3:// wrong SN
            DebugLog.logMessage("\n[REL(S)]:packet with wrong SN",1);
            break;
            case -2:// packet shorter than 20b
              DebugLog.logMessage("\n[REL(S)]:packet shorter than 20b",1);
            break;
            case -1:// incomplete packet
              DebugLog.logMessage("\n[REL(S)]:incomplete packet",1);
              try {
                for(int i=0;i<12 + packet[3];i++)
                  DebugLog.logMessage(Integer.toString(packet[i]&0xff, 16)+' ',1);
              } catch (Exception e) {
              }
            break;
            default:
              DebugLog.logMessage("\n[REL(S)]:CRC failed("+crc+")",1);
              for(int i=0;i<logLength(packet);i++)
              DebugLog.logMessage(Integer.toString(packet[i]&0xff, 16)+' ',1);
            }
        }
        break;
      case 4:
        // Mode 4 forwards every clean payload and logs the raw bytes for every kind of failure.
        if(crc==0){
          listener.handlePacket(retData);
        }
        else{//crc !=0
          retriesLeft--;
          switch (crc) {
            case -3:// wrong SN
            DebugLog.logMessage("\n[REL(E)]:packet with wrong SN",1);
            for(int i=0;i<logLength(packet);i++)
            DebugLog.logMessage(Integer.toString(packet[i]&0xff, 16)+' ',1);
            break;
            case -2:// packet shorter than 20b
              DebugLog.logMessage("\n[REL(E)]:packet shorter than 20b",1);
              for(int i=0;i<logLength(packet);i++)
              DebugLog.logMessage(Integer.toString(packet[i]&0xff, 16)+' ',1);
            break;
            case -1:// incomplete packet
              DebugLog.logMessage("\n[REL(E)]:incomplete packet",1);
              for(int i=0;i<logLength(packet);i++)
              DebugLog.logMessage(Integer.toString(packet[i]&0xff, 16)+' ',1);
            break;
            default:
              DebugLog.logMessage("\n[REL(E)]:CRC failed("+crc+")",1);
              for(int i=0;i<logLength(packet);i++)
              DebugLog.logMessage(Integer.toString(packet[i]&0xff, 16)+' ',1);
            break;
          }
        }
        break;
    }
  }

  /**
   * Stop marks the session cancelled, releases any blocked sender as if answered and returns to
   * the home screen.
   */
  public void commandAction(Command c, Displayable d) {
    if (c == waitScreen.stopCommand) {
      cancelled=true;
      wakeWaiter();
      stop();
      waitScreen.setMessage(
                LocaleBundle.getString(LocaleBundle.localeClassName,
                                                          "WS_CON_CNCL"),
                LocaleBundle.getString(LocaleBundle.localeClassName,
                                                          "WS_PL_WAIT"));
      synchronized(this){
        Display.getDisplay(midlet).setCurrent(homeScreen);
      }
    }

  }

  /**
   * The same Runnable does two jobs, chosen by the authenticated flag: connecting and logging in
   * on the first start, then the initial requests on the thread started from receivePacket.
   */
  public void run() {
    //before authentication: connects the transport and authenticates;
    //after authentication: sends the initial requests
    if(!authenticated){
    if(transport!=null){
      transport.disconnect();
      transport=null;
    }
    Display dp=Display.getDisplay(midlet);
    if (url != null) {
      // Types -1 and 1 use a serial transport and 0 uses BluetoothSearch; any other type leaves
      // transport null, so connect throws and the catch returns to the home screen.
      switch(getDevice().getType()){
        case -1:
        case DeviceRecord.DEVICERECORDTYPE_SERIAL:
          transport = new SerialTransport(this);
          break;
        case DeviceRecord.DEVICERECORDTYPE_BLUETOOTH:
          transport = new BluetoothSearch(this);
          break;
        default:
          break;
      }
      try {
        boolean timeOut = false;
        transport.connect(url);
        long elapsedSec,startSec = System.currentTimeMillis() / 1000;
        // Polls the connection every 200 ms and gives up once more than 12 whole seconds have
        // passed, or when stop or cancel is set.
        while(!connected && !timeOut && !stopRequested && !cancelled) {
          connected = transport.isConnected();
          try {
            Thread.sleep(200);
          } catch (InterruptedException ignored) {}
          elapsedSec = System.currentTimeMillis() / 1000 - startSec;
          if (elapsedSec > 12) {
            timeOut = true;
          }
        }
        if(connected){
          int triesToChoosePass = 0;
          while(!stopRequested){
            // Prompts when the stored password is not 8 to 16 characters or after any failed
            // login, then blocks until setPassword notifies this object.
            if(!isValidPassword(password) || (triesToChoosePass != 0)){
              long time = System.currentTimeMillis() / 1000 ;
              showAuth();
              synchronized (this) {
                try {
                  this.wait();
                } catch (InterruptedException ie) {
                  DebugLog.logMessage("\n[REL]:Interrupted Exception:" + ie.toString(),1);
                }
                DebugLog.logMessage("\n[REL]:waiting for user:" +
                                 (System.currentTimeMillis() / 1000 - time) +
                                 "s\n",1);
              }
            }
              waitScreen.setMessage(
                LocaleBundle.getString(LocaleBundle.localeClassName,
                                                          "WS_PL_WAIT"),
                LocaleBundle.getString(LocaleBundle.localeClassName,
                                                          "WS_AUTH_PROG"));
              Display.getDisplay(midlet).setCurrent(waitScreen);
            // Keeps prompting and retrying until a login succeeds or stop is requested.
            if(authenticate() || stopRequested)break;
            triesToChoosePass = 1;
          }
        }else{
          dp.setCurrent(homeScreen);
          DebugLog.logMessage(LocaleBundle.getString(LocaleBundle.localeClassName,"AL_NOT_CON"),1);
        }

      } catch (Exception ex) {
        stop();
        dp.setCurrent(homeScreen);
        DebugLog.logMessage(LocaleBundle.getString(LocaleBundle.localeClassName,"AL_NOT_CON") + "(url:" + url + ")" + ex.toString(),1);
      }
    }
    // Cancelling ends up on the home screen and resets the flag for the next session.
    if(cancelled){
      dp.setCurrent(homeScreen);
      cancelled=false;
    }
    // Clearing worker lets startWorker launch a new connection attempt.
    synchronized(this){
      worker = null;
    }
    }else{//was authenticated
      // The function 0x02 request uses a short 2000 ms timeout and 2 tries; an unanswered request
      // ends the session and returns to the home screen with an alert.
      try {
        sendFunction(0x02,new byte[10],2000,2);
        sendFunction(0x10, new byte[8]);
        readRegisters(new int[]{0x8322}, new int[]{1});
      } catch (Exception error) {
        stop();
        midlet.showAlertNextMain(error.getMessage());
      }
    }
  }

  public DeviceRecord getDevice() {
    return device;
  }

  public void setDevice(DeviceRecord device) {
    this.device = device;
  }
  /**
   * Replaces the stored record with the current device and keeps the new id that addDevice
   * returns.
   */
  public void saveDevice(){
    DeviceDb deviceDb = midlet.getDeviceDb();
      try {
        // Added before the old record is deleted, so a failing add leaves the old record in place.
        int newId=deviceDb.addDevice(getDevice());
        deviceDb.deleteDevice(getRecordId());
        setRecordId(newId);
      } catch (RecordStoreNotOpenException re) {
        midlet.showAlert(LocaleBundle.getString(LocaleBundle.localeClassName,
                "AL_ACCESS_DB")+re.toString());
      } catch (InvalidRecordIDException re) {
        midlet.showAlert(LocaleBundle.getString(LocaleBundle.localeClassName,
                "AL_ACCESS_DB")+re.toString());
      } catch (RecordStoreException re) {
        midlet.showAlert(LocaleBundle.getString(LocaleBundle.localeClassName,
                "AL_ACCESS_DB")+re.toString());
      } catch (IOException e) {
        midlet.showAlert(LocaleBundle.getString(LocaleBundle.localeClassName,
                "AL_IOERR")+e.toString());
      }
  }

  public int getRecordId() {
    return recordId;
  }

  private void setRecordId(int recordId) {
    this.recordId = recordId;
  }
}
