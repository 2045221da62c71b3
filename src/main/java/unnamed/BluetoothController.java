/*
 * Does the work behind BluetoothSearch. Built for a session, it connects to a stored btspp URL
 * through a ConnectionHandler exactly as SerialTransport does. Built for the add-device wizard, it
 * runs a JSR-82 inquiry, lists the devices found, and on getUrlAt looks up the SPP service of the
 * chosen device and stores it as a new Bluetooth device. Inquiry and service search run on a
 * worker thread, never on the UI thread.
 */
package unnamed;

import java.util.Vector;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.StringItem;

public class BluetoothController implements DiscoveryListener, Runnable {
  /** Serial Port Profile service class */
  private static final UUID SPP_UUID = new UUID(0x1101);

  private ConnectionHandler link;
  private AddDeviceForm config;
  private final ChoiceGroup options;
  private final StringItem infoItem;
  /** RemoteDevice objects in the order of the options */
  private final Vector devices = new Vector();
  private String url = null;
  /** Device whose service the worker looks up, or -1 for an inquiry */
  private int serviceIndex = -1;
  private ServiceRecord foundService;
  private boolean searchDone;
  private int inquiryResult;

  public BluetoothController() {
    link = new ConnectionHandler();
    options = new ChoiceGroup(LocaleBundle.getString(LocaleBundle.localeClassName, "AD_FOUND_DEV"), Choice.EXCLUSIVE);
    infoItem = new StringItem("", "");
  }

  public BluetoothController(AddDeviceForm config) {
    this();
    this.config = config;
  }

  public BluetoothController(RelaySession session) {
    this();
    link = new ConnectionHandler(session);
  }

  /** Starts a new inquiry; the list fills as the worker finds devices. */
  public void refresh() {
    serviceIndex = -1;
    new Thread(this).start();
  }

  public void connect(String url) throws Exception {
    this.url = url;
    link.connect(url);
  }

  public void disconnect() {
    link.disconnect();
  }

  public void send(byte[] data) {
    link.send(data);
  }

  public boolean hasDevices() {
    return !devices.isEmpty();
  }

  public boolean isConnected() {
    return link.isConnected();
  }

  public ChoiceGroup getOptions() {
    return options;
  }

  public StringItem getInfoItem() {
    return infoItem;
  }

  public String getUrl() {
    return url;
  }

  /**
   * Looks up the SPP service of found device number index on the worker and stores the device
   * with its URL; returns the URL stored last. An index out of range stores nothing.
   */
  public String getUrlAt(int index) {
    if (index >= 0 && index < devices.size()) {
      serviceIndex = index;
      new Thread(this).start();
    }
    return url;
  }

  public void run() {
    int index = serviceIndex;
    try {
      DiscoveryAgent agent = LocalDevice.getLocalDevice().getDiscoveryAgent();
      searchDone = false;
      if (index < 0) {
        infoItem.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "BT_DEV_SEARCH"));
        options.deleteAll();
        devices.removeAllElements();
        agent.startInquiry(DiscoveryAgent.GIAC, this);
        waitForSearch();
        for (int i = 0; i < devices.size(); i++) {
          RemoteDevice device = (RemoteDevice) devices.elementAt(i);
          String name = null;
          try {
            name = device.getFriendlyName(false);
          } catch (Exception e) {
            DebugLog.logMessage("\n[BT]friendly name:" + e.toString(), 1);
          }
          options.append((name == null || name.length() == 0) ? device.getBluetoothAddress() : name, null);
        }
        if (inquiryResult == INQUIRY_ERROR) {
          infoItem.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "AL_NOT_CON"));
        } else {
          infoItem.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "AD_FOUND_DEV") + ": " + devices.size());
        }
      } else {
        foundService = null;
        agent.searchServices(null, new UUID[] {SPP_UUID}, (RemoteDevice) devices.elementAt(index), this);
        waitForSearch();
        if (foundService != null) {
          url = foundService.getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
          config.getDeviceDb().addDevice(new DeviceRecord(config.getName(), config.getRegNum(), url, 0));
          config.refreshList();
        } else {
          DebugLog.logMessage("\n[BT]no SPP service found", 1);
        }
      }
    } catch (Exception e) {
      infoItem.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "AL_NOT_CON") + " " + e.toString());
      DebugLog.logMessage("\n[BT]" + e.toString(), 1);
    }
  }

  private synchronized void waitForSearch() throws InterruptedException {
    while (!searchDone) {
      wait();
    }
  }

  private synchronized void searchFinished() {
    searchDone = true;
    notifyAll();
  }

  public void deviceDiscovered(RemoteDevice device, DeviceClass deviceClass) {
    if (!devices.contains(device)) {
      devices.addElement(device);
    }
  }

  public void inquiryCompleted(int discType) {
    inquiryResult = discType;
    searchFinished();
  }

  public void servicesDiscovered(int transID, ServiceRecord[] records) {
    if (foundService == null && records.length > 0) {
      foundService = records[0];
    }
  }

  public void serviceSearchCompleted(int transID, int respCode) {
    searchFinished();
  }
}
