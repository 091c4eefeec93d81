package app.components;

import com.google.firebase.perf.FirebasePerfRegistrar;
import com.google.firebase.remoteconfig.RemoteConfigRegistrar;

import registry.ComponentSource;
import registry.InstanceFactory;

/**
 * Creates the performance instance (kind 0) or the remote config instance (any other kind).
 */
public final class RegistrarFactory implements InstanceFactory {

    public static final RegistrarFactory PERF_REGISTRAR = new RegistrarFactory(0);
    public static final RegistrarFactory REMOTE_CONFIG_REGISTRAR = new RegistrarFactory(1);

    public final int kind;

    public RegistrarFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object create(ComponentSource container) {
        // Any kind other than 0 builds the remote config instance, so an unexpected kind never
        // fails here.
        switch (kind) {
            case 0:
                return FirebasePerfRegistrar.a(container);
            default:
                return RemoteConfigRegistrar.a(container);
        }
    }
}
