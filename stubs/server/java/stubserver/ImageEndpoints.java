/*
 * Stand-in for the image host, img.example: each image URL that the stand-in data names (ads.json's
 * icons) is served as a generated PNG, 96 x 96 pixels, of one colour computed from its path.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class ImageEndpoints {
    static final int SIZE = 96;
    private static final Pattern IMAGE_URL = Pattern.compile("http://img\\.example(/[^\"\\s]+)");

    private ImageEndpoints() {
    }

    static void register(StubServer server) {
        try (InputStream in = ImageEndpoints.class.getResourceAsStream("ads.json")) {
            Matcher m = IMAGE_URL.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            while (m.find()) {
                server.on("img.example" + m.group(1), request ->
                        new StubServer.Response(200, "image/png", png(SIZE, SIZE, request.path.hashCode())));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A PNG of one RGB colour: 8-bit truecolour rows, each with filter byte 0. */
    static byte[] png(int width, int height, int rgb) throws IOException {
        byte[] rows = new byte[height * (1 + width * 3)];
        for (int i = 0; i < rows.length; i++) {
            int col = i % (1 + width * 3);
            rows[i] = col == 0 ? 0 : (byte) (rgb >> (8 * (2 - (col - 1) % 3)));
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream zip = new DeflaterOutputStream(idat)) {
            zip.write(rows);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height)
                .put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(typeBytes);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
