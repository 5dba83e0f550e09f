/*
 * Keeps fixed integer chart sizes (line width, point radius, margins, spacing and text sizes) in
 * one singleton.
 */
package com.torravel.foreign.chart

/**
 * chart尺寸
 */
object ChartDimens {
    /**
     * These are plain Ints with no density conversion applied here, so each reader decides what
     * unit they are in.
     */
    val ORIGIN = 0
    val LABEL_SIZE = 10
    /**
     * 默认线宽
     */
    val LINE_WIDTH = 4
    /**
     * 点半径
     */
    val CIRCLE_RADIUS = 10
    /**
     * 边距
     */
    val MARGIN = 10
    /**
     * 间隔
     */
    val SPACING = 18
    /**
     * 内边距
     */
    val PADDING = 10
    /**
     * 默认标题大小
     */
    val HEADER_SIZE = 18
    /**
     * 默认页脚标签大小
     */
    val FOOTER_SIZE = 18
    /**
     * 默认图例标题大小
     */
    val TITLE_SIZE = 18
    /**
     * 默认图例最底部前缀和后缀大小
     */
    val BOTTOM_SIZE = 18
    /**
     * 默认图例前缀之间的间隔
     */
    val GAP = 10
    /**
     * 默认图例标签与标题等最项部元素的间隔
     */
    val TOP_SIZE = 18


}
