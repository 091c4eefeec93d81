/*
 * A ViewModelProvider.Factory that builds view models by finding the requested class among its
 * initializers.
 */
package app.viewmodel2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelInitializerFactory(
	vararg initializers: ViewModelInitializer<*>
): ViewModelProvider.Factory {
	
	private val initializers = initializers
	
	override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
		var viewModel = null as ViewModel?
		for(e in initializers) {
			if(e.clazz == modelClass) {
				viewModel = e.initializer(extras) as? ViewModel
			}
		}
		if(viewModel == null) {
			throw IllegalArgumentException("No initializer set for given class ${modelClass.name}")
		} else {
			return viewModel as T
		}
	}
	
	/**
	 * Always throws, so providers must call the CreationExtras overload.
	 */
	override fun <T : ViewModel> create(modelClass: Class<T>): T {
		throw UnsupportedOperationException("Factory.create(String) is unsupported.  This Factory requires `CreationExtras` to be passed into `create` method.");
	}
}
