/*
 * Turns a stored question into four answer options, grades a container, and converts selections
 * into the index lists and ordering used for results.
 */
@file:JvmName("LemonTrainingManagerKt")

package com.synotia.lemon.training

import com.synotia.lemon.network.apis.QuestionAnswer
import com.synotia.lemon.persistence.Question

const val ID_CORRECT_ANSWER = 0
const val ID_WRONG_ANSWER_1 = 1
const val ID_WRONG_ANSWER_2 = 2
const val ID_WRONG_ANSWER_3 = 3

/**
 * The first option is always correct, while the other three carry their own flags, so several
 * options may be correct.
 */
fun Question.toAnswerList(): List<Answer> {
    return listOf(
            Answer(ID_CORRECT_ANSWER, this.correctAnswer, true),
            Answer(ID_WRONG_ANSWER_1, this.wrongAnswer1, this.wrongAnswer1IsCorrect),
            Answer(ID_WRONG_ANSWER_2, this.wrongAnswer2, this.wrongAnswer2IsCorrect),
            Answer(ID_WRONG_ANSWER_3, this.wrongAnswer3, this.wrongAnswer3IsCorrect)
    )
}

/**
 * Any correct option left unselected or wrong option selected fails the question, so an empty
 * selection always fails because option 0 is correct.
 */
fun QuestionContainer.isAnsweredCorrect(): Boolean {
    this.answers.forEach { answer ->
        if (answer.isCorrect && !answer.isSelected || !answer.isCorrect && answer.isSelected) {
            return false
        }
    }
    return true
}

/**
 * Follows the order of questions, drops questions with no result, and keeps the first result when
 * ids repeat.
 */
fun List<QuestionAnswer>.inQuestionOrder(questions: List<Question>): List<QuestionAnswer> {
    val list = mutableListOf<QuestionAnswer>()
    questions.forEach { question ->
        val match = this.firstOrNull { it.questionId == question.id }
        if (match != null) {
            list.add(match)
        }
    }
    return list
}

/**
 * Yields fixed option ids, not on-screen positions, in list order; for example, selected ids 3
 * then 0 give [3, 0].
 */
fun List<Answer>.toListWithSelectedAnswerIndexes(): List<Int> {
    val list = mutableListOf<Int>()
    this.forEach {
        if (it.isSelected) {
            list.add(when (it.id) {
                ID_CORRECT_ANSWER -> 0
                ID_WRONG_ANSWER_1 -> 1
                ID_WRONG_ANSWER_2 -> 2
                ID_WRONG_ANSWER_3 -> 3
                else -> -1
            })
        }
    }
    return list
}
