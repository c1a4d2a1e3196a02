/*
 * Lists the players in one of two share relations and lets the user cancel one. Opening the screen
 * asks the server for that list; each frame redraws rows from the list held by
 * ShulkerVerifierClient and rebuilds the clickable remove boxes. A left click inside a box sends
 * the matching unshare request and drops the player locally. Clicks are tested against the boxes
 * from the last drawn frame.
 */
package sydebex.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10799;
import net.minecraft.class_11909;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5250;

import org.joml.Matrix3x2fStack;

import sydebex.ShulkerVerifierClient;
import sydebex.network.ShulkerClientNetworking;

@Environment(EnvType.CLIENT)
public class ShulkerSharedPlayersScreen extends class_437 {
    /**
     * Used for every row's head.
     */
    private static final class_2960 DEFAULT_SKIN =
            class_2960.method_60655("minecraft", "textures/entity/steve.png");

    /**
     * Restored by closeScreen; when null the screen is simply closed.
     */
    private final class_437 parent;
    private final Mode mode;
    /**
     * Filled only while rendering; method_25402 reads it, so nothing is clickable before the first
     * frame.
     */
    private final List<EntryBox> entryBoxes = new ArrayList<>();

    private static final int PADDING = 14;
    private static final float TITLE_SCALE = 1.25f;
    private static final int ROW_SPACING = 32;
    private static final String REMOVE_LABEL = "\u2716";

    public ShulkerSharedPlayersScreen(class_437 parent, Mode mode) {
        super(class_2561.method_43470(mode.title()));
        this.parent = parent;
        this.mode = mode;
    }

    @Override
    protected void method_25426() {
        super.method_25426();

        // The mode picks which request is sent here and which client list renderScreen reads.
        if (mode == Mode.SHARED_WITH) {
            ShulkerClientNetworking.requestSharedList();
        } else {
            ShulkerClientNetworking.requestSharedByList();
        }

        // Centred: width/2 - 40 for an 80-wide button, 32 pixels above the bottom.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Close"), b -> closeScreen())
                .method_46434(field_22789 / 2 - 40, field_22790 - 32, 80, 20)
                .method_46431());
    }

    private void closeScreen() {
        class_310 client = class_310.method_1551();
        if (parent != null) {
            client.method_1507(parent);
        } else {
            client.method_1507(null);
        }
    }

    /**
     * Routes the usual close path through closeScreen, so the parent screen comes back.
     */
    @Override
    public void method_25419() {
        closeScreen();
    }

    @Override
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
        ctx.method_25294(0, 0, field_22789, field_22790, 0x77000000);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        this.method_25420(ctx, mouseX, mouseY, delta);
        renderScreen(ctx, mouseX, mouseY, delta);
        // The super call runs last, so anything it draws lands over the list.
        super.method_25394(ctx, mouseX, mouseY, delta);
    }

    private void renderScreen(class_332 ctx, int mouseX, int mouseY, float delta) {
        ctx.method_25294(0, 0, field_22789, field_22790, 0x77000000);

        Matrix3x2fStack matrices = ctx.method_51448();
        matrices.pushMatrix();
        matrices.translate(PADDING, PADDING);
        matrices.scale(TITLE_SCALE, TITLE_SCALE);
        ctx.method_27535(field_22793, class_2561.method_43470(mode.title()).method_27692(class_124.field_1067), 0, 0,
                0xFFFFFFFF);
        matrices.popMatrix();
        // Cleared every frame so a removed player's old box stops being clickable.
        entryBoxes.clear();

        List<ShulkerVerifierClient.SharedPlayer> players =
                (mode == Mode.SHARED_WITH)
                        ? ShulkerVerifierClient.getSharedPlayers()
                        : ShulkerVerifierClient.getSharedByPlayers();

        // With a 9-pixel font: 14 + round(11.25) + 12 = 37.
        int startY = PADDING + Math.round(field_22793.field_22761 * TITLE_SCALE) + 12;

        for (int i = 0; i < players.size(); i++) {
            ShulkerVerifierClient.SharedPlayer player = players.get(i);
            int y = startY + i * ROW_SPACING;

            int headX = PADDING;
            // Every row draws the 8x8 face at u,v 8,8 of the 64x64 default skin, scaled to 22x22,
            // not the player's own skin.
            matrices.pushMatrix();
            matrices.translate(headX, y);
            matrices.scale(22 / 8f, 22 / 8f);
            ctx.method_25290(class_10799.field_56883, DEFAULT_SKIN, 0, 0, 8f, 8f, 8, 8, 64, 64);
            matrices.popMatrix();

            // Leaves an 8-pixel gap after the 22-pixel head.
            int nameX = headX + 30;
            String playerName = player.name();
            int nameY = y + 1;

            ctx.method_51439(field_22793, class_2561.method_43470(playerName), nameX, nameY, 0xFFFFFFFF, false);

            class_5250 status = player.online()
                    ? class_2561.method_43470("Online").method_27692(class_124.field_1060)
                    : class_2561.method_43470("Offline").method_27692(class_124.field_1080);
            int statusY = nameY + field_22793.field_22761 + 2;
            ctx.method_51439(field_22793, status, nameX, statusY, 0xFF888888, false);

            // The remove mark sits 10 pixels after the name, clamped so it never passes the right
            // padding, e.g. width 200 with an 8-pixel mark stops at 178.
            int removeX = Math.min(field_22789 - PADDING - field_22793.method_1727(REMOVE_LABEL),
                    nameX + field_22793.method_1727(playerName) + 10);
            int removeY = nameY;

            ctx.method_51439(field_22793, class_2561.method_43470(REMOVE_LABEL), removeX, removeY,
                    0xFFE06666, false);

            // Pads the mark by 4 pixels on each side and 2 above and below, making it easier to
            // hit.
            entryBoxes.add(new EntryBox(player, removeX - 4, removeY - 2,
                    field_22793.method_1727(REMOVE_LABEL) + 8, field_22793.field_22761 + 4));
        }

        // Drawn centred horizontally where the first row would start.
        if (players.isEmpty()) {
            String emptyMessage = (mode == Mode.SHARED_WITH)
                    ? "No shared players"
                    : "No incoming shares";
            ctx.method_51439(field_22793,
                    class_2561.method_43470(emptyMessage).method_27692(class_124.field_1080),
                    (field_22789 - field_22793.method_1727(emptyMessage)) / 2,
                    startY,
                    0xFFCCCCCC,
                    false);
        }
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        // Only button 0 can remove; other buttons and misses fall through to the superclass.
        if (click.method_74245() == 0) {
            double mouseX = click.comp_4798();
            double mouseY = click.comp_4799();

            for (EntryBox box : entryBoxes) {
                if (!box.contains(mouseX, mouseY)) {
                    continue;
                }

                // The local list is trimmed at once rather than waiting for a refreshed list.
                // Returning after the first hit removes at most one player per click.
                if (mode == Mode.SHARED_WITH) {
                    ShulkerClientNetworking.requestUnshare(box.player().uuid());
                    ShulkerVerifierClient.removeSharedPlayer(box.player().uuid());
                } else {
                    ShulkerClientNetworking.requestTargetUnshare(box.player().uuid());
                    ShulkerVerifierClient.removeSharedByPlayer(box.player().uuid());
                }
                return true;
            }
        }
        return super.method_25402(click, doubleClick);
    }

    @Environment(EnvType.CLIENT)
    private record EntryBox(ShulkerVerifierClient.SharedPlayer player, int x, int y, int width, int height) {
        /**
         * Both edges are inclusive, so the box spans width+1 by height+1 pixels.
         */
        boolean contains(double mx, double my) {
            return mx >= x && mx <= x + width
                    && my >= y && my <= y + height;
        }
    }

    @Environment(EnvType.CLIENT)
    public enum Mode {
        SHARED_WITH("Shared With"),
        SHARING_WITH_ME("Sharing With Me");

        private final String title;

        Mode(String title) {
            this.title = title;
        }

        public String title() {
            return title;
        }
    }
}
