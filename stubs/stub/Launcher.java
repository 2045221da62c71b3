/*
 * STAND-IN launcher: starts the emulated Bluetooth stack (BlueCove's in-process emulator, with the
 * phone's device as the default stack), puts one simulated M-Link unit on its own emulated device
 * (SPP service "M-Link") and on serial port COM1, then starts MicroEmulator with the MIDlet:
 * the window by default, headless with the argument --headless.
 */
package stub;

import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;
import com.intel.bluetooth.MicroeditionConnector;

public class Launcher {
    public static final String MIDLET = "cz.talsazo.mlink.MlinkMIDlet";
    public static final String PORT = "COM1";
    /** the unit both links lead to */
    public static MlinkUnit unit;

    public static void main(String[] args) throws Exception {
        boolean headless = args.length > 0 && args[0].equals("--headless");
        start(headless);
    }

    /** Sets up the stand-ins and starts the MIDlet; returns once it has started (headless). */
    public static synchronized void start(boolean headless) throws Exception {
        unit = new MlinkUnit();
        if (System.getProperty("microedition.commports") == null) {
            System.setProperty("microedition.commports", PORT);
        }
        org.microemu.cldc.comm.Connection.attach(PORT, unit);

        EmulatorTestsHelper.startInProcessServer();
        EmulatorTestsHelper.useThreadLocalEmulator();
        BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
        final Object ready = new Object();
        synchronized (ready) {
            EmulatorTestsHelper.runNewEmulatorStack(new Runnable() {
                public void run() {
                    try {
                        StreamConnectionNotifier server = (StreamConnectionNotifier) MicroeditionConnector
                                .open("btspp://localhost:1101;name=M-Link");
                        synchronized (ready) {
                            ready.notifyAll();
                        }
                        while (true) {
                            final StreamConnection link = server.acceptAndOpen();
                            Thread t = new Thread(new Runnable() {
                                public void run() {
                                    try {
                                        unit.serve(link.openInputStream(), link.openOutputStream());
                                    } catch (Exception e) {
                                        // link closed
                                    }
                                }
                            }, "unit on bluetooth");
                            t.setDaemon(true);
                            t.start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            ready.wait(10000);
        }

        String[] emulatorArgs = {"--appclassloader", "system", MIDLET};
        if (headless) {
            org.microemu.app.Headless.main(emulatorArgs);
        } else {
            org.microemu.app.Main.main(emulatorArgs);
        }
    }
}
