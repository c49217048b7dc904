package unnamed;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;

/**
 * Static helpers for hex text, byte order, streams, files and XML attributes.
 */
public final class HexParser {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private HexParser() {
    }

    /** Parses hex digits (no "0x"); 16 digits wrap to 64 bits, so "ffffffffffffffff" is -1. */
    public static long parseHex(String s) {
        return Long.parseUnsignedLong(s, 16);
    }

    /** Parses one or two hex digits, wrapping to a signed byte. */
    public static byte parseHexByte(String s) {
        return (byte) parseHex(s);
    }

    /** Parses up to four hex digits, wrapping to a signed short. */
    public static short parseHexShort(String s) {
        return (short) parseHex(s);
    }

    /** Hex text to bytes, two digits per byte, high digit first. */
    public static byte[] parseHexBytes(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    public static long reverseBytes(long value) {
        return Long.reverseBytes(value);
    }

    public static int swapBytes(int value) {
        return Integer.reverseBytes(value);
    }

    public static short swapBytes(short value) {
        return Short.reverseBytes(value);
    }

    /** The 8 bytes of the value, most significant first. */
    public static byte[] toBytes(long value) {
        byte[] b = new byte[8];
        for (int i = 7; i >= 0; i--) {
            b[i] = (byte) value;
            value >>= 8;
        }
        return b;
    }

    /** The 2 bytes of the value, most significant first. */
    public static byte[] toBytes(short value) {
        return new byte[] {(byte) (value >> 8), (byte) value};
    }

    /** Two hex digits per byte, in array order. */
    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(highNibbleChar(b)).append(lowNibbleChar(b));
        }
        return sb.toString();
    }

    public static char highNibbleChar(byte b) {
        return DIGITS[(b >> 4) & 0xf];
    }

    public static char lowNibbleChar(byte b) {
        return DIGITS[b & 0xf];
    }

    /** Replaces the characters from start to end of s with text. */
    public static String replaceRange(String s, int start, int end, String text) {
        return s.substring(0, start) + text + s.substring(end);
    }

    /** First index of pattern in text, or -1; works through charAt so any CharSequence will do. */
    public static int indexOf(CharSequence text, CharSequence pattern) {
        int n = pattern.length();
        for (int i = 0; i + n <= text.length(); i++) {
            int j = 0;
            while (j < n && text.charAt(i + j) == pattern.charAt(j)) {
                j++;
            }
            if (j == n) {
                return i;
            }
        }
        return -1;
    }

    /** Returns ` name="value"` with the value XML-escaped; a null value gives an empty one. */
    public static String xmlAttribute(String name, String value) {
        StringBuilder sb = new StringBuilder(" ").append(name).append("=\"");
        if (value != null) {
            for (int i = 0; i < value.length(); i++) {
                char c = value.charAt(i);
                switch (c) {
                    case '&': sb.append("&amp;"); break;
                    case '<': sb.append("&lt;"); break;
                    case '>': sb.append("&gt;"); break;
                    case '"': sb.append("&quot;"); break;
                    default: sb.append(c);
                }
            }
        }
        return sb.append('"').toString();
    }

    /** Turns the escapes \n \t \r \0 \\ \" \' and \\uXXXX into their characters. */
    public static String unescape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                c = s.charAt(++i);
                switch (c) {
                    case 'n': c = '\n'; break;
                    case 't': c = '\t'; break;
                    case 'r': c = '\r'; break;
                    case '0': c = '\0'; break;
                    case 'u':
                        c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                        i += 4;
                        break;
                    default: break;
                }
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /** Fills the whole array or throws EOFException. */
    public static void readFully(DataInputStream in, byte[] b) throws IOException {
        in.readFully(b);
    }

    /** Reads a one-byte unsigned length, then that many bytes. */
    public static byte[] readPrefixed(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readUnsignedByte()];
        in.readFully(b);
        return b;
    }

    public static String stackTraceToString(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    /** A Mac OSType: four ASCII characters packed big-endian. */
    public static int fourCharCode(String s) {
        int code = 0;
        for (int i = 0; i < 4; i++) {
            code = (code << 8) | (s.charAt(i) & 0xff);
        }
        return code;
    }

    public static Icon iconFor(File f) {
        return FileSystemView.getFileSystemView().getSystemIcon(f);
    }

    public static String readFileText(File f) throws IOException {
        return new String(readFile(f), StandardCharsets.UTF_8);
    }

    public static void writeFile(File f, String text) throws IOException {
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    public static String[] readLines(File f) throws IOException {
        return Files.readAllLines(f.toPath(), StandardCharsets.UTF_8).toArray(new String[0]);
    }

    public static byte[] readFile(File f) throws IOException {
        return Files.readAllBytes(f.toPath());
    }

    /** A 16-byte digest of the text. */
    public static byte[] keyBytes(String s) {
        try {
            return MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean regionEquals(byte[] a, int aOff, byte[] b, int bOff, int len) {
        for (int i = 0; i < len; i++) {
            if (a[aOff + i] != b[bOff + i]) {
                return false;
            }
        }
        return true;
    }
}
