import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.midlet.MIDlet;

import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.MIDletResourceLoader;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Runs the MIDlet in MicroEmulator with no display and reaches the game behind the splash. The
 * MIDlet's classes live in MicroEmulator's own class loader, so they are read and driven by
 * reflection.
 */
final class GameDriver {
    private static ClassLoader midletLoader;
    private static Object midlet;

    private GameDriver() {
    }

    /** Starts the MIDlet `Midlet` in MicroEmulator, once per JVM, and returns its class loader. */
    static synchronized ClassLoader boot() {
        if (midletLoader == null) {
            Headless.main(new String[] {"--resizableDevice", "240", "320", "Midlet"});
            midletLoader = MIDletResourceLoader.classLoader;
        }
        return midletLoader;
    }

    static Class<?> type(String name) {
        try {
            return Class.forName(name, true, boot());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Begins behind the splash: runs the splash's own key-table step once per entry, then starts
     * a new game as SplashCanvas.startGame does, and returns its GameCanvas.
     */
    static synchronized Object startGame() throws Exception {
        if (midlet == null) {
            Class<?> splashType = type("SplashCanvas");
            Object splash = splashType.getConstructor().newInstance();
            int entries = ((int[]) staticField(splashType, "keyTable")).length;
            for (int i = 0; i < entries; i++) {
                call(splash, "advanceKeyTable");
            }
        }
        if (!midletRunning()) {
            // The first MIDlet, or a new one after the game exited: MicroEmulator's own context.
            MIDletBridge.setThreadMIDletContext(new MIDletContext());
            midlet = type("Midlet").getConstructor().newInstance();
            MIDletBridge.setCurrentMIDlet((MIDlet) midlet);
        }
        call(midlet, "setupGame");
        call(midlet, "restoreScreen");
        return get(midlet, "gameScreen");
    }

    /** Whether the MIDlet that the game runs in is still running in MicroEmulator. */
    static boolean midletRunning() {
        return midlet != null && MIDletBridge.getMIDletContext((MIDlet) midlet) != null;
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    /** Waits, at most timeoutMillis, for the condition; the game loop ticks ten times a second. */
    static void await(String what, long timeoutMillis, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(2);
        }
    }

    static void awaitState(final Object game, final int state, long timeoutMillis) throws Exception {
        await("screenState " + state, timeoutMillis, () -> getInt(game, "screenState") == state);
    }

    /** Loads the level through the level intro and waits until the player stands on its floor. */
    static Object play(Object game, int level) throws Exception {
        set(game, "level", level);
        set(game, "screenState", 3);
        awaitState(game, 8, 5000);
        final Object player = get(game, "player");
        // Every level starts the player in the air, off the 24 px rows that landing snaps to.
        await("the player to land", 5000,
                () -> getInt(player, "actionState") == 0 && getInt(player, "posY") % 24 == 0);
        return player;
    }

    static void press(Object game, int keyCode) throws Exception {
        call(game, "keyPressed", Integer.valueOf(keyCode));
    }

    static void release(Object game, int keyCode) throws Exception {
        call(game, "keyReleased", Integer.valueOf(keyCode));
    }

    /** The colour of a pixel of the 240x320 screen as the game last painted it. */
    static int screenPixel(int x, int y) throws Exception {
        Field context = Common.class.getDeclaredField("emulatorContext");
        context.setAccessible(true);
        EmulatorContext emulator = (EmulatorContext) context.get(MIDletBridge.getMicroEmulator());
        J2SEMutableImage screen = (J2SEMutableImage) emulator.getDisplayComponent().getDisplayImage();
        return ((BufferedImage) screen.getImage()).getRGB(x, y) & 0xffffff;
    }

    static Object staticField(Class<?> type, String name) throws Exception {
        return field(type, name).get(null);
    }

    static Object get(Object target, String name) throws Exception {
        return field(target.getClass(), name).get(target);
    }

    static int getInt(Object target, String name) throws Exception {
        return ((Number) get(target, name)).intValue();
    }

    static void set(Object target, String name, Object value) throws Exception {
        Field f = field(target.getClass(), name);
        if (f.getType() == byte.class) {
            value = Byte.valueOf(((Number) value).byteValue());
        }
        f.set(target, value);
    }

    static Object call(Object target, String name, Object... args) throws Exception {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    return m.invoke(target, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
