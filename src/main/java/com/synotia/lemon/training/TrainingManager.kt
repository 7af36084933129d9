package com.synotia.lemon.training

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.synotia.lemon.R
import com.synotia.lemon.certificate.LemonCertificateManager
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.content.ContentManager
import com.synotia.lemon.login.DefaultLogin
import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.persistence.Certificate
import com.synotia.lemon.persistence.dao.CertificateDao
import com.synotia.lemon.persistence.dao.ContentFinishedDao
import com.synotia.lemon.persistence.dao.CourseDao
import com.synotia.lemon.persistence.dao.QuestionDao
import com.synotia.lemon.training.data.ScreenStrings
import com.synotia.lemon.training.data.getCertificationFailedStrings
import com.synotia.lemon.training.data.getCertificationStrings
import com.synotia.lemon.training.data.getTestFailedStrings
import com.synotia.lemon.training.data.getTestStrings
import com.synotia.lemon.training.data.getTrainingStrings
import com.synotia.lemon.training.data.TrainingState
import com.synotia.lemon.training.fragment.FragmentLoading
import com.synotia.lemon.training.fragment.QuestionFragment
import com.synotia.lemon.user.UserDataProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds the state of one training, content test or certificate run and drives the screens through
 * the navigation and event LiveData. The jobs are launched in GlobalScope on the main dispatcher,
 * so they keep running when a screen goes away until they are cancelled here or by reset.
 */
class TrainingManager(//mm is prefix for member
    internal val questionDao: QuestionDao,
    internal val courseDao: CourseDao,
    internal val certificateDao: CertificateDao,
    internal val contentFinishedDao: ContentFinishedDao,
    internal val trainingManager: LemonTrainingManager,
    internal val networkManager: NetworkManager,
    internal val contentManager: ContentManager,
    private val clientConfig: ClientConfig,
    internal val defaultLogin: DefaultLogin,
    internal val userDataProvider: UserDataProvider,
    internal val certificateManager: LemonCertificateManager
) {

    /**
     * Each job slot keeps at most one running task of its kind; every launch first cancels the
     * previous job in the same slot.
     */
    private var mmCancelJob: Job? = null
    private var mmContentQuestionsLoadingJob: Job? = null
    private var mmCourseQuestionsLoadingJob: Job? = null
    private var mmTrainingFinishedJob: Job? = null
    private var mmActionHandleJob: Job? = null
    /**
     * onBackPressed reads this state. navigateTo updates it, and handleResultActionClicked sets it
     * directly for the certificate display.
     */
    private var mmTrainingState =
        TrainingState.LOADING

    val navigation = MutableLiveData<Pair<Int, Bundle?>>()
    val closeTraining = MutableLiveData<Boolean>()
    val showCertificate = MutableLiveData<Certificate>()
    val showError = MutableLiveData<Boolean>()
    /**
     * Holds the title resource, the message resource, and whether the default message is used.
     * Both resources fall back to -1 when screenStrings is null.
     */
    val showAbortDialog = MutableLiveData<Triple<Int, Int, Boolean>>()
    val showTestPointsDialog = MutableLiveData<Int>()
    val showCertPointsDialog = MutableLiveData<Int>()

    var nameOfContentOrCourse: String? = null
    var descriptionOfContentOrCourse: String? = null
    var idOfContent: Int? = null
    var idOfCourse: Int? = null
    var numberOfMinRightQuestions: Int? = null
    var totalNumbersOfQuestions: Int? = null
    var pointsOfTraining: Int? = null
    var isTrainingMode: Boolean? = null
    var loadingTextResource: Int? = null
    val screenStrings: ScreenStrings?
        get() {
            // The content check comes first, so a set idOfContent wins over idOfCourse. This is
            // null when neither is set, for example after reset.
            return if (idOfContent != null) {
                if (trainingWasSuccessful) {
                    getTestStrings()
                } else {
                    getTestFailedStrings()
                }
            } else if (idOfCourse != null) {
                // Training mode shows the training strings whatever the result, because the course
                // training path never sets trainingWasSuccessful.
                if (isTrainingMode == true) {
                    //is training, different behaviour on success
                    getTrainingStrings()
                } else if (trainingWasSuccessful) {
                    getCertificationStrings()
                } else {
                    getCertificationFailedStrings()
                }
            } else {
                null
            }
        }
    /**
     * Set to true only by the finishing paths and set back to false only by reset.
     */
    var trainingWasSuccessful = false

    fun onBackPressed() {
        when (mmTrainingState) {
            TrainingState.START -> {
                //trigger closing of training overview
                closeTraining.value = true
            }
            TrainingState.QUESTIONS -> {
                // Once every question is done, back leads to the results instead of the abort
                // dialog.
                if (trainingManager.isFinished()) {
                    //as the training is finished, pressing back will bring the user to the results screen
                    navigateTo(TrainingState.RESULT)
                    return
                }
                //as the training is not yet done, we will ask the user if he wants to quit the training
                val showDefaultDialog =
                    isTrainingMode == true || clientConfig.hasCertificateNoInfoOnCancel || idOfContent != null
                showAbortDialog.value = Triple(
                    screenStrings?.abortDialogTitle ?: -1,
                    if (showDefaultDialog)
                        screenStrings?.abortDialogMessage ?: -1
                    else
                        R.string.results_cert_abort_message,
                    showDefaultDialog
                )
            }
            TrainingState.DISPLAY_CERTIFICATE -> {
                //navigate from certificate display to result
                navigateTo(TrainingState.RESULT)
            }
            else -> {
                //nothing to do here
            }
        }
    }

    /**
     * Load questions for a content and put manager into start state once they are loaded.
     * @param contentId The ID of the content within that question should be loaded.
     */
    fun loadQuestionsForContent(
        contentName: String,
        contentDescription: String?,
        points: Int,
        contentId: Int,
        minNumberOfRightQuestions: Int
    ) {
        this.nameOfContentOrCourse = contentName
        descriptionOfContentOrCourse = contentDescription
        this.idOfContent = contentId
        idOfCourse = null
        isTrainingMode = null
        numberOfMinRightQuestions = minNumberOfRightQuestions
        pointsOfTraining = points
        // Cancelling the earlier load stops an older result from calling init and navigating to
        // START after this one.
        mmContentQuestionsLoadingJob?.cancel()
        // The DAO read runs on IO. init, the size and the navigation run back on Main, because
        // LiveData.value must be set on the main thread.
        mmContentQuestionsLoadingJob = GlobalScope.launch(Dispatchers.Main) {
            val loadedQuestions = withContext(Dispatchers.IO) {
                questionDao.getQuestionsForContent(contentId)
            }
            trainingManager.init(loadedQuestions)
            totalNumbersOfQuestions = loadedQuestions.size
            navigateTo(TrainingState.START)
        }
    }

    /**
     * Load questions for a course and put manager into start state once they are loaded.
     * @param courseId The ID of the course within that question should be loaded.
     * @param isTraining Should the training questions be loaded?
     *                   If false, then the certificate questions will be loaded.
     * @param points The amount of points for the training.
     */
    fun loadQuestionsForCourse(
        courseName: String,
        courseDescription: String?,
        points: Int,
        courseId: Int,
        isTraining: Boolean,
        minNumberOfRightQuestions: Int
    ) {
        nameOfContentOrCourse = courseName
        descriptionOfContentOrCourse = courseDescription
        idOfContent = null
        idOfCourse = courseId
        isTrainingMode = isTraining
        numberOfMinRightQuestions = minNumberOfRightQuestions
        pointsOfTraining = points
        mmCourseQuestionsLoadingJob?.cancel()
        mmCourseQuestionsLoadingJob = GlobalScope.launch(Dispatchers.Main) {
            val loadedQuestions = withContext(Dispatchers.IO) {
                if (isTraining) {
                    questionDao.getTrainingQuestionsForCourse(courseId)
                } else {
                    questionDao.getCertificateQuestionsForCourse(courseId)
                }
            }
            trainingManager.init(loadedQuestions)
            totalNumbersOfQuestions = loadedQuestions.size
            navigateTo(TrainingState.START)
        }
    }

    /**
     * Waits for the backend call and only then closes the training, so the loading screen stays up
     * during the request.
     */
    fun cancel() {
        //go to loading state to indicate that something is happing
        navigateTo(TrainingState.LOADING)
        //make the network call to abort the course
        mmCancelJob?.cancel()
        mmCancelJob = GlobalScope.launch(Dispatchers.Main) {
            //check if training or certificate
            if (isTrainingMode == false) {
                withContext(Dispatchers.IO) {
                    // Needs idOfCourse; a certificate run is always course based.
                    networkManager.cancelCertificate(idOfCourse!!)
                }
            } else if (!defaultLogin.currentUserIsDefaultUser) {
                //send information to backend, if it is enabled (not default user)
                //check if content related or course related cancel
                if (idOfContent != null) {
                    //cancelled content related test
                    withContext(Dispatchers.IO) {
                        networkManager.contentTestFinish(
                            idOfContent!!,
                            trainingManager.countOfQuestions(),
                            trainingManager.listOfAnswers(),
                            false
                        )
                    }
                } else if (idOfCourse != null) {
                    //cancelled training or certificate
                    withContext(Dispatchers.IO) {
                        networkManager.trainingFinish(
                            idOfCourse!!,
                            trainingManager.countOfQuestions(),
                            trainingManager.listOfAnswers(),
                            false
                        )
                    }
                }
            }

            //close the training overview entirely
            closeTraining.value = true
        }
    }

    /**
     * Only valid for course runs, because idOfCourse is dereferenced with !!.
     */
    fun handleResultActionClicked() {
        mmActionHandleJob?.cancel()
        mmActionHandleJob = GlobalScope.launch(Dispatchers.Main) {
            //get the certificate that has been loaded for the test result and show it to the user
            val certificate = withContext(Dispatchers.IO) {
                certificateDao.getByCourseId(idOfCourse!!)
            }
            if (certificate?.certificatePngUrl != null) {
                // navigateTo throws for DISPLAY_CERTIFICATE, so the state is set by hand. Back
                // then returns to RESULT.
                mmTrainingState =
                    TrainingState.DISPLAY_CERTIFICATE
                //do not use navigate to for display certificate! this is a special case
                showCertificate.value = certificate
            } else {
                //show alert that certificate could not be loaded
                showError.value = true
            }
        }
    }

    fun toResults() {
        navigateTo(TrainingState.RESULT)
    }

    fun trainingFinished() {
        //show certificate completion text while loading, if it is a certificate
        loadingTextResource =
            if (isTrainingMode == false)
                R.string.certificate_completion_in_progress
            else
                null
        //show loading indicator
        navigateTo(TrainingState.LOADING)
        //reset loading text
        loadingTextResource = null
        //inform backend about training success etc.
        if (idOfContent != null) {
            //check if training was successful and trigger network call
            onContentTrainingFinished(
                idOfContent!!,
                numberOfMinRightQuestions!!,
                pointsOfTraining!!
            )
        } else if (idOfCourse != null) {
            //check if training was successful and trigger network call
            onCourseTrainingFinished(
                idOfCourse!!,
                isTrainingMode!!,
                numberOfMinRightQuestions!!
            )
        } else {
            // Reached when neither id is set, for example after reset.
            throw IllegalStateException("Either idOfContent or idOfCourse must not be null to finish a training!")
        }
    }

    private fun onContentTrainingFinished(
        contentId: Int,
        minRightAnswersForTestFinished: Int,
        points: Int
    ) {
        mmTrainingFinishedJob?.cancel()
        mmTrainingFinishedJob = GlobalScope.launch(Dispatchers.Main) {
            //send information to backend, if it is enabled (not default user)
            if (!defaultLogin.currentUserIsDefaultUser) {
                withContext(Dispatchers.IO) {
                    networkManager.contentTestFinish(
                        contentId,
                        trainingManager.countOfQuestions(),
                        trainingManager.listOfAnswers(),
                        true
                    )
                }
            }
            //check if enough questions are answered correct
            if (trainingManager.numberOfCorrectAnsweredQuestions >= minRightAnswersForTestFinished) {
                //training was successful
                trainingWasSuccessful = true
                if (!defaultLogin.currentUserIsDefaultUser) {
                    // This has to be read before logContentProgress records the content as
                    // finished. Otherwise the points dialog would never appear on the first
                    // completion.
                    val contentFinished = withContext(Dispatchers.IO) {
                        contentFinishedDao.getEntryForAssetId(idOfContent!!)
                    }

                    withContext(Dispatchers.IO) {
                        contentManager.logContentProgress(
                            contentId,
                            1.0,
                            true,
                            points
                        )
                    }

                    // Points are shown only when they are above zero and the content had no
                    // finished entry before this run.
                    if (pointsOfTraining != null && pointsOfTraining!! > 0 && contentFinished == null) {
                        //show dialog for the points the user has received
                        showTestPointsDialog.value = pointsOfTraining
                    }
                }
            }
            //go to results when done
            navigateTo(TrainingState.RESULT)
        }
    }

    private fun onCourseTrainingFinished(
        courseId: Int,
        isTraining: Boolean,
        minRightAnswersForTestFinished: Int
    ) {
        // In both modes the results screen is reached only after the awaited backend and
        // certificate steps have finished.
        mmTrainingFinishedJob?.cancel()
        mmTrainingFinishedJob = GlobalScope.launch(Dispatchers.Main) {
            //trigger different behaviour, when in certificate mode or training mode
            if (isTraining) {
                //inform backend that the training is finished, this is just for information
                if (!defaultLogin.currentUserIsDefaultUser) {
                    withContext(Dispatchers.IO) {
                        networkManager.trainingFinish(
                            courseId,
                            trainingManager.countOfQuestions(),
                            trainingManager.listOfAnswers(),
                            true
                        )
                    }
                }
                //training was perfomed, go to results, nothing more to do
                navigateTo(TrainingState.RESULT)
            } else {
                //evaluate the certification questions
                //for certification: check if enough questions were answered correctly
                if (trainingManager.numberOfCorrectAnsweredQuestions >= minRightAnswersForTestFinished) {
                    trainingWasSuccessful = true
                    //save certificate when training was successful
                    if (!defaultLogin.currentUserIsDefaultUser) {
                        // The course has to exist locally; a missing one throws on !!.
                        val currentCourse =
                            withContext(Dispatchers.IO) {
                                courseDao.get(courseId)!!
                            }

                        //generate the certificate for the course
                        certificateManager.generateCertificate(
                            currentCourse,
                            trainingManager.countOfQuestions(),
                            trainingManager.listOfAnswers().inQuestionOrder(
                                trainingManager.allQuestions
                            )
                        )
                        //make sure new certificates are loaded when generated
                        certificateManager.loadAllCertificates()
                        if (pointsOfTraining != null && pointsOfTraining!! > 0) {
                            //show dialog with points to user AFTER Certificate got generated correctly
                            userDataProvider.points =
                                userDataProvider.points + pointsOfTraining!!
                            showCertPointsDialog.value = pointsOfTraining!!
                        }
                    }
                }
                //go to results when done
                navigateTo(TrainingState.RESULT)
            }
        }
    }

    fun startTraining() {
        navigateTo(TrainingState.QUESTIONS)
    }

    fun close() {
        // reset first sets closeTraining to false, so the true set here is a fresh value for
        // observers.
        reset()
        //navigator will make sure to return the LoadingFragment the next time the training is started
        closeTraining.value = true
    }

    fun goToQuestion(questionIndex: Int) {
        // The index must be set before navigateTo, which reads currentQuestionIndex() into the
        // question fragment arguments.
        trainingManager.setCurrentQuestionIndex(questionIndex)
        navigateTo(TrainingState.QUESTIONS)
    }

    internal fun navigateTo(trainingState: TrainingState) {
        // navigation is published before the state changes, so an observer reacting to it still
        // sees the previous mmTrainingState.
        navigation.value = when (trainingState) {
            TrainingState.LOADING -> //navigate to loading fragment for the overview
                R.id.trainingLoadingFragment to FragmentLoading.argsForQuestionFragment(
                    loadingTextResource
                )
            TrainingState.START -> //navigate to the start fragment
                R.id.trainingStartFragment to null
            TrainingState.QUESTIONS ->
                //navigate to the first/current question
                R.id.trainingQuestionsFragment to QuestionFragment.argsForQuestionFragment(
                    trainingManager.currentQuestionIndex()
                )
            TrainingState.RESULT ->
                //navigate to result page
                R.id.trainingResultFragment to null
            TrainingState.DISPLAY_CERTIFICATE ->
                //certificates are shown via showCertificate, for all other use this
                throw IllegalStateException("Do not use navigateTo to open a certificate. Use showCertificate LiveData instead.")
        }
        //set the new training state -> navigation has been set
        mmTrainingState =
            trainingState
    }

    /**
     * Cancels the load, finish and action jobs before clearing the fields. This keeps a running
     * job from writing old values back afterwards. mmCancelJob is not cancelled here.
     */
    fun reset() {
        mmContentQuestionsLoadingJob?.cancel()
        mmCourseQuestionsLoadingJob?.cancel()
        mmTrainingFinishedJob?.cancel()
        mmActionHandleJob?.cancel()
        nameOfContentOrCourse = null
        descriptionOfContentOrCourse = null
        idOfContent = null
        idOfCourse = null
        isTrainingMode = null
        numberOfMinRightQuestions = null
        totalNumbersOfQuestions = null
        totalNumbersOfQuestions = null
        pointsOfTraining = null
        trainingWasSuccessful = false
        loadingTextResource = null
        mmTrainingState =
            TrainingState.LOADING
        // Set directly with null arguments rather than through navigateTo, so no loading text or
        // fragment arguments are built.
        navigation.value = R.id.trainingLoadingFragment to null
        closeTraining.value = false
        // Every event LiveData is cleared, so observers attaching for the next training do not
        // receive the last run's certificate, dialogs or errors again.
        showCertificate.value = null
        showError.value = false
        showAbortDialog.value = null
        showTestPointsDialog.value = null
        showCertPointsDialog.value = null
    }
}
