/*
 * Holds one answer option with its correctness and a mutable selection flag.
 */
package com.synotia.lemon.training

data class Answer(
        val id: Int,
        val text: String?,
        val isCorrect: Boolean,
        var isSelected: Boolean = false
)
