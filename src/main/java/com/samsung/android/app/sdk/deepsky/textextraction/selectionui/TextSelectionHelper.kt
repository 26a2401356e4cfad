/*
 * Turns an OCR result into selectable characters and words with polygons in view space, plus one
 * highlight polygon for each straight line and one for each word on a tilted line.
 * makeHighlightRect fills selectableCharList, selectableWordList, wordMap and the id maps
 * charWordMap and wordCharMap. The selection methods then set flags on those entries by list
 * position or id, and the find methods read the first or last selected entry back. Every builder
 * only appends, so initData must run before a new result is processed. Image coordinates are
 * mapped to the view as value * ratio + offset, rounded.
 */
package com.samsung.android.app.sdk.deepsky.textextraction.selectionui

import android.content.Context
import android.graphics.Point
import android.util.Log
import com.samsung.android.app.sdk.deepsky.textextraction.result.OcrResult
import com.samsung.android.app.sdk.deepsky.textextraction.selectionui.data.CharLineBlockMinAreaRect
import com.samsung.android.app.sdk.deepsky.textextraction.selectionui.data.EntityDimDrawInfo
import com.samsung.android.app.sdk.deepsky.textextraction.selectionui.data.SelectableChar
import com.samsung.android.app.sdk.deepsky.textextraction.selectionui.data.SelectableWord
import com.samsung.android.app.sdk.deepsky.textextraction.selectionui.data.UnderLineDrawInfo
import com.samsung.android.app.sdk.deepsky.textextraction.selectionui.data.WordLineBlockMinAreaRect
import kotlin.math.abs
import kotlin.math.atan2

class TextSelectionHelper(private val context: Context) {
    /**
     * Characters in reading order across all lines, with one synthetic space entry before each
     * word of a line except the first word that has a rect. When the list starts empty, a char's
     * position here equals its charIndex, because both advance together.
     */
    val selectableCharList = mutableListOf<SelectableChar>()

    /**
     * 단어 - 단어의 각 문자를 매핑하는 변수
     */
    val wordCharMap = mutableMapOf<Int, MutableList<Int>>()

    /**
     * 문자 - 해당 문자가 속한 단어를 매핑하는 변수
     */
    val charWordMap = mutableMapOf<Int, Int>()
    /**
     * Filled only by updateEntityRect with underline segments already mapped to view coordinates,
     * and emptied only by initData.
     */
    val underLineDrawInfoList = mutableListOf<UnderLineDrawInfo>()
    /**
     * Words and synthetic space words in creation order. wordIndex matches the list position only
     * when every word has a rect, because a word without a rect uses up a wordId but adds no
     * entry.
     */
    val selectableWordList = mutableListOf<SelectableWord>()
    /**
     * Keyed by wordId. It holds words without a rect too, but not the ids given to synthetic
     * spaces.
     */
    private val wordMap = mutableMapOf<Int, OcrResult.WordInfo>()

    // Caution: OCR 스펙과 다르게 아래의 블록의 좌표는 visible region(logical_width, logical_height)을 기준으로 좌표가 정렬됩니다.
    //         원본 이미지를 기준으로 좌표를 계산하려면 transform을 적용해야 합니다.
    fun makeHighlightRect(
        result: OcrResult,
        ratio: Float,
        centerOffset: Point,
    ): List<Array<Point>> {
        val lineInfoList = result.lineInfoList
        val wordHighlight = mutableListOf<Array<Point>>()
        var wordStringAll = ""
        // Both counters run across all lines of one call and restart at 0, so the ids line up with
        // list positions only if the lists were empty beforehand.
        var wordId = 0
        var charId = 0

        lineInfoList.forEachIndexed { lineId, lineInfo ->
            var lineRect: Array<Point> =
                arrayOf(
                    Point(0, 0),  // left top x, y
                    Point(0, 0),  // right top x, y
                    Point(0, 0),  // right bottom x, y
                    Point(0, 0),  // left bottom x, y
                )
            val isVertical = isVertical(lineInfo)
            val wordInfoList = lineInfo.wordInfo
            val isTilt = isTilt(lineInfo)
            // The -1 sentinel means no char of this line has been placed yet. After that, these
            // hold the previous char's right edge, which becomes the next char's left edge, so the
            // char polygons tile the line with no gaps.
            var startCharCoord = Point(-1, -1)
            var endCharCoord = Point(-1, -1)
            var lineBlockRect: Array<Point> = emptyArray<Point>()
            wordInfoList.forEachIndexed { index, wordInfo ->
                if (isTilt) {
                    // On a tilted line every word, including one without a rect, adds its own poly
                    // as a highlight, and that poly is also the block its chars and word box are
                    // fitted against.
                    lineBlockRect = fixDimensions(wordInfo.poly!!, ratio, centerOffset).toTypedArray()
                    wordHighlight.add(
                        lineBlockRect
                    )
                } else if (index == 0) {
                    // A straight line uses the whole line's poly as the block; it is computed at
                    // the first word and reused for the rest.
                    lineBlockRect = fixDimensions(lineInfo.poly!!, ratio, centerOffset).toTypedArray()
                }

                // A word without a rect gets no char or word entry. Its text is appended to the
                // last selectable word, if there is one, and it only uses up a wordId.
                wordInfo.rect ?: run {
                    if (selectableWordList.isNotEmpty()) {
                        selectableWordList.getLastItem().addWordData(wordInfo.string)
                    }
                    wordMap.put(wordId, wordInfo)
                    wordId++
                    return@forEachIndexed
                }
                // A lone word is fitted on its own; otherwise the word is fitted within the line
                // block.
                val wordLineBlockMinAreaRect = if (wordInfoList.size <= 1)
                    WordLineBlockMinAreaRect(wordInfo, ratio, centerOffset)
                else
                    WordLineBlockMinAreaRect(wordInfo, lineBlockRect, ratio, centerOffset)

                // when start of line
                if (wordInfoList.take(index).all { it.rect == null }) {
                    val charIdList = mutableListOf<Int>()

                    // Todo: Substring 구현 필요 -> block info도 고려 또한 필요
                    // split data to characters
                    wordInfo.charInfo.forEach { charInfo ->
                        val charLineMinArea =
                            CharLineBlockMinAreaRect(charInfo, lineBlockRect, ratio, centerOffset)

                        // the first char of the line starts at its own left edge
                        if (startCharCoord.x == -1 && endCharCoord.x == -1) {
                            startCharCoord = charLineMinArea.topLeft
                            endCharCoord = charLineMinArea.bottomLeft
                        }

                        selectableCharList.add(
                            SelectableChar(
                                lineIndex = lineId,
                                charIndex = charId,
                                entityIndex = wordInfo.label!!,
                                isSelected = false,
                                isVertical = isVertical,
                                charData = charInfo.string!!,
                                poly = arrayOf(
                                    startCharCoord,
                                    charLineMinArea.topRight,
                                    charLineMinArea.bottomRight,
                                    endCharCoord,
                                )
                            )
                        )

                        // 다음 char를 위해 조건자 업데이트
                        startCharCoord = charLineMinArea.topRight
                        endCharCoord = charLineMinArea.bottomRight

                        charIdList.add(charId)
                        charWordMap.put(charId, wordId)
                        charId++
                    }
                    wordCharMap.put(wordId, charIdList)

                    // add the word start
                    selectableWordList.add(
                        SelectableWord(
                            lineIndex = lineId,
                            wordIndex = wordId,
                            entityIndex = wordInfo.label!!,
                            isSelected = false,
                            isVertical = isVertical,
                            wordData = wordInfo.string,
                            poly = arrayOf(
                                wordLineBlockMinAreaRect.topLeft,
                                wordLineBlockMinAreaRect.topRight,
                                wordLineBlockMinAreaRect.bottomRight,
                                wordLineBlockMinAreaRect.bottomLeft,
                            )
                        )
                    )
                    wordStringAll += wordInfo.string
                    if (!isTilt)
                        // On a straight line the line highlight starts as the first word's box;
                        // later words only replace its right corners.
                        lineRect = wordLineBlockMinAreaRect.wordLineBlockMinAreaRect

                } // every word after the first one in the line
                else {
                    // The space word carries the label only when it matches the word just before,
                    // which may be a word without a rect, and -1 otherwise. For example, labels 3
                    // and 3 give 3, while 3 and 5 give -1.
                    val sameLabelInfo = if (wordInfo.label == wordInfoList[index - 1].label) wordInfo.label!! else -1
                    val charIdList = mutableListOf<Int>()
                    // add the word start
                    var firstIndex: Int = 0
                    // Only the first char is read, so charInfo must not be empty. The space
                    // polygon spans the gap from the previous char's right edge to this word's
                    // left edge.
                    wordInfo.charInfo.get(firstIndex).let { charInfo ->
                        val charLineMinArea = CharLineBlockMinAreaRect(
                            charInfo, lineBlockRect, ratio, centerOffset
                        )

                        //add space as text head
                        selectableCharList.add(
                            SelectableChar(
                                lineIndex = lineId,
                                charIndex = charId,
                                entityIndex = wordInfo.label!!,
                                isSelected = false,
                                isVertical = isVertical,
                                charData = " ",
                                poly = arrayOf(
                                    startCharCoord,
                                    wordLineBlockMinAreaRect.topLeft,
                                    wordLineBlockMinAreaRect.bottomLeft,
                                    endCharCoord
                                )
                            )
                        )
                        // The space gets its own char id and word id. For "ab cd", ab is word 0
                        // with chars 0-1, the space is word 1 with char 2, and cd is word 2 with
                        // chars 3-4.
                        charIdList.add(charId)
                        charWordMap.put(charId, wordId)
                        charId++

                        wordCharMap.put(wordId, charIdList)
                        selectableWordList.add(
                            SelectableWord(
                                lineIndex = lineId,
                                wordIndex = wordId,
                                entityIndex = sameLabelInfo,
                                isSelected = false,
                                isVertical = isVertical,
                                wordData = " ",
                                poly = arrayOf(
                                    startCharCoord,
                                    wordLineBlockMinAreaRect.topLeft,
                                    wordLineBlockMinAreaRect.bottomLeft,
                                    endCharCoord
                                )
                            )
                        )
                        wordStringAll += " "

                        // Moving the edges to the word's left side makes the word's first char
                        // start exactly where the space ends.
                        startCharCoord = wordLineBlockMinAreaRect.topLeft
                        endCharCoord = wordLineBlockMinAreaRect.bottomLeft

                        // The space uses up this wordId, so the real word takes the next one, and
                        // the increment at the end of the loop advances past it.
                        wordId++
                    }

                    // loop chars in the word & save rect information
                    val wordCharIdList = mutableListOf<Int>()
                    wordInfo.charInfo.forEach { charInfo ->
                        val charLineMinArea =
                            CharLineBlockMinAreaRect(charInfo, lineBlockRect, ratio, centerOffset)

                        selectableCharList.add(
                            SelectableChar(
                                lineIndex = lineId,
                                charIndex = charId,
                                entityIndex = wordInfo.label!!,
                                isSelected = false,
                                isVertical = isVertical,
                                charData = charInfo.string!!,
                                poly = arrayOf(
                                    startCharCoord,
                                    charLineMinArea.topRight,
                                    charLineMinArea.bottomRight,
                                    endCharCoord
                                )
                            )
                        )
                        wordCharIdList.add(charId)
                        charWordMap.put(charId, wordId)

                        startCharCoord = charLineMinArea.topRight
                        endCharCoord = charLineMinArea.bottomRight

                        charId++
                    }

                    wordCharMap.put(wordId, wordCharIdList)

                    selectableWordList.add(
                        SelectableWord(
                            lineIndex = lineId,
                            wordIndex = wordId,
                            entityIndex = wordInfo.label!!,
                            isSelected = false,
                            isVertical = isVertical,
                            wordData = wordInfo.string,
                            poly = arrayOf(
                                wordLineBlockMinAreaRect.topLeft,
                                wordLineBlockMinAreaRect.topRight,
                                wordLineBlockMinAreaRect.bottomRight,
                                wordLineBlockMinAreaRect.bottomLeft
                            )
                        )
                    )

                    wordStringAll += wordInfo.string
                    if (!isTilt) {
                        // lineRect keeps the first word's left corners and takes this word's right
                        // corners, so after the last word it spans the whole line.
                        lineRect[1] = wordLineBlockMinAreaRect.topRight
                        lineRect[2] = wordLineBlockMinAreaRect.bottomRight
                    }
                }
                // Reached only by words that have a rect; words without one were stored and
                // skipped earlier.
                wordMap.put(wordId, wordInfo)
                wordId++
            }

            // Passing the same array twice gives a new four-point array holding lineRect's
            // corners.
            if (!isTilt) {
                wordHighlight.add(mergeWordPoly(lineRect, lineRect))
            }
        } // end of Line

        return wordHighlight
    }


    /**
     * Empties all derived state. Run it before makeHighlightRect or updateEntityRect on a new
     * result, because both only append and the ids restart at 0.
     */
    fun initData() {
        this.selectableWordList.clear()
        this.selectableCharList.clear()
        this.wordCharMap.clear()
        this.charWordMap.clear()
        this.wordMap.clear()
        this.underLineDrawInfoList.clear()
    }

    /**
     * Clears the flags only; the entries and id maps stay, so a new selection can reuse them.
     */
    fun clearAllSelection() {
        this.selectableWordList.onEach { it.setWordSelected(false) }
        this.selectableCharList.onEach { it.setCharSelected(false) }
    }

    fun updateEntityRect(
        result: OcrResult,
        ratio: Float,
        center: Point,
    ) {
        // Appends to the list, so calling this again without initData adds the underlines a second
        // time.
        this.underLineDrawInfoList.addAll(
            createEntityInfoRectList(
                result.underLineEntityInfoList, ratio, center
            )
        )
    }
    /**
     * The bounds are positions in selectableWordList, with the end excluded, and an out-of-range
     * position throws. For example, (2, 5, true) marks positions 2, 3 and 4.
     */
    fun updateIsSelected(startIndexInclusive: Int, endIndexExclusive: Int, isSelected: Boolean) {
        for (editId in startIndexInclusive until endIndexExclusive) {
            selectableWordList.get(editId).setWordSelected(isSelected)
        }
    }
    /**
     * Same as updateIsSelected, but over positions in selectableCharList.
     */
    fun updateIsSelectedChar(startIndexInclusive: Int, endIndexExclusive: Int, isSelected: Boolean) {
        for (editId in startIndexInclusive until endIndexExclusive) {
            selectableCharList.get(editId).setCharSelected(isSelected)
        }
    }

    fun updateIsSelectedWord(wordIndex: Int) {
        // An id missing from wordCharMap throws here because of !!. A space word's id works too,
        // since spaces have their own entry.
        val charIdList = wordCharMap.get(wordIndex)!!
        // Only sets chars to selected and never clears any, so earlier selections stay.
        charIdList.forEach { charId ->
            selectableCharList.get(charId).setCharSelected(true)
        }
    }

    fun isAllReselected(): Boolean {
        // True when no enabled char is left unselected, so it is also true when there are no
        // enabled chars.
        return selectableCharList.filter { it.isEnabled }.none { !it.isEnabledAndSelected() }
    }

    // check if the text is selected
    fun isTextSelected(): Boolean {
        // Chars are checked first; words are checked only when no char qualifies.
        if (this.selectableCharList.any { (it.isEnabled && it.isEnabledAndSelected()) }) {
            return true
        } else if (this.selectableWordList.any { (it.isEnabled && it.isEnabledAndSelected()) }) {
            return true
        } else return false
    }


    /**
     * check vertical sentence in the line info
     */
    private fun isVertical(lineInfo: OcrResult.LineInfo): Boolean {
        val verticalAngle = 90
        // The line's top edge runs from poly[0] to poly[1].
        val startPoint = lineInfo.poly!![0]
        val endPoint = lineInfo.poly!![1]
        var tempTheta: Float
        try {
            // The absolute angle lies in 0..180 degrees, and 45..135 counts as vertical. For
            // example, (0,0)→(0,100) gives 90, which is vertical, and (0,0)→(100,10) gives about
            // 5.7, which is horizontal.
            tempTheta = abs(
                Math.toDegrees(
                    atan2(
                        (endPoint.y - startPoint.y).toDouble(),
                        (endPoint.x - startPoint.x).toDouble()
                    )
                ).toFloat()
            )
        } catch (ex: NumberFormatException) {
            tempTheta = verticalAngle.toFloat()
            Log.e(TAG, "Negative or Positive Infinity")
            // Todo: Alternate Logic Here
        }
        return (45 <= tempTheta && tempTheta <= 135)
    }

    // check tilt sentence in the line info
    private fun isTilt(lineInfo: OcrResult.LineInfo): Boolean {
        // Needs at least one word, each with a poly of at least four points; otherwise indexing
        // throws.
        val wordInfoList = lineInfo.wordInfo
        // Compares the top-left y of the first and last words with the extreme top-left y over all
        // words.
        val startYLeft = wordInfoList[0].poly!![0].y
        val endYLeft = wordInfoList[wordInfoList.lastIndex].poly!![0].y
        // Tracks the largest value DrawUtil.getDistance gives between a word's poly[3] and
        // poly[0], truncated to Int.
        var max = DrawUtil.getDistance(wordInfoList[0].poly!![3], wordInfoList[0].poly!![0]).toInt()
        var maxY = wordInfoList[0].poly!![0].y
        var minY = wordInfoList[0].poly!![0].y
        // set diff for height
        wordInfoList.forEach {
            if (max < DrawUtil.getDistance(it.poly!![3], it.poly!![0]).toInt()) {
                max = DrawUtil.getDistance(it.poly!![3], it.poly!![0]).toInt()
            }
            if (maxY < it.poly!![0].y)
                maxY = it.poly!![0].y
            if (minY > it.poly!![0].y)
                minY = it.poly!![0].y
        }
        // The line is tilted when the first and last words both sit more than three quarters of
        // that height away from the extreme top y. For example, with height 40, yDiff is 30; tops
        // 100, 50, 100 give minY 50, and 80 < 100 on both ends, so the line is tilted.
        val yDiff = max * 3 / 4
        return (minY + yDiff < startYLeft && minY + yDiff < endYLeft) ||
                (maxY - yDiff > startYLeft && maxY - yDiff > endYLeft)
    }

    // this function is determined as the poly array has already been left top, right top, right bottom and left bottom
    private fun mergeWordPoly(
        start: Array<Point>,
        end: Array<Point>,
    ): Array<Point> {
        // Left corners come from start and right corners from end. The result is a new array, but
        // it holds the same Point objects.
        val points = mutableListOf<Point>()
        points.add(start[0])    // left-top
        points.add(end[1])      // right-top
        points.add(end[2])      // right-bottom
        points.add(start[3])    // left-bottom
        return points.toTypedArray()
    }

    fun findStartFromSelection(): SelectableWord? {
        // Picks the first selected word in list order, or null when none is selected.
        val selectedList = selectableWordList.filter { it.isEnabledAndSelected() }
        return if (selectedList.isNotEmpty()) {
            selectedList[0]
        } else null
    }

    fun findEndFromSelection(): SelectableWord? {
        // Picks the last selected word in list order, or null when none is selected.
        val selectedList = selectableWordList.filter { it.isEnabledAndSelected() }
        return if (selectedList.isNotEmpty()) {
            selectedList.last()
        } else null
    }

    fun findStartCharFromSelection(): SelectableChar? {
        // Same as findStartFromSelection, but over chars.
        val selectedList = selectableCharList.filter { it.isEnabledAndSelected() }
        return if (selectedList.isNotEmpty()) {
            selectedList[0]
        } else null
    }

    fun findEndCharFromSelection(): SelectableChar? {
        // Same as findEndFromSelection, but over chars.
        val selectedList = selectableCharList.filter { it.isEnabledAndSelected() }
        return if (selectedList.isNotEmpty()) {
            selectedList.last()
        } else null
    }

    private fun <T> List<T>.getLastItem(): T {
        return this[this.lastIndex]
    }


    private fun createEntityInfoRectList(
        entityInfoList: List<OcrResult.EntityInfo>,
        ratio: Float,
        centerOffset: Point,
    ): List<UnderLineDrawInfo> {
        val rectList = mutableListOf<UnderLineDrawInfo>()
        entityInfoList.forEach { entityInfo ->
            val entityRectInfo =
                EntityDimDrawInfo(entityInfo.label!!, entityInfo.type!!, entityInfo.poly!!)
            entityRectInfo.points.forEachIndexed { index, _ ->
                entityRectInfo.points[index]!!.x =
                    (entityRectInfo.points[index]!!.x * ratio + centerOffset.x + 0.5f).toInt()
                entityRectInfo.points[index]!!.y =
                    (entityRectInfo.points[index]!!.y * ratio + centerOffset.y + 0.5f).toInt()
            }

            // Each underline of an entity becomes its own entry carrying the entity's label and
            // type. An entity with an empty list adds nothing, and a null list throws.
            entityInfo.underlines!!.forEachIndexed { index, _ ->
                val underlineRectInfo =
                    UnderLineDrawInfo(entityInfo.label!!, entityInfo.type!!, entityInfo.underlines!![index])
                // The ends stay Float values, shifted by the same ratio, offset and 0.5 used
                // elsewhere.
                underlineRectInfo.start.x = underlineRectInfo.start.x * ratio + centerOffset.x + 0.5f
                underlineRectInfo.start.y = underlineRectInfo.start.y * ratio + centerOffset.y + 0.5f
                underlineRectInfo.stop.x = underlineRectInfo.stop.x * ratio + centerOffset.x + 0.5f
                underlineRectInfo.stop.y = underlineRectInfo.stop.y * ratio + centerOffset.y + 0.5f
                rectList.add(underlineRectInfo)
            }
        }

        return rectList
    }

    private fun fixDimensions(
        anyDimArray: Array<Point>,
        transformRatio: Float,
        transformCenter: Point
    ): List<Point> {
        val fixedArray = mutableListOf<Point>()
        // Maps each point as value * ratio + center, then adds 0.5 and truncates. For example, x =
        // 101 with ratio 0.5 and center 20 gives 71.0, which becomes 71, and the output keeps the
        // input order.
        anyDimArray.forEachIndexed { index, anyDim ->
            fixedArray.add(
                index,
                Point(
                    (anyDim.x * transformRatio + transformCenter.x + 0.5f).toInt(),
                    (anyDim.y * transformRatio + transformCenter.y + 0.5f).toInt()
                )
            )
        }
        return fixedArray
    }


    fun onSelectedTextChanged(reselectedTextData: String) {
    }

    companion object {
        private const val TAG = "TextSelectionHelper"
    }
}
