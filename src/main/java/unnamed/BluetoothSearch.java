/*
 * Forwards each operation except configure to one FormController, built by the chosen constructor
 * from nothing, a Config or a Session; the form holds no other state.
 */
package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.StringItem;

/**
 * Form déléguant toutes ses opérations à un FormController
 * @see FormController
 * @see Transport
 */
public class BluetoothSearch extends Transport {
  /**
   * Set once by whichever constructor runs and read by every delegating method.
   */
  private FormController controller;

  public BluetoothSearch() {
    super();
    controller = new FormController();
  }

  public BluetoothSearch(AddDeviceForm config) {
    super();
    controller = new FormController(config);
  }

  public BluetoothSearch(RelaySession session) {
    super();
    controller = new FormController(session);
  }


  public void close() {
  }

  public void refresh() {
    this.controller.refresh();
  }

  /**
   * Any exception thrown by the controller's writeText reaches the caller unchanged.
   */
  public void writeText(String text) throws Exception {
    this.controller.writeText(text);
  }

  public void flush() {
    this.controller.flush();
  }

  public void write(byte[] buffer) {
    this.controller.write(buffer);
  }

  public void configure(String k, String v) {
  }

  public boolean needsPolling() {
    return controller.needsPolling();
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
