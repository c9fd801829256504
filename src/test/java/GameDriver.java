import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.util.MIDletResourceLoader;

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
            midlet = type("Midlet").getConstructor().newInstance();
            MIDletBridge.setCurrentMIDlet((MIDlet) midlet);
        }
        call(midlet, "setupGame");
        call(midlet, "restoreScreen");
        return staticField(type("Midlet"), "instance") == null ? null : get(midlet, "gameScreen");
    }

    /** Waits, at most timeoutMillis, for the game to show the screen state. */
    static void awaitState(Object game, int state, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (getInt(game, "screenState") != state) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("screenState " + getInt(game, "screenState") + ", not " + state);
            }
            Thread.sleep(20);
        }
    }

    static void press(Object game, int keyCode) throws Exception {
        call(game, "keyPressed", Integer.valueOf(keyCode));
    }

    static void release(Object game, int keyCode) throws Exception {
        call(game, "keyReleased", Integer.valueOf(keyCode));
    }

    static Object staticField(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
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
