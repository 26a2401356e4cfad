/*
 * Models an OCR result as a tree: blocks hold lines, lines hold words, and words hold characters,
 * each with an optional bounding Rect and polygon, alongside detected entities with underline
 * segments and a language-tag string. Every class is Parcelable, so the whole tree can be written
 * to and rebuilt from a Parcel. Each writeToParcel writes its fields in a fixed order, and the
 * matching Parcel constructor reads them back in that same order, so the two must change together.
 * The root's flattening getters walk the tree top-down, and the string getters join text bottom-up
 * with spaces and newlines.
 */
package com.samsung.android.app.sdk.deepsky.visiontext.ocrwrapper

import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable

/**
 * Root of the result; the blocks carry the text hierarchy, while entities and language tags
 * default to empty so callers can build a result from blocks alone.
 */
class OcrResult : Parcelable {
    val blockInfoList: List<BlockInfo>
    val entityInfoList: List<EntityInfo>
    val languageTags: String

    constructor(
        blockInfoList: List<BlockInfo>,
        entityInfoList: List<EntityInfo> = emptyList(),
        languageTags: String = ""
    ) {
        this.blockInfoList = blockInfoList
        this.entityInfoList = entityInfoList
        this.languageTags = languageTags
    }

    /**
     * Reads blocks, then entities, then the tag string, mirroring writeToParcel; a null string
     * read back becomes "" so languageTags stays non-null.
     */
    constructor(parcel: Parcel) {
        blockInfoList = mutableListOf<BlockInfo>().also {
            parcel.readTypedList(it, BlockInfo.CREATOR)
        }

        entityInfoList = mutableListOf<EntityInfo>().also {
            parcel.readTypedList(it, EntityInfo.CREATOR)
        }

        languageTags = parcel.readString() ?: ""
    }

    /**
     * Rebuilt on every access by appending each block's lines in block order, e.g. blocks with 2
     * and 3 lines yield 5 lines; no blocks yields an empty list.
     */
    val lineInfoList: List<LineInfo> get() {
        val output = mutableListOf<LineInfo>()
        for (block in blockInfoList) {
            output.addAll(block.lineInfo)
        }
        return output
    }

    /**
     * Walks block to line to word, so the result lists every word in reading order of the tree;
     * like lineInfoList it is recomputed on each call.
     */
    val wordInfoList: List<WordInfo> get() {
        val output = mutableListOf<WordInfo>()
        for (block in blockInfoList) {
            val lines = block.lineInfo
            for (line in lines) {
                output.addAll(line.wordInfo)
            }
        }
        return output
    }

    override fun describeContents(): Int {
        return 0;
    }

    /**
     * Field order here is the wire format read by the Parcel constructor; reordering one side
     * alone corrupts every later field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(blockInfoList)
        dest.writeTypedList(entityInfoList)
        dest.writeString(languageTags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OcrResult> = object : Parcelable.Creator<OcrResult> {
            override fun createFromParcel(parcel: Parcel): OcrResult {
                return OcrResult(parcel)
            }

            override fun newArray(size: Int): Array<OcrResult?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * One recognized character; rect is private, so it only travels through the Parcel and is not
     * exposed to callers.
     */
    open class CharInfo : Parcelable {
        val string: String?
        private val rect: Rect?
        val poly: Array<Point>?

        constructor(character: String, rect: Rect, poly: Array<Point>) {
            this.string = character
            this.rect = rect
            this.poly = poly
        }

        constructor(parcel: Parcel) {
            string = parcel.readString()
            // readParcelable yields null when a null Rect was written, which is why the field is
            // nullable.
            rect = parcel.readParcelable(Rect::class.java.classLoader)
            poly = parcel.createTypedArray(Point.CREATOR)
        }

        override fun describeContents(): Int {
            return 0;
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(string)
            dest.writeParcelable(rect, flags)
            // A null array is written as length -1, and createTypedArray returns null for it, so a
            // null poly survives the round trip.
            dest.writeTypedArray(poly, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CharInfo> = object : Parcelable.Creator<CharInfo> {
                override fun createFromParcel(parcel: Parcel): CharInfo {
                    return CharInfo(parcel)
                }

                override fun newArray(size: Int): Array<CharInfo?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * One word: its characters, geometry, an Int label, and optionally the full word text received
     * from a Parcel.
     */
    open class WordInfo : Parcelable {
        val charInfo: List<CharInfo>
        val rect: Rect?
        val poly: Array<Point>?
        private val wordString: String?
        var label: Int?

        constructor(
            charInfo: List<CharInfo>,
            rect: Rect,
            poly: Array<Point>,
            label: Int? = -1
        ) {
            this.charInfo = charInfo
            this.rect = rect
            this.poly = poly
            this.label = label
            // Words built in code carry no stored text, so the string getter derives it from the
            // characters.
            wordString = null
        }

        constructor(parcel: Parcel) {
            charInfo = mutableListOf<CharInfo>().also {
                parcel.readTypedList(it, CharInfo.CREATOR)
            }
            rect = parcel.readParcelable(Rect::class.java.classLoader)
            poly = parcel.createTypedArray(Point.CREATOR)
            // readInt always produces an Int, so after unparcelling label is never null; a null
            // label was written as -1.
            label = parcel.readInt()
            wordString = parcel.readString()
        }

        override fun describeContents(): Int {
            return 0;
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeTypedList(charInfo)
            dest.writeParcelable(rect, flags)
            dest.writeTypedArray(poly, flags)
            // Null labels are sent as -1, the same value the constructor uses as its default.
            dest.writeInt(label ?: -1)
            dest.writeString(wordString)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<WordInfo> = object : Parcelable.Creator<WordInfo> {
                override fun createFromParcel(parcel: Parcel): WordInfo {
                    return WordInfo(parcel)
                }

                override fun newArray(size: Int): Array<WordInfo?> {
                    return arrayOfNulls(size)
                }
            }
        }

        // Uses the parcelled word text when present, otherwise joins the characters.
        val string: String get() {
            if (wordString != null) {
                return wordString
            }

            // Concatenates character strings with no separator, e.g. "a" and "b" give "ab".
            return charInfo.fold("") { str, item -> str + item.string }
        }
    }

    /**
     * One line of words plus its geometry; BlockInfo groups these.
     */
    class LineInfo : Parcelable {
        val wordInfo: List<WordInfo>
        val rect: Rect?
        val poly: Array<Point>?

        constructor(wordInfoList: List<WordInfo>, rect: Rect, poly: Array<Point>) {
            this.wordInfo = wordInfoList
            this.rect = rect
            this.poly = poly
        }

        constructor(parcel: Parcel) {
            wordInfo = mutableListOf<WordInfo>().also {
                parcel.readTypedList(it, WordInfo.CREATOR)
            }
            rect = parcel.readParcelable(Rect::class.java.classLoader)
            poly = parcel.createTypedArray(Point.CREATOR)
        }

        override fun describeContents(): Int {
            return 0;
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeTypedList(wordInfo)
            dest.writeParcelable(rect, flags)
            dest.writeTypedArray(poly, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<LineInfo> = object : Parcelable.Creator<LineInfo> {
                override fun createFromParcel(parcel: Parcel): LineInfo {
                    return LineInfo(parcel)
                }

                override fun newArray(size: Int): Array<LineInfo?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Each word is followed by a space, including the last, e.g. "Hi" and "there" give "Hi
         * there ".
         */
        val string: String get() {
            return wordInfo.fold("") { str, item -> str + item.string + " " }
        }
    }

    /**
     * A detected entity: its text, a type string, geometry, underline segments, a label and a
     * score.
     */
    class EntityInfo : Parcelable {
        val text: String?
        val type: String?
        val rect: Rect?
        val poly: Array<Point>?
        val label: Int?
        val score: Float?
        val underlines: Array<UnderlineInfo>?

        constructor(
            text: String?,
            type: String?,
            rect: Rect?,
            poly: Array<Point>?,
            underline: Array<UnderlineInfo>?,
            label: Int?,
            score: Float?
        ) {
            this.text = text
            this.type = type
            this.rect = rect
            this.poly = poly
            this.underlines = underline
            // Null label and score are replaced with -1 and 1.0f, so both are non-null after
            // construction even though their types allow null.
            this.label = label ?: -1
            this.score = score ?: 1.0f
        }

        constructor(parcel: Parcel) {
            text = parcel.readString()
            type = parcel.readString()
            rect = parcel.readParcelable(Rect::class.java.classLoader)
            poly = parcel.createTypedArray(Point.CREATOR)
            // UnderlineInfo's companion object is itself the Creator, so the class name can be
            // passed where a Creator is expected.
            underlines = parcel.createTypedArray(UnderlineInfo)
            // The primitive reads always produce values, matching the -1 and 1.0f substitutions
            // made when writing nulls.
            label = parcel.readInt()
            score = parcel.readFloat()
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(text)
            parcel.writeString(type)
            parcel.writeParcelable(rect, flags)
            parcel.writeTypedArray(poly, flags)
            parcel.writeTypedArray(underlines, flags)
            parcel.writeInt(label ?: -1)
            parcel.writeFloat(score ?: 1.0f)
        }

        companion object CREATOR : Parcelable.Creator<EntityInfo> {
            override fun createFromParcel(parcel: Parcel): EntityInfo {
                return EntityInfo(parcel)
            }

            override fun newArray(size: Int): Array<EntityInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A line segment from start to stop, stored as float points.
     */
    class UnderlineInfo : Parcelable {
        val start: PointF?
        val stop: PointF?

        constructor(start: PointF?, stop: PointF?) {
            this.start = start
            this.stop = stop
        }

        /**
         * Delegates to the primary constructor; start is read before stop, the same order
         * writeToParcel uses.
         */
        constructor(parcel: Parcel) : this(
            parcel.readParcelable(PointF::class.java.classLoader),
            parcel.readParcelable(PointF::class.java.classLoader)
        )

        override fun describeContents(): Int {
            return 0;
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(start, flags)
            parcel.writeParcelable(stop, flags)
        }

        companion object CREATOR : Parcelable.Creator<UnderlineInfo> {
            override fun createFromParcel(parcel: Parcel): UnderlineInfo {
                return UnderlineInfo(parcel)
            }

            override fun newArray(size: Int): Array<UnderlineInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Top-level group of lines with its own Rect and polygon.
     */
    class BlockInfo : Parcelable {
        val lineInfo: List<LineInfo>
        val rect: Rect?
        val poly: Array<Point>?

        constructor(lineInfoList: List<LineInfo>, rect: Rect, poly: Array<Point>) {
            this.lineInfo = lineInfoList
            this.rect = rect
            this.poly = poly
        }

        constructor(parcel: Parcel) {
            lineInfo = mutableListOf<LineInfo>().also {
                parcel.readTypedList(it, LineInfo.CREATOR)
            }
            rect = parcel.readParcelable(Rect::class.java.classLoader)
            poly = parcel.createTypedArray(Point.CREATOR)
        }

        override fun describeContents(): Int {
            return 0;
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeTypedList(lineInfo)
            dest.writeParcelable(rect, flags)
            dest.writeTypedArray(poly, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<BlockInfo> = object : Parcelable.Creator<BlockInfo> {
                override fun createFromParcel(parcel: Parcel): BlockInfo {
                    return BlockInfo(parcel)
                }

                override fun newArray(size: Int): Array<BlockInfo?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Each line is followed by "\n"; combined with LineInfo's trailing space, a block holding
         * the single line "Hi there" gives "Hi there \n".
         */
        val string: String get() {
            return lineInfo.fold("") { str, item -> str + item.string + "\n" }
        }
    }
}
