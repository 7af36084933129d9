/*
 * Koin factory for an OkHttp CookieJar that keeps cookies across app restarts. Each call pairs a
 * new in-memory cookie cache with a store backed by SharedPreferences. That store comes from the
 * Context in the module's registry.
 */
package com.synotia.lemon.di

import android.content.Context
import android.content.SharedPreferences
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.CookieCache
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.CookiePersistor
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import okhttp3.CookieJar
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class CookieJarDefinition(private val module: ModuleDefinition) : (ParameterList) -> CookieJar {
	override fun invoke(it: ParameterList): CookieJar {
		// The cache holds cookies in memory for quick lookup during requests, while the persistor
		// below writes them to disk.
		val cookieCache: CookieCache = SetCookieCache()
		val ctx: Context = module.koinContext.instanceRegistry.resolve(
				InstanceRequest("", Context::class, null, emptyParameterDefinition()))
		// A separate private "cookies" preferences file keeps cookie data apart from the
		// SharedPreferences registered in the container.
		val prefs: SharedPreferences = ctx.getSharedPreferences("cookies", Context.MODE_PRIVATE)
		val persistence: CookiePersistor = SharedPrefsCookiePersistor(prefs)
		// Every call builds a new jar, but each one reads and writes the same "cookies" file, so
		// they share persisted state.
		return PersistentCookieJar(cookieCache, persistence)
	}

}
