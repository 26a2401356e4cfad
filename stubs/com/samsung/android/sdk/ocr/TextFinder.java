package com.samsung.android.sdk.ocr;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Part of the OCR stand-in: a plain glyph matcher for text drawn in the default typeface.
 * Ink is every pixel whose grey level is far from the background's; rows of ink make lines, a
 * paragraph-wide gap starts a new block, columns of ink make glyphs and a space-wide gap a new word.
 * Each glyph is compared, ink level by ink level, with every printable ASCII character rendered at
 * the line's text size on the line's baseline, and the one that covers it best is taken; a glyph
 * that none covers well is tried as two touching ones.
 */
public class TextFinder {
    private static final int INK_THRESHOLD = 80;
    private static final int REF_SIZE = 64;
    private static final int GRID = 12;
    private static final float SPLIT_SCORE = 0.3f;
    private static final float SPLIT_GAIN = 0.1f;
    private static final String CHARS;

    static {
        StringBuilder sb = new StringBuilder();
        for (char c = 33; c < 127; c++) {
            sb.append(c);
        }
        CHARS = sb.toString();
    }

    /** A glyph rendered at some size: its ink mask and box relative to the origin on the baseline. */
    private static final class Template {
        char ch;
        boolean[] mask;
        float[] level;
        int maskW, maskH, originX, originY;
        int left, top, right, bottom; // ink box relative to the origin
        float advance;
        float[] grid;
    }

    private static final class Segment {
        int left, right, top, bottom; // inclusive-exclusive
        char ch;
        Template template;
    }

    private static Template[] refTemplates;

    public boolean hasText(Bitmap bitmap) {
        Ink ink = new Ink(bitmap);
        return !ink.lines().isEmpty();
    }

    public void recognize(Bitmap bitmap, OCRResult result) {
        Ink ink = new Ink(bitmap);
        List<int[]> lines = ink.lines();
        OCRResult.BlockData block = null;
        int lastBottom = -1;
        int lastHeight = 0;
        for (int[] line : lines) {
            int height = line[1] - line[0];
            List<Segment> segments = ink.segments(line[0], line[1]);
            if (segments.isEmpty()) {
                continue;
            }
            float size = readLine(ink, segments);
            if (block == null || line[0] - lastBottom > Math.max(height, lastHeight)) {
                block = new OCRResult.BlockData(null);
                result.blocks.add(block);
            }
            lastBottom = line[1];
            lastHeight = height;
            OCRResult.LineData lineData = new OCRResult.LineData(
                    poly(segments.get(0).left, line[0], segments.get(segments.size() - 1).right, line[1]));
            block.lines.add(lineData);
            float space = spaceAdvance(size);
            OCRResult.WordData word = null;
            Segment prev = null;
            for (Segment s : segments) {
                // glyphs of one word stand apart by their side bearings; a space adds its advance
                if (word == null || s.left - prev.right
                        - (prev.template.advance - prev.template.right + s.template.left) > space / 2) {
                    word = new OCRResult.WordData(null);
                    lineData.words.add(word);
                }
                word.chars.add(new OCRResult.CharData(poly(s.left, line[0], s.right, line[1]), String.valueOf(s.ch)));
                prev = s;
            }
            for (OCRResult.WordData w : lineData.words) {
                Point[] first = w.chars.get(0).poly;
                Point[] last = w.chars.get(w.chars.size() - 1).poly;
                w.poly = poly(first[0].x, first[0].y, last[2].x, last[2].y);
            }
        }
        for (OCRResult.BlockData b : result.blocks) {
            int l = Integer.MAX_VALUE, t = Integer.MAX_VALUE, r = Integer.MIN_VALUE, bt = Integer.MIN_VALUE;
            for (OCRResult.LineData ld : b.lines) {
                l = Math.min(l, ld.poly[0].x);
                t = Math.min(t, ld.poly[0].y);
                r = Math.max(r, ld.poly[2].x);
                bt = Math.max(bt, ld.poly[2].y);
            }
            b.poly = poly(l, t, r, bt);
        }
    }

    private static float spaceAdvance(float size) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(size);
        return paint.measureText(" ");
    }

    private static Point[] poly(int left, int top, int right, int bottom) {
        return new Point[]{new Point(left, top), new Point(right, top), new Point(right, bottom), new Point(left, bottom)};
    }

    /**
     * Names the glyphs of one line and returns its text size. A first pass matches each glyph's
     * shape alone to guess the size and baseline; the second compares whole glyphs at that size on
     * that baseline, so glyphs of one shape but another height or place ('l' and 'I', ',' and "'")
     * part.
     */
    private float readLine(Ink ink, List<Segment> segments) {
        Template[] refs = refTemplates();
        float[] sizes = new float[segments.size()];
        float[] baselines = new float[segments.size()];
        for (int i = 0; i < segments.size(); i++) {
            Segment s = segments.get(i);
            float[] grid = ink.grid(s.left, s.top, s.right, s.bottom);
            float segAspect = (float) (s.right - s.left) / (s.bottom - s.top);
            Template best = null;
            float bestScore = Float.MAX_VALUE;
            for (Template t : refs) {
                float tAspect = (float) (t.right - t.left) / (t.bottom - t.top);
                float score = diff(grid, t.grid) + Math.abs((float) Math.log(segAspect / tAspect));
                if (score < bestScore) {
                    bestScore = score;
                    best = t;
                }
            }
            sizes[i] = REF_SIZE * (float) (s.bottom - s.top) / (best.bottom - best.top);
            baselines[i] = s.bottom - best.bottom * sizes[i] / REF_SIZE;
        }
        float guess = median(sizes);
        int baseline = Math.round(median(baselines));
        // the first guess is rough: the size whose glyphs cover the line best is taken
        float bestTotal = Float.MAX_VALUE;
        float size = guess;
        for (int step = -4; step <= 4; step++) {
            float trySize = guess * (1 + step * 0.025f);
            Template[] templates = render(trySize);
            float total = 0;
            for (Segment s : segments) {
                total += name(ink, s, templates, baseline);
            }
            if (total < bestTotal) {
                bestTotal = total;
                size = trySize;
            }
        }
        // glyphs that touch make one segment that no single character covers well: such a
        // segment is cut where its two parts are named best
        Template[] templates = render(size);
        List<Segment> named = new ArrayList<>();
        ArrayDeque<Segment> work = new ArrayDeque<>(segments);
        while (!work.isEmpty()) {
            Segment s = work.poll();
            float score = name(ink, s, templates, baseline);
            Segment bestLeft = null, bestRight = null;
            float bestSplit = score - SPLIT_GAIN;
            for (int x = s.left + 2; score > SPLIT_SCORE && x < s.right - 1; x++) {
                Segment left = ink.segment(s.left, x, s.top, s.bottom);
                Segment right = ink.segment(x, s.right, s.top, s.bottom);
                if (left == null || right == null) {
                    continue;
                }
                float split = (name(ink, left, templates, baseline) * (x - s.left)
                        + name(ink, right, templates, baseline) * (s.right - x)) / (s.right - s.left);
                if (split < bestSplit) {
                    bestSplit = split;
                    bestLeft = left;
                    bestRight = right;
                }
            }
            if (bestLeft == null) {
                named.add(s);
            } else {
                work.addFirst(bestRight);
                work.addFirst(bestLeft);
            }
        }
        segments.clear();
        segments.addAll(named);
        return size;
    }

    /** Names the glyph after the character that covers it best and returns the mismatch. */
    private static float name(Ink ink, Segment s, Template[] templates, int baseline) {
        float bestScore = Float.MAX_VALUE;
        for (Template t : templates) {
            for (int dx = -1; dx <= 1; dx++) {
                float score = ink.mismatch(s, t, s.left - t.left + dx, baseline);
                if (score < bestScore) {
                    bestScore = score;
                    s.ch = t.ch;
                    s.template = t;
                }
            }
        }
        return bestScore;
    }

    private static float diff(float[] a, float[] b) {
        float sum = 0;
        for (int i = 0; i < a.length; i++) {
            sum += Math.abs(a[i] - b[i]);
        }
        return sum / a.length;
    }

    private static float median(float[] values) {
        float[] copy = values.clone();
        Arrays.sort(copy);
        return copy[copy.length / 2];
    }

    private static synchronized Template[] refTemplates() {
        if (refTemplates == null) {
            refTemplates = render(REF_SIZE);
            for (Template t : refTemplates) {
                t.grid = gridOf(t.mask, t.maskW, t.left + t.originX, t.top + t.originY,
                        t.right + t.originX, t.bottom + t.originY);
            }
        }
        return refTemplates;
    }

    private static Template[] render(float size) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(size);
        paint.setColor(Color.BLACK);
        int w = (int) Math.ceil(size * 2) + 4;
        int h = (int) Math.ceil(size * 2) + 4;
        int originX = (int) (size / 2);
        int originY = (int) Math.ceil(size * 1.4f);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int[] pixels = new int[w * h];
        Template[] out = new Template[CHARS.length()];
        for (int i = 0; i < CHARS.length(); i++) {
            bitmap.eraseColor(Color.WHITE);
            canvas.drawText(CHARS, i, i + 1, originX, originY, paint);
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            Template t = new Template();
            t.ch = CHARS.charAt(i);
            t.advance = paint.measureText(CHARS, i, i + 1);
            t.mask = new boolean[w * h];
            t.level = new float[w * h];
            t.maskW = w;
            t.maskH = h;
            t.originX = originX;
            t.originY = originY;
            int l = w, tp = h, r = -1, b = -1;
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    t.level[y * w + x] = (255 - grey(pixels[y * w + x])) / 255f;
                    if (255 - grey(pixels[y * w + x]) > INK_THRESHOLD) {
                        t.mask[y * w + x] = true;
                        l = Math.min(l, x);
                        tp = Math.min(tp, y);
                        r = Math.max(r, x + 1);
                        b = Math.max(b, y + 1);
                    }
                }
            }
            if (r < 0) {
                l = tp = r = b = 0;
            }
            t.left = l - originX;
            t.top = tp - originY;
            t.right = r - originX;
            t.bottom = b - originY;
            out[i] = t;
        }
        bitmap.recycle();
        return out;
    }

    private static int grey(int argb) {
        int a = Color.alpha(argb);
        int g = (Color.red(argb) * 299 + Color.green(argb) * 587 + Color.blue(argb) * 114) / 1000;
        // pixels are seen over white, so a transparent background reads as white
        return 255 - a * (255 - g) / 255;
    }

    private static float[] gridOf(boolean[] mask, int stride, int left, int top, int right, int bottom) {
        float[] grid = new float[GRID * GRID];
        int w = Math.max(1, right - left);
        int h = Math.max(1, bottom - top);
        int[] counts = new int[GRID * GRID];
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                int cell = (y - top) * GRID / h * GRID + (x - left) * GRID / w;
                counts[cell]++;
                if (mask[y * stride + x]) {
                    grid[cell]++;
                }
            }
        }
        for (int i = 0; i < grid.length; i++) {
            grid[i] = counts[i] == 0 ? 0 : grid[i] / counts[i];
        }
        return grid;
    }

    /** The ink of a bitmap: pixels far from the background's grey level. */
    private static final class Ink {
        final int width, height;
        final boolean[] mask;
        final float[] level;

        Ink(Bitmap bitmap) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            int[] histogram = new int[16];
            int[] greys = new int[pixels.length];
            for (int i = 0; i < pixels.length; i++) {
                greys[i] = grey(pixels[i]);
                histogram[greys[i] / 16]++;
            }
            int mode = 0;
            for (int i = 1; i < 16; i++) {
                if (histogram[i] > histogram[mode]) {
                    mode = i;
                }
            }
            int background = mode * 16 + 8;
            mask = new boolean[pixels.length];
            level = new float[pixels.length];
            int contrast = 1;
            for (int i = 0; i < pixels.length; i++) {
                mask[i] = Math.abs(greys[i] - background) > INK_THRESHOLD;
                contrast = Math.max(contrast, Math.abs(greys[i] - background));
            }
            // ink levels on the scale of black drawn on white, as the templates are
            for (int i = 0; i < pixels.length; i++) {
                level[i] = Math.min(1f, (float) Math.abs(greys[i] - background) / contrast);
            }
        }

        /** Runs of rows with ink, as {top, bottom}. */
        List<int[]> lines() {
            List<int[]> lines = new ArrayList<>();
            int start = -1;
            for (int y = 0; y <= height; y++) {
                boolean any = false;
                for (int x = 0; y < height && x < width && !any; x++) {
                    any = mask[y * width + x];
                }
                if (any && start < 0) {
                    start = y;
                } else if (!any && start >= 0) {
                    lines.add(new int[]{start, y});
                    start = -1;
                }
            }
            return lines;
        }

        /** Runs of columns with ink between two rows, each with its own ink rows. */
        List<Segment> segments(int top, int bottom) {
            List<Segment> segments = new ArrayList<>();
            Segment current = null;
            for (int x = 0; x <= width; x++) {
                int first = -1, last = -1;
                for (int y = top; x < width && y < bottom; y++) {
                    if (mask[y * width + x]) {
                        if (first < 0) {
                            first = y;
                        }
                        last = y;
                    }
                }
                if (first >= 0) {
                    if (current == null) {
                        current = new Segment();
                        current.left = x;
                        current.top = first;
                        current.bottom = last + 1;
                    }
                    current.top = Math.min(current.top, first);
                    current.bottom = Math.max(current.bottom, last + 1);
                } else if (current != null) {
                    current.right = x;
                    segments.add(current);
                    current = null;
                }
            }
            return segments;
        }

        /** The ink between two columns and two rows, trimmed to its rows; null without ink. */
        Segment segment(int left, int right, int top, int bottom) {
            Segment s = null;
            for (int y = top; y < bottom; y++) {
                for (int x = left; x < right; x++) {
                    if (mask[y * width + x]) {
                        if (s == null) {
                            s = new Segment();
                            s.left = left;
                            s.right = right;
                            s.top = y;
                        }
                        s.bottom = y + 1;
                    }
                }
            }
            return s;
        }

        float[] grid(int left, int top, int right, int bottom) {
            return gridOf(mask, width, left, top, right, bottom);
        }

        /**
         * 1 - overlap / union of the glyph's ink and the template's ink drawn with its origin at
         * (originX, baseline), over the box that holds both, weighing each pixel by its ink level
         * so that anti-aliased edges count for what they hold.
         */
        float mismatch(Segment s, Template t, int originX, int baseline) {
            int left = Math.min(s.left, originX + t.left);
            int right = Math.max(s.right, originX + t.right);
            int top = Math.min(s.top, baseline + t.top);
            int bottom = Math.max(s.bottom, baseline + t.bottom);
            float both = 0, either = 0;
            for (int y = top; y < bottom; y++) {
                for (int x = left; x < right; x++) {
                    float a = x >= s.left && x < s.right && y >= s.top && y < s.bottom ? level[y * width + x] : 0f;
                    int tx = x - originX + t.originX;
                    int ty = y - baseline + t.originY;
                    float b = tx >= 0 && tx < t.maskW && ty >= 0 && ty < t.maskH ? t.level[ty * t.maskW + tx] : 0f;
                    both += Math.min(a, b);
                    either += Math.max(a, b);
                }
            }
            return either == 0 ? 1f : 1f - both / either;
        }
    }
}
