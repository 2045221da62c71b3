/*
 * Shows the name, registration number, serial number (the connection URL) and connection type of
 * the device selected in ListScreen.
 */
package unnamed;

import javax.microedition.lcdui.StringItem;

public class DeviceInfoItem extends StringItem {

    /**
     * A width or height of 0 leaves the item at its natural size.
     */
    public DeviceInfoItem(String label, int width, int height) {
        super(label, "");
        if (width > 0 && height > 0) {
            setPreferredSize(width, height);
        }
    }

    public void setInfo(String name, String serialNumber, int type, String url) {
        setText(LocaleBundle.getString(LocaleBundle.localeClassName, "DI_NAME") + name + "\n"
                + LocaleBundle.getString(LocaleBundle.localeClassName, "DI_RN") + serialNumber + "\n"
                + LocaleBundle.getString(LocaleBundle.localeClassName, "DI_SN") + url + "\n"
                + LocaleBundle.getString(LocaleBundle.localeClassName, "DI_CON")
                + LocaleBundle.getString(LocaleBundle.localeClassName, type == DeviceRecord.DEVICERECORDTYPE_BLUETOOTH ? "DI_BT" : "DI_SP"));
    }

    public void clear() {
        setText("");
    }
}
