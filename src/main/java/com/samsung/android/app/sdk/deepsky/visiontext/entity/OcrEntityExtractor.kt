/*
 * Converts an OCR result into located entity items by flattening its blocks, lines, words and
 * characters into one Character list, joining their texts into a single string and sending that
 * string to the platform TextClassifier through generateLinks. Each returned link's start and end
 * are used directly as indexes into that Character list, so offsets line up only while every
 * Character adds exactly one char to the joined text. The words' shared WordMetaData objects are
 * tagged with entity type ids before links are filtered, and the single-entity filter depends on
 * that order. As a side effect, every word label in the OcrResult is set to -1, and each kept
 * item's words then receive that item's label.
 */
package com.samsung.android.app.sdk.deepsky.visiontext.entity

import android.content.Context
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.textclassifier.TextClassificationManager
import android.view.textclassifier.TextClassifier
import android.view.textclassifier.TextLinks
import androidx.annotation.VisibleForTesting
import com.samsung.android.app.sdk.deepsky.logger.LibLogger
import com.samsung.android.app.sdk.deepsky.visiontext.ocrwrapper.OcrResult
import kotlin.math.max
import kotlin.math.min

internal class OcrEntityExtractor(
    private val context: Context
) {

    companion object {
        private const val TAG = "OcrEntityExtractor"
    }

    /**
     * Extract entity and return an EntityItem list.
     *
     * Filtering:
     * Here extract only entities that are contained in the entityTypes, and
     * If the entity is spanned over multiple lines, this entity is excluded.
     * If there are nested entities, All entities other than url and address are excluded.
     * If there are overlapping entities, all overlapping entities are excluded.
     */
    fun extractEntity(
        ocrResult: OcrResult,
        entityTypes: List<EntityType>,
        imageRect: Rect?
    ): EntityExtractionResult {
        // The id is built from the result's hashCode and the requested type ids, so the same
        // OcrResult asked for the same types yields the same id.
        val requestId = "SSS|${ocrResult.hashCode()}|${entityTypes.joinToString(",")}"
        var result = EntityExtractionResult(requestId, languageTags = "", items = emptyList())
        // On these early returns the result has no items and an empty language tag, and the word
        // labels are left as they were.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return result
        }
        if (ocrResult.blockInfoList.isEmpty()) {
            return result
        }

        val sequence = toCharacterSequence(ocrResult)
        val inputText = sequence.text
        // Separators alone make whitespace-only text, for example blocks whose words have no
        // readable chars, so this check catches more than an empty block list.
        if (inputText.trim().isEmpty()) {
            return result
        }

        // url and address are always requested because the nesting filters below need those links.
        // They are dropped again by containsEntityType unless the caller asked for them.
        val types: MutableSet<String> = entityTypes
            .map { entityType -> entityType.typeId }
            .toMutableSet()
            .also { set ->
                set.add("url")
                set.add("address")
            }

        // With includeTypesFromTextClassifier(false), only the types in the set can be returned.
        val request = TextLinks.Request.Builder(inputText)
            .setEntityConfig(
                TextClassifier.EntityConfig.Builder()
                    .includeTypesFromTextClassifier(false)
                    .setIncludedTypes(types)
                    .build()
            )
            .setExtras(Bundle().apply {
                putString("text_source_type_id", "image")
            })
            .build()

        // The !! throws if the TextClassificationManager service cannot be obtained.
        val textClassifier = context.getSystemService(TextClassificationManager::class.java)!!.textClassifier
        val links: TextLinks = textClassifier.generateLinks(request)
        if (links.links.isEmpty() == true) {
            val languageTag = links.extras.getString("languageTags", "")
            LibLogger.i(TAG, "extractEntity, links empty case. languageTag: ${languageTag}")
            // Labels are cleared here too, so no labels from an earlier call survive when nothing
            // is found.
            resetWordLabel(ocrResult)
            result = result.copy(languageTags = languageTag)
            return result
        }

        // Embed entity type id into meta data
        sequence.addEntityTypeIdToMetaData(links)

        // Only a link's first entity counts for this nesting check, as it does everywhere else in
        // this method.
        val urls = links.links
            .filter { (it.entityCount > 0) and (it.getEntity(0) == "url") }
        val addresses = links.links
            .filter { (it.entityCount > 0) and (it.getEntity(0) == "address") }

        resetWordLabel(ocrResult)

        val mappedItems = mutableListOf<EntityItem>()
        // The counter advances only for links that pass every filter and geometry lookup, so
        // labels run 0..n-1 with no gaps. For example, if the second link has no rect, the third
        // link gets label 1.
        var label = 0
        val generator = EntityScoreGenerator()
        links.links.asSequence()
            .filter { it.entityCount > 0 }
            .filter { containsEntityType(it, entityTypes) }
            .filter { !containsInEntity(it, urls, "url") }
            .filter { !containsInEntity(it, addresses, "address") }
            .filter { sequence.isStartEndInSameLine(it.start, it.end) }
            .filter { sequence.isSingleEntityEachWord(it.start, it.end) }
            .forEach {
                val type = EntityType.toEntityType(it.getEntity(0))
                val text = inputText.substring(it.start, it.end)
                // A link whose first or last character lacks a usable polygon is skipped without
                // using a label.
                val rect = findRectOrNull(sequence, it.start, it.end) ?: return@forEach
                val poly = findPolyOrNull(sequence, it.start, it.end) ?: return@forEach
                val points = toUnderLineOrNull(sequence, it.start, it.end) ?: return@forEach
                val id = label++
                assignLabelToWordInfo(sequence, it.start, it.end, label = id)
                mappedItems.add(
                    EntityItem(
                        type = type,
                        text = text,
                        rect = rect,
                        poly = poly,
                        underlines = points,
                        label = id,
                        score = generator.measureEntityScore(
                            value = text, type = type, entityRect = rect, imageRect = imageRect
                        )
                    )
                )
            }

        val languageTag = links.extras.getString("languageTags", "")
        LibLogger.i(
            TAG, "extractEntity, links.size: ${links.links.size} " +
                    "items.size: ${mappedItems.size}, languageTag: ${languageTag}"
        )
        return EntityExtractionResult(
            id = requestId,
            items = mappedItems, languageTags = languageTag
        )
    }

    /**
     * A link passes if any of its entities, not only the first, is a requested type. For example,
     * entities [date, datetime] pass for types [datetime], but the item's type is still taken from
     * entity 0.
     */
    private fun containsEntityType(
        link: TextLinks.TextLink,
        types: List<EntityType>
    ): Boolean {
        if (link.entityCount < 1) {
            return false
        }
        val targets = types.map { it.typeId }.toSet()
        return (0 until link.entityCount)
            .map { link.getEntity(it) }
            .toSet()
            .intersect(targets)
            .isNotEmpty()
    }

    /**
     * Assigns the label (linkLocalId) to the word info of every character
     * in the range (start to end) of "sequence".
     */
    @VisibleForTesting
    fun assignLabelToWordInfo(
        sequence: CharacterSequence, start: Int, end: Int, label: Int
    ) {
        // A start/end outside the list makes subList throw before any label is written; the error
        // is logged.
        runCatching {
            sequence.data.subList(start, end).forEach { it.word?.label = label }
        }.onFailure { LibLogger.e(TAG, "assignLabelToWordInfo", it) }
    }

    @VisibleForTesting
    fun findPolyOrNull(sequence: CharacterSequence, start: Int, end: Int): List<Point>? =
        runCatching {
            val targetList = sequence.data.subList(start, end)
            // Only the first and last characters are used, so middle characters do not widen the
            // polygon. An empty range throws in first() and yields null.
            val first = targetList.first()
            val last = targetList.last()
            // These returns leave findPolyOrNull itself, because runCatching is inline.
            val firstPoly = first.poly ?: return null
            val lastPoly = last.poly ?: return null
            sum(firstPoly, lastPoly)
        }.onFailure { LibLogger.e(TAG, "findPolyOrNull", it) }.getOrNull()

    @VisibleForTesting
    fun findRectOrNull(sequence: CharacterSequence, start: Int, end: Int): Rect? =
        runCatching {
            val targetList = sequence.data.subList(start, end)
            // For example, a first rect (10,5,20,25) and a last rect (60,8,70,30) give the union
            // (10,5,70,30).
            val firstRect = targetList.first().rect ?: return null
            val lastRect = targetList.last().rect ?: return null
            sum(firstRect, lastRect).also { sumRect ->
                if (!isValidRect(sumRect)) {
                    LibLogger.e(TAG, "findRectOrNull, invalid rect: ${sumRect.toShortString()}")
                    return null
                }
            }
        }.onFailure { LibLogger.e(TAG, "findRectOrNull", it) }.getOrNull()

    @VisibleForTesting
    fun toUnderLineOrNull(sequence: CharacterSequence, start: Int, end: Int): List<Underline>? =
        runCatching {
            val targetList = sequence.data.subList(start, end)
            // The single underline runs from the first character's bottom-left corner to the last
            // character's bottom-right corner.
            val stx = targetList.first().leftBottomPointOrNull ?: return null
            val edx = targetList.last().rightBottomPointOrNull ?: return null
            listOf(Underline(PointF(stx), PointF(edx)))
        }.onFailure { LibLogger.e(TAG, "toUnderLineOrNull", it) }.getOrNull()

    /**
     * Zero-width or zero-height rects pass; only inverted ones are rejected.
     */
    private fun isValidRect(rect: Rect): Boolean = rect.left <= rect.right && rect.top <= rect.bottom

    private fun sum(rect: Rect, other: Rect): Rect = Rect(
        min(rect.left, other.left),
        min(rect.top, other.top),
        max(rect.right, other.right),
        max(rect.bottom, other.bottom)
    )

    // Left points are taken from the first polygon, right points from the last one.
    private fun sum(first: List<Point>, last: List<Point>): List<Point> = listOf(
        Point(first[0].x, first[0].y),
        Point(last[1].x, last[1].y),
        Point(last[2].x, last[2].y),
        Point(first[3].x, first[3].y)
    )

    /**
     * Returns true when a different link whose first entity is the given type fully covers this
     * link's range. For example, a date at 15..25 inside an address at 10..40 is dropped, and so
     * is a url lying inside an address.
     */
    private fun containsInEntity(
        link: TextLinks.TextLink, containedList: List<TextLinks.TextLink>, type: String
    ): Boolean = containedList.asSequence()
        .filter { it != link }
        .filter { (it.entityCount > 0) and (type == it.getEntity(0)) }
        .filter { it.start <= link.start && link.end <= it.end }
        .count() > 0

    private fun resetWordLabel(ocrResult: OcrResult) {
        // -1 marks a word that belongs to no entity item.
        ocrResult.wordInfoList.forEach { it.label = -1 }
    }

    /**
     * Blocks are separated by two newlines, lines by one newline and words by one space, with no
     * separator after the last item at each level. For example, block A with lines "ab cd" and
     * "ef", followed by block B with "gh", gives "ab cd\nef\n\ngh".
     */
    class SequenceBuilder {
        fun buildBlock(
            blockInfo: OcrResult.BlockInfo, isLast: Boolean, seq: MutableList<Character>
        ) {
            val last = blockInfo.lineInfo.lastIndex
            blockInfo.lineInfo.forEachIndexed { lineIndex, lineInfo ->
                buildLine(lineInfo, isLast = lineIndex == last, seq)
            }
            if (isLast.not()) {
                // Separator Characters have no word, polygon, line or metadata, so the line and
                // geometry checks fail on them.
                Character(charText = "\n", tag = "whitespace block")
                    .let {
                        seq.add(it)
                        seq.add(it)
                    }
            }
        }

        private fun buildLine(
            lineInfo: OcrResult.LineInfo, isLast: Boolean, seq: MutableList<Character>
        ) {
            val last = lineInfo.wordInfo.lastIndex
            lineInfo.wordInfo.forEachIndexed { wordIndex, wordInfo ->
                buildWord(wordInfo, isLast = wordIndex == last, seq, lineInfo)
            }
            if (isLast.not()) {
                Character(charText = "\n", tag = "whitespace line").let {
                    seq.add(it)
                }
            }
        }

        private fun buildWord(
            wordInfo: OcrResult.WordInfo,
            isLast: Boolean,
            seq: MutableList<Character>,
            lineInfo: OcrResult.LineInfo
        ) {
            val metaData = WordMetaData(wordInfo.string)
            wordInfo.charInfo.forEach {
                // Characters with a null string add nothing to the sequence or the text.
                val charText = it.string ?: return@forEach
                // Every character of one word shares the same WordMetaData instance, so entity ids
                // are counted per word.
                seq.add(Character(charText, wordInfo, poly = polyToList(it), line = lineInfo, metaData = metaData))
            }
            if (isLast.not()) {
                seq.add(Character(charText = " ", tag = "whitespace word"))
            }
        }

        /**
         * A missing polygon becomes an empty list, so the corner getters throw inside runCatching
         * and return null.
         */
        private fun polyToList(charInfo: OcrResult.CharInfo): List<Point> =
            (charInfo.poly ?: emptyArray()).toList()
    }

    /**
     * The polygon indexes are read as 0 left-top, 1 right-top, 2 right-bottom and 3 left-bottom.
     */
    data class Character(
        val charText: String,
        val word: OcrResult.WordInfo? = null,
        private val tag: String = "",
        val poly: List<Point>? = null,
        val line: OcrResult.LineInfo? = null,
        val metaData: WordMetaData? = null
    ) {
        val leftBottomPointOrNull: Point?
            get() = runCatching {
                poly?.get(3)
            }.getOrNull()

        val rightBottomPointOrNull: Point?
            get() = runCatching {
                poly?.get(2)
            }.getOrNull()

        private val leftTopPointOrNull: Point?
            get() = runCatching {
                poly?.get(0)
            }.getOrNull()

        private val rightTopPointOrNull: Point?
            get() = runCatching {
                poly?.get(1)
            }.getOrNull()

        /**
         * Builds an axis-aligned bounding box from the four corners. For example,
         * (10,5),(20,6),(21,25),(9,24) gives left 9, top 5, right 21 and bottom 25.
         */
        val rect: Rect?
            get() = runCatching {
                val leftTop = leftTopPointOrNull ?: return null
                val rightTop = rightTopPointOrNull ?: return null
                val rightBottom = rightBottomPointOrNull ?: return null
                val leftBottom = leftBottomPointOrNull ?: return null
                Rect(
                    /* left = */ min(leftTop.x, leftBottom.x),
                    /* top = */ min(leftTop.y, rightTop.y),
                    /* right = */ max(rightTop.x, rightBottom.x),
                    /* bottom = */ max(leftBottom.y, rightBottom.y)
                )
            }.getOrNull()
    }

    data class CharacterSequence(
        val text: String,
        val data: List<Character>
    ) {
        /**
         * Returns false when the first character is a separator, when the range is empty or out of
         * bounds, and when the last character is a separator, because its line is null.
         */
        fun isStartEndInSameLine(start: Int, end: Int): Boolean = runCatching {
            val targetList = data.subList(start, end)
            val first = targetList.first()
            val last = targetList.last()
            val lineNotNull = first.line != null
            val lineMatch = first.line == last.line
            lineNotNull and lineMatch
        }.getOrDefault(false)

        /**
         * Separator characters are ignored. A word with no recorded id fails, and that happens
         * when the link's first entity is outside the id set used in addEntityTypeIdToMetaData.
         */
        fun isSingleEntityEachWord(start: Int, end: Int): Boolean = runCatching {
            data.subList(start, end)
                .mapNotNull { it.metaData }
                .toSet()
                .all { it.isSingleEntity() }
        }.onFailure { LibLogger.e(TAG, "isSingleEntityEachWord", it) }.getOrDefault(false)

        /**
         * All characters of a word share one WordMetaData, so the ids are recorded once per word.
         * A link whose range is out of bounds is logged and skipped.
         */
        fun addEntityTypeIdToMetaData(
            textLinks: TextLinks
        ) {
            // Only each link's first entity is recorded, and only if it is in this fixed set.
            textLinks.links.filter { it.entityCount > 0 }
                .filter {
                    val validTypes = setOf(
                        "phone_e164", "address", "url", "date",
                        "email", "phone", "datetime"
                    )
                    validTypes.contains(it.getEntity(0))
                }
                .forEach { link ->
                    runCatching {
                        val typeId = link.getEntity(0)
                        data.subList(link.start, link.end)
                            .mapNotNull { character -> character.metaData }
                            .toSet()
                            .forEach { it.addEntityTypeId(typeId) }
                    }.onFailure { LibLogger.e(TAG, "addEntityTypeIdToMetaData", it) }
                }
        }
    }

    /**
     * The ids are kept in a set, so two links of the same type on a word count once, while
     * overlapping links of different types give size 2 and exclude the word.
     */
    class WordMetaData(private val text: String) {
        private val entityTypeIds = mutableSetOf<String>()

        fun addEntityTypeId(entityTypeId: String) {
            entityTypeIds.add(entityTypeId)
            if (entityTypeIds.size > 1) {
                val types = entityTypeIds.joinToString(",")
                // Only the text's hash and length are logged, not the text itself.
                val info = "text hash: ${text.hashCode()}, len: ${text.length}"
                LibLogger.d(TAG, "addEntityTypeId, types: ${types}, $info")
            }
        }

        fun isSingleEntity(): Boolean {
            return entityTypeIds.size == 1
        }
    }

    @VisibleForTesting
    internal fun toCharacterSequence(ocrResult: OcrResult): CharacterSequence {
        val seq = mutableListOf<Character>()
        val last = ocrResult.blockInfoList.lastIndex
        ocrResult.blockInfoList.forEachIndexed { index, blockInfo ->
            SequenceBuilder().buildBlock(blockInfo, isLast = index == last, seq)
        }
        val text = seq.joinToString(separator = "") { it.charText }
        return CharacterSequence(text = text, data = seq)
    }
}
