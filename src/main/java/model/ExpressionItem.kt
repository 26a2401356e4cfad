package model

/** An item of the expression carousel; info.position is -1 for an item that can't be focused. */
class ExpressionItem(val info: Info) {
    class Info(val position: Int)
}
