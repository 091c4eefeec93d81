/*
 * Holds shared static helpers for flow buffering and latest-value collection, channel
 * cancellation, integer range coercion, Material shape corners and elevation, primitive boxing, a
 * null-single-list accumulator and small float math. Instances act as a logger whose messages pass
 * through canLog and are written under one fixed tag.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalCoroutinesApi::class, ExperimentalCoroutinesApi::class)

package brivetia

import android.content.res.Configuration
import android.util.Log
import android.view.View
import android.view.ViewParent
import androidx.core.view.ViewCompat
import androidx.paging.PagingSource
import com.google.android.material.shape.CornerTreatment
import com.google.android.material.shape.CutCornerTreatment
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.RoundedCornerTreatment
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.internal.ChannelFlowOperatorImpl
import kotlinx.coroutines.flow.internal.FusibleFlow
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.internal.Symbol
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.reflect.KClass

open class CoroutineUtils() {

	/**
	 * Both arguments are ignored, so this builds the same object as the no-argument constructor.
	 */
	constructor(isModeEnabled: Boolean, newConfig: Configuration) : this()

	companion object {

		// One shared Invalid result that paging loaders return, after a cast, when their source
		// was invalidated during a load.
		@JvmField
		val INVALID: PagingSource.LoadResult.Invalid<Any, Any> = PagingSource.LoadResult.Invalid()

		@JvmField
		val defaultLogger = CoroutineUtils()

		@JvmField
		val instance = CoroutineUtils()

		@JvmField
		val RESUME_TOKEN: Any = Symbol("RESUME_TOKEN")

		/**
		 * Buffers [flow] with the given capacity, suspending on overflow.
		 */
		@JvmStatic
		fun buffer(flow: Flow<Any?>, capacity: Int): Flow<Any?> {
			var bufferCapacity = capacity
			var overflow = BufferOverflow.SUSPEND
			// Negative capacities other than the BUFFERED and CONFLATED sentinels are rejected
			// with IllegalArgumentException.
			require(bufferCapacity >= 0 || bufferCapacity == Channel.BUFFERED || bufferCapacity == Channel.CONFLATED) {
				"Buffer size should be non-negative, BUFFERED, or CONFLATED, but was $bufferCapacity"
			}
			// CONFLATED becomes capacity 0 with DROP_OLDEST, so only the newest value is kept and
			// the producer never suspends.
			if (bufferCapacity == Channel.CONFLATED) {
				overflow = BufferOverflow.DROP_OLDEST
				bufferCapacity = 0
			}
			// A fusible flow merges these settings into its own channel instead of gaining an
			// extra buffering stage.
			return if (flow is FusibleFlow<Any?>) {
				flow.fuse(EmptyCoroutineContext, bufferCapacity, overflow)
			} else {
				ChannelFlowOperatorImpl(flow, capacity = bufferCapacity, onBufferOverflow = overflow)
			}
		}

		/**
		 * Cancels [channel] after it was consumed, wrapping a failure into a [CancellationException].
		 */
		@JvmStatic
		fun cancelConsumed(channel: ReceiveChannel<*>, cause: Throwable?) {
			// A null cause stays null for a plain cancel, a CancellationException is passed as is,
			// and any other throwable is wrapped as the cause of a new one.
			val cce = cause?.let { it as? CancellationException ?: CancellationException("Channel was consumed, consumer had failed").apply { initCause(it) } }
			channel.cancel(cce)
		}

		@JvmStatic
		fun coerceIn(value: Int, range: ClosedRange<Int>): Int {
			if (range is ClosedFloatingPointRange<*>) {
				@Suppress("UNCHECKED_CAST")
				return value.coerceIn<Int>(range as ClosedFloatingPointRange<Int>)
			}
			if (range.isEmpty()) {
				throw IllegalArgumentException("Cannot coerce value to an empty range: $range.")
			}
			// Example: range 1..5 gives 5 for 7, 1 for -2 and 3 for 3.
			return when {
				value < range.start -> range.start
				value > range.endInclusive -> range.endInclusive
				else -> value
			}
		}

		/**
		 * Collects [flow], cancelling the running [action] when a new value arrives.
		 */
		@JvmStatic
		suspend fun collectLatest(flow: Flow<Any?>, action: suspend (Any?) -> Unit) {
			// mapLatest cancels the running action when a newer value arrives, and capacity 0
			// hands each result over directly instead of queuing it.
			buffer(flow.mapLatest(action), 0).collect()
		}

		@JvmStatic
		fun createCornerTreatment(cornerFamily: Int): CornerTreatment {
			// Family 1 gives a cut corner; 0 and every unknown value fall back to a rounded
			// corner.
			return when (cornerFamily) {
				0 -> RoundedCornerTreatment()
				1 -> CutCornerTreatment()
				else -> RoundedCornerTreatment()
			}
		}

		/**
		 * Returns the boxed class for a primitive type, otherwise the class itself.
		 */
		@JvmStatic
		fun javaObjectType(kClass: KClass<*>): Class<*> {
			var type: Class<*> = kClass.java
			// Reference types such as String come back unchanged; for example, the primitive int
			// class maps to java.lang.Integer.
			if (!type.isPrimitive) {
				return type
			}
			type = when (type.name) {
				"double" -> java.lang.Double::class.java
				"int" -> java.lang.Integer::class.java
				"byte" -> java.lang.Byte::class.java
				"char" -> java.lang.Character::class.java
				"long" -> java.lang.Long::class.java
				"void" -> java.lang.Void::class.java
				"boolean" -> java.lang.Boolean::class.java
				"float" -> java.lang.Float::class.java
				"short" -> java.lang.Short::class.java
				else -> type
			}
			return type
		}

		/**
		 * Adds [element] to [holder], which is null, a single element or an [ArrayList].
		 */
		@JvmStatic
		fun addToList(holder: Any?, element: Any?): Any? {
			// The holder grows from null to the element itself, then to a two-element ArrayList,
			// then by appending to that list.
			if (holder == null) {
				return element
			}
			if (holder is ArrayList<*>) {
				@Suppress("UNCHECKED_CAST")
				(holder as ArrayList<Any?>).add(element)
				return holder
			}
			val list = ArrayList<Any?>(4)
			list.add(holder)
			list.add(element)
			return list
		}

		@JvmStatic
		fun setElevation(view: View, elevation: Float) {
			val background = view.background
			// Backgrounds that are not MaterialShapeDrawable are left alone without error.
			if (background is MaterialShapeDrawable) {
				background.elevation = elevation
			}
		}

		@JvmStatic
		fun setParentAbsoluteElevation(view: View) {
			val background = view.background
			if (background is MaterialShapeDrawable) {
				setParentAbsoluteElevation(view, background)
			}
		}

		/**
		 * Sums the elevation of all parents of [view] into the drawable when it uses elevation overlays.
		 */
		@JvmStatic
		fun setParentAbsoluteElevation(view: View, drawable: MaterialShapeDrawable) {
			// Sums the elevation of each ancestor that is a View and stops at the first parent
			// that is not; the view's own elevation is excluded. Example: parents at 2 and 4 give
			// 6.
			if (drawable.isElevationOverlayEnabled) {
				var parent: ViewParent? = view.parent
				var elevation = 0.0f
				while (parent is View) {
					elevation += ViewCompat.getElevation(parent)
					parent = parent.parent
				}
				drawable.parentAbsoluteElevation = elevation
			}
		}

		@JvmStatic
		fun until(start: Int, end: Int): IntRange {
			// Guards end - 1 from overflowing; otherwise until(0, 3) gives 0..2, and start >= end
			// gives an empty range.
			if (end <= Int.MIN_VALUE) {
				return IntRange.EMPTY
			}
			return IntRange(start, end - 1)
		}

		@JvmStatic
		suspend fun <T, V> withContextUndispatched(
			context: CoroutineContext,
			value: V,
			countOrElement: Any,
			block: suspend (V) -> T
		): T = kotlinx.coroutines.flow.internal.withContextUndispatched(context, value, countOrElement, block)

		// The resulting flow consumes the channel, so it can be collected only once.
		@JvmStatic
		fun asFlow(channel: ReceiveChannel<Any?>): Flow<Any?> = channel.consumeAsFlow()

		@JvmStatic
		fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
			// Euclidean distance, computed in double precision and narrowed to float.
			return Math.hypot((x2 - x1).toDouble(), (y2 - y1).toDouble()).toFloat()
		}

		@JvmStatic
		fun lerp(start: Float, stop: Float, amount: Float): Float {
			// Example: start 10, stop 20 and amount 0.25 give 5 + 7.5 = 12.5; amounts outside 0..1
			// extrapolate.
			return amount * stop + (1.0f - amount) * start
		}

	}

	/**
	 * Every log method here checks canLog first and writes under the same tag.
	 */
	open fun logDebug(message: String) {
		if (canLog(Log.DEBUG)) {
			Log.d("FirebaseCrashlytics", message, null)
		}
	}

	open fun logError(message: String, throwable: Throwable?) {
		if (canLog(Log.ERROR)) {
			Log.e("FirebaseCrashlytics", message, throwable)
		}
	}

	open fun logVerbose(message: String) {
		if (canLog(Log.VERBOSE)) {
			Log.v("FirebaseCrashlytics", message, null)
		}
	}

	open fun logWarning(message: String, throwable: Throwable?) {
		if (canLog(Log.WARN)) {
			Log.w("FirebaseCrashlytics", message, throwable)
		}
	}

	open fun canLog(level: Int): Boolean {
		// INFO and higher levels always pass; DEBUG and VERBOSE pass only when the tag is loggable
		// at that level.
		return Log.INFO <= level || Log.isLoggable("FirebaseCrashlytics", level)
	}

}
