package app.database;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import c3.b0_2;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import u4.m0_2;
import u4.o0_2;
import u4.p0_2;
import u4.s1_2;
import u4.y1_2;

import x4.x;

/**
 * Several small tasks share this class. kind picks how first and second are read and which branch
 * of b runs.
 */
public final class DeferredTask implements b0_2, o0_2, x {

    public final int kind;
    public final Object first;
    public final Object second;

    public DeferredTask(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    public DeferredTask(l_2 database) {
        this.kind = 0;
        // An identity-based set: entries match only when they are the same object, not when equals
        // says so.
        this.first = Collections.newSetFromMap(new IdentityHashMap());
        this.second = database;
    }

    public DeferredTask(g6.b_2 input) {
        this.kind = 5;
        // A synchronized map, so several threads can share it without outside locking.
        this.second = Collections.synchronizedMap(new HashMap());
        this.first = input;
    }

    @Override
    public final w.a_2 c(c3.p_2 value) {
        w.a_2 copy = ((w.a_2) this.first).b();
        String key = (String) this.second;
        // The key from second is set through f and also recorded as TRUE in d of the returned
        // object.
        copy.f(key, value);
        ((Map) copy.d).put(key, Boolean.TRUE);
        return copy;
    }

    public final File getMarkerFile() {
        return ((t5.c_2) this.second).b((String) this.first);
    }

    public final boolean createMarkerFile() {
        boolean result;
        try {
            // createNewFile returns false when the file already exists. An IOException is logged
            // and also gives false.
            result = getMarkerFile().createNewFile();
        } catch (IOException e) {
            Log.e("FirebaseCrashlytics", androidx.activity.j_2.a("Error creating marker: ").append((String) this.first).toString(), e);
            result = false;
        }
        return result;
    }

    @Override
    public final Object b() {
        Object result;
        switch (this.kind) {
            case 2: {
                p0_2 registry = (p0_2) this.first;
                List list = (List) this.second;
                Objects.requireNonNull(registry);
                // Keeps the highest-version entry for each requested name
                HashMap map = new HashMap();
                for (m0_2 value : (Collection<m0_2>) registry.e.values()) {
                    String key = value.c.a;
                    // Names not in the list are skipped, and a requested name with no entry is
                    // absent from the result.
                    if (list.contains(key)) {
                        m0_2 existing = (m0_2) map.get(key);
                        // -1 sits below any non-negative version, so the first match is kept. On
                        // equal versions the earlier entry stays, because the comparison is
                        // strict.
                        int oldVersion = (existing != null) ? existing.a : -1;
                        if (oldVersion < value.a) {
                            map.put(key, value);
                        }
                    }
                }
                result = map;
                break;
            }
            // Every kind other than 2 lands here and needs first and second to be x instances.
            default: {
                Object task = ((x) this.first).b();
                Context context = ((y1_2) ((x) this.second)).b();
                s1_2 status = (s1_2) task;
                ComponentName componentName = new ComponentName(context.getPackageName(),
                        "com.google.android.play.core.assetpacks.AssetPackExtractionService");
                PackageManager packageManager = context.getPackageManager();
                x4.k_2.a(packageManager, componentName, 4);
                int i = PlayCoreDialogWrapperActivity.o;
                ComponentName componentName2 = new ComponentName(context.getPackageName(),
                        "com.google.android.play.core.common.PlayCoreDialogWrapperActivity");
                x4.k_2.a(context.getPackageManager(), componentName2, 1);
                x4.k_2.e(status);
                result = status;
                break;
            }
        }
        return result;
    }
}
