/*
 * Independent static helpers, callable in any order. Two of them build kotlinx-coroutines shared
 * flows: one checks its arguments, the other wraps a flow in a channel operator only when needed.
 * The rest fill an editor hint from an ancestor view, read typed values from and write them to
 * Bundles, map a value through parallel arrays, test MotionEvent source bits and look up a string
 * resource by name.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.WithHint;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.SharedFlowImpl;
import kotlinx.coroutines.flow.internal.ChannelFlowOperatorImpl;
import kotlinx.coroutines.internal.Symbol;

import java.util.Objects;

import tech.torbevik.tth.R;

public final class MiscUtils {
    public static final int INDEX_NONE = 0;
    public static final Symbol NO_VALUE = new Symbol("NO_VALUE");

    public static final int[] DRAWABLE_ATTRS = {
            android.R.attr.dither,
            android.R.attr.visible,
            android.R.attr.variablePadding,
            android.R.attr.constantSize,
            android.R.attr.enterFadeDuration,
            android.R.attr.exitFadeDuration
    };

    public static final int[] ID_DRAWABLE_ATTRS = {
            android.R.attr.id,
            android.R.attr.drawable
    };

    public static final int[] TRANSITION_ATTRS = {
            android.R.attr.drawable,
            android.R.attr.toId,
            android.R.attr.fromId,
            android.R.attr.reversible
    };

    public static final MiscUtils INSTANCE = new MiscUtils();

    public static MutableSharedFlow createSharedFlow(
            final int replay,
            final int extraBufferCapacity,
            final BufferOverflow onBufferOverflow) {
        boolean fulfillsRequirement = false;
        if (replay >= 0)
            fulfillsRequirement = true;

        if (!fulfillsRequirement) {
            final String message = "replay cannot be negative, but was " + replay;
            throw new IllegalArgumentException(message.toString());
        }

        fulfillsRequirement = false;
        if (extraBufferCapacity >= 0)
            fulfillsRequirement = true;

        if (!fulfillsRequirement) {
            final String message = "extraBufferCapacity cannot be negative, but was " + extraBufferCapacity;
            throw new IllegalArgumentException(message.toString());
        }

        fulfillsRequirement = false;
        // Rejects a buffer with no room at all when the strategy is anything other than SUSPEND.
        // For example, replay 0, extra 0 and DROP_OLDEST throws.
        if ((replay <= 0 && extraBufferCapacity <= 0 && onBufferOverflow != BufferOverflow.SUSPEND) == false)
            fulfillsRequirement = true;

        if (!fulfillsRequirement) {
            final String message = "replay or extraBufferCapacity must be positive with non-default onBufferOverflow strategy " + onBufferOverflow;
            throw new IllegalArgumentException(message.toString());
        }

        // Integer.MAX_VALUE replay plus an extra capacity of 1 wraps to a negative number, so the
        // capacity is clamped to Integer.MAX_VALUE.
        final int a = replay + extraBufferCapacity;
        final int bufferCapacity = (a < 0) /* if replay + extraBufferCapacity overflows */
                ? Integer.MAX_VALUE
                : a;

        return new SharedFlowImpl<Object>(replay, bufferCapacity, onBufferOverflow);
    }

    public static Flow createFlow(final SharedFlow flow, final CoroutineContext context, final int capacity, final BufferOverflow onBufferOverflow) {
        boolean fulfillsRequirement = false;
        if (capacity == 0) fulfillsRequirement = true;
        if (capacity == -3) fulfillsRequirement = true;

        // Capacity 0 or -3 together with SUSPEND changes nothing, so the flow is returned
        // unwrapped. Any other combination, e.g. capacity 64, gets a ChannelFlowOperatorImpl.
        if (fulfillsRequirement && onBufferOverflow == BufferOverflow.SUSPEND) return flow;

        return new ChannelFlowOperatorImpl<>(flow, context, capacity, onBufferOverflow);
    }

    /**
     * Applies hint text to an {@link EditorInfo} from a {@link View}'s parent. You should only need
     * this if you are wrapping an {@link InputConnection} for a view and want to ensure a hint is set.
     *
     * @param inputConnection The input connection to apply the hint to.
     * @param editorInfo      The {@link EditorInfo} to write the hint text into.
     * @param view            The view to search for a parent {@link WithHint}.
     * @return The input connection that was passed in.
     */
    public static InputConnection applyEditorHint(
            InputConnection inputConnection,
            EditorInfo editorInfo,
            View view) {
        // A hint the editor already set is kept. A null connection is returned without touching
        // editorInfo.
        if (inputConnection != null && editorInfo.hintText == null) {
            // If we don't have a hint set, try to get it from a parent that provides one.
            ViewParent parent = view.getParent();
            // The walk stops at the first ancestor that implements WithHint, or at the first
            // parent that is not a View, such as the hierarchy root.
            while (parent instanceof View) {
                if (parent instanceof WithHint) {
                    editorInfo.hintText = ((WithHint) parent).getHint();
                    break;
                }
                parent = parent.getParent();
            }
        }
        return inputConnection;
    }

    /**
     * Returns defaultValue for a missing or null entry and the value itself when it is of clazz or
     * a subtype, e.g. a Long for Number.class. Otherwise it throws, naming the field and both
     * types.
     */
    public static Object getUserPropertyValue(Bundle conditionalUserProperty, String field, Class clazz, Object defaultValue) {
        Object value = conditionalUserProperty.get(field);

        if (value == null) return defaultValue;
        if (clazz.isAssignableFrom(value.getClass())) return value;

        throw new IllegalStateException(String.format("Invalid conditional user property field type. '%s' expected [%s] but was [%s]", field, clazz.getCanonicalName(), value.getClass().getCanonicalName()));
    }

    public static String mapValue(String value, String[] supportedValues, String[] mappedValues) {
        String target = null;

        // The arrays are parallel, and entries past the shorter one are ignored. The first equal
        // entry wins, and null matches only null. Example: "b" with {"a","b"} and {"x","y"} gives
        // "y", and no match gives null.
        for (int i = 0, n = Math.min(supportedValues.length, mappedValues.length); i < n; i++) {
            final String supported = supportedValues[i];

            if (value == null && supported == null
                    || value != null && value.equals(supported)) {
                target = mappedValues[i];
                break;
            }
        }

        return target;
    }

    /**
     * Always writes under the key "value". Doubles and Longs keep their numeric type, while
     * anything else is stored as text, e.g. an Integer 5 becomes "5". value must be non-null.
     */
    public static void putBundleValue(Bundle bundle, final Object value) {
        if (value instanceof Double) {
            bundle.putDouble("value", (double) value);
        } else if (value instanceof Long) {
            bundle.putLong("value", (long) value);
        } else {
            bundle.putString("value", value.toString());
        }
    }

    public static boolean isSourceMatch(MotionEvent event, int source) {
        // True only when every bit of source is set, so a mask of two bits fails if the event
        // carries just one of them.
        return (event.getSource() & source) == source;
    }

    public static void setViewModelStoreOwner(View view, ViewModelStoreOwner viewModelStoreOwner) {
        view.setTag(R.id.view_tree_view_model_store_owner, viewModelStoreOwner);
    }

    public static String getGoogleAppId(Context context, String appPackageName) {
        Objects.requireNonNull(context, "null reference");
        Resources resources = context.getResources();
        // An empty package name falls back to the app's own package.
        int stringResourceId = resources.getIdentifier("google_app_id", "string", TextUtils.isEmpty(appPackageName) ? context.getPackageName() : appPackageName);
        // A resource id of 0 means no google_app_id string exists in that package, so null is
        // returned, just as for NotFoundException below.
        if (stringResourceId == 0) {
            return null;
        } else {
            try {
                return resources.getString(stringResourceId);
            } catch (Resources.NotFoundException noResourceFoundException) {
                return null;
            }
        }
    }
}
