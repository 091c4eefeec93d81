package app.crashlytics.nativebridge;

import android.util.Log;

import app.crashlytics.deferred.Deferred;
import app.session.SessionData;
import app.tasks.TaskDispatcher;
import app.ui.callbacks.ProPackCallbacks;
import app.util.Strings;

import java.util.concurrent.atomic.AtomicReference;

public final class DeferredNativeBridge implements NativeComponent {
    public static final NoOpSession NO_OP_SESSION = new NoOpSession();
    public final Deferred<NativeComponent> deferredComponent;
    public final AtomicReference<NativeComponent> nativeComponent = new AtomicReference<>(null);

    public DeferredNativeBridge(Deferred<NativeComponent> deferredNativeComponent) {
        this.deferredComponent = deferredNativeComponent;
        ((TaskDispatcher) deferredNativeComponent).whenAvailable(
                new ProPackCallbacks(this, 4));
    }

    @Override
    public final Session getSession(String sessionId) {
        NativeComponent component = this.nativeComponent.get();
        return component == null ? NO_OP_SESSION : component.getSession(sessionId);
    }

    @Override
    public final boolean isAvailable() {
        NativeComponent component = this.nativeComponent.get();
        return component != null && component.isAvailable();
    }

    @Override
    public final boolean hasSession(String sessionId) {
        NativeComponent component = this.nativeComponent.get();
        return component != null && component.hasSession(sessionId);
    }

    @Override
    public final void openSession(String sessionId, String generatorId, long startedAtMillis, SessionData sessionSettings) {
        if (Log.isLoggable("FirebaseCrashlytics", 2)) {
            Log.v("FirebaseCrashlytics", Strings.concat("Deferring native open session: ", sessionId), null);
        }

        ((TaskDispatcher) this.deferredComponent).whenAvailable(
                new DeferredSessionOpen(sessionId, generatorId, startedAtMillis, sessionSettings));
    }

    public static final class NoOpSession implements Session {
    }
}
