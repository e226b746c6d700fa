package unnamed;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

/**
 * Reads the text of a QR code in a picture file.
 */
public class QrUrlParser {

    /**
     * Throws IllegalArgumentException when the picture holds no readable code.
     */
    public static String parse(String path) {
        String text = QRCodeDecoder.syncDecodeQRCode(path);
        if (text == null) {
            throw new IllegalArgumentException("no QR code in " + path);
        }
        return text;
    }
}
