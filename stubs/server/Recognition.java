/*
 * Part of the backend stand-in (see BackendServer), which stands in for the app's backend: the face compare, OCR and
 * ID-card OCR the kit sends to a cloud. Rules: OCR answers the text lines stored inside the image file (JPEG comment
 * segments, PNG tEXt/iTXt chunks, read as UTF-8), then the lines of a QR code that the picture's pixels show (its
 * UTF-8 content split at line breaks, read with zxing), so that what a camera shows or a crop keeps is read too;
 * ID-card OCR fills the ID-card fields from those lines of the form
 * key=value (a front needs name and idNumber, a back expiryDate); face compare scores the share of equal bits of the
 * two images' 8x8 average-luminance hashes. An image ImageIO can't decode answers 216201 (OCR) or 5006 (face compare,
 * meaning manual review).
 */
package server;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

import static java.nio.charset.StandardCharsets.UTF_8;
import static server.BackendServer.*;

final class Recognition {
    private Recognition() {
    }

    private static byte[] image(JSONObject body, String key) {
        String base64 = body.getString(key);
        return base64 == null ? new byte[0] : Base64.getMimeDecoder().decode(base64.substring(base64.indexOf(',') + 1));
    }

    static Reply faceCompare(JSONObject body) throws IOException {
        BufferedImage idCard = ImageIO.read(new ByteArrayInputStream(image(body, "idCardBase64")));
        BufferedImage face = ImageIO.read(new ByteArrayInputStream(image(body, "faceBase64")));
        if (idCard == null || face == null) {
            return fail(5006, "图片无法识别，转人工审核(5006)");
        }
        double score = 1 - Long.bitCount(averageHash(idCard) ^ averageHash(face)) / 64.0;
        JSONObject content = new JSONObject(true);
        content.put("score", score);
        content.put("info", "相似度" + Math.round(score * 100) + "%");
        return ok(content);
    }

    private static long averageHash(BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        double[] cells = new double[64];
        double mean = 0;
        for (int cell = 0; cell < 64; cell++) {
            int x0 = (cell % 8) * width / 8, x1 = Math.max(x0 + 1, (cell % 8 + 1) * width / 8);
            int y0 = (cell / 8) * height / 8, y1 = Math.max(y0 + 1, (cell / 8 + 1) * height / 8);
            double sum = 0;
            for (int y = y0; y < y1; y++) {
                for (int x = x0; x < x1; x++) {
                    int rgb = image.getRGB(x, y);
                    sum += 0.299 * ((rgb >> 16) & 0xff) + 0.587 * ((rgb >> 8) & 0xff) + 0.114 * (rgb & 0xff);
                }
            }
            cells[cell] = sum / ((x1 - x0) * (y1 - y0));
            mean += cells[cell] / 64;
        }
        long hash = 0;
        for (int cell = 0; cell < 64; cell++) {
            hash |= cells[cell] > mean ? 1L << cell : 0;
        }
        return hash;
    }

    static Reply ocr(JSONObject body) throws IOException {
        byte[] bytes = image(body, "image");
        BufferedImage picture = ImageIO.read(new ByteArrayInputStream(bytes));
        if (picture == null) {
            return fail(216201, "图片格式错误");
        }
        JSONObject content = new JSONObject(true);
        content.put("words", text(bytes, picture));
        return ok(content);
    }

    static Reply idCardOcr(JSONObject body) throws IOException {
        byte[] bytes = image(body, "image");
        BufferedImage picture = ImageIO.read(new ByteArrayInputStream(bytes));
        if (picture == null) {
            return fail(216201, "图片格式错误");
        }
        boolean front = !"back".equals(body.getString("side"));
        JSONObject content = new JSONObject(true);
        content.put("idCardSide", front ? "front" : "back");
        content.put("imageStatus", "normal");
        for (String line : text(bytes, picture)) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                JSONObject word = new JSONObject();
                word.put("words", line.substring(eq + 1).trim());
                content.put(line.substring(0, eq).trim(), word);
            }
        }
        boolean found = front ? content.containsKey("name") && content.containsKey("idNumber") : content.containsKey("expiryDate");
        return found ? ok(content) : fail(216633, "识别身份证失败");
    }

    /** The lines stored in the file, then those of a QR code that the picture shows. */
    private static List<String> text(byte[] file, BufferedImage picture) {
        List<String> lines = lines(embeddedText(file));
        int width = picture.getWidth();
        int height = picture.getHeight();
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            RGBLuminanceSource pixels = new RGBLuminanceSource(width, height, picture.getRGB(0, 0, width, height, null, 0, width));
            lines.addAll(lines(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(pixels)), hints).getText()));
        } catch (ReaderException e) {
            // no code in the picture
        }
        return lines;
    }

    /** Text stored in a JPEG (COM segments before the scan) or PNG (tEXt / uncompressed iTXt chunks). */
    private static String embeddedText(byte[] b) {
        StringBuilder text = new StringBuilder();
        if (b.length > 4 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) {
            for (int i = 2; i + 4 <= b.length && (b[i] & 0xff) == 0xFF; ) {
                int marker = b[i + 1] & 0xff, length = ((b[i + 2] & 0xff) << 8) | (b[i + 3] & 0xff);
                if (marker == 0xDA || length < 2 || i + 2 + length > b.length) {
                    break;
                }
                if (marker == 0xFE) {
                    text.append(new String(b, i + 4, length - 2, UTF_8)).append('\n');
                }
                i += 2 + length;
            }
        } else if (b.length > 8 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            for (int i = 8; i + 12 <= b.length; ) {
                int length = ((b[i] & 0xff) << 24) | ((b[i + 1] & 0xff) << 16) | ((b[i + 2] & 0xff) << 8) | (b[i + 3] & 0xff);
                if (length < 0 || i + 12 + length > b.length) {
                    break;
                }
                String type = new String(b, i + 4, 4, ISO_8859_1);
                int end = i + 8 + length;
                int keyword = indexOf(b, NUL, i + 8);
                if (type.equals("tEXt") && keyword >= 0 && keyword < end) {
                    text.append(new String(b, keyword + 1, end - keyword - 1, UTF_8)).append('\n');
                } else if (type.equals("iTXt") && keyword >= 0 && keyword + 3 < end && b[keyword + 1] == 0) {
                    int language = indexOf(b, NUL, keyword + 3);
                    int translated = language < 0 ? -1 : indexOf(b, NUL, language + 1);
                    if (translated >= 0 && translated < end) {
                        text.append(new String(b, translated + 1, end - translated - 1, UTF_8)).append('\n');
                    }
                }
                i += 12 + length;
            }
        }
        return text.toString();
    }

    private static List<String> lines(String text) {
        List<String> lines = new ArrayList<>();
        for (String line : text.split("\\r?\\n")) {
            if (!line.trim().isEmpty()) {
                lines.add(line.trim());
            }
        }
        return lines;
    }
}
