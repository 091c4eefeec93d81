package app.database;

import android.content.Context;

import com.google.firebase.perf.session.SessionManager;
import com.google.firebase.perf.session.gauges.GaugeManager;

import java.util.ArrayList;

/**
 * kind picks the branch. Every branch takes three arguments, and kinds other than 0 and 1 go to
 * the gauge manager.
 */
public final class ServiceRunnable implements Runnable {

    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public ServiceRunnable(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                ProviderHolder providerHolder = (ProviderHolder) this.first;
                i1.g_2 completable = (i1.g_2) this.second;
                ListHolder listHolder = (ListHolder) this.third;
                l_2.c_2 delegate = providerHolder.delegate;
                // b() on the completable is called before delegate.a(). Kind 0 reads the holder's
                // list but does not pass it on.
                completable.b();
                ArrayList tempList = listHolder.list;
                delegate.a();
                break;
            }
            case 1: {
                SessionManager sessionManager = (SessionManager) this.first;
                Context context = (Context) this.second;
                w6.a_2 session = (w6.a_2) this.third;
                SessionManager.b(sessionManager, context, session);
                break;
            }
            default: {
                GaugeManager gaugeManager = (GaugeManager) this.first;
                String string = (String) this.second;
                a7.d_2 sessionVerbosity = (a7.d_2) this.third;
                GaugeManager.a(gaugeManager, string, sessionVerbosity);
                break;
            }
        }
    }
}
