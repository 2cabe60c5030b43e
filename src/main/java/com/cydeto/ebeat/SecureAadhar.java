/*
 * Turns the decimal QR text into bytes with BigInteger, decompresses them, splits the leading
 * fields on the delimiter byte and keeps a masked id, the name, the year of birth, the gender and
 * the care-of. parse sets the public fields only after every check passes, and the constructor
 * catches any exception, so a bad code leaves the defaults from the field initialisers. decompress
 * and textFields are static helpers with no shared state.
 */
package com.cydeto.ebeat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * Reads the Secure QR code printed on newer Aadhaar cards. The QR text is one big decimal number;
 * its bytes are compressed, and unpacked they hold text fields separated by the byte 255, followed
 * by the photo and the digital signature:
 * [version,] email/mobile indicator, reference id, name, date of birth, gender, care of, district,
 * landmark, house, location, pin code, post office, state, street, sub district, village/town/city.
 * A version field ("V2", "V3", ...) is present on newer codes; the oldest have none.
 * The reference id starts with the last 4 digits of the Aadhaar number.
 * The fields are always set: type is "unknown" and statusText "✗" when the text is not such a
 * code, else type is the code version and statusText "✓". The signature is not checked against
 * UIDAI's certificate, which the app does not carry.
 */
public class SecureAadhar {
    private static final int DELIMITER = 255;
    /**
     * The number of fields after the optional version. parse needs all of them, even though it
     * reads only five.
     */
    private static final int TEXT_FIELDS = 16;
    /**
     * Care-of values start with the relation, e.g. "S/O: Ramesh" or "C/O Ramesh".
     */
    private static final Pattern CARE_OF_PREFIX = Pattern.compile("^\\s*[SDWC]\\s*/\\s*O\\s*:?\\s*", Pattern.CASE_INSENSITIVE);
    /**
     * Used with matches(), so the whole string must be digits.
     */
    private static final Pattern DIGITS = Pattern.compile("\\d+");

    public String type = "unknown";
    public String statusText = "✗";
    /**
     * Masked id: eight X's followed by the first four digits of the reference id, so a reference
     * id starting "1234" gives "XXXXXXXX1234".
     */
    public String uid = "";
    public String name = "";
    public String gender = "";
    public String yob = "";
    public String co = "";

    public SecureAadhar(String qrText) {
        try {
            parse(qrText);
        } catch (Exception e) {
            // parse assigns the data fields only after all of its checks, so an exception during
            // decompression or splitting leaves them at their defaults.
            type = "unknown";
            statusText = "✗";
        }
    }

    private void parse(String qrText) throws IOException {
        if (qrText == null || !DIGITS.matcher(qrText.trim()).matches()) {
            return;
        }
        // BigInteger gives the number's big-endian bytes, with a leading 0 sign byte when the top
        // bit is set; decompress skips that byte.
        byte[] compressed = new BigInteger(qrText.trim()).toByteArray();
        ArrayList<String> fields = textFields(decompress(compressed));

        String version = "V1";
        int first = 0;
        // A first field such as "V2" is the version and shifts every later index by one; without
        // it the code counts as V1.
        if (!fields.isEmpty() && fields.get(0).matches("V\\d+")) {
            version = fields.get(0);
            first = 1;
        }
        // A V2 code needs at least 17 fields and a V1 code needs 16; shorter codes are rejected.
        if (fields.size() < first + TEXT_FIELDS) {
            return;
        }
        // The index first+1 skips the email/mobile indicator field.
        String referenceId = fields.get(first + 1);
        String holderName = fields.get(first + 2).trim();
        String birthDate = fields.get(first + 3).trim();
        String sex = fields.get(first + 4).trim().toUpperCase();
        String careOf = fields.get(first + 5);

        // The last four characters of the birth date must be digits, so "01-01-1950" passes and
        // gives yob "1950".
        if (referenceId.length() < 4 || !DIGITS.matcher(referenceId.substring(0, 4)).matches()
                || holderName.isEmpty() || birthDate.length() < 4
                || !DIGITS.matcher(birthDate.substring(birthDate.length() - 4)).matches()) {
            return;
        }
        // M and F are kept, T and O both become O, and any other value rejects the whole code.
        switch (sex) {
            case "M":
            case "F":
                break;
            case "T":
            case "O":
                sex = "O";
                break;
            default:
                return;
        }

        uid = "XXXXXXXX" + referenceId.substring(0, 4);
        name = holderName;
        yob = birthDate.substring(birthDate.length() - 4);
        gender = sex;
        Matcher prefix = CARE_OF_PREFIX.matcher(careOf);
        // Only the first relation prefix is removed, so "S/O: X" becomes "X"; a value without a
        // prefix is only trimmed.
        co = prefix.replaceFirst("").trim();
        type = version;
        statusText = "✓";
    }

    /**
     * Codes are gzip streams; a plain zlib stream is read too.
     */
    private static byte[] decompress(byte[] data) throws IOException {
        // A single leading zero byte is dropped, which is the sign byte BigInteger may add, unless
        // it is the only byte.
        int offset = data.length > 1 && data[0] == 0 ? 1 : 0;
        ByteArrayInputStream raw = new ByteArrayInputStream(data, offset, data.length - offset);
        // 0x1F 0x8B is the gzip magic number; without it the bytes are read as a zlib stream.
        boolean gzip = data.length > offset + 1 && (data[offset] & 0xFF) == 0x1F && (data[offset + 1] & 0xFF) == 0x8B;
        // The stream is closed by try-with-resources, and decompression errors propagate to the
        // constructor's catch.
        try (InputStream in = gzip ? new GZIPInputStream(raw) : new InflaterInputStream(raw)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }

    /**
     * The text fields ahead of the photo: at most the version plus the sixteen text fields, since
     * the photo and signature bytes may contain the delimiter too.
     */
    private static ArrayList<String> textFields(byte[] data) {
        ArrayList<String> fields = new ArrayList<>();
        int start = 0;
        // A field is added only when its delimiter is found, so bytes after the last delimiter
        // never form a field; the loop stops at seventeen fields.
        for (int i = 0; i < data.length && fields.size() < TEXT_FIELDS + 1; i++) {
            if ((data[i] & 0xFF) == DELIMITER) {
                // ISO-8859-1 maps each byte to exactly one char, so no byte sequence can fail to
                // decode.
                fields.add(new String(data, start, i - start, StandardCharsets.ISO_8859_1));
                start = i + 1;
            }
        }
        return fields;
    }
}
