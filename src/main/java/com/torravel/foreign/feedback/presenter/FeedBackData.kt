/*
 * Pairs a feedback category's display label with its numeric type code.
 */
package com.torravel.foreign.feedback.presenter

data class FeedBackData(val name: String, var type: Int)
