/*
 * Pairs a question with its answer options, whose selection flags change as the trainee answers.
 */
package com.synotia.lemon.training

import com.synotia.lemon.persistence.Question

data class QuestionContainer(
        val question: Question,
        val answers: List<Answer>
)
