// Stand-in for an obfuscated library helper that finds the `meta` table of an OpenType font.
package kotlin.reflect;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Reads OpenType table records. */
public final class v_2 {
    public static ByteBuffer metaTable(ByteBuffer font) throws IOException {
        ByteBuffer b = font.duplicate().order(ByteOrder.BIG_ENDIAN);
        int tables = b.getShort(4) & 0xFFFF;
        for (int i = 0; i < tables; i++) {
            int record = 12 + 16 * i;
            if (b.getInt(record) == 0x6D657461) {
                int offset = b.getInt(record + 8);
                b.limit(offset + b.getInt(record + 12)).position(offset);
                return b.slice().asReadOnlyBuffer();
            }
        }
        throw new IOException("Cannot read metadata.");
    }
}
