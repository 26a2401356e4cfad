/*
 * Converts an OCR engine result into this package's OcrResult tree, then adds phone and email
 * entities to it. getBlockInfoList walks blocks, lines, words and characters, building each level
 * from the bottom up so each parent gets its finished child list. Every level gets a Rect and a
 * point array, both offset by the same rect. createOcrResultWithEntityInfo runs OcrEntityExtractor
 * over the finished tree and returns a new OcrResult with entity and language-tag data.
 */
package com.samsung.android.app.sdk.deepsky.visiontext.ocrwrapper

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import com.samsung.android.app.sdk.deepsky.visiontext.entity.EntityExtractionResult
import com.samsung.android.app.sdk.deepsky.visiontext.entity.EntityItem
import com.samsung.android.app.sdk.deepsky.visiontext.entity.EntityType
import com.samsung.android.app.sdk.deepsky.visiontext.entity.OcrEntityExtractor
import com.samsung.android.app.sdk.deepsky.visiontext.entity.Underline
import com.samsung.android.sdk.ocr.OCRResult
import java.util.stream.Collectors

object OcrResultConverter {

    /**
     * Like every create helper, this passes the same point array to two calls. Kotlin evaluates
     * arguments left to right, so the Rect is computed before getOriginPoint shifts those points.
     */
    private fun createBlockInfo(
        list: List<OcrResult.LineInfo>,
        data: OCRResult.BlockData,
        rect: Rect
    ): OcrResult.BlockInfo = OcrResult.BlockInfo(
        list,
        getRectFromPointArray(data.a(), rect),
        getOriginPoint(data.a(), rect)
    )

    private fun createCharacterInfo(
        data: OCRResult.CharData,
        rect: Rect
    ): OcrResult.CharInfo = OcrResult.CharInfo(
        data.e(),
        getRectFromPointArray(data.a(), rect),
        getOriginPoint(data.a(), rect)
    )

    private fun createListInfo(
        list: List<OcrResult.WordInfo>,
        data: OCRResult.LineData,
        rect: Rect
    ): OcrResult.LineInfo = OcrResult.LineInfo(
        list,
        getRectFromPointArray(data.a(), rect),
        getOriginPoint(data.a(), rect)
    )

    private fun createWordInfo(
        list: List<OcrResult.CharInfo>,
        data: OCRResult.WordData,
        rect: Rect
    ): OcrResult.WordInfo = OcrResult.WordInfo(
        list,
        getRectFromPointArray(data.a(), rect),
        getOriginPoint(data.a(), rect)
    )

    /**
     * The offset rect is passed unchanged through every level, so all coordinates in the tree are
     * shifted by the same left and top.
     */
    private fun getBlockInfoList(
        result: OCRResult,
        rect: Rect
    ): List<OcrResult.BlockInfo> = result.c().stream().map {
        createBlockInfo(
            getLineInfoListFromLineDataList(
                it.f(),
                rect
            ), it, rect
        )
    }.collect(Collectors.toList<OcrResult.BlockInfo>())

    private fun getCharInfoListFromCharDataList(
        list: List<OCRResult.CharData>,
        rect: Rect
    ): List<OcrResult.CharInfo> = list.stream().map {
        createCharacterInfo(
            it,
            rect
        )
    }.collect(Collectors.toList<OcrResult.CharInfo>())

    /**
     * Returns a new Rect on each call, so the apply block in getRectFromPointArray never changes a
     * shared instance.
     */
    fun getEmptyRect(): Rect = Rect()

    private fun getLineInfoListFromLineDataList(
        list: List<OCRResult.LineData>,
        rect: Rect
    ): List<OcrResult.LineInfo> = list.stream().map {
        createListInfo(
            getWordInfoListFromWordDataList(
                it.g(),
                rect
            ), it, rect
        )
    }.collect(Collectors.toList<OcrResult.LineInfo>())

    /**
     * Shifts each point in place and returns the same array, so the caller's Point objects change;
     * an empty array comes back untouched.
     */
    private fun getOriginPoint(
        point: Array<Point>,
        rect: Rect
    ): Array<Point> {
        for (p in point) {
            p.x += rect.left
            p.y += rect.top
        }
        return point
    }

    /**
     * Reads only indices 0 and 2, so it needs at least three points or it throws. Example: points
     * (10,20) and (50,40) with rect left 100 and top 200 give Rect(110, 220, 150, 240).
     */
    private fun getRectFromPointArray(
        pointArray: Array<Point>,
        rect: Rect
    ): Rect = getEmptyRect().apply {
        left = pointArray[0].x + rect.left
        top = pointArray[0].y + rect.top
        right = pointArray[2].x + rect.left
        bottom = pointArray[2].y + rect.top
    }

    private fun getWordInfoListFromWordDataList(
        list: List<OCRResult.WordData>,
        rect: Rect
    ): List<OcrResult.WordInfo> = list.stream().map {
        createWordInfo(
            getCharInfoListFromCharDataList(
                it.f(),
                rect
            ), it, rect
        )
    }.collect(Collectors.toList<OcrResult.WordInfo>())

    /**
     * Builds the tree offset by validRect, then always asks for PHONE and EMAIL entities only,
     * handing validRect to the extractor as well.
     */
    fun convertOCRResultToOcrResult(
        context: Context,
        resultFromOcr: OCRResult,
        validRect: Rect
    ): OcrResult = createOcrResultWithEntityInfo(
        context,
        OcrResult(getBlockInfoList(resultFromOcr, validRect)),
        listOf(EntityType.PHONE, EntityType.EMAIL),
        validRect
    )

    fun createOcrResultWithEntityInfo(
        context: Context,
        ocrResult: OcrResult,
        entityTypes: List<EntityType>,
        rect: Rect?
    ): OcrResult {
        val extractEntity: EntityExtractionResult = OcrEntityExtractor(context).extractEntity(
            ocrResult,
            entityTypes,
            rect
        )
        // Each extracted item becomes one EntityInfo, kept in the same order; with no items the
        // entity list is empty.
        val entityIterator: Iterator<EntityItem> = extractEntity.items.iterator()
        var entityInfos: ArrayList<OcrResult.EntityInfo> = arrayListOf()
        while (entityIterator.hasNext()) {
            val nextEntity = entityIterator.next();
            val text: String = nextEntity.text
            val typeId: String = nextEntity.type.typeId
            val entityRect: Rect = nextEntity.rect
            val pointList: List<Point> = nextEntity.poly
            val pointArray = pointList.toTypedArray<Point>()

            var underlineInfos = arrayListOf<OcrResult.UnderlineInfo>()
            val underlines: Iterator<Underline> = nextEntity.underlines.iterator()
            while (underlines.hasNext()) {
                val underline = underlines.next()
                underlineInfos.add(OcrResult.UnderlineInfo(underline.start, underline.stop))
            }
            val uArray = underlineInfos.toTypedArray<OcrResult.UnderlineInfo>()

            entityInfos.add(OcrResult.EntityInfo(text, typeId, entityRect, pointArray, uArray, nextEntity.label, nextEntity.score))
        }

        // Only blockInfoList is taken from the input; the entity list and language tags come from
        // this extraction.
        return OcrResult(
            ocrResult.blockInfoList,
            entityInfos.toList(),
            extractEntity.languageTags,
        )
    }
}
