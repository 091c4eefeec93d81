/*
 * Pairs a ViewModel class with the function that builds it from CreationExtras.
 */
package app.viewmodel2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import app.functions.UnaryFunction

class ViewModelInitializer<T: ViewModel>(
	val clazz: Class<T>,
	val initializer: UnaryFunction<CreationExtras, T>
)
