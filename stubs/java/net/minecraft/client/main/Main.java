// The game stand-in (Minecraft's part): an integrated server with the overworld and its players, one client with the
// local player "Steve", and a console that reads one command a line and prints what the game would show.
package net.minecraft.client.main;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import fi.dy.masa.litematica.config.Configs;
import fi.dy.masa.litematica.materials.MaterialListHudRenderer;
import fi.dy.masa.litematica.world.SchematicWorldHandler;
import fi.dy.masa.litematica.world.WorldSchematic;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import me.aleksilassila.litematica.printer.Printer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.client.player.ClientPlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.impl.launch.knot.Knot;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_2246;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2248;
import net.minecraft.class_2281;
import net.minecraft.class_243;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2480;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2627;
import net.minecraft.class_2680;
import net.minecraft.class_2745;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_3965;
import net.minecraft.class_7923;
import net.minecraft.class_9288;
import net.minecraft.class_9334;
import net.minecraft.client.render.RenderConsole;
import net.minecraft.server.MinecraftServer;

public final class Main {
    private static final List<String> OUTPUT = new ArrayList<>();
    private static MinecraftServer server;
    private static class_310 client;
    private static class_3222 steve;
    private static int mouseX;
    private static int mouseY;

    private Main() {
    }

    /**
     * Reads console commands from standard input until end of input or a "quit" line, instead of
     * parsing launch options and opening a window as the game's Main does.
     */
    public static void main(String[] args) throws Exception {
        start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            run(line);
        }
    }

    public static void print(String line) {
        System.out.println(line);
    }

    public static synchronized List<String> run(String... lines) {
        start();
        int from = OUTPUT.size();
        for (String line : lines) {
            try {
                execute(line.trim());
            } catch (RuntimeException e) {
                print("Error: " + e);
            }
        }
        return new ArrayList<>(OUTPUT.subList(from, OUTPUT.size()));
    }

    private static synchronized void start() {
        if (server != null) {
            return;
        }
        PrintStream original = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            private final ByteArrayOutputStream line = new ByteArrayOutputStream();

            @Override
            public void write(int b) {
                original.write(b);
                if (b == '\n') {
                    OUTPUT.add(line.toString(StandardCharsets.UTF_8));
                    line.reset();
                } else if (b != '\r') {
                    line.write(b);
                }
            }
        }, true, StandardCharsets.UTF_8));
        class_1802.bootstrap();
        server = new MinecraftServer();
        client = class_310.method_1551();
        Knot.invokeEntrypoints("main");
        CommandRegistrationCallback.EVENT.invoker().register(server.getCommandDispatcher(), null, class_2170.class_5364.field_25421);
        Knot.invokeEntrypoints("client");
        steve = join("Steve", true);
        client.joinWorld(steve);
    }

    private static void execute(String line) {
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        String[] a = line.split("\\s+");
        class_3218 world = server.getOverworld();
        if (line.startsWith("/")) {
            command(new class_2168(server, steve), line.substring(1));
            return;
        }
        switch (a[0]) {
            case "join" -> join(a[1], false);
            case "leave" -> leave(a[1]);
            case "as" -> {
                class_3222 player = online(a[1]);
                if (player != null) {
                    command(new class_2168(server, player), line.substring(line.indexOf('/') + 1));
                }
            }
            case "console" -> command(new class_2168(server, null), line.substring(line.indexOf('/') + 1));
            case "setblock" -> {
                class_2680 state = block(a[4]).method_9564();
                class_2350 facing = a.length > 5 ? class_2350.byName(a[5]) : null;
                if (facing != null && state.method_28498(class_2281.field_10768)) {
                    state = state.with(class_2281.field_10768, facing);
                }
                if (facing != null && state.method_28498(class_2480.field_11496)) {
                    state = state.with(class_2480.field_11496, facing);
                }
                if (a.length > 6 && state.method_28498(class_2281.field_10770)) {
                    state = state.with(class_2281.field_10770, class_2745.byName(a[6]));
                }
                world.setBlock(pos(a, 1), state);
                print("Set " + pos(a, 1).method_23854() + " to " + state);
            }
            case "put" -> {
                if (world.method_8321(pos(a, 1)) instanceof class_1263 inventory) {
                    inventory.method_5447(Integer.parseInt(a[4]), new class_1799(item(a[5]), Integer.parseInt(a[6])));
                    print("Put " + inventory.method_5438(Integer.parseInt(a[4])) + " in slot " + a[4] + " at " + pos(a, 1).method_23854());
                } else {
                    print("No container at " + pos(a, 1).method_23854());
                }
            }
            case "contents" -> {
                if (world.method_8321(pos(a, 1)) instanceof class_1263 inventory) {
                    printSlots(pos(a, 1).method_23854() + ":", inventory);
                } else {
                    print("No container at " + pos(a, 1).method_23854());
                }
            }
            case "give" -> {
                class_1799 stack = new class_1799(item(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 1);
                String given = stack.toString();
                steve.method_31548().insertStack(stack);
                print("Gave " + given + (stack.method_7960() ? "" : ", " + stack.method_7947() + " did not fit"));
            }
            case "slot" -> steve.method_31548().setSelectedSlot(Integer.parseInt(a[1]));
            case "inv" -> printSlots("Inventory of Steve (selected " + steve.method_31548().method_67532() + "):", steve.method_31548());
            case "use" -> {
                class_2338 pos = pos(a, 1);
                class_3965 hit = new class_3965(class_243.method_24953(pos), class_2350.byName(a[4]), pos, false);
                print("Use " + pos.method_23854() + " " + a[4] + ": " + (client.field_1761.method_2896(client.field_1724, class_1268.field_5808, hit) == class_1269.field_5811 ? "pass" : "success"));
            }
            case "break" -> breakBlock(pos(a, 1));
            case "look" -> look(pos(a, 1));
            case "pick" -> {
                client.method_1511();
                print("Holding " + steve.method_6047() + " in slot " + steve.method_31548().method_67532());
            }
            case "key" -> key(a[1]);
            case "tick" -> {
                for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) {
                    tick();
                }
            }
            case "screen" -> {
                if (client.field_1755 == null) {
                    print("No screen open");
                } else {
                    class_332 context = new class_332(client);
                    client.field_1755.method_25394(context, mouseX, mouseY, 0f);
                    print("Screen " + client.field_1755.getClass().getSimpleName() + ":");
                    context.lines().forEach(drawn -> print("  " + drawn));
                }
            }
            case "click" -> {
                mouseX = Integer.parseInt(a[1]);
                mouseY = Integer.parseInt(a[2]);
                boolean taken = client.field_1755 != null && client.field_1755.method_25402(new class_11909(mouseX, mouseY, a.length > 3 ? Integer.parseInt(a[3]) : 0), false);
                print("Click " + mouseX + " " + mouseY + (taken ? " taken" : " not taken"));
            }
            case "guiscale" -> {
                client.method_22683().setScaleFactor(Integer.parseInt(a[1]));
                client.method_1507(client.field_1755);
            }
            case "size" -> {
                client.method_22683().setScaledSize(Integer.parseInt(a[1]), Integer.parseInt(a[2]));
                client.method_1507(client.field_1755);
            }
            case "render" -> RenderConsole.render(client.field_1687).forEach(Main::print);
            case "chunk" -> {
                world.setChunkLoaded(Integer.parseInt(a[2]), Integer.parseInt(a[3]), a[1].equals("load"));
                print("Chunk " + a[2] + " " + a[3] + (a[1].equals("load") ? " loaded" : " unloaded"));
            }
            case "creative" -> steve.method_31549().field_7477 = a[1].equals("on");
            case "easyplace" -> Configs.Generic.EASY_PLACE_MODE.setBooleanValue(a[1].equals("on"));
            case "highlight" -> Configs.Generic.HIGHLIGHT_BLOCK_IN_INV.setBooleanValue(a[1].equals("on"));
            case "lookat" -> MaterialListHudRenderer.lastLookedAtBlocksItem = a[1].equals("none") ? class_1799.field_8037 : new class_1799(item(a[1]));
            case "schematic" -> ((WorldSchematic) SchematicWorldHandler.getSchematicWorld()).setBlock(pos(a, 1), block(a[4]).method_9564());
            case "printer" -> Printer.enabled = a[1].equals("on");
            default -> print("Unknown console command: " + a[0]);
        }
    }

    private static class_3222 join(String name, boolean local) {
        if (online(name, false) != null) {
            print(name + " is already online");
            return null;
        }
        class_3222 player = new class_3222(server.getOverworld(), name, local);
        server.knownPlayers().put(name, player.method_5667());
        server.method_3760().players().put(player.method_5667(), player);
        print(name + " joined the game");
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_3244(player), payload -> ServerPlayNetworking.send(player, payload), server);
        return player;
    }

    private static void leave(String name) {
        class_3222 player = online(name);
        if (player == steve) {
            print("Steve is the local player and cannot leave");
        } else if (player != null) {
            ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_3244(player), server);
            server.method_3760().players().remove(player.method_5667());
            print(name + " left the game");
        }
    }

    private static class_3222 online(String name) {
        return online(name, true);
    }

    private static class_3222 online(String name, boolean report) {
        for (class_3222 player : server.method_3760().players().values()) {
            if (player.method_5477().getString().equalsIgnoreCase(name)) {
                return player;
            }
        }
        if (report) {
            print(name + " is not online");
        }
        return null;
    }

    private static void command(class_2168 source, String command) {
        try {
            server.getCommandDispatcher().execute(command, source);
        } catch (CommandSyntaxException e) {
            source.method_9226(() -> class_2561.method_43470(e.getMessage()), false);
        }
    }

    /**
     * Server and client work run one after the other on this thread, while in the game the
     * integrated server ticks on its own thread.
     */
    private static void tick() {
        server.runTasks();
        client.runTasks();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        Printer.tick(client);
        class_304.releaseAll();
        server.getOverworld().tickTime();
        for (class_3222 player : server.method_3760().players().values()) {
            player.field_6012++;
        }
        client.field_1724.field_6012++;
    }

    private static void key(String name) {
        int code = switch (name) {
            case "esc" -> 256;
            case "enter" -> 257;
            case "use" -> -1;
            default -> name.startsWith("kp") ? 320 + Integer.parseInt(name.substring(2)) : Character.toUpperCase(name.charAt(0));
        };
        if (client.field_1755 != null && code != -1) {
            boolean taken = client.field_1755.method_25404(new class_11908(code, 0, 0));
            print("Key " + name + (taken ? " taken by the screen" : " not taken by the screen"));
        } else if (!(code == -1 ? class_304.press(class_3675.class_307.field_1672, 1) : class_304.press(class_3675.class_307.field_1668, code))) {
            print("No key binding on " + name);
        }
    }

    private static void breakBlock(class_2338 pos) {
        class_3218 world = server.getOverworld();
        class_2680 state = world.method_8320(pos);
        if (state.isAir()) {
            print("Nothing to break at " + pos.method_23854());
            return;
        }
        class_2586 blockEntity = world.method_8321(pos);
        // Always one plain stack of the block's item, where the game would roll the block's loot
        // table.
        class_1799 drop = state.method_26204().method_8389().method_7854();
        if (blockEntity instanceof class_2627 shulker) {
            List<class_1799> stacks = new ArrayList<>();
            for (int i = 0; i < shulker.method_5439(); i++) {
                stacks.add(shulker.method_5438(i));
            }
            drop.method_57379(class_9334.field_49622, class_9288.method_57493(stacks));
        }
        world.setBlock(pos, class_2246.field_10124.method_9564());
        if (state.method_28498(class_2281.field_10770) && state.method_11654(class_2281.field_10770) != class_2745.field_12569) {
            class_2350 facing = state.method_11654(class_2281.field_10768);
            class_2338 other = pos.method_10093(state.method_11654(class_2281.field_10770) == class_2745.field_12574 ? facing.method_10170() : facing.method_10160());
            if (world.method_8320(other).method_28498(class_2281.field_10770)) {
                world.setBlock(other, world.method_8320(other).with(class_2281.field_10770, class_2745.field_12569));
            }
        }
        ClientPlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(client.field_1687, client.field_1724, pos, state);
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(world, steve, pos, state, blockEntity);
        // The drop goes straight into Steve's inventory, where the game would drop an item entity
        // in the world.
        steve.method_31548().insertStack(drop);
        print("Broke " + state.method_26204() + " at " + pos.method_23854());
    }

    private static void look(class_2338 target) {
        double dx = target.method_10263() + 0.5 - steve.method_23317();
        double dz = target.method_10260() + 0.5 - steve.method_23321();
        // Only the four horizontal directions come out, picked by the larger of the x and z
        // offsets, while a player in the game has free yaw and pitch.
        class_2350 facing = Math.abs(dx) > Math.abs(dz) ? (dx > 0 ? class_2350.field_11034 : class_2350.field_11039) : (dz > 0 ? class_2350.field_11035 : class_2350.field_11043);
        steve.setFacing(facing);
        client.field_1724.setFacing(facing);
        // Sets the crosshair target at once, while the game recomputes it every frame by a raycast
        // from the camera.
        client.field_1765 = new class_3965(class_243.method_24953(target), facing.method_10153(), target, false);
        print("Looking at " + target.method_23854() + " facing " + facing);
    }

    private static void printSlots(String title, class_1263 inventory) {
        print(title);
        for (int i = 0; i < inventory.method_5439(); i++) {
            if (!inventory.method_5438(i).method_7960()) {
                print("  slot " + i + ": " + inventory.method_5438(i));
            }
        }
    }

    private static class_2338 pos(String[] a, int from) {
        return new class_2338(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }

    private static class_2248 block(String id) {
        class_2248 block = class_7923.field_41175.get(id);
        if (block == null) {
            throw new IllegalArgumentException("Unknown block " + id);
        }
        return block;
    }

    private static class_1792 item(String id) {
        class_1792 item = class_7923.field_41178.get(id);
        if (item == null) {
            throw new IllegalArgumentException("Unknown item " + id);
        }
        return item;
    }
}
