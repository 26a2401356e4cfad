/*
 * Converts a recognizer result into the SDK's OcrResult tree of blocks, lines, words and
 * characters, then attaches extracted entities. getBlockInfoList maps each block, which maps its
 * lines, then words, then characters, so children are built before their parent. Every level gets
 * the same validRect, whose left and top offset moves coordinates from the cropped region into
 * full-image space. createOcrResultWithEntityInfo then runs entity extraction over the finished
 * tree.
 */
package com.samsung.android.app.sdk.deepsky.textextraction.ocrwrapper

import android.content.Context
import android.graphics.Point
import android.graphics.Rect

import com.samsung.android.app.sdk.deepsky.textextraction.entity.EntityType
import com.samsung.android.app.sdk.deepsky.textextraction.entity.OcrEntityExtractor
import com.samsung.android.app.sdk.deepsky.textextraction.result.OcrResult
import com.samsung.android.sdk.ocr.OCRResult

object OcrResultConverter {

    /**
     * Arguments evaluate left to right, so getRectFromPointArray reads the points before
     * getOriginPoint shifts them in place.
     */
    internal fun createBlockInfo(
        lineInfoList: List<OcrResult.LineInfo>,
        blockData: OCRResult.BlockData,
        validRect: Rect
    ): OcrResult.BlockInfo {
        return OcrResult.BlockInfo(
            lineInfoList, getRectFromPointArray(blockData.a(), validRect),
            getOriginPoint(blockData.a(), validRect)
        )
    }

    internal fun createCharacterInfo(
        charData: OCRResult.CharData,
        validRect: Rect
    ): OcrResult.CharInfo {
        return OcrResult.CharInfo(
            charData.e(), getRectFromPointArray(charData.a(), validRect),
            getOriginPoint(charData.a(), validRect)
        )
    }

    internal fun createListInfo(
        wordInfoList: List<OcrResult.WordInfo>,
        lineData: OCRResult.LineData,
        validRect: Rect
    ): OcrResult.LineInfo {
        return OcrResult.LineInfo(
            wordInfoList, getRectFromPointArray(lineData.a(), validRect),
            getOriginPoint(lineData.a(), validRect)
        )
    }

    internal fun createWordInfo(
        charInfoList: List<OcrResult.CharInfo>,
        wordData: OCRResult.WordData,
        validRect: Rect
    ): OcrResult.WordInfo {
        return OcrResult.WordInfo(
            charInfoList, getRectFromPointArray(wordData.a(), validRect),
            getOriginPoint(wordData.a(), validRect)
        )
    }

    /**
     * Top of the chain: each block's lines are converted first, then wrapped with the block's own
     * rect and points; no blocks yield an empty list.
     */
    private fun getBlockInfoList(resultFromOcr: OCRResult, validRect: Rect): List<OcrResult.BlockInfo> {
        return resultFromOcr.c().map { blockData ->
            createBlockInfo(
                getLineInfoListFromLineDataList(blockData.g(), validRect),
                blockData, validRect
            )
        }.toList()
    }

    internal fun getCharInfoListFromCharDataList(
        characters: List<OCRResult.CharData>,
        validRect: Rect
    ): List<OcrResult.CharInfo> {
        return characters.map { charData ->
                createCharacterInfo(charData, validRect)
            }.toList()
    }

    internal fun getLineInfoListFromLineDataList(lines: List<OCRResult.LineData>, validRect: Rect): List<OcrResult.LineInfo> {
        return lines.map { lineData ->
            createListInfo(
                getWordInfoListFromWordDataList(lineData.h(), validRect),
                lineData, validRect
            )
        }.toList()
    }

    // Shifts the given points in place by the valid rect's offset.
    private fun getOriginPoint(pointArray: Array<Point>, validRect: Rect): Array<Point> {
        // The caller's array itself is mutated and returned, so the same Point objects end up in
        // image coordinates.
        pointArray.forEach {
            it.x += validRect.left
            it.y += validRect.top
        }
        return pointArray
    }

    /**
     * Uses point[0] and point[2] as opposite corners, adding the offset itself. Example: validRect
     * left 10, top 20 with points (5,5) and (50,30) gives Rect(15, 25, 60, 50).
     */
    private fun getRectFromPointArray(point: Array<Point>, validRect: Rect): Rect {
        return getEmptyRect().apply {
            left = point[0].x + validRect.left
            top = point[0].y + validRect.top
            right = point[2].x + validRect.left
            bottom = point[2].y + validRect.top
        }
    }

    internal fun getWordInfoListFromWordDataList(
        words: List<OCRResult.WordData>,
        validRect: Rect
    ): List<OcrResult.WordInfo> {
        return words.map { wordData ->
                createWordInfo(getCharInfoListFromCharDataList(wordData.g(), validRect), wordData, validRect)
            }.toList()
    }

    fun convertOCRResultToOcrResult(
        context: Context,
        resultFromOcr: OCRResult,
        validRect: Rect
    ): OcrResult {
        // Extraction here always requests every type from EntityType.listOfEntityType().
        return OcrResult(getBlockInfoList(resultFromOcr, validRect)).let {
            createOcrResultWithEntityInfo(context, it, EntityType.listOfEntityType(), validRect)
        }
    }

    /**
     * Keeps the given blocks, replaces entities with the extractor's items mapped to EntityInfo
     * with start/stop underlines, and takes languageTags from the extractor.
     */
    fun createOcrResultWithEntityInfo(context: Context, ocrResult: OcrResult, entityTypes: List<EntityType>, validRect: Rect?): OcrResult {
        return OcrEntityExtractor(context).extractEntity(ocrResult, entityTypes, validRect).let {
            OcrResult(ocrResult.blockInfoList, it.items
                .map { entityItem ->
                    OcrResult.EntityInfo(
                        entityItem.text,
                        entityItem.type.typeId,
                        entityItem.rect,
                        entityItem.poly.toTypedArray(),
                        entityItem.underlines.map { underline ->
                            OcrResult.UnderlineInfo(underline.start, underline.stop)
                        }.toTypedArray(),
                        entityItem.label,
                        entityItem.score
                    )
                }.toList(), it.languageTags
            )
        }
    }

    /**
     * A fresh Rect per call keeps each filled box separate.
     */
    fun getEmptyRect(): Rect {
        return Rect()
    }
}
