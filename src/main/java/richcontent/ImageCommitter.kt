/*
 * Holds the one logger that the image-commit code, such as CommitImageTask, shares.
 */
package richcontent

import com.samsung.android.honeyboard.common.logging.Logger

object ImageCommitter {
    val logger: Logger = Logger.create(ImageCommitter::class.java)
}
