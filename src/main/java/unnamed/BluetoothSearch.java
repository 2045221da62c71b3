/*
 * Forwards each operation except configure to one BluetoothController, built by the chosen
 * constructor from nothing, an AddDeviceForm or a RelaySession; it holds no other state.
 */
package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.StringItem;

/**
 * Transport handing all its operations to a BluetoothController
 * @see BluetoothController
 * @see Transport
 */
public class BluetoothSearch extends Transport {
  /**
   * Set once by whichever constructor runs and read by every delegating method.
   */
  private BluetoothController controller;

  public BluetoothSearch() {
    super();
    controller = new BluetoothController();
  }

  public BluetoothSearch(AddDeviceForm config) {
    super();
    controller = new BluetoothController(config);
  }

  public BluetoothSearch(RelaySession session) {
    super();
    controller = new BluetoothController(session);
  }


  public void close() {
  }

  public void refresh() {
    this.controller.refresh();
  }

  /**
   * Any exception thrown by the controller's connect reaches the caller unchanged.
   */
  public void connect(String url) throws Exception {
    this.controller.connect(url);
  }

  public void disconnect() {
    this.controller.disconnect();
  }

  public void send(byte[] buffer) {
    this.controller.send(buffer);
  }

  public void configure(String port, String baudRate) {
  }

  public boolean hasDevices() {
    return controller.hasDevices();
  }
  
  public boolean isConnected() {
    return controller.isConnected();
  }
  
  public ChoiceGroup getOptions() {
    return this.controller.getOptions();
  }
  
  public StringItem getInfoItem() {
    return this.controller.getInfoItem();
  }

  public String getUrl() {
    return controller.getUrl();
  }
  
  /**
   * The index is passed through unchecked, so its valid range is set by the controller.
   */
  public String getUrlAt(int index) {
    return controller.getUrlAt(index);
  }
}
