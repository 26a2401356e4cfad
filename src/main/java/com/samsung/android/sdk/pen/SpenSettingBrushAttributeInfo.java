/*
 * Describes one brush as a name plus sixteen attribute groups, each a static nested class of
 * public, mutable fields. Every group has a no-argument constructor with its defaults, a copy
 * constructor and a field-by-field equals. The outer constructors and equals hand off to those
 * members group by group: the default constructor builds each group fresh, the copy constructor
 * copies each group into a new object, and equals compares the name and then every group in turn.
 * Blend and rendering modes are enums, and private accessors convert them to and from their
 * ordinal integers.
 */
package com.samsung.android.sdk.pen;

import android.graphics.Bitmap;

/**
 * Every field is public and nothing here checks or clamps a value, so any float is kept and
 * compared exactly as stored. That includes NaN, negatives, or a minimum above its maximum.
 */
public class SpenSettingBrushAttributeInfo {
    /**
     * Starts as "Undefined". equals compares it with String.compareTo, so a null here or in the
     * other object throws NullPointerException instead of returning false.
     */
    public String name;

    /**
     * The copy constructor replaces each group field with a new copy, and equals calls each
     * group's own equals. If any of these fields is set to null, both the copy constructor and
     * equals throw NullPointerException.
     */
    public StrokePathAttribute strokePathAttribute;
    public StabilizationAttribute stabilizationAttribute;
    public PenTaperAttribute penTaperAttribute;
    public TouchTaperAttribute touchTaperAttribute;
    public ShapeAttribute shapeAttribute;
    public GrainAttribute grainAttribute;
    public RenderingAttribute renderingAttribute;
    public WetMixAttribute wetMixAttribute;
    public StampColorJitterAttribute stampColorJitterAttribute;
    public StrokeColorJitterAttribute strokeColorJitterAttribute;
    public ColorPressureAttribute colorPressureAttribute;
    public ColorTiltAttribute colorTiltAttribute;
    public DynamicAttribute dynamicAttribute;
    public PenPressureAttribute penPressureAttribute;
    public PenTiltAttribute penTiltAttribute;
    public PenProperty penProperty;

    /**
     * Constant order is part of the contract. The private ordinal accessors in GrainAttribute and
     * RenderingAttribute index values() with a stored int, so inserting or reordering constants
     * changes what every stored integer means. The 28 constants take ordinals 0 to 27: MULTIPLY is
     * 0, NORMAL is 1, BEHIND is 26 and MAX is 27.
     */
    public static enum PenBlendMode {
        PEN_BLEND_MULTIPLY,
        PEN_BLEND_NORMAL,
        PEN_BLEND_ADD,
        PEN_BLEND_OVERLAY,
        PEN_BLEND_LIGHTEN,
        PEN_BLEND_DARKEN,
        PEN_BLEND_COLOR_BURN,
        PEN_BLEND_LINEAR_BURN,
        PEN_BLEND_LIGHTER_COLOR,
        PEN_BLEND_DARKER_COLOR,
        PEN_BLEND_SCREEN,
        PEN_BLEND_COLOR_DODGE,
        PEN_BLEND_SOFT_LIGHT,
        PEN_BLEND_HARD_LIGHT,
        PEN_BLEND_VIVID_LIGHT,
        PEN_BLEND_LINEAR_LIGHT,
        PEN_BLEND_PIN_LIGHT,
        PEN_BLEND_HARD_MIX,
        PEN_BLEND_DIFFERENCE,
        PEN_BLEND_EXCLUSION,
        PEN_BLEND_SUBTRACT,
        PEN_BLEND_DIVIDE,
        PEN_BLEND_HUE,
        PEN_BLEND_SATURATION,
        PEN_BLEND_COLOR,
        PEN_BLEND_LUMINOSITY,
        PEN_BLEND_BEHIND,
        PEN_BLEND_MAX,
    }

    /**
     * The six constants take ordinals 0 to 5, in declaration order. RenderingAttribute defaults to
     * INTENSE_BLENDING, so getModeOrdinal on a default instance returns 4.
     */
    public static enum PenRenderingMode {
        PEN_RENDERING_LIGHT_GLAZE,
        PEN_RENDERING_UNIFORMED_GLAZE,
        PEN_RENDERING_HEAVY_GLAZE,
        PEN_RENDERING_UNIFORM_BLENDING,
        PEN_RENDERING_INTENSE_BLENDING,
        PEN_RENDERING_MAX,
    }

    /**
     * Only spacing starts non-zero, at 30; jitter and fallOff start at 0.
     */
    public static class StrokePathAttribute {
        public float spacing;
        public float jitter;
        public float fallOff;

        public StrokePathAttribute() {
            spacing = 30f;
            jitter = 0f;
            fallOff = 0f;
        }

        /**
         * Copies the three primitives, so later edits to either object do not reach the other. A
         * null argument throws NullPointerException.
         */
        public StrokePathAttribute(StrokePathAttribute strokePathAttribute) {
            spacing = strokePathAttribute.spacing;
            jitter = strokePathAttribute.jitter;
            fallOff = strokePathAttribute.fallOff;
        }

        @Override
        public boolean equals(Object o) {
            // The instanceof test returns false for null and for any other type before the cast
            // can fail. Float.compare treats NaN as equal to NaN but 0.0f and -0.0f as different.
            // So two objects whose jitter values are 0.0f and -0.0f are unequal, even though == on
            // the raw floats would say they match.
            if (!(o instanceof StrokePathAttribute)) return false;
            StrokePathAttribute info = (StrokePathAttribute) o;
            return
                Float.compare(info.spacing, spacing) == 0 &&
                Float.compare(info.jitter, jitter) == 0 &&
                Float.compare(info.fallOff, fallOff) == 0;
        }
    }

    /**
     * All five floats start at zero. The copy constructor and equals cover the same five fields,
     * so a field added later must go into all three places to be copied and compared.
     */
    public static class StabilizationAttribute {
        public float streamLineAmount;
        public float streamLinePressure;
        public float stabilizationAmount;
        public float motionFilteringAmount;
        public float motionFilteringExpression;

        public StabilizationAttribute() {
            streamLineAmount = 0f;
            streamLinePressure = 0f;
            stabilizationAmount = 0f;
            motionFilteringAmount = 0f;
            motionFilteringExpression = 0f;
        }

        public StabilizationAttribute(StabilizationAttribute stabilizationAttribute) {
            streamLineAmount = stabilizationAttribute.streamLineAmount;
            streamLinePressure = stabilizationAttribute.streamLinePressure;
            stabilizationAmount = stabilizationAttribute.stabilizationAmount;
            motionFilteringAmount = stabilizationAttribute.motionFilteringAmount;
            motionFilteringExpression = stabilizationAttribute.motionFilteringExpression;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof StabilizationAttribute)) return false;
            StabilizationAttribute info = (StabilizationAttribute) o;
            return
                Float.compare(info.streamLineAmount, streamLineAmount) == 0 &&
                Float.compare(info.streamLinePressure, streamLinePressure) == 0 &&
                Float.compare(info.stabilizationAmount, stabilizationAmount) == 0 &&
                Float.compare(info.motionFilteringAmount, motionFilteringAmount) == 0 &&
                Float.compare(info.motionFilteringExpression, motionFilteringExpression) == 0;
        }
    }

    /**
     * The boolean starts false and all six floats start at zero. equals checks the floats first
     * and tipAnimation last, and stops at the first mismatch.
     */
    public static class PenTaperAttribute {
        public boolean tipAnimation;
        public float frontTipSize;
        public float endTipSize;
        public float size;
        public float opacity;
        public float pressure;
        public float tip;

        public PenTaperAttribute() {
            frontTipSize = 0f;
            endTipSize = 0f;
            size = 0f;
            opacity = 0f;
            pressure = 0f;
            tip = 0f;
            tipAnimation = false;
        }

        public PenTaperAttribute(PenTaperAttribute penTaperAttribute) {
            frontTipSize = penTaperAttribute.frontTipSize;
            endTipSize = penTaperAttribute.endTipSize;
            size = penTaperAttribute.size;
            opacity = penTaperAttribute.opacity;
            pressure = penTaperAttribute.pressure;
            tip = penTaperAttribute.tip;
            tipAnimation = penTaperAttribute.tipAnimation;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof PenTaperAttribute)) return false;
            PenTaperAttribute info = (PenTaperAttribute) o;
            return
                Float.compare(info.frontTipSize, frontTipSize) == 0 &&
                Float.compare(info.endTipSize, endTipSize) == 0 &&
                Float.compare(info.size, size) == 0 &&
                Float.compare(info.opacity, opacity) == 0 &&
                Float.compare(info.pressure, pressure) == 0 &&
                Float.compare(info.tip, tip) == 0 &&
                info.tipAnimation == tipAnimation;
        }
    }

    /**
     * Same taper fields as PenTaperAttribute but without pressure and tipAnimation. Because equals
     * tests instanceof, a TouchTaperAttribute never equals a PenTaperAttribute, even when the
     * shared fields match.
     */
    public static class TouchTaperAttribute {
        public float frontTipSize;
        public float endTipSize;
        public float size;
        public float opacity;
        public float tip;

        public TouchTaperAttribute() {
            frontTipSize = 0f;
            endTipSize = 0f;
            size = 0f;
            opacity = 0f;
            tip = 0f;
        }

        public TouchTaperAttribute(TouchTaperAttribute touchTaperAttribute) {
            frontTipSize = touchTaperAttribute.frontTipSize;
            endTipSize = touchTaperAttribute.endTipSize;
            size = touchTaperAttribute.size;
            opacity = touchTaperAttribute.opacity;
            tip = touchTaperAttribute.tip;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof TouchTaperAttribute)) return false;
            TouchTaperAttribute info = (TouchTaperAttribute) o;
            return
                Float.compare(info.frontTipSize, frontTipSize) == 0 &&
                Float.compare(info.endTipSize, endTipSize) == 0 &&
                Float.compare(info.size, size) == 0 &&
                Float.compare(info.opacity, opacity) == 0 &&
                Float.compare(info.tip, tip) == 0;
        }
    }

    /**
     * count is the only int here and the only field with a non-zero default, 1. Every other float
     * starts at 0, every boolean at false, and bitmap at null.
     */
    public static class ShapeAttribute {
        public Bitmap bitmap;
        public float scatter;
        public float rotation;
        public int count;
        public float countJitter;
        public boolean randomized;
        public boolean azimuth;
        public boolean flipX;
        public boolean flipY;
        public float roundness;
        public float pressureRoundness;
        public float tiltRoundness;

        public ShapeAttribute() {
            bitmap = null;
            scatter = 0f;
            rotation = 0f;
            count = 1;
            countJitter = 0f;
            randomized = false;
            azimuth = false;
            flipX = false;
            flipY = false;
            roundness = 0f;
            pressureRoundness = 0f;
            tiltRoundness = 0f;
        }

        public ShapeAttribute(ShapeAttribute shapeAttribute) {
            // Copies the Bitmap reference, not its pixels, so the copy and the source share one
            // Bitmap. Recycling or drawing into it affects both. The remaining fields are
            // primitives and are copied by value.
            bitmap = shapeAttribute.bitmap;
            scatter = shapeAttribute.scatter;
            rotation = shapeAttribute.rotation;
            count = shapeAttribute.count;
            countJitter = shapeAttribute.countJitter;
            randomized = shapeAttribute.randomized;
            azimuth = shapeAttribute.azimuth;
            flipX = shapeAttribute.flipX;
            flipY = shapeAttribute.flipY;
            roundness = shapeAttribute.roundness;
            pressureRoundness = shapeAttribute.pressureRoundness;
            tiltRoundness = shapeAttribute.tiltRoundness;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ShapeAttribute)) return false;
            ShapeAttribute info = (ShapeAttribute) o;
            // Two null bitmaps, or the same instance, pass through ==. If this bitmap is null and
            // the other is not, the test fails. If this one is set, Bitmap.sameAs decides; it
            // returns false for a null argument and otherwise needs matching size, config and
            // pixels.
            return ((bitmap == info.bitmap) || (bitmap != null && bitmap.sameAs(info.bitmap))) &&
                Float.compare(info.scatter, scatter) == 0 &&
                Float.compare(info.rotation, rotation) == 0 &&
                info.count == count &&
                Float.compare(info.countJitter, countJitter) == 0 &&
                info.randomized == randomized &&
                info.azimuth == azimuth &&
                info.flipX == flipX &&
                info.flipY == flipY &&
                Float.compare(info.roundness, roundness) == 0 &&
                Float.compare(info.pressureRoundness, pressureRoundness) == 0 &&
                Float.compare(info.tiltRoundness, tiltRoundness) == 0;
        }
    }

    /**
     * Differs from the zero-default pattern: movement and depth start at 100, offsetJitter starts
     * true, and blendMode starts at PEN_BLEND_MULTIPLY (ordinal 0).
     */
    public static class GrainAttribute {
        public Bitmap bitmap;
        public float movement;
        public float scale;
        public float rotation;
        public float depth;
        public float depthMinimum;
        public float depthJitter;
        public boolean offsetJitter;
        public PenBlendMode blendMode;
        public float brightness;
        public float contrast;

        public GrainAttribute() {
            bitmap = null;
            movement = 100f;
            scale = 0f;
            rotation = 0f;
            depth = 100f;
            depthMinimum = 0f;
            depthJitter = 0f;
            offsetJitter = true;
            blendMode = PenBlendMode.PEN_BLEND_MULTIPLY;
            brightness = 0f;
            contrast = 0f;
        }

        public GrainAttribute(GrainAttribute grainAttribute) {
            // The grain bitmap is shared by reference with the source, as in ShapeAttribute, while
            // blendMode is an enum constant and needs no copy.
            bitmap = grainAttribute.bitmap;
            movement = grainAttribute.movement;
            scale = grainAttribute.scale;
            rotation = grainAttribute.rotation;
            depth = grainAttribute.depth;
            depthMinimum = grainAttribute.depthMinimum;
            depthJitter = grainAttribute.depthJitter;
            offsetJitter = grainAttribute.offsetJitter;
            blendMode = grainAttribute.blendMode;
            brightness = grainAttribute.brightness;
            contrast = grainAttribute.contrast;
        }

        /**
         * Indexes PenBlendMode.values() with the given int; for example 1 gives PEN_BLEND_NORMAL
         * and 27 gives PEN_BLEND_MAX. A negative value or one of 28 and above throws
         * ArrayIndexOutOfBoundsException. values() returns a fresh array on each call.
         */
        private void setBlendModeOrdinal(int blendMode) {
            this.blendMode = PenBlendMode.values()[blendMode];
        }

        /**
         * Inverse of setBlendModeOrdinal, so storing n and reading it back gives n for any n from
         * 0 to 27. Throws NullPointerException if blendMode has been set to null.
         */
        private int getBlendModeOrdinal() {
           return blendMode.ordinal();
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof GrainAttribute)) return false;
            GrainAttribute info = (GrainAttribute) o;
            // Enum fields are compared with ==, which is exact because each constant is a single
            // instance. A null blendMode matches only another null.
            return ((bitmap == info.bitmap) || (bitmap != null && bitmap.sameAs(info.bitmap))) &&
                Float.compare(info.movement, movement) == 0 &&
                Float.compare(info.scale, scale) == 0 &&
                Float.compare(info.rotation, rotation) == 0 &&
                Float.compare(info.depth, depth) == 0 &&
                Float.compare(info.depthMinimum, depthMinimum) == 0 &&
                Float.compare(info.depthJitter, depthJitter) == 0 &&
                info.offsetJitter == offsetJitter &&
                info.blendMode == blendMode &&
                Float.compare(info.brightness, brightness) == 0 &&
                Float.compare(info.contrast, contrast) == 0;
        }
    }

    /**
     * Starts with INTENSE_BLENDING and flow 100. The two blend fields start differently:
     * burntEdgesMode at MULTIPLY (0) and blendMode at NORMAL (1). Wet and burnt edges start at 0,
     * and luminanceBlending starts false.
     */
    public static class RenderingAttribute {
        public PenRenderingMode mode;
        public float flow;
        public float wetEdges;
        public float burntEdges;
        public PenBlendMode burntEdgesMode;
        public PenBlendMode blendMode;
        public boolean luminanceBlending;

        public RenderingAttribute() {
            mode = PenRenderingMode.PEN_RENDERING_INTENSE_BLENDING;
            flow = 100f;
            wetEdges = 0f;
            burntEdges = 0f;
            burntEdgesMode = PenBlendMode.PEN_BLEND_MULTIPLY;
            blendMode = PenBlendMode.PEN_BLEND_NORMAL;
            luminanceBlending = false;
        }

        public RenderingAttribute(RenderingAttribute renderingAttribute) {
            mode = renderingAttribute.mode;
            flow = renderingAttribute.flow;
            wetEdges = renderingAttribute.wetEdges;
            burntEdges = renderingAttribute.burntEdges;
            burntEdgesMode = renderingAttribute.burntEdgesMode;
            blendMode = renderingAttribute.blendMode;
            luminanceBlending = renderingAttribute.luminanceBlending;
        }

        /**
         * Maps 0 to 5 onto PenRenderingMode through values(); any other int throws
         * ArrayIndexOutOfBoundsException. For example, 4 restores the default INTENSE_BLENDING.
         */
        private void setModeOrdinal(int mode) {
            this.mode = PenRenderingMode.values()[mode];
        }

        /**
         * Returns 4 for a default instance and throws NullPointerException if mode is null.
         */
        private int getModeOrdinal() {
           return mode.ordinal();
        }

        /**
         * Same mapping as GrainAttribute's blend setter, valid for 0 to 27, but it writes
         * blendMode and leaves burntEdgesMode untouched.
         */
        private void setBlendModeOrdinal(int blendMode) {
            this.blendMode = PenBlendMode.values()[blendMode];
        }

        private int getBlendModeOrdinal() {
           return blendMode.ordinal();
        }

        /**
         * Uses the same PenBlendMode table as blendMode but writes only burntEdgesMode. Passing 0
         * gives MULTIPLY, the default for this field.
         */
        private void setBurntEdgeModeOrdinal(int nBurntEdgeMode) {
            this.burntEdgesMode = PenBlendMode.values()[nBurntEdgeMode];
        }

        /**
         * Returns 0 on a default instance; a null burntEdgesMode throws NullPointerException.
         */
        private int getBurntEdgeModeOrdinal() {
           return burntEdgesMode.ordinal();
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof RenderingAttribute)) return false;
            RenderingAttribute info = (RenderingAttribute) o;
            // Three enum fields are compared by identity and the two edge floats by Float.compare.
            // A difference in any one of the seven fields makes the result false.
            return
                info.mode == mode &&
                Float.compare(info.flow, flow) == 0 &&
                Float.compare(info.wetEdges, wetEdges) == 0 &&
                Float.compare(info.burntEdges, burntEdges) == 0 &&
                info.burntEdgesMode == burntEdgesMode &&
                info.blendMode == blendMode &&
                info.luminanceBlending == luminanceBlending;
        }
    }

    /**
     * All eight floats start at zero, and equals compares every one of them with Float.compare.
     */
    public static class WetMixAttribute {
        public float dilution;
        public float charge;
        public float attack;
        public float pull;
        public float grade;
        public float blur;
        public float blurJitter;
        public float waternessJitter;

        public WetMixAttribute() {
            dilution = 0f;
            charge = 0f;
            attack = 0f;
            pull = 0f;
            grade = 0f;
            blur = 0f;
            blurJitter = 0f;
            waternessJitter = 0f;
        }

        public WetMixAttribute(WetMixAttribute wetMixAttribute) {
            dilution = wetMixAttribute.dilution;
            charge = wetMixAttribute.charge;
            attack = wetMixAttribute.attack;
            pull = wetMixAttribute.pull;
            grade = wetMixAttribute.grade;
            blur = wetMixAttribute.blur;
            blurJitter = wetMixAttribute.blurJitter;
            waternessJitter = wetMixAttribute.waternessJitter;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof WetMixAttribute)) return false;
            WetMixAttribute info = (WetMixAttribute) o;
            return
                Float.compare(info.dilution, dilution) == 0 &&
                Float.compare(info.charge, charge) == 0 &&
                Float.compare(info.attack, attack) == 0 &&
                Float.compare(info.pull, pull) == 0 &&
                Float.compare(info.grade, grade) == 0 &&
                Float.compare(info.blur, blur) == 0 &&
                Float.compare(info.blurJitter, blurJitter) == 0 &&
                Float.compare(info.waternessJitter, waternessJitter) == 0;
        }
    }

    /**
     * Holds the same five fields as StrokeColorJitterAttribute. The instanceof test in equals
     * still keeps the two types apart, so equal values in different types never compare equal.
     */
    public static class StampColorJitterAttribute {
        public float hue;
        public float saturation;
        public float lightness;
        public float darkness;
        public float secondaryColor;

        public StampColorJitterAttribute() {
            hue = 0f;
            saturation = 0f;
            lightness = 0f;
            darkness = 0f;
            secondaryColor = 0f;
        }

        public StampColorJitterAttribute(StampColorJitterAttribute stampColorJitterAttribute) {
            hue = stampColorJitterAttribute.hue;
            saturation = stampColorJitterAttribute.saturation;
            lightness = stampColorJitterAttribute.lightness;
            darkness = stampColorJitterAttribute.darkness;
            secondaryColor = stampColorJitterAttribute.secondaryColor;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof StampColorJitterAttribute)) return false;
            StampColorJitterAttribute info = (StampColorJitterAttribute) o;
            return
                Float.compare(info.hue, hue) == 0 &&
                Float.compare(info.saturation, saturation) == 0 &&
                Float.compare(info.lightness, lightness) == 0 &&
                Float.compare(info.darkness, darkness) == 0 &&
                Float.compare(info.secondaryColor, secondaryColor) == 0;
        }
    }

    /**
     * Mirrors StampColorJitterAttribute field for field, with all five floats starting at zero. It
     * is stored in its own field and compared separately by the outer equals.
     */
    public static class StrokeColorJitterAttribute {
        public float hue;
        public float saturation;
        public float lightness;
        public float darkness;
        public float secondaryColor;

        public StrokeColorJitterAttribute() {
            hue = 0f;
            saturation = 0f;
            lightness = 0f;
            darkness = 0f;
            secondaryColor = 0f;
        }

        public StrokeColorJitterAttribute(StrokeColorJitterAttribute strokeColorJitterAttribute) {
            hue = strokeColorJitterAttribute.hue;
            saturation = strokeColorJitterAttribute.saturation;
            lightness = strokeColorJitterAttribute.lightness;
            darkness = strokeColorJitterAttribute.darkness;
            secondaryColor = strokeColorJitterAttribute.secondaryColor;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof StrokeColorJitterAttribute)) return false;
            StrokeColorJitterAttribute info = (StrokeColorJitterAttribute) o;
            return
                Float.compare(info.hue, hue) == 0 &&
                Float.compare(info.saturation, saturation) == 0 &&
                Float.compare(info.lightness, lightness) == 0 &&
                Float.compare(info.darkness, darkness) == 0 &&
                Float.compare(info.secondaryColor, secondaryColor) == 0;
        }
    }

    /**
     * Has four colour fields and no lightness, unlike the jitter groups. All four start at zero.
     */
    public static class ColorPressureAttribute {
        public float hue;
        public float saturation;
        public float darkness;
        public float secondaryColor;

        public ColorPressureAttribute() {
            hue = 0f;
            saturation = 0f;
            darkness = 0f;
            secondaryColor = 0f;
        }

        public ColorPressureAttribute(ColorPressureAttribute colorPressureAttribute) {
            hue = colorPressureAttribute.hue;
            saturation = colorPressureAttribute.saturation;
            darkness = colorPressureAttribute.darkness;
            secondaryColor = colorPressureAttribute.secondaryColor;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ColorPressureAttribute)) return false;
            ColorPressureAttribute info = (ColorPressureAttribute) o;
            return
                Float.compare(info.hue, hue) == 0 &&
                Float.compare(info.saturation, saturation) == 0 &&
                Float.compare(info.darkness, darkness) == 0 &&
                Float.compare(info.secondaryColor, secondaryColor) == 0;
        }
    }

    /**
     * Same four fields and zero defaults as ColorPressureAttribute, but a separate type. A
     * ColorTiltAttribute is therefore never equal to a ColorPressureAttribute.
     */
    public static class ColorTiltAttribute {
        public float hue;
        public float saturation;
        public float darkness;
        public float secondaryColor;

        public ColorTiltAttribute() {
            hue = 0f;
            saturation = 0f;
            darkness = 0f;
            secondaryColor = 0f;
        }

        public ColorTiltAttribute(ColorTiltAttribute colorTiltAttribute) {
            hue = colorTiltAttribute.hue;
            saturation = colorTiltAttribute.saturation;
            darkness = colorTiltAttribute.darkness;
            secondaryColor = colorTiltAttribute.secondaryColor;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ColorTiltAttribute)) return false;
            ColorTiltAttribute info = (ColorTiltAttribute) o;
            return
                Float.compare(info.hue, hue) == 0 &&
                Float.compare(info.saturation, saturation) == 0 &&
                Float.compare(info.darkness, darkness) == 0 &&
                Float.compare(info.secondaryColor, secondaryColor) == 0;
        }
    }

    /**
     * Two speed and two jitter floats, all zero by default and all compared with Float.compare.
     */
    public static class DynamicAttribute {
        public float speedSize;
        public float speedOpacity;
        public float jitterSize;
        public float jitterOpacity;

        public DynamicAttribute() {
            speedSize = 0f;
            speedOpacity = 0f;
            jitterSize = 0f;
            jitterOpacity = 0f;
        }

        public DynamicAttribute(DynamicAttribute dynamicAttribute) {
            speedSize = dynamicAttribute.speedSize;
            speedOpacity = dynamicAttribute.speedOpacity;
            jitterSize = dynamicAttribute.jitterSize;
            jitterOpacity = dynamicAttribute.jitterOpacity;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof DynamicAttribute)) return false;
            DynamicAttribute info = (DynamicAttribute) o;
            return
                Float.compare(info.speedSize, speedSize) == 0 &&
                Float.compare(info.speedOpacity, speedOpacity) == 0 &&
                Float.compare(info.jitterSize, jitterSize) == 0 &&
                Float.compare(info.jitterOpacity, jitterOpacity) == 0;
        }
    }

    /**
     * Three floats starting at zero. The copy constructor and equals both cover exactly these
     * three fields.
     */
    public static class PenPressureAttribute {
        public float size;
        public float opacity;
        public float flow;

        public PenPressureAttribute() {
            size = 0f;
            opacity = 0f;
            flow = 0f;
        }

        public PenPressureAttribute(PenPressureAttribute penPressureAttribute) {
            size = penPressureAttribute.size;
            opacity = penPressureAttribute.opacity;
            flow = penPressureAttribute.flow;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof PenPressureAttribute)) return false;
            PenPressureAttribute info = (PenPressureAttribute) o;
            return
                Float.compare(info.size, size) == 0 &&
                Float.compare(info.opacity, opacity) == 0 &&
                Float.compare(info.flow, flow) == 0;
        }
    }

    /**
     * Four floats start at zero and sizeCompression starts false; equals checks the boolean last.
     */
    public static class PenTiltAttribute {
        public float degree;
        public float opacity;
        public float gradation;
        public float size;
        public boolean sizeCompression;

        public PenTiltAttribute() {
            degree = 0f;
            opacity = 0f;
            gradation = 0f;
            size = 0f;
            sizeCompression = false;
        }

        public PenTiltAttribute(PenTiltAttribute penTiltAttribute) {
            degree = penTiltAttribute.degree;
            opacity = penTiltAttribute.opacity;
            gradation = penTiltAttribute.gradation;
            size = penTiltAttribute.size;
            sizeCompression = penTiltAttribute.sizeCompression;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof PenTiltAttribute)) return false;
            PenTiltAttribute info = (PenTiltAttribute) o;
            return
                Float.compare(info.degree, degree) == 0 &&
                Float.compare(info.opacity, opacity) == 0 &&
                Float.compare(info.gradation, gradation) == 0 &&
                Float.compare(info.size, size) == 0 &&
                info.sizeCompression == sizeCompression;
        }
    }

    /**
     * Defaults set size and opacity bounds of 1 to 100, previewSize 1 and smudgePull 75. Nothing
     * keeps minSize at or below maxSize, or minOpacity at or below maxOpacity, when callers change
     * them.
     */
    public static class PenProperty {
        public boolean stampPreview;
        public float previewSize;
        public float smudgePull;
        public float maxSize;
        public float minSize;
        public float maxOpacity;
        public float minOpacity;

        public PenProperty() {
            stampPreview = false;
            previewSize = 1f;
            smudgePull = 75f;
            maxSize = 100f;
            minSize = 1f;
            maxOpacity = 100f;
            minOpacity = 1f;
        }

        public PenProperty(PenProperty penProperty) {
            stampPreview = penProperty.stampPreview;
            previewSize = penProperty.previewSize;
            smudgePull = penProperty.smudgePull;
            maxSize = penProperty.maxSize;
            minSize = penProperty.minSize;
            maxOpacity = penProperty.maxOpacity;
            minOpacity = penProperty.minOpacity;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof PenProperty)) return false;
            PenProperty info = (PenProperty) o;
            // Compares the boolean first, then the six floats with Float.compare, so NaN bounds
            // still count as equal to NaN.
            return stampPreview == info.stampPreview &&
                Float.compare(info.previewSize, previewSize) == 0 &&
                Float.compare(info.smudgePull, smudgePull) == 0 &&
                Float.compare(info.maxSize, maxSize) == 0 &&
                Float.compare(info.minSize, minSize) == 0 &&
                Float.compare(info.maxOpacity, maxOpacity) == 0 &&
                Float.compare(info.minOpacity, minOpacity) == 0;
        }
    }

    /**
     * Builds every group through its no-argument constructor, so no group field starts null and
     * equals can be called at once. The bitmaps inside shape and grain do start null.
     */
    public SpenSettingBrushAttributeInfo() {
        name = "Undefined";
        strokePathAttribute = new StrokePathAttribute();
        stabilizationAttribute = new StabilizationAttribute();
        penTaperAttribute = new PenTaperAttribute();
        touchTaperAttribute = new TouchTaperAttribute();
        shapeAttribute = new ShapeAttribute();
        grainAttribute = new GrainAttribute();
        renderingAttribute = new RenderingAttribute();
        wetMixAttribute = new WetMixAttribute();
        stampColorJitterAttribute = new StampColorJitterAttribute();
        strokeColorJitterAttribute = new StrokeColorJitterAttribute();
        colorPressureAttribute = new ColorPressureAttribute();
        colorTiltAttribute = new ColorTiltAttribute();
        dynamicAttribute = new DynamicAttribute();
        penPressureAttribute = new PenPressureAttribute();
        penTiltAttribute = new PenTiltAttribute();
        penProperty = new PenProperty();
    }

    /**
     * Copies the immutable name String by reference and gives the new object fresh copies of all
     * sixteen groups. Editing a group on either object then leaves the other alone, except that
     * the shape and grain bitmaps stay shared. A null argument throws NullPointerException.
     */
    public SpenSettingBrushAttributeInfo(SpenSettingBrushAttributeInfo info) {
        name = info.name;
        strokePathAttribute = new StrokePathAttribute(info.strokePathAttribute);
        stabilizationAttribute = new StabilizationAttribute(info.stabilizationAttribute);
        penTaperAttribute = new PenTaperAttribute(info.penTaperAttribute);
        touchTaperAttribute = new TouchTaperAttribute(info.touchTaperAttribute);
        shapeAttribute = new ShapeAttribute(info.shapeAttribute);
        grainAttribute = new GrainAttribute(info.grainAttribute);
        renderingAttribute = new RenderingAttribute(info.renderingAttribute);
        wetMixAttribute = new WetMixAttribute(info.wetMixAttribute);
        stampColorJitterAttribute = new StampColorJitterAttribute(info.stampColorJitterAttribute);
        strokeColorJitterAttribute = new StrokeColorJitterAttribute(info.strokeColorJitterAttribute);
        colorPressureAttribute = new ColorPressureAttribute(info.colorPressureAttribute);
        colorTiltAttribute = new ColorTiltAttribute(info.colorTiltAttribute);
        dynamicAttribute = new DynamicAttribute(info.dynamicAttribute);
        penPressureAttribute = new PenPressureAttribute(info.penPressureAttribute);
        penTiltAttribute = new PenTiltAttribute(info.penTiltAttribute);
        penProperty = new PenProperty(info.penProperty);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SpenSettingBrushAttributeInfo)) return false;
        SpenSettingBrushAttributeInfo info = (SpenSettingBrushAttributeInfo) o;
        // Compares the name first and then the groups in declaration order, stopping at the first
        // difference. The result is true only if compareTo returns 0 and every group's equals
        // returns true; a null name or group field throws NullPointerException.
        return name.compareTo(info.name) == 0 &&
            strokePathAttribute.equals(info.strokePathAttribute) &&
            stabilizationAttribute.equals(info.stabilizationAttribute) &&
            penTaperAttribute.equals(info.penTaperAttribute) &&
            touchTaperAttribute.equals(info.touchTaperAttribute) &&
            shapeAttribute.equals(info.shapeAttribute) &&
            grainAttribute.equals(info.grainAttribute) &&
            renderingAttribute.equals(info.renderingAttribute) &&
            wetMixAttribute.equals(info.wetMixAttribute) &&
            stampColorJitterAttribute.equals(info.stampColorJitterAttribute) &&
            strokeColorJitterAttribute.equals(info.strokeColorJitterAttribute) &&
            colorPressureAttribute.equals(info.colorPressureAttribute) &&
            colorTiltAttribute.equals(info.colorTiltAttribute) &&
            dynamicAttribute.equals(info.dynamicAttribute) &&
            penPressureAttribute.equals(info.penPressureAttribute) &&
            penTiltAttribute.equals(info.penTiltAttribute) &&
            penProperty.equals(info.penProperty);
    }
}
