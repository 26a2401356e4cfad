/*
 * Finds date, time, phone, email, URL and address entities in an OCR result and maps each one back
 * to positions in the image. toCharacterSequence flattens blocks, lines, words and characters into
 * one string plus a parallel list of Character records, inserting space and newline separators.
 * extractEntity sends that string to the platform TextClassifier and tags each word's shared
 * WordMetaData with the entity types that hit it. It then filters the links and turns each
 * remaining one into an EntityItem with a rect, polygon, underline, score and label. The label is
 * also written onto the OcrResult's WordInfo objects, so the input is mutated after every word
 * label is first reset to -1.
 */
package com.samsung.android.app.sdk.deepsky.textextraction.entity

import android.content.Context
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.os.Bundle
import android.view.textclassifier.TextClassificationManager
import android.view.textclassifier.TextClassifier
import android.view.textclassifier.TextLinks
import com.samsung.android.app.sdk.deepsky.textextraction.logger.LibLogger
import com.samsung.android.app.sdk.deepsky.textextraction.result.OcrResult
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.max
import kotlin.math.min

internal class OcrEntityExtractor(private val context: Context) {

    /**
     * Pairs the joined text with one Character per position. Classifier offsets into text are used
     * directly as indices into data, so each Character must hold a one-char charText for them to
     * line up.
     */
    class CharacterSequence(
        val text: String,
        val data: List<Character>
    ){
        /**
         * Writes the top-ranked entity type of each link in the fixed list below onto every word
         * the link touches. All Characters of a word share one WordMetaData instance, and that
         * class keeps default identity equality, so toSet() collapses them and each word is tagged
         * once per link. Separator Characters have no metaData and are skipped.
         */
        fun addEntityTypeIdToMetaData(textLinks: TextLinks) {
            val links: List<TextLinks.TextLink> =
                textLinks.links
                    .filter {
                        it.entityCount > 0
                    }
                    .filter {
                        val ent = it.getEntity(0)
                        // Only the entity at index 0 is checked; "phone_e164" is accepted
                        // alongside the platform type constants.
                        ent == "phone_e164" ||
                        ent == TextClassifier.TYPE_ADDRESS ||
                        ent == TextClassifier.TYPE_URL ||
                        ent == TextClassifier.TYPE_DATE ||
                        ent == TextClassifier.TYPE_EMAIL ||
                        ent == TextClassifier.TYPE_PHONE ||
                        ent == TextClassifier.TYPE_DATE_TIME
                    }


            links.forEach {
                try {
                    val entityTypeId: String = it.getEntity(0)
                    // subList throws if end exceeds data.size or start > end; the catch logs it
                    // and keeps one bad link from stopping the rest.
                    data.subList(it.start, it.end)
                        .mapNotNull { it.metaData }
                        .toSet()
                        .forEach { it.addEntityTypeId(entityTypeId) }
                } catch (e: Throwable){
                    LibLogger.e(TAG, "addEntityTypeIdToMetaData", e)
                }

            }

        }

        /**
         * Structural equality over text and the whole Character list, matching hashCode below.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CharacterSequence) return false

            if (text != other.text) return false
            if (data != other.data) return false

            return true
        }

        override fun hashCode(): Int {
            var result = text.hashCode()
            result = 31 * result + data.hashCode()
            return result
        }

        override fun toString(): String {
            return "CharacterSequence(text=$text, data=$data)"
        }

        /**
         * True when every word touched by [start, end) was tagged with exactly one entity type, so
         * a link whose words are also covered by a link of another type is rejected. A span of
         * only separators yields an empty set and passes; an out-of-range index returns false.
         */
        fun isSingleEntityEachWord(start: Int, end: Int): Boolean {
            return try {
                data.subList(start, end).mapNotNull { it.metaData }.toSet().all {
                    it.isSingleEntity()
                }
            } catch (e: Throwable){
                LibLogger.e(TAG, "isSingleEntityEachWord", e)
                false
            }
        }

        /**
         * Only the first and last Character of the span are compared, by their line. Separators
         * have a null line, so a span that starts or ends on a space or newline fails. An empty or
         * out-of-range span throws inside the try and also returns false.
         */
        fun isStartEndInSameLine(start: Int, end: Int): Boolean {
            return try {
                val startChar = data.subList(start, end).first()
                val endChar = data.subList(start, end).last()

                val hasLine: Boolean = startChar.line != null
                val isSameLine: Boolean =  (startChar.line == endChar.line)

                isSameLine && hasLine
            } catch (e: Throwable) {
                false
            }
        }

    }

    /**
     * One position of the flattened text: either a recognised character with its word, line,
     * shared metaData and polygon, or a separator that has only charText and tag.
     */
    internal class Character(
        val charText: String,
        val word: OcrResult.WordInfo? = null,
        private val tag: String = "",
        val poly: List<Point>? = null,
        val line: OcrResult.LineInfo? = null,
        val metaData: WordMetaData? = null,
    ) {
        /**
         * poly is read by index as 0 left-top, 1 right-top, 2 right-bottom, 3 left-bottom; a short
         * or empty list makes get throw, and the getter returns null.
         */
        private val leftTopPointOrNull: Point?
            get() = try { poly?.get(0) } catch (e: Throwable) { null }
        private val rightTopPointOrNull: Point?
            get() = try { poly?.get(1) } catch (e: Throwable) { null }
        val rightBottomPointOrNull: Point?
            get() = try { poly?.get(2) } catch (e: Throwable) { null }
        val leftBottomPointOrNull: Point?
            get() = try { poly?.get(3) } catch (e: Throwable) { null }

        /**
         * Axis-aligned box around the four corners. Left is the smaller x of points 0 and 3, top
         * is the smaller y of points 0 and 1, right is the larger x of points 1 and 2, and bottom
         * is the larger y of points 3 and 2. For points (10,20), (30,18), (31,40), (9,42) this
         * gives Rect(9, 18, 31, 42). It is null when any corner is missing.
         */
        val rect: Rect?
            get() {
                return try {
                    val left = leftTopPointOrNull?: return null
                    val top = rightTopPointOrNull?: return null
                    val right = rightBottomPointOrNull?: return null
                    val bottom = leftBottomPointOrNull?: return null

                    Rect(
                        min(left.x, bottom.x),
                        min(left.y, top.y),
                        max(top.x, right.x),
                        max( bottom.y, right.y)
                    )
                } catch (e: Throwable) { null }
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Character) return false

            if (charText != other.charText) return false
            if (word != other.word) return false
            if (tag != other.tag) return false
            if (poly != other.poly) return false
            if (line != other.line) return false
            if (metaData != other.metaData) return false

            return true
        }

        override fun hashCode(): Int {
            var result = charText.hashCode()
            result = 31 * result + (word?.hashCode() ?: 0)
            result = 31 * result + tag.hashCode()
            result = 31 * result + (poly?.hashCode() ?: 0)
            result = 31 * result + (line?.hashCode() ?: 0)
            result = 31 * result + (metaData?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Character(charText=$charText, word=$word, tag=$tag, poly=$poly, line=$line, metaData=$metaData)"
        }

    }

    /**
     * Per-word record of which entity types have covered the word; one instance is shared by every
     * Character of that word.
     */
    class WordMetaData(
        private val text: String,

        ){

        private val entityTypeIds: MutableSet<String> = mutableSetOf()

        fun addEntityTypeId(entityTypeId: String){
            entityTypeIds.add(entityTypeId)

            // When a word collects more than one type, only the hash and length of its text are
            // logged.
            if(entityTypeIds.size > 1){
                val entityTypeCode: String = entityTypeIds.joinToString(",")
                val textCode: String = "text hash: ${text.hashCode()}, len: ${text.length}"
                LibLogger.d(TAG, "addEntityTypeId, types: $entityTypeCode, $textCode")
            }
        }

        /**
         * False both for an untagged word and for a word with two or more types.
         */
        fun isSingleEntity(): Boolean = entityTypeIds.size == 1

    }

    /**
     * Holds no state; its methods append Characters to the caller's list in reading order.
     */
    class SequenceBuilder {

        fun buildBlock(block: OcrResult.BlockInfo, isLastBlockInResult: Boolean, seq: MutableList<Character>){

            val lastLineIndex = block.lineInfo.lastIndex

            block.lineInfo.forEachIndexed { index, line ->
                val isLastLineInBlock: Boolean = (index == lastLineIndex)
                buildLine(line, isLastLineInBlock, seq)
            }

            // Blocks are separated by two newlines, which is the same separator Character added
            // twice; nothing follows the last block.
            if(!isLastBlockInResult){
                val char: Character = Character(charText = "\n", tag = "whitespace block")
                seq.add(char)
                seq.add(char)
            }
        }

        private fun buildLine(line: OcrResult.LineInfo, isLastLineInBlock: Boolean, seq: MutableList<Character>){

            val lastWordIndex: Int = line.wordInfo.lastIndex

            line.wordInfo.forEachIndexed { index, word ->
                val isLastWordInLine: Boolean = (index == lastWordIndex)
                buildWord(word, isLastWordInLine, seq, line)
            }

            // One newline goes between lines of a block; the last line relies on the block
            // separator instead.
            if(!isLastLineInBlock){
                val char: Character = Character(charText = "\n", tag = "whitespace line")
                seq.add(char)
            }
        }

        private fun buildWord(word: OcrResult.WordInfo, isLastWordInLine: Boolean, seq: MutableList<Character>, line: OcrResult.LineInfo){

            // Created once per word so every Character of it shares this instance, which the
            // set-based checks in CharacterSequence depend on.
            val metaData = WordMetaData(word.string)
            word.charInfo.forEach {
                // Characters with a null string are skipped, so a word may add nothing to the
                // sequence.
                it.string?.let { charText ->
                    val char = Character(
                        charText = charText,
                        word = word,
                        tag = "",
                        poly = it.polyToList(),
                        line = line,
                        metaData = metaData
                    )

                    seq.add(char)
                }
            }

            // A single space separates words within a line.
            if(!isLastWordInLine){
                val char: Character = Character(charText = " ", tag = "whitespace word")
                seq.add(char)
            }
        }

        /**
         * A null poly becomes an empty list, which leaves the Character's corner getters and rect
         * null.
         */
        private fun OcrResult.CharInfo.polyToList(): List<Point> = (poly ?: emptyArray<Point>()).toList()
    }

    /**
     * Smallest Rect enclosing both: Rect(0,0,10,10) and Rect(5,2,20,8) give Rect(0,0,20,10).
     */
    private fun sum(r1: Rect, r2: Rect): Rect =
        Rect(
            min(r1.left, r2.left),
            min(r1.top, r2.top),
            max(r1.right, r2.right),
            max(r1.bottom, r2.bottom)
        )

    /**
     * Builds a quad spanning two characters, taking the left corners (0 and 3) from the first
     * polygon and the right corners (1 and 2) from the second. Each list needs at least four
     * points or get throws, and the callers catch that.
     */
    private fun sum(p1: List<Point>, p2: List<Point>): List<Point> {
        val newP0 = Point(p1[0].x, p1[0].y)
        val newP1 = Point(p2[1].x, p2[1].y)
        val newP2 = Point(p2[2].x, p2[2].y)
        val newP3 = Point(p1[3].x, p1[3].y)

        return listOf(
            newP0,
            newP1,
            newP2,
            newP3
        )
    }

    /**
     * Bounds an entity by the union of its first and last Character rects only; the characters in
     * between are not consulted. Returns null when a rect is missing, when the union is inverted,
     * or when the range is empty.
     */
    private fun findRectOrNull(seq: CharacterSequence, start: Int, end: Int): Rect? {
        return try {
            val startChar = seq.data.subList(start, end).first()
            val endChar = seq.data.subList(start, end).last()

            val startRect = startChar.rect ?: return null
            val endRect = endChar.rect ?: return null

            val sumRect = sum(startRect, endRect)

            if(!sumRect.isValidRect()){
                LibLogger.e(TAG, "findRectOrNull, invalid rect: ${sumRect.toShortString()}")
                return null
            }

            sumRect
        } catch (e: Throwable){
            LibLogger.e(TAG, "findRectOrNull", e)
            null
        }
    }

    /**
     * A zero width or height still counts as valid.
     */
    private fun Rect.isValidRect(): Boolean {
        return (this.left <= this.right) && (this.top <= this.bottom)
    }

    private fun findPolyOrNull(seq: CharacterSequence, start: Int, end: Int): List<Point>? {
        return try {
            val startChar = seq.data.subList(start, end).first()
            val endChar = seq.data.subList(start, end).last()

            val startPoly = startChar.poly ?: return null
            val endPoly = endChar.poly ?: return null

            sum(startPoly, endPoly)
        } catch (e: Throwable){
            LibLogger.e(TAG, "findPolyOrNull", e)
            null
        }
    }

    /**
     * Writes the label onto the WordInfo of each character in the span; separators have no word. A
     * word shared with a later entity ends up with the later label.
     */
    private fun assignLabelToWordInfo(seq: CharacterSequence, start: Int, end: Int, label: Int) {
        return try {
            val subList: List<OcrEntityExtractor.Character> = seq.data.subList(start, end)
            for(c in subList){
                c.word?.label = label
            }
        } catch (e: Throwable){
            LibLogger.e(TAG, "assignLabelToWordInfo", e)
        }
    }

    /**
     * Builds one underline segment from the first character's left-bottom corner to the last
     * character's right-bottom corner; returns null if either corner is missing.
     */
    private fun toUnderLineOrNull(seq: CharacterSequence, start: Int, end: Int): List<Underline>? {
        return try {
            val startChar = seq.data.subList(start, end).first()
            val endChar = seq.data.subList(start, end).last()

            val startPoint: PointF = PointF(
                startChar.leftBottomPointOrNull ?: return null
            )

            val endPoint: PointF = PointF(
                endChar.rightBottomPointOrNull ?: return null
            )

            val item = Underline(
                left = startPoint,
                right = endPoint,
            )

            listOf(item)

        } catch (e: Throwable){
            LibLogger.e(TAG, "toUnderLineOrNull", e)
            null
        }
    }

    /**
     * Marks every word as unlabelled so labels from an earlier call do not survive.
     */
    private fun resetWordLabel(ocr: OcrResult) {
        ocr.wordInfoList.forEach {
            it.label = -1
        }
    }

    /**
     * Runs the whole pipeline for one OcrResult. The two early returns leave word labels as they
     * were; every later path resets them first.
     */
    fun extractEntity(
        ocrResult: OcrResult,
        entityTypes: List<EntityType>,
        validRect: Rect?
    ): EntityExtractionResult {
        val ocrHashCode: Int = ocrResult.hashCode()
        val paramsCode: String = entityTypes.joinToString(",")
        // Id made of "SSS", the OCR hash and the requested types joined with commas, separated by
        // pipes.
        val extractionId: String = "SSS|$ocrHashCode|$paramsCode"

        val defaultResult = EntityExtractionResult(
            extractionId,
            emptyList(),
            ""
        )

        if(ocrResult.blockInfoList.isEmpty()){
            return defaultResult
        }

        val seq: CharacterSequence = toCharacterSequence(ocrResult)

        // Blank text, such as a result that holds only separators, is never sent to the
        // classifier.
        if(seq.text.trim().isEmpty()){
            return defaultResult
        }

        // URL and address are always requested so that links nested inside a URL or address can be
        // filtered out below. If the caller did not ask for them, containsEntityType later drops
        // those links themselves.
        val targetEntityTypeIds: MutableSet<String> = entityTypes.map { it.typeId }.toMutableSet()
        targetEntityTypeIds.add(TextClassifier.TYPE_URL)
        targetEntityTypeIds.add(TextClassifier.TYPE_ADDRESS)

        // The classifier's default types are excluded, so only the listed types are requested.
        val request = TextLinks.Request.Builder(seq.text)
            .setEntityConfig(
                TextClassifier.EntityConfig.Builder()
                    .includeTypesFromTextClassifier(false)
                    .setIncludedTypes(targetEntityTypeIds)
                    .build()
            )
            .setExtras(Bundle().apply {
                this.putString("text_source_type_id", "image")
            })
            .build()

        // The !! throws if the service is unavailable; generateLinks returns the links directly.
        val links = context.getSystemService(TextClassificationManager::class.java)!!
            .textClassifier
            .generateLinks(request)

        if(links.links.isEmpty()){
            val languageTag: String = links.extras?.getString("languageTags")?: ""

            LibLogger.i(TAG, "extractEntity, links empty case. languageTag: $languageTag")
            resetWordLabel(ocrResult)
            return defaultResult.copy(languageTag = languageTag)
        }

        // Tagging runs before any filtering so that isSingleEntityEachWord sees every returned
        // link, including URL and address links that are dropped later.
        seq.addEntityTypeIdToMetaData(links)
        val urlTextLinks: List<TextLinks.TextLink> = links.links
            .filter {
                (it.entityCount > 0) and (it.getEntity(0) == TextClassifier.TYPE_URL)
            }.toList()
        val addressTextLinks: List<TextLinks.TextLink> = links.links
            .filter {
                (it.entityCount > 0) and (it.getEntity(0) == TextClassifier.TYPE_ADDRESS)
            }.toList()

        resetWordLabel(ocrResult)

        // Labels count up from 0. A link dropped before getAndIncrement, because it has no rect,
        // polygon or underline, uses no number, so the labels stay contiguous.
        val labelIndexer = AtomicInteger(0)

        val entityScoreGenerator = EntityScoreGenerator()

        val result: List<EntityItem> = links.links
            .asSequence()
            .filter {
                it.entityCount > 0
            }
            .filter {
                // Matches any of the link's entity types, not only the first one.
                containsEntityType(it, entityTypes)
            }
            .filter {
                // Example: given a URL link [0, 25) and a date link [10, 15), the date lies inside
                // the URL and is dropped. A link is never compared with itself.
                !containsInEntity(it, urlTextLinks, "url")
            }
            .filter {
                !containsInEntity(it, addressTextLinks, "address")
            }
            .filter {
                // Spans that cross a line or block break are rejected here.
                seq.isStartEndInSameLine(it.start, it.end)
            }
            .filter {
                seq.isSingleEntityEachWord(it.start, it.end)
            }
            .mapNotNull { textLink ->
                val entityType: String = textLink.getEntity(0)
                val newEntityType: EntityType = EntityType.toEntityType(entityType)

                val filteredText: String = seq.text.substring(textLink.start, textLink.end)

                val rect: Rect = findRectOrNull(seq, textLink.start, textLink.end) ?: return@mapNotNull null

                val poly: List<Point> = findPolyOrNull(seq, textLink.start, textLink.end) ?: return@mapNotNull null

                val underline: List<Underline> = toUnderLineOrNull(seq, textLink.start, textLink.end) ?: return@mapNotNull null

                val label: Int = labelIndexer.getAndIncrement()

                assignLabelToWordInfo(seq, textLink.start, textLink.end, label)

                // validRect may be null and is passed through unchanged.
                val entityScore: Float = entityScoreGenerator.measureEntityScore(filteredText, newEntityType, rect, validRect)

                EntityItem(
                    entityType = newEntityType,
                    entityValue = filteredText,
                    boundingRect = rect,
                    polygon = poly,
                    underline = underline,
                    label = label,
                    score = entityScore
                )
            }
            .toList()

        val languageTag: String = links.extras?.getString("languageTags")?: ""

        LibLogger.i(TAG, "extractEntity, links.size: ${links.links.size} items.size: ${result.size}, languageTag: $languageTag")

        return EntityExtractionResult(
            extractionId,
            result,
            languageTag
        )
    }

    /**
     * Each block gets a new SequenceBuilder, and all of them append to the same list, so data ends
     * up in block, line, word and character order.
     */
    internal fun toCharacterSequence(ocr: OcrResult): CharacterSequence {
        val data: MutableList<Character> = mutableListOf()
        ocr.blockInfoList.forEachIndexed {index, block ->
            val isLastBlockInResult: Boolean = (index == ocr.blockInfoList.lastIndex)

            SequenceBuilder().also {
                it.buildBlock(block, isLastBlockInResult, data)
            }
        }

        val text: String = data.joinToString("") {
            it.charText
        }

        return CharacterSequence(text, data)
    }

    /**
     * True when any of the link's entity types is among the requested typeIds; a link with no
     * entities is rejected.
     */
    private fun containsEntityType(textLink: TextLinks.TextLink, entityTypes: List<EntityType>): Boolean {
        if(textLink.entityCount < 1){
            return false
        }

        val validEntityTypeIds: List<String> = entityTypes.map { it.typeId }

        val targetEntityType: Set<String> = validEntityTypeIds.toSet()
        val entityTypes: List<String> = (0 until textLink.entityCount).map {
            textLink.getEntity(it)
        }


        return entityTypes.toSet().intersect(targetEntityType).isNotEmpty()
    }

    /**
     * True if some other link in the list whose top entity equals type fully covers this one; a
     * link with an identical span counts as covering.
     */
    private fun containsInEntity(
        textLink: TextLinks.TextLink,
        urlTypeLinks: List<TextLinks.TextLink>,
        type: String
    ): Boolean {

        return urlTypeLinks
            .asSequence()
            .filter {
                it != textLink
            }
            .filter {
                (it.entityCount > 0) and (it.getEntity(0) == type)
            }
            .filter {
                // the other link fully covers this one
                (it.start <= textLink.start) && (textLink.end <= it.end)
            }
            .count() > 0
    }

    companion object {
        private const val TAG = "OcrEntityExtractor"
    }

}
