package com.samsung.android.sdk.ocr;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device maker's OCR SDK (not available): the block, line, word and character
 * tree a recognizer fills. Each level has a 4-point polygon: left-top, right-top, right-bottom,
 * left-bottom. The newer SDK build names the child lists g() for a block's lines, h() for a
 * line's words and g() for a word's characters.
 */
public class OCRResult {
    final List<BlockData> blocks = new ArrayList<>();

    public List<BlockData> c() {
        return blocks;
    }

    public static class BlockData {
        Point[] poly;
        final List<LineData> lines = new ArrayList<>();

        BlockData(Point[] poly) {
            this.poly = poly;
        }

        public Point[] a() {
            return poly;
        }

        public List<LineData> f() {
            return lines;
        }

        public List<LineData> g() {
            return lines;
        }
    }

    public static class LineData {
        Point[] poly;
        final List<WordData> words = new ArrayList<>();

        LineData(Point[] poly) {
            this.poly = poly;
        }

        public Point[] a() {
            return poly;
        }

        public List<WordData> g() {
            return words;
        }

        public List<WordData> h() {
            return words;
        }
    }

    public static class WordData {
        Point[] poly;
        final List<CharData> chars = new ArrayList<>();

        WordData(Point[] poly) {
            this.poly = poly;
        }

        public Point[] a() {
            return poly;
        }

        public List<CharData> f() {
            return chars;
        }

        public List<CharData> g() {
            return chars;
        }
    }

    public static class CharData {
        Point[] poly;
        final String text;

        CharData(Point[] poly, String text) {
            this.poly = poly;
            this.text = text;
        }

        public Point[] a() {
            return poly;
        }

        public String e() {
            return text;
        }
    }
}
