/*
 * Runs one training session over a list of questions. init shuffles the questions and builds one
 * container per question with shuffled answers. Callers then step an index through the shuffled
 * order, change selections with answer, and read the score or the per-question result list.
 * Containers stay in the unshuffled input order, so they are found by question id rather than by
 * index. init must run before any other member because the shuffled list is lateinit.
 */
package com.synotia.lemon.training

import com.synotia.lemon.network.apis.QuestionAnswer
import com.synotia.lemon.network.toIntFlag
import com.synotia.lemon.persistence.Question

class LemonTrainingManager {

    private lateinit var mmShuffledQuestions: List<Question>

    /**
     * A question counts only if its selections exactly match its correct answers, so an unanswered
     * question counts as wrong.
     */
    val numberOfCorrectAnsweredQuestions: Int get() = mmQuestionContainer.count { it.isAnsweredCorrect() }

    private var mmCurrentQuestionIndex = 0

    private val mmQuestionContainer = mutableListOf<QuestionContainer>()
    val currentQuestion: Question get() = mmShuffledQuestions[mmCurrentQuestionIndex]
    private var mmIsFinished = false

    val allQuestions: List<Question> get() = mmShuffledQuestions

    fun init(questions: List<Question>) {
        mmShuffledQuestions = questions.shuffled()
        mmQuestionContainer.clear()
        questions.forEach {
            mmQuestionContainer.add(QuestionContainer(it, it.toAnswerList().shuffled()))
        }
        mmIsFinished = false
        mmCurrentQuestionIndex = 0
    }

    fun currentQuestionIndex(): Int {
        return mmCurrentQuestionIndex
    }

    fun countOfQuestions(): Int {
        return mmShuffledQuestions.size
    }

    fun areAllQuestionsAnswered(): Boolean {
        // True once the index reaches the last question; it does not check that every question has
        // a selection.
        return currentQuestionIndex() + 1 == countOfQuestions()
    }

    fun isFinished(): Boolean {
        return mmIsFinished
    }

    /**
     * The answer is found by matching the question id, since the container order differs from the
     * shuffled order.
     */
    fun isCurrentQuestionAnswered(): Boolean {
        val curQuestion = mmShuffledQuestions[mmCurrentQuestionIndex]
        mmQuestionContainer.forEach { container ->
            if (container.question.id == curQuestion.id) {
                container.answers.forEach { if (it.isSelected) return true }
            }
        }
        return false
    }

    /**
     * For multiple choice, only the chosen answer is toggled. For single choice, every answer is
     * rewritten, so choosing id 2 after id 1 clears 1, and an unknown id clears all.
     */
    fun answer(currentQuestion: Question, answerId: Int) {
        mmQuestionContainer.forEach { container ->
            if (container.question.id == currentQuestion.id) {
                container.answers.forEach { answer ->
                    if (currentQuestion.isMultipleChoice) {
                        if (answer.id == answerId) {
                            answer.isSelected = !answer.isSelected
                        }
                    } else {
                        answer.isSelected = answer.id == answerId
                    }
                }
            }
        }
    }

    fun trainingFinished() {
        mmIsFinished = true
    }

    /**
     * Results follow init's input order, not the shuffled order the trainee saw.
     */
    fun listOfAnswers(): List<QuestionAnswer> {
        val list = mutableListOf<QuestionAnswer>()
        mmQuestionContainer.forEach { container ->
            list.add(QuestionAnswer(container.question.id, container.isAnsweredCorrect().toIntFlag(), container.answers.toListWithSelectedAnswerIndexes()))
        }
        return list
    }

    /**
     * No upper bound is applied; callers must stop at the last index because currentQuestion
     * indexes the list directly.
     */
    fun moveToNextQuestion() {
        setCurrentQuestionIndex(++mmCurrentQuestionIndex)
    }

    fun setCurrentQuestionIndex(index: Int) {
        mmCurrentQuestionIndex = index
    }

    fun answersForCurrentQuestion(): List<Answer> {
        val curQuestion = mmShuffledQuestions[mmCurrentQuestionIndex]
        mmQuestionContainer.forEach { container ->
            if (container.question.id == curQuestion.id) {
                return container.answers
            }
        }
        throw IllegalStateException("Current question is not in list of question container!")
    }
}
