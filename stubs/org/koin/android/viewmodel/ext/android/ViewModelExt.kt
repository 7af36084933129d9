// Stand-in for Koin 1.0's API (org.koin), written from the app's callers in src/main/java only.
// Not Koin's code: a small container with just the members those callers use.

package org.koin.android.viewmodel.ext.android

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.reflect.KClass
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.standalone.StandAloneContext

/**
 * The ViewModel T of this owner (activity or fragment). The container's definition for T
 * (usually a factory) is asked only when the owner's ViewModelStore has none yet.
 */
inline fun <reified T : ViewModel> ViewModelStoreOwner.viewModel(
    name: String = "",
    noinline parameters: ParameterDefinition = emptyParameterDefinition(),
): Lazy<T> = lazy { getViewModel(this, T::class, name, parameters) }

/** The ViewModel T kept by this fragment's activity, so all its fragments share one. */
inline fun <reified T : ViewModel> Fragment.sharedViewModel(
    name: String = "",
    noinline parameters: ParameterDefinition = emptyParameterDefinition(),
): Lazy<T> = lazy { getViewModel(requireActivity(), T::class, name, parameters) }

fun <T : ViewModel> getViewModel(
    owner: ViewModelStoreOwner,
    clazz: KClass<T>,
    name: String = "",
    parameters: ParameterDefinition = emptyParameterDefinition(),
): T {
    val factory = object : ViewModelProvider.Factory {
        override fun <VM : ViewModel> create(modelClass: Class<VM>): VM =
            StandAloneContext.getKoin().instanceRegistry.resolve(InstanceRequest(name, clazz, null, parameters))
    }
    val provider = ViewModelProvider(owner, factory)
    return if (name.isEmpty()) provider.get(clazz.java) else provider.get(name, clazz.java)
}
