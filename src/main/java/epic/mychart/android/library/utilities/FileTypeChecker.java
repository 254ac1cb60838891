package epic.mychart.android.library.utilities;

import epic.mychart.android.library.customobjects.AttachmentSource;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Checks a file's content against the signatures ("magic numbers") of file types, so a file whose
 * name claims a type it does not have can be refused.
 */
public final class FileTypeChecker {

    /** A byte sequence found at an offset from the start of a file. */
    private static final class Signature {
        final int offset;
        final byte[] bytes;

        Signature(int offset, byte[] bytes) {
            this.offset = offset;
            this.bytes = bytes;
        }

        boolean matches(byte[] header, int length) {
            if (offset + bytes.length > length) {
                return false;
            }
            for (int i = 0; i < bytes.length; i++) {
                if (header[offset + i] != bytes[i]) {
                    return false;
                }
            }
            return true;
        }
    }

    private static final int HEADER_LENGTH = 16;
    private static final Map<String, List<Signature>> SIGNATURES = new HashMap<>();

    static {
        List<Signature> jpeg = Collections.singletonList(new Signature(0, bytes(0xFF, 0xD8, 0xFF)));
        SIGNATURES.put("jpg", jpeg);
        SIGNATURES.put("jpeg", jpeg);
        SIGNATURES.put("png", Collections.singletonList(new Signature(0, bytes(0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A))));
        List<Signature> bmp = Collections.singletonList(new Signature(0, ascii("BM")));
        SIGNATURES.put("bmp", bmp);
        SIGNATURES.put("bmpf", bmp);
        SIGNATURES.put("gif", Collections.singletonList(new Signature(0, ascii("GIF8"))));
        SIGNATURES.put("pdf", Collections.singletonList(new Signature(0, ascii("%PDF"))));
        // ISO base media files (MP4, 3GP, QuickTime) name a box type at offset 4.
        List<Signature> isoMedia = Collections.singletonList(new Signature(4, ascii("ftyp")));
        SIGNATURES.put("mp4", isoMedia);
        SIGNATURES.put("3gp", isoMedia);
        SIGNATURES.put("3gpp", isoMedia);
        SIGNATURES.put("heic", isoMedia);
        SIGNATURES.put("mov", Arrays.asList(new Signature(4, ascii("ftyp")), new Signature(4, ascii("moov")),
                new Signature(4, ascii("mdat")), new Signature(4, ascii("wide")), new Signature(4, ascii("free"))));
    }

    private FileTypeChecker() { }

    /** Whether the content matches a signature of the type its own extension names. */
    public static boolean hasKnownSignature(AttachmentSource source) {
        return matchesAnySignature(source, Collections.singletonList(source.getExtension()));
    }

    /** Whether the content matches a signature of any of the types with these extensions. */
    public static boolean matchesAnySignature(AttachmentSource source, List<String> extensions) {
        if (extensions == null || extensions.isEmpty()) {
            return false;
        }
        byte[] header = new byte[HEADER_LENGTH];
        int length;
        try (InputStream in = source.openInputStream()) {
            length = 0;
            int read;
            while (length < HEADER_LENGTH && (read = in.read(header, length, HEADER_LENGTH - length)) != -1) {
                length += read;
            }
        } catch (IOException e) {
            return false;
        }
        for (String extension : extensions) {
            List<Signature> signatures = extension == null ? null : SIGNATURES.get(extension.toLowerCase(Locale.US));
            if (signatures == null) {
                continue;
            }
            for (Signature signature : signatures) {
                if (signature.matches(header, length)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }
}
