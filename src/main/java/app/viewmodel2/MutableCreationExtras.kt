package app.viewmodel2

import androidx.lifecycle.viewmodel.CreationExtras

class MutableCreationExtras(initialExtras: CreationExtras = CreationExtras.Empty) : CreationExtras() {
	/**
	 * Copies the entries of initialExtras into this instance's own map.
	 */
	init {
		map.putAll(initialExtras.map)
	}
}
