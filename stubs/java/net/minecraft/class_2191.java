// Stand-in for Minecraft's GameProfileArgumentType (yarn net.minecraft.command.argument.GameProfileArgumentType):
// a player name, resolved against the players who joined this game, online or not.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class class_2191 implements ArgumentType<String> {
    public static class_2191 method_9329() {
        return new class_2191();
    }

    public static Collection<class_11560> method_9330(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        String wanted = context.getArgument(name, String.class);
        for (Map.Entry<String, UUID> known : context.getSource().method_9211().knownPlayers().entrySet()) {
            if (known.getKey().equalsIgnoreCase(wanted)) {
                return List.of(new class_11560(known.getValue(), known.getKey()));
            }
        }
        throw new CommandSyntaxException("Unknown player");
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        // Reads only a plain name; Minecraft's version also accepts entity selectors such as @a.
        String name = reader.readUnquotedString();
        if (name.isEmpty()) {
            throw new CommandSyntaxException("Expected a player name");
        }
        return name;
    }
}
