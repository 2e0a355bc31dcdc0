/*
 * Wraps a tg delegate that is built once, in run. The constructor reads feature flags, picks mode
 * 1 (a wg kept as primary) or mode 2 (an og kept as secondary) and then starts run, which builds
 * the delegate and releases initLatch. Touch and coordinate calls that arrive before any delegate
 * exists are queued and later replayed in order, while the string-returning methods wait on the
 * latch first. run can drop mode 2 back to 1, and it clears context and config at its end, so
 * anything that reads those must run before then.
 */
package ads.core;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.internal.ads.c33;
import com.google.android.gms.internal.ads.es;
import com.google.android.gms.internal.ads.fg0;
import com.google.android.gms.internal.ads.kg0;
import com.google.android.gms.internal.ads.og;
import com.google.android.gms.internal.ads.sg0;
import com.google.android.gms.internal.ads.tg;
import com.google.android.gms.internal.ads.w33;
import com.google.android.gms.internal.ads.wg;
import com.google.android.gms.internal.ads.yf0;
import com.google.android.gms.internal.ads.z13;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import adclient.AdClient;
import adclient.AdClientConfig;

import adutil.AdUtil;

public final class AdSignalsCollector implements Runnable, tg {
    /**
     * Calls queued while no delegate exists: a one-element array holds a MotionEvent from a, and a
     * three-element array holds the x, y and action from f.
     */
    private final List pendingEvents = new Vector();
    private final AtomicReference primaryDelegate = new AtomicReference();
    private final AtomicReference secondaryDelegate = new AtomicReference();
    private final z13 errorReporter;
    private final Executor executor;
    /**
     * originalConfig and appContext keep values that outlive run nulling config and context; the
     * background task started in run reads them.
     */
    private final kg0 originalConfig;
    private final boolean debugMode;
    private final boolean useBackend;
    private final boolean useCache;
    final CountDownLatch initLatch = new CountDownLatch(1);
    protected boolean initialized;
    private Context context;
    private final Context appContext;
    private int mode;
    private kg0 config;

    public AdSignalsCollector(Context context, kg0 config) {
        this.context = context;
        this.appContext = context;
        this.config = config;
        this.originalConfig = config;
        this.executor = Executors.newCachedThreadPool();
        this.debugMode = (Boolean) AdClientConfig.flags().b(es.g2);
        this.errorReporter = z13.a(context, this.executor, this.debugMode);
        this.useCache = (Boolean) AdClientConfig.flags().b(es.c2);
        this.useBackend = (Boolean) AdClientConfig.flags().b(es.h2);
        if ((Boolean) AdClientConfig.flags().b(es.f2)) {
            this.mode = 2;
        } else {
            this.mode = 1;
        }

        // With es.j3 off, initCollector runs here on the constructing thread; with it on, run
        // performs it instead.
        if (!(Boolean) AdClientConfig.flags().b(es.j3)) {
            this.initialized = this.initCollector();
        }

        // run goes to the sg0.a executor when es.c3 is set or yf0.y() returns true; otherwise it
        // runs inline, so the constructor returns with the delegate built and the latch already
        // released.
        if ((Boolean) AdClientConfig.flags().b(es.c3)) {
            sg0.a.execute(this);
        } else {
            AdClient.util();
            if (yf0.y()) {
                sg0.a.execute(this);
            } else {
                this.run();
            }
        }
    }

    static z13 errorReporterOf(AdSignalsCollector collector) {
        return collector.errorReporter;
    }

    /**
     * Chooses by selectMode(), not mode, so a mode-2 collector still uses the primary wg while
     * useCache is set and initCollector failed; returns null until run stores a delegate.
     */
    private final tg activeDelegate() {
        return this.selectMode() == 2 ? (tg) this.secondaryDelegate.get() : (tg) this.primaryDelegate.get();
    }

    /**
     * Replays queued events in arrival order, then empties the queue; with no delegate it does
     * nothing and the events stay queued for a later call.
     */
    private final void flushPendingEvents() {
        tg delegate = this.activeDelegate();
        if (!this.pendingEvents.isEmpty() && delegate != null) {
            for (Object[] event : (List<Object[]>) this.pendingEvents) {
                int length = event.length;
                if (length == 1) {
                    delegate.a((MotionEvent) event[0]);
                } else if (length == 3) {
                    delegate.f((Integer) event[0], (Integer) event[1], (Integer) event[2]);
                }
            }
            this.pendingEvents.clear();
        }
    }

    private final void createDelegate(boolean configEnabled) {
        // Reads config and context, so it must run before run's finally block nulls them; wg.y
        // gets the application context, not the caller's.
        wg delegate = wg.y(config.f, applicationContextOf(context), configEnabled, mode);
        primaryDelegate.set(delegate);
    }

    private static Context applicationContextOf(Context context) {
        Context applicationContext = context.getApplicationContext();
        applicationContext = applicationContext == null ? context : applicationContext;
        return applicationContext;
    }

    @Override
    public final void a(MotionEvent event) {
        // The queue is flushed first so earlier events reach the delegate ahead of this one; with
        // no delegate the event is queued, not dropped.
        tg delegate = this.activeDelegate();
        if (delegate != null) {
            this.flushPendingEvents();
            delegate.a(event);
        } else {
            this.pendingEvents.add(new Object[]{event});
        }

    }

    @Override
    public final void b(View view) {
        // Unlike a and f, a view passed before a delegate exists is dropped, not queued.
        tg delegate = this.activeDelegate();
        if (delegate != null) {
            delegate.b(view);
        }

    }

    @Override
    public final void c(StackTraceElement[] elements) {
        if (this.awaitInit()) {
            tg delegate = this.activeDelegate();
            if (delegate != null) {
                delegate.c(elements);
            }

        }
    }

    @Override
    public final String d(Context context, View view, Activity activity) {
        tg delegate;
        // With es.O9 set the call waits for run first; with it unset the delegate is read at once,
        // so a call made before run finishes returns the empty string. es.P9 adds an
        // AdUtil.inspectView call in both branches.
        if ((Boolean) AdClientConfig.flags().b(es.O9)) {
            if (this.awaitInit()) {
                delegate = this.activeDelegate();
                if ((Boolean) AdClientConfig.flags().b(es.P9)) {
                    AdServices.util();
                    AdUtil.inspectView(view, 2, null);
                }

                if (delegate != null) {
                    return delegate.d(context, view, activity);
                }
            }
        } else {
            delegate = this.activeDelegate();
            if ((Boolean) AdClientConfig.flags().b(es.P9)) {
                AdServices.util();
                AdUtil.inspectView(view, 2, null);
            }

            if (delegate != null) {
                return delegate.d(context, view, activity);
            }
        }

        return "";
    }

    @Override
    public final String e(Context context) {
        // Waits for run and flushes the queue before asking the delegate; an interrupted wait or a
        // missing delegate yields the empty string.
        if (this.awaitInit()) {
            tg delegate = this.activeDelegate();
            if (delegate != null) {
                this.flushPendingEvents();
                return delegate.e(applicationContextOf(context));
            }
        }

        return "";
    }

    @Override
    public final void f(int x, int y, int action) {
        tg delegate = this.activeDelegate();
        if (delegate != null) {
            this.flushPendingEvents();
            delegate.f(x, y, action);
        } else {
            this.pendingEvents.add(new Object[]{x, y, action});
        }

    }

    @Override
    public final String g(Context context, String text, View view) {
        return this.h(context, text, view, (Activity) null);
    }

    @Override
    public final String h(Context context, String text, View view, Activity activity) {
        // Waits and flushes like e; es.P9 inspects the view with 4 here, where d uses 2.
        if (this.awaitInit()) {
            tg delegate = this.activeDelegate();
            if ((Boolean) AdClientConfig.flags().b(es.P9)) {
                AdServices.util();
                AdUtil.inspectView(view, 4, null);
            }

            if (delegate != null) {
                this.flushPendingEvents();
                return delegate.h(applicationContextOf(context), text, view, activity);
            }
        }

        return "";
    }

    protected final boolean initCollector() {
        // The callback sends w33's reports to this collector's errorReporter; the boolean from
        // d(1) becomes initialized.
        SignalCallback callback = new SignalCallback(this);
        int version = c33.b(this.context, this.errorReporter);
        boolean flagEnabled = (Boolean) AdClientConfig.flags().b(es.d2);
        return new w33(this.context, version, callback, flagEnabled).d(1);
    }

    public final boolean awaitInit() {
        try {
            this.initLatch.await();
            return true;
        } catch (InterruptedException e) {
            fg0.h("Interrupted during GADSignals creation.", e);
            return false;
        }
    }

    /**
     * Example: mode 2, useCache true and initialized false give 1; with initialized true the
     * stored 2 is returned.
     */
    protected final int selectMode() {
        if (useCache && !this.initialized) {
            return 1;
        } else {
            return this.mode;
        }
    }

    @Override
    public final void run() {
        try {
            if ((Boolean) AdClientConfig.flags().b(es.j3)) {
                this.initialized = this.initCollector();
            }

            // configEnabled is true only when config.i is set and the es.V0 flag is off; any other
            // combination leaves it false.
            boolean configFlag = this.config.i;
            boolean flagDisabled = (Boolean) AdClientConfig.flags().b(es.V0);
            boolean configEnabled = false;
            if (!flagDisabled && configFlag) {
                configEnabled = true;
            }

            // selectMode() can be 1 while mode is still 2 (useCache set and initialization
            // failed): the wg is built for immediate use, and an og is still built on executor in
            // the background.
            if (this.selectMode() == 1) {
                this.createDelegate(configEnabled);
                if (this.mode == 2) {
                    final boolean delegateEnabled = configEnabled;
                    // The task uses originalConfig and appContext because the finally block below
                    // nulls config and context, possibly before the task runs; a
                    // NullPointerException is reported with code 2027 and the elapsed
                    // milliseconds.
                    this.executor.execute(() -> {
                        long startTime = System.currentTimeMillis();

                        try {
                            og.i(originalConfig.f, applicationContextOf(appContext), delegateEnabled, debugMode).p();
                        } catch (NullPointerException e) {
                            errorReporter.c(2027, System.currentTimeMillis() - startTime, e);
                        }

                    });
                }
            } else {
                long startTime = System.currentTimeMillis();

                try {
                    og delegate = og.i(this.config.f, applicationContextOf(this.context), configEnabled, this.debugMode);
                    this.secondaryDelegate.set(delegate);
                    // With useBackend set and r() false, mode drops to 1, so activeDelegate
                    // returns the new wg even though the og stays stored.
                    if (this.useBackend && !delegate.r()) {
                        this.mode = 1;
                        this.createDelegate(configEnabled);
                    }
                } catch (NullPointerException e) {
                    // A NullPointerException from og.i also falls back to mode 1 with a wg and
                    // then reports code 2031 with the elapsed time.
                    this.mode = 1;
                    this.createDelegate(configEnabled);
                    this.errorReporter.c(2031, System.currentTimeMillis() - startTime, e);
                }
            }
        } finally {
            // Runs even when run throws, so awaitInit callers are always released; once context
            // and config are nulled, createDelegate and initCollector must not be called again.
            this.initLatch.countDown();
            this.context = null;
            this.config = null;
        }

    }
}
