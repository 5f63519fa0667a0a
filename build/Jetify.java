/*
 * Rewrites old Android support library class names to their androidx names inside compiled class
 * files, in place. main walks the folder given as the first argument, recursing into subfolders,
 * and passes each .class file through rewrite. rewrite copies the constant pool entry by entry,
 * changes only the UTF-8 text entries that mention android/support/, and copies the rest of the
 * file unchanged.
 */
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/**
 * Build step: SmartRefreshLayout's classes (its kernel and classic header) name the old Android support
 * library, which the registry doesn't serve. This rewrites those names in the constant pools of
 * the class files under the given folder to their androidx names.
 * Usage: java build/Jetify.java DIR
 */
public class Jetify {
    /**
     * Pairs are applied in order, so the specific ViewPager entry has to come before the general
     * v4/view prefix; otherwise android/support/v4/view/ViewPager would become
     * androidx/core/view/ViewPager.
     */
    private static final String[][] NAMES = {
            {"android/support/annotation/", "androidx/annotation/"},
            {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
            {"android/support/v4/view/", "androidx/core/view/"},
            {"android/support/v4/widget/", "androidx/core/widget/"},
            {"android/support/v4/content/", "androidx/core/content/"},
            {"android/support/v4/app/", "androidx/fragment/app/"},
            {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
            {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
            {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
    };

    public static void main(String[] args) throws IOException {
        try (Stream<Path> files = Files.walk(Path.of(args[0]))) {
            files.filter(p -> p.toString().endsWith(".class")).forEach(p -> {
                try {
                    Files.write(p, rewrite(Files.readAllBytes(p)));
                } catch (IOException e) {
                    // forEach accepts no checked exceptions, so a read or write failure is
                    // rethrown unchecked and ends the walk.
                    throw new UncheckedIOException(e);
                }
            });
        }
    }

    private static byte[] rewrite(byte[] data) {
        ByteBuffer in = ByteBuffer.wrap(data);
        // Twice the input size leaves room for replacements that make names longer.
        ByteBuffer out = ByteBuffer.allocate(data.length * 2);
        out.put(data, 0, 10);
        in.position(10);
        // The header is the magic number, minor version and major version, followed by the pool
        // count at offset 8; pool indices run from 1 to count minus 1.
        int count = Short.toUnsignedInt(in.getShort(8));
        for (int k = 1; k < count; k++) {
            int tag = in.get();
            out.put((byte) tag);
            if (tag == 1) {
                byte[] text = new byte[Short.toUnsignedInt(in.getShort())];
                in.get(text);
                String name = new String(text, StandardCharsets.UTF_8);
                if (name.contains("android/support/")) {
                    for (String[] pair : NAMES) {
                        // Descriptors and signatures carry the names too, e.g.
                        // Landroid/support/v4/view/ViewCompat; becomes
                        // Landroidx/core/view/ViewCompat;.
                        name = name.replace(pair[0], pair[1]);
                    }
                    text = name.getBytes(StandardCharsets.UTF_8);
                }
                out.putShort((short) text.length).put(text);
                continue;
            }
            int size = switch (tag) {
                case 7, 8, 16, 19, 20 -> 2;
                case 15 -> 3;
                case 5, 6 -> 8;
                default -> 4;
            };
            byte[] rest = new byte[size];
            in.get(rest);
            out.put(rest);
            // Long and double entries take two pool slots, so the index skips one.
            if (tag == 5 || tag == 6) {
                k++;
            }
        }
        // The pool keeps its entry count and indices, so everything after it, which refers to
        // entries by index, is copied as is.
        out.put(data, in.position(), data.length - in.position());
        byte[] result = new byte[out.position()];
        out.flip().get(result);
        return result;
    }
}
