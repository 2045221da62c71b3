package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.microemu.MIDletBridge;

import cz.talsazo.mlink.MlinkMIDlet;
import stub.Launcher;
import stub.MlinkUnit;

/** Starts the program headless with the stand-ins and drives its screens as a user would. */
public class Driver {
    public static MlinkMIDlet midlet;
    public static MlinkUnit unit;

    public static MlinkMIDlet start() throws Exception {
        Launcher.start(true);
        unit = Launcher.unit;
        for (int i = 0; i < 200 && (MIDletBridge.getCurrentMIDlet() == null || current() == null); i++) {
            Thread.sleep(50);
        }
        midlet = (MlinkMIDlet) MIDletBridge.getCurrentMIDlet();
        return midlet;
    }

    /** The 0-terminated text at an address of the unit's memory. */
    public static String ascii(int address) {
        StringBuffer b = new StringBuffer();
        for (int i = address; unit.mem[i] != 0; i++) b.append((char) unit.mem[i]);
        return b.toString();
    }

    public static String text(String key) {
        return LocaleBundle.getString(LocaleBundle.localeClassName, key);
    }

    public static Displayable current() {
        javax.microedition.midlet.MIDlet m = MIDletBridge.getCurrentMIDlet();
        return m == null ? null : Display.getDisplay(m).getCurrent();
    }

    /** Waits up to 30 s for a screen of the given class. */
    public static <T> T waitFor(Class<T> type) throws Exception {
        for (int i = 0; i < 600; i++) {
            Displayable d = current();
            if (type.isInstance(d)) return type.cast(d);
            Thread.sleep(50);
        }
        Displayable d = current();
        throw new AssertionError("expected " + type.getSimpleName() + " but was " + describe(d));
    }

    /** Waits for the wait screen of a request, then for the screen that its reply shows. */
    public static <T> T through(Class<T> type) throws Exception {
        // a quick reply may take the wait screen away before it is seen
        for (int i = 0; i < 20 && !(current() instanceof WaitForm); i++) Thread.sleep(50);
        return waitFor(type);
    }

    /** Whether the current form shows a string item with exactly this text. */
    public static boolean shows(String text) {
        Displayable d = current();
        if (d instanceof Form) {
            Form f = (Form) d;
            for (int j = 0; j < f.size(); j++) {
                if (f.get(j) instanceof StringItem && text.equals(((StringItem) f.get(j)).getText())) return true;
            }
        }
        return false;
    }

    /** Waits up to 10 s until the current form shows a string item with exactly this text. */
    public static void waitForText(String text) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (shows(text)) return;
            Thread.sleep(50);
        }
        throw new AssertionError("no text " + text + " on " + describe(current()));
    }

    /** Lets the unit answer n more frames, then keeps it silent (out of range). */
    public static void silenceAfter(final int n) {
        final int answered = unit.answered;
        new Thread(() -> {
            try {
                while (unit.answered < answered + n) Thread.sleep(1);
            } catch (InterruptedException e) {
            }
            unit.silent = true;
        }).start();
    }

    /** The screen that the menu's session hands replies to. */
    public static Object listener(MenuScreen menu) throws Exception {
        return field(field(menu, MenuScreen.class, "session"), RelaySession.class, "listener");
    }

    /** Waits for an alert and dismisses it; returns its text. */
    public static String alert() throws Exception {
        Alert a = waitFor(Alert.class);
        String s = a.getString();
        command(a, Alert.DISMISS_COMMAND);
        for (int i = 0; i < 100 && current() == a; i++) Thread.sleep(50);
        return s;
    }

    static String describe(Displayable d) {
        if (d == null) return "nothing";
        return d.getClass().getSimpleName() + " '" + d.getTitle() + "'" + (d instanceof Alert ? ": " + ((Alert) d).getString() : "");
    }

    /** Presses the command whose label is the text of the given key. */
    public static void press(String key) throws Exception {
        pressLabel(text(key));
    }

    /** Presses the command with this label. */
    public static void pressLabel(String label) throws Exception {
        Displayable d = current();
        Vector<?> commands = (Vector<?>) invoke(d, Displayable.class, "getCommands");
        for (Object c : commands) {
            if (((Command) c).getLabel().equals(label)) {
                idle(d);
                command(d, (Command) c);
                idle(d);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + describe(d));
    }

    public static void command(Displayable d, Command c) {
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction(c, d);
    }

    /** Selects a row of the current list and sends SELECT_COMMAND. */
    public static void select(int row) throws Exception {
        List list = waitFor(List.class);
        idle(list);
        list.setSelectedIndex(row, true);
        command(list, List.SELECT_COMMAND);
        idle(list);
    }

    /** Waits until the menu's worker has handled the last press. */
    static void idle(Displayable d) throws Exception {
        if (!(d instanceof MenuScreen || d instanceof TxCodeMenu)) return;
        for (int i = 0; i < 600; i++) {
            Thread worker = (Thread) field(d, d.getClass(), "worker");
            if (worker == null || !worker.isAlive()) return;
            Thread.sleep(50);
        }
    }

    /** Presses the button item whose text contains the given text. */
    public static void button(String text) throws Exception {
        Form f = (Form) current();
        for (int i = 0; i < f.size(); i++) {
            Item item = f.get(i);
            if (item instanceof StringItem && ((StringItem) item).getText() != null && ((StringItem) item).getText().contains(text)) {
                Command c = (Command) field(item, Item.class, "defaultCommand");
                ((ItemCommandListener) field(item, Item.class, "commandListener")).commandAction(c, item);
                return;
            }
        }
        throw new AssertionError("no button " + text + " on " + describe(f));
    }

    /** The item on the current form whose label is the text of the given key (or the label itself). */
    public static Item item(String key) {
        Form f = (Form) current();
        String label = text(key) != null ? text(key) : key;
        for (int i = 0; i < f.size(); i++) {
            if (label.equals(f.get(i).getLabel())) return f.get(i);
        }
        StringBuffer labels = new StringBuffer();
        for (int i = 0; i < f.size(); i++) labels.append(" [").append(f.get(i).getLabel()).append(']');
        throw new AssertionError("no item " + key + " on " + describe(f) + labels);
    }

    /** Waits up to 10 s until the item shows the value. */
    public static void waitForItem(String key, String value) throws Exception {
        for (int i = 0; i < 200; i++) {
            try {
                if (value.equals(itemText(key))) return;
            } catch (AssertionError | ClassCastException notYet) {
            }
            Thread.sleep(50);
        }
        org.junit.Assert.assertEquals(value, itemText(key));
    }

    public static String itemText(String key) {
        Item i = item(key);
        return i instanceof TextField ? ((TextField) i).getString() : ((StringItem) i).getText();
    }

    /** Types into a text field, telling the form's item state listener as an edit does. */
    public static void type(String key, String value) throws Exception {
        Item field = item(key);
        ((TextField) field).setString(value);
        fire(field);
    }

    static void fire(Item item) throws Exception {
        Method fire = Form.class.getDeclaredMethod("fireItemStateListener", Item.class);
        fire.setAccessible(true);
        fire.invoke(current(), item);
    }

    /** Chooses an entry as the user would, telling the form's item state listener. */
    public static void choose(String key, int index) throws Exception {
        Item item = item(key);
        ((Choice) item).setSelectedIndex(index, true);
        fire(item);
    }

    public static Object field(Object o, Class<?> owner, String name) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static Object invoke(Object o, Class<?> owner, String name) throws Exception {
        Method m = owner.getDeclaredMethod(name);
        m.setAccessible(true);
        return m.invoke(o);
    }

    /** Sets a control held in a field of the current form, as the user would. */
    public static void set(String field, int index, int value) throws Exception {
        Item item = (Item) java.lang.reflect.Array.get(field(current(), current().getClass(), field), index);
        if (item instanceof javax.microedition.lcdui.Gauge) ((javax.microedition.lcdui.Gauge) item).setValue(value);
        else ((Choice) item).setSelectedIndex(value, true);
        fire(item);
    }

    public static int get(String field, int index) throws Exception {
        Item item = (Item) java.lang.reflect.Array.get(field(current(), current().getClass(), field), index);
        return item instanceof javax.microedition.lcdui.Gauge ? ((javax.microedition.lcdui.Gauge) item).getValue() : ((Choice) item).getSelectedIndex();
    }

    /** Adds a device through the add-device wizard over the serial port, from its first step. */
    public static void addSerialDevice(String name, String regNum) throws Exception {
        waitFor(AddDeviceForm.class);
        type("AD_NAME", name);
        type("AD_REGNUM", regNum);
        ((Choice) item("AD_CONN_TYPE")).setSelectedIndex(1, true);
        press("AD_NEXT");
        press("AD_FINISH");
    }

    /** From the first start: stores one serial device for the unit and goes to the main menu. */
    public static MainMenuForm startWithSerialDevice() throws Exception {
        start();
        addSerialDevice("Unit", "1234");
        waitFor(ListScreen.class);
        press("C_BACK");
        return waitFor(MainMenuForm.class);
    }

    /** Connects to the selected device from the main menu and logs in with the code. */
    public static MenuScreen connect(String code, boolean save) throws Exception {
        waitFor(MainMenuForm.class);
        button(text("C_CONNECT"));
        waitFor(AuthCodeForm.class);
        type("AT_CODE", code);
        ((Choice) ((Form) current()).get(1)).setSelectedIndex(0, save);
        unit.lastFrame = null;
        press("C_DONE");
        MenuScreen menu = waitFor(MenuScreen.class);
        // the session still reads the time zone (register 0x8322) after the menu opens; a user is
        // not this quick
        for (int i = 0; i < 100; i++) {
            byte[] f = unit.lastFrame;
            if (f != null && f.length > 14 && f[13] == (byte) 0x83 && f[14] == 0x22) break;
            Thread.sleep(50);
        }
        Thread.sleep(500);
        return menu;
    }
}
