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

import c3.e4_2;
import c3.f_2;
import c3.h_2;
import c3.i_2;
import c3.j_2;
import c3.p_2;
import c3.va;

import i3.m2_2;
import i3.n2_2;
import i3.o2_2;
import i3.y3_2;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.SharedFlowImpl;
import kotlinx.coroutines.flow.internal.ChannelFlowOperatorImpl;
import kotlinx.coroutines.internal.Symbol;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import tech.torbevik.tth.R;

import w.a_2;

public final class MiscUtils implements m2_2 {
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
        // These checks reject arguments before any flow is built, so a bad value fails immediately
        // with a message naming it.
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
        // A non-SUSPEND overflow strategy needs some buffer to drop from. With replay and
        // extraBufferCapacity both 0 it is rejected.
        if ((replay <= 0 && extraBufferCapacity <= 0 && onBufferOverflow != BufferOverflow.SUSPEND) == false)
            fulfillsRequirement = true;

        if (!fulfillsRequirement) {
            final String message = "replay or extraBufferCapacity must be positive with non-default onBufferOverflow strategy " + onBufferOverflow;
            throw new IllegalArgumentException(message.toString());
        }

        // The sum can overflow. For example, Integer.MAX_VALUE + 1 wraps negative, so any negative
        // sum is clamped to Integer.MAX_VALUE.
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

        // With capacity 0 or -3 and SUSPEND, the flow is returned unchanged; any other combination
        // is wrapped in a channel operator.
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
        // An existing hint is never overwritten, and nothing is done without a connection.
        if (inputConnection != null && editorInfo.hintText == null) {
            // If we don't have a hint set, try to get it from a parent that provides one.
            ViewParent parent = view.getParent();
            // Walks up only while parents are Views and stops at the first WithHint ancestor, so
            // the nearest one wins.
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
     * A missing or null field yields defaultValue. A value of a subclass of clazz is accepted, and
     * any other type throws.
     */
    public static Object getUserPropertyValue(Bundle conditionalUserProperty, String field, Class clazz, Object defaultValue) {
        Object value = conditionalUserProperty.get(field);

        if (value == null) return defaultValue;
        if (clazz.isAssignableFrom(value.getClass())) return value;

        throw new IllegalStateException(String.format("Invalid conditional user property field type. '%s' expected [%s] but was [%s]", field, clazz.getCanonicalName(), value.getClass().getCanonicalName()));
    }

    /**
     * Indices where array.D is false are skipped. The predicate receives the element, the index as
     * a double, and the array. A result equal to exitState stops early and returns only what was
     * kept so far. A null filterState keeps every result.
     */
    public static f_2 filterArray(
            final f_2 array,
            final a_2 context,
            final j_2 predicate,
            final Boolean exitState,
            final Boolean filterState) {
        final f_2 newArray = new f_2();

        Iterator iterator = array.z();
        while (iterator.hasNext()) {
            int index = (Integer) iterator.next();
            if (!array.D(index)) continue;

            List<p_2> predicateParameters = Arrays.asList(
                    array.w(index),
                    new i_2((double) index),
                    array
            );

            p_2 result = predicate.a(context, predicateParameters);
            if (result.g().equals(exitState)) {
                return newArray;
            }

            if (filterState == null || result.g().equals(filterState)) {
                newArray.C(index, result);
            }
        }
        return newArray;
    }

    public static String mapValue(String value, String[] supportedValues, String[] mappedValues) {
        String target = null;

        // Arrays are paired by position up to the shorter length. The first match wins, null
        // matches null, and no match returns null.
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
     * Double and Long keep their numeric type. Anything else is stored via toString, so Integer 5
     * becomes "5" and a null value throws NullPointerException.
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

    public static p_2 reduceArray(
            final f_2 array,
            final a_2 context,
            final List<p_2> params,
            final boolean isReduce) {
        e4_2.i("reduce", 1, params);
        e4_2.j("reduce", 2, params);

        p_2 callback = context.c(params.get(0));

        if (!(callback instanceof j_2)) {
            throw new IllegalArgumentException("Callback should be a method");
        }

        p_2 lastValue = null;

        // A second parameter is the initial value. Without one, an empty array cannot be reduced.
        if (params.size() == 2) {
            lastValue = context.c(params.get(1));

            if (lastValue instanceof h_2) {
                throw new IllegalArgumentException("Failed to parse initial value");
            }

            // Throw an error if there is no initial value and the array is empty
        } else if (array.t() == 0) {
            throw new IllegalStateException("Empty array with no initial value error");
        }

        final j_2 function = (j_2) callback;
        int i = 0;
        int len = 0;
        int reverseMultiplier = 1;
        final int size = array.t();

        // isReduce walks from index 0 to size - 1. Otherwise it walks from size - 1 down to 0.
        if (isReduce) {
            i = 0;
            len = size - 1;
            reverseMultiplier = 1;
        } else {
            i = size - 1;
            len = 0;
            reverseMultiplier = -1;
        }

        final boolean hasInitialValue = lastValue != null;

        // Without an initial value, the first visited element seeds the accumulator and the loop
        // starts one step further on.
        if (!hasInitialValue) {
            lastValue = array.w(i);
            i += 1 * reverseMultiplier;
        }

        // Multiplying by stepBy makes one condition work in both directions. For example, going
        // backward with startedIndex 1, endedIndex 0 and stepBy -1 gives (0 - 1) * -1 = 1, so it
        // runs; at -1 it gives -1 and stops.
        for (
                int startedIndex = i,
                endedIndex = len,
                stepBy = 1 * reverseMultiplier
                ;
                (endedIndex - startedIndex) * stepBy >= 0
                ;
                startedIndex += stepBy
        ) {
            // Indices where array.D is false do not reach the callback.
            if (!array.D(startedIndex)) continue;

            p_2 previousValue = lastValue;
            List<p_2> params2 = Arrays.asList(
                    previousValue,
                    array.w(startedIndex),
                    new i_2((double) startedIndex),
                    array
            );
            lastValue = function.a(context, params2);

            if (lastValue instanceof h_2) {
                throw new IllegalStateException("Reduce operation failed");
            }
        }

        return lastValue;
    }

    public static boolean isSourceMatch(MotionEvent event, int source) {
        // Every bit of source must be set, so a combined mask only matches events carrying all of
        // its bits.
        return (event.getSource() & source) == source;
    }

    public static void setViewModelStoreOwner(View view, ViewModelStoreOwner viewModelStoreOwner) {
        view.setTag(R.id.view_tree_view_model_store_owner, viewModelStoreOwner);
    }

    public static String getGoogleAppId(Context context, String appPackageName) {
        Objects.requireNonNull(context, "null reference");
        Resources resources = context.getResources();
        // An empty package name falls back to the one from y3_2.a(context).
        int stringResourceId = resources.getIdentifier("google_app_id", "string", TextUtils.isEmpty(appPackageName) ? y3_2.a(context) : appPackageName);
        // getIdentifier returns 0 when no such resource exists.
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

    @Override
    public Object a() {
        n2_2 holder = o2_2.b;
        return va.o.a().a();
    }
}
