package gif

import listdata.ExpressionListData

/** The GIFs on show. */
class GifListData : ExpressionListData()
