// Stand-in for Minecraft's PacketByteBuf (yarn net.minecraft.network.PacketByteBuf): a growable byte buffer that really
// writes and reads var ints, strings, booleans, ints, UUIDs, block positions and identifiers.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public class class_2540 {
    private byte[] bytes = new byte[64];
    private int writeIndex;
    private int readIndex;

    private void writeByte(int b) {
        if (writeIndex == bytes.length) {
            bytes = Arrays.copyOf(bytes, bytes.length * 2);
        }
        bytes[writeIndex++] = (byte) b;
    }

    private int readByte() {
        if (readIndex >= writeIndex) {
            throw new IndexOutOfBoundsException("Packet ended early");
        }
        return bytes[readIndex++];
    }

    public class_2540 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    /**
     * There is no five-byte limit here, while Minecraft throws when a var int runs past five
     * bytes.
     */
    public int method_10816() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            int b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }

    public class_2540 writeInt(int value) {
        for (int shift = 24; shift >= 0; shift -= 8) {
            writeByte(value >> shift);
        }
        return this;
    }

    public int readInt() {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value = value << 8 | readByte() & 0xFF;
        }
        return value;
    }

    public class_2540 method_52964(boolean value) {
        writeByte(value ? 1 : 0);
        return this;
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public class_2540 method_10814(String value) {
        byte[] utf8 = value.getBytes(StandardCharsets.UTF_8);
        method_10804(utf8.length);
        for (byte b : utf8) {
            writeByte(b);
        }
        return this;
    }

    /**
     * Minecraft checks the encoded byte length before decoding and throws a DecoderException,
     * while this stub decodes first and throws IllegalStateException for an overlong string.
     */
    public String method_10800(int maxLength) {
        int length = method_10816();
        String value = new String(bytes, readIndex, length, StandardCharsets.UTF_8);
        readIndex += length;
        if (value.length() > maxLength) {
            throw new IllegalStateException("String longer than " + maxLength + ": " + value);
        }
        return value;
    }

    /**
     * Minecraft writes a UUID as two longs, while this stub writes its text form.
     */
    public class_2540 method_10797(UUID uuid) {
        method_10814(uuid.toString());
        return this;
    }

    public UUID method_10790() {
        return UUID.fromString(method_10800(36));
    }

    /**
     * Minecraft packs a position into one long, while this stub writes three ints.
     */
    public class_2540 method_10807(class_2338 pos) {
        writeInt(pos.method_10263()).writeInt(pos.method_10264()).writeInt(pos.method_10260());
        return this;
    }

    public class_2338 method_10811() {
        return new class_2338(readInt(), readInt(), readInt());
    }

    public class_2540 method_10812(class_2960 id) {
        return method_10814(id.toString());
    }

    public class_2960 method_10810() {
        return class_2960.parse(method_10800(32767));
    }
}
