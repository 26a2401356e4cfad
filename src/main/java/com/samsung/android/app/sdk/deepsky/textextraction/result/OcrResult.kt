package com.samsung.android.app.sdk.deepsky.textextraction.result

import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable
import com.samsung.android.app.sdk.deepsky.textextraction.entity.EntityType

/**
 * The OcrResult class contains the OCR results.
 */
class OcrResult : Parcelable {
    /**
     * It can obtain all {@link  BlockInfo} list from OCR result
     * to get the text via {@link  BlockInfo.getString} and get {@link BlockInfo} base information
     * @return A list of {@link BlockInfo} list.
     *
     */
    @Suppress("MemberVisibilityCanBePrivate")
    val blockInfoList: List<BlockInfo>

    /**
     * It can obtain all {@link  LineInfo} list from OCR result{@link  blockInfoList}
     * to get the text via {@link  LineInfo.getString} and get {@link LineInfo} base information
     * @return A list of {@link LineInfo} list.
     *
     */
    val lineInfoList: List<LineInfo>
        get() {
            // Builds a new list on every call, in block order and then line order, so cache the
            // result rather than reading it in a loop.
            val infos: MutableList<LineInfo> = ArrayList()
            for (b in blockInfoList) {
                for (lineInfo in b.lineInfo) {
                    infos.add(lineInfo)
                }
            }
            return infos
        }

    /**
     * It can obtain all {@link  WordInfo} list from OCR result{@link  blockInfoList}
     * to get the text via {@link  WordInfo.getString} and get {@link WordInfo} base information
     * @return A list of {@link WordInfo} list.
     *
     */
    val wordInfoList: List<WordInfo>
        get() {
            // Builds a new list on every call, flattening block, then line, then word order, so
            // cache the result rather than reading it in a loop.
            val infos: MutableList<WordInfo> = ArrayList()
            for (b in blockInfoList) {
                for (mLineInfo in b.lineInfo) {
                    for (mWordInfo in mLineInfo.wordInfo) {
                        infos.add(mWordInfo)
                    }
                }
            }
            return infos
        }

    /**
     * It can obtain all [EntityInfo] from OCR result
     * @return A list of [EntityInfo]
     *
     */
    val entityInfoList: List<EntityInfo>

    // Entities of type phone, e-mail or URL
    lateinit var underLineEntityInfoList: List<EntityInfo>

    /**
     * Never null: the parcel constructor turns a missing string into "".
     */
    val languageTags: String

    internal constructor(
        blockInfoList: List<BlockInfo>,
        entityInfoList: List<EntityInfo> = listOf(),
        languageTags: String = "",
    ) {
        this.blockInfoList = blockInfoList
        this.entityInfoList = entityInfoList
        this.languageTags = languageTags
        // Each entity's type must be non-null here, or construction throws; only phone, e-mail and
        // URL types are kept.
        this.underLineEntityInfoList = entityInfoList.filter { entity ->
            arrayListOf(EntityType.PHONE, EntityType.EMAIL, EntityType.URL).contains(EntityType.toEntityType(entity.type!!))
        }
    }

    /**
     * Reads fields in the same order writeToParcel writes them (blocks, entities, tags), so any
     * field added must go in the same place in both.
     */
    constructor(`in`: Parcel) {
        blockInfoList = ArrayList<BlockInfo>().apply { `in`.readTypedList(this, BlockInfo.CREATOR) }
        entityInfoList = ArrayList<EntityInfo>().apply { `in`.readTypedList(this, EntityInfo.CREATOR) }
        languageTags = `in`.readString() ?: ""
        // A null type counts as "not underlined" here, so reading a parcel never fails on it.
        underLineEntityInfoList = entityInfoList.filter { entity ->
            entity.type?.let { arrayListOf(EntityType.PHONE, EntityType.EMAIL, EntityType.URL).contains(EntityType.toEntityType(it)) } ?: false
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * underLineEntityInfoList is not written; the reading side derives it again from
     * entityInfoList.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(blockInfoList)
        dest.writeTypedList(entityInfoList)
        dest.writeString(languageTags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OcrResult> = object : Parcelable.Creator<OcrResult> {
            override fun createFromParcel(`in`: Parcel): OcrResult {
                return OcrResult(`in`)
            }

            override fun newArray(size: Int): Array<OcrResult?> {
                return arrayOfNulls(size)
            }
        }
    }


    /**
     * The CharInfo class contains a character of the OCR result.
     */
    open class CharInfo : Parcelable {
        /**
         * It can obtain the character detection result from the character detection Return the obtained character as a
         * character string.
         *
         * @return The character detection result as a character string
         */
        val string: String?

        /**
         * A coordinate value as the character detection result is represented by a rectangle
         */
        private val rect: Rect?

        /**
         * It can obtain a coordinate value as the character detection result is represented by a QUAD
         *
         * @return QUAD for the character detection result
         * @see .getString
         */
        val poly: Array<Point>?

        internal constructor(character: String, rect: Rect, poly: Array<Point>) {
            string = character
            this.rect = rect
            this.poly = poly
        }

        /**
         * Read order (string, rect, poly) must match writeToParcel; rect and poly may come back
         * null.
         */
        constructor(`in`: Parcel) {
            string = `in`.readString()
            rect = `in`.readParcelable(Rect::class.java.classLoader)
            poly = `in`.createTypedArray(Point.CREATOR)
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(string)
            dest.writeParcelable(rect, flags)
            dest.writeTypedArray(poly, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CharInfo> = object : Parcelable.Creator<CharInfo> {
                override fun createFromParcel(`in`: Parcel): CharInfo {
                    return CharInfo(`in`)
                }

                override fun newArray(size: Int): Array<CharInfo?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }


    /**
     * The WordInfo class contains a word of the OCR result.
     */
    open class WordInfo : Parcelable {
        private val wordString: String?

        /**
         * It can obtain the word character detection result from the character detection Return the obtained character as a
         * word character string.
         *
         * @return The character detection result as a word character string
         * @see .getRect
         */
        val string: String
            get() {
                // A stored word string wins over the characters. The internal constructor always
                // leaves it null, so the text is built from charInfo.
                if (wordString != null) return wordString

                val sb = StringBuilder()
                for (charInfo in charInfo) {
                    sb.append(charInfo.string)
                }
                return sb.toString()
            }

        /**
         * It can obtain the [CharInfo] list of the word.
         *
         * @return The [CharInfo] list of the word
         */
        val charInfo: List<CharInfo>

        /**
         * It can obtain a coordinate value as the word character detection result is represented by a rectangle
         *
         * @return Rectangle for the word character detection result
         * @see .getString
         */
        val rect: Rect?

        /**
         * It can obtain a coordinate value as the word character detection result is represented by a QUAD
         *
         * @return QUAD for the word character detection result
         * @see .getString
         */
        val poly: Array<Point>?

        /**
         * It can obtain the classification label of the word result.
         *
         * @return The label of the word result
         * @see .getString
         */
        var label: Int?

        internal constructor(charInfo: List<CharInfo>, rect: Rect, poly: Array<Point>, label: Int? = -1) {
            this.charInfo = charInfo
            this.rect = rect
            this.poly = poly
            this.label = label
            wordString = null
        }

        /**
         * Read order (chars, rect, poly, label, word string) must match writeToParcel exactly.
         */
        constructor(`in`: Parcel) {
            charInfo = ArrayList<CharInfo>().apply { `in`.readTypedList(this, CharInfo.CREATOR) }
            rect = `in`.readParcelable(Rect::class.java.classLoader)
            poly = `in`.createTypedArray(Point.CREATOR)
            // readInt never gives null, so a null label comes back as -1 after a round trip.
            label = `in`.readInt()
            wordString = `in`.readString()
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeTypedList(charInfo)
            dest.writeParcelable(rect, flags)
            dest.writeTypedArray(poly, flags)
            // Null is written as -1 because a parcel int cannot hold null.
            dest.writeInt(label ?: -1)
            dest.writeString(wordString)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<WordInfo> = object : Parcelable.Creator<WordInfo> {
                override fun createFromParcel(`in`: Parcel): WordInfo {
                    return WordInfo(`in`)
                }

                override fun newArray(size: Int): Array<WordInfo?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }


    /**
     * The LineInfo class contains a line of the OCR result.
     */
    class LineInfo : Parcelable {
        /**
         * It can obtain the line character detection result from the character detection Return the obtained character as a
         * line character string.
         *
         * @return The character detection result as a line character string
         * @see .getRect
         */
        val string: String
            get() {
                // Every word is followed by one space, the last one too: words "ab" and "cd" give
                // "ab cd ". No words give "".
                val sb = StringBuilder()
                for (wordInfo in wordInfo) {
                    sb.append(wordInfo.string)
                    sb.append(" ")
                }
                return sb.toString()
            }

        /**
         * It can obtain the [WordInfo] list of the line.
         *
         * @return The [WordInfo] list of the line
         */
        val wordInfo: List<WordInfo>

        /**
         * It can obtain a coordinate value as the line character detection result is represented by a rectangle
         *
         * @return Rectangle for the line character detection result
         * @see .getString
         */
        val rect: Rect?

        /**
         * It can obtain a coordinate value as the line character detection result is represented by a Polygon
         *
         * @return Polygon for the line character detection result
         * @see .getString
         */
        val poly: Array<Point>?

        internal constructor(wordInfoList: List<WordInfo>, rect: Rect, poly: Array<Point>) {
            this.wordInfo = wordInfoList
            this.rect = rect
            this.poly = poly
        }

        /**
         * Read order (words, rect, poly) must match writeToParcel.
         */
        constructor(`in`: Parcel) {
            wordInfo = ArrayList<WordInfo>().apply { `in`.readTypedList(this, WordInfo.CREATOR) }
            rect = `in`.readParcelable(Rect::class.java.classLoader)
            poly = `in`.createTypedArray(Point.CREATOR)
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeTypedList(wordInfo)
            dest.writeParcelable(rect, flags)
            dest.writeTypedArray(poly, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<LineInfo> = object : Parcelable.Creator<LineInfo> {
                override fun createFromParcel(`in`: Parcel): LineInfo {
                    return LineInfo(`in`)
                }

                override fun newArray(size: Int): Array<LineInfo?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }


    /**
     * The BlockInfo class contains a block of the OCR result.
     */
    class BlockInfo : Parcelable {
        /**
         * It can obtain the block character detection result from the character detection Return the obtained character as a
         * block character string.
         *
         * @return The character detection result as a block character string
         * @see .getRect
         */
        val string: String
            get() {
                // Every line is followed by "\n", and each line already ends in a space: one line
                // "ab cd" gives "ab cd \n". No lines give "".
                val sb = StringBuilder()
                for (mLineInfo in lineInfo) {
                    sb.append(mLineInfo.string).append("\n")
                }
                return sb.toString()
            }

        /**
         * It can obtain the [LineInfo] list of the block.
         *
         * @return The [LineInfo] list of the block
         */
        val lineInfo: List<LineInfo>

        /**
         * It can obtain a coordinate value as the block character detection result is represented by a rectangle
         *
         * @return Rectangle for the block character detection result
         * @see .getString
         */
        val rect: Rect?

        /**
         * It can obtain a coordinate value as the block character detection result is represented by a Polygon
         *
         * @return Polygon for the block character detection result
         * @see .getString
         */
        val poly: Array<Point>?

        internal constructor(lineInfoList: List<LineInfo>, rect: Rect, poly: Array<Point>) {
            this.lineInfo = lineInfoList
            this.rect = rect
            this.poly = poly
        }

        /**
         * Read order (lines, rect, poly) must match writeToParcel.
         */
        constructor(`in`: Parcel) {
            lineInfo = ArrayList<LineInfo>().apply { `in`.readTypedList(this, LineInfo.CREATOR) }
            rect = `in`.readParcelable(Rect::class.java.classLoader)
            poly = `in`.createTypedArray(Point.CREATOR)
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeTypedList(lineInfo)
            dest.writeParcelable(rect, flags)
            dest.writeTypedArray(poly, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<BlockInfo> = object : Parcelable.Creator<BlockInfo> {
                override fun createFromParcel(`in`: Parcel): BlockInfo {
                    return BlockInfo(`in`)
                }

                override fun newArray(size: Int): Array<BlockInfo?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * underline, label and score are plain parameters; init copies them into properties, replacing
     * a null label or score with a default.
     */
    class EntityInfo(val text: String?, val type: String?, val rect: Rect?, val poly: Array<Point>?, underline: Array<UnderlineInfo>?, label: Int?, score: Float?) : Parcelable {

        val underlines: Array<UnderlineInfo>?;

        /**
         * Label of the entity, -1 when not given.
         */
        val label: Int?;

        /**
         * Score of the entity, 1.0 when not given.
         */
        val score: Float?;

        /**
         * Read order (text, type, rect, poly, underlines, label, score) must match writeToParcel.
         * readInt and readFloat never give null, so the defaults in init only apply to the
         * internal path.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable(Rect::class.java.classLoader),
            parcel.createTypedArray(Point.CREATOR),
            parcel.createTypedArray(UnderlineInfo.CREATOR),
            parcel.readInt(),
            parcel.readFloat()
        ) {
        }

        init {
            underlines = underline
            // Null becomes -1, the same value writeToParcel uses, so a round trip keeps it.
            this.label = label ?: -1
            // Null becomes 1.0f, the same value writeToParcel uses, so a round trip keeps it.
            this.score = score ?: 1.0f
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
            // The ?: fallbacks never fire after init, but keep the written values in step with the
            // defaults.
            parcel.writeInt(label ?: -1)
            parcel.writeFloat(score ?: 1f)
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

    class UnderlineInfo(val start: PointF?, val stop: PointF?) : Parcelable {
        /**
         * start is read before stop, matching the write order; either may be null.
         */
        constructor(parcel: Parcel) : this(
            parcel.readParcelable(PointF::class.java.classLoader),
            parcel.readParcelable(PointF::class.java.classLoader)
        ) {
        }

        override fun describeContents(): Int {
            return 0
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
}
