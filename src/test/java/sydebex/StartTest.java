/*
 * Checks that after a tick the overlay key answers in chat, and that the mod's client class came
 * from a loader other than the system one, the loader KnotSessionListener installs.
 */
package sydebex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void modInitializesAndOverlayKeyAnswers() {
        List<String> out = Main.run("tick", "key g", "tick");
        assertTrue(out.contains("[Steve] Container overlay: ON") || out.contains("[Steve] Container overlay: OFF"), out.toString());
        assertTrue(ShulkerVerifierClient.class.getClassLoader() != ClassLoader.getSystemClassLoader());
    }
}
