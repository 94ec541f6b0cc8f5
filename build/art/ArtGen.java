import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.file.*;
import javax.imageio.ImageIO;

/**
 * Plain placeholder art: each line "name w h shape #RRGGBB [word]" -> dir/name.png; a name ending in ".png"
 * is an asset, written as named into the third argument's folder. Shape "ninepatch" is a raw nine-patch:
 * a rounded shape inside a 1-pixel transparent border whose black pixels mark the stretch run (top, left)
 * and the content run (bottom, right), each one run away from the corners.
 */
public class ArtGen {
    public static void main(String[] a) throws Exception {
        File dir = new File(a[1]);
        dir.mkdirs();
        if (a.length > 2) new File(a[2]).mkdirs();
        Font base = Font.createFont(Font.TRUETYPE_FONT, new File("/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf"));
        for (String line : Files.readAllLines(Paths.get(a[0]))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#!")) continue;
            String[] p = line.split("\\s+", 6);
            int w = Integer.parseInt(p[1]), h = Integer.parseInt(p[2]);
            Color c = Color.decode(p[4]);
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setColor(c);
            switch (p[3]) {
                case "oval": g.fillOval(0, 0, w, h); break;
                case "round": g.fillRoundRect(0, 0, w, h, Math.min(w, h) / 3, Math.min(w, h) / 3); break;
                case "ninepatch":
                    int r = Math.min(w, h) / 3;
                    g.fillRoundRect(1, 1, w - 2, h - 2, r, r);
                    for (int x = 1 + r; x < w - 1 - r; x++) img.setRGB(x, 0, 0xFF000000);
                    for (int y = 1 + r; y < h - 1 - r; y++) img.setRGB(0, y, 0xFF000000);
                    for (int x = 1 + r / 2; x < w - 1 - r / 2; x++) img.setRGB(x, h - 1, 0xFF000000);
                    for (int y = 1 + r / 2; y < h - 1 - r / 2; y++) img.setRGB(w - 1, y, 0xFF000000);
                    break;
                default: g.fillRect(0, 0, w, h);
            }
            if (p.length > 5) {
                String word = p[5];
                double lum = 0.299 * c.getRed() + 0.587 * c.getGreen() + 0.114 * c.getBlue();
                g.setColor(lum > 150 ? Color.BLACK : Color.WHITE);
                float size = h * 0.45f;
                g.setFont(base.deriveFont(size));
                FontMetrics fm = g.getFontMetrics();
                while (fm.stringWidth(word) > w * 0.86 && size > 6) {
                    size -= 1;
                    g.setFont(base.deriveFont(size));
                    fm = g.getFontMetrics();
                }
                g.drawString(word, (w - fm.stringWidth(word)) / 2, (h - fm.getHeight()) / 2 + fm.getAscent());
            }
            g.dispose();
            ImageIO.write(img, "png", p[0].endsWith(".png") ? new File(a[2], p[0]) : new File(dir, p[0] + ".png"));
        }
    }
}
