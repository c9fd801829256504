import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {
    @Test
    public void midletEndsAtTheSplashWithoutAGame() throws Exception {
        Class<?> midletType = GameDriver.type("Midlet");
        // The splash was made for the MIDlet, could not load its image and ended the MIDlet.
        assertNotNull(GameDriver.staticField(GameDriver.type("SplashCanvas"), "midlet"));
        assertFalse(midletType.isInstance(MIDletBridge.getCurrentMIDlet()));
        // initGame never ran, so no GameCanvas was made.
        assertNull(GameDriver.staticField(midletType, "instance"));
    }
}
