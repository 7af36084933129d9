/*
 * Loads all news from NewsDao and marks each item as seen when its id appears among the
 * NewsSeenDao records. The list is then sorted newest creationDate first and published on allNews.
 * newsClicked passes clicked ids back to the observing screen.
 */
package com.synotia.lemon.news

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.synotia.lemon.persistence.News
import com.synotia.lemon.persistence.dao.NewsDao
import com.synotia.lemon.persistence.dao.NewsSeenDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NewsViewModel(
    private val newsDao: NewsDao,
    private val newsSeenDao: NewsSeenDao
) : ViewModel() {

    var mmNewsLoadingJob : Job? = null
    val allNews = MutableLiveData<List<News>>()
    val newsClicked = MutableLiveData<Int>()

    fun loadNews(){
        // Cancelling the earlier load means only the latest call publishes its list.
        mmNewsLoadingJob?.cancel()

        mmNewsLoadingJob = GlobalScope.launch(Dispatchers.Main) {
            val alreadySeenNews = withContext(Dispatchers.IO) {
                // Only the keys are read, to look up seen ids.
                val seen = newsSeenDao.getAll().map { Pair(it.id, it.seenDate) }.toMap()
                newsDao.getAll()
                    .map { news ->
                        news.copy(
                            seen = seen.containsKey(news.id)
                        )
                    }
                    .sortedByDescending { it.creationDate }
            }

            // The job runs on Dispatchers.Main, so setting value directly is allowed here.
            allNews.value = alreadySeenNews
        }
    }

    fun onNewsClicked(newsId: Int) {
        newsClicked.value = newsId
    }
}
