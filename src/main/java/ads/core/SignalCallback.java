/*
 * Forwards d33 callbacks to the owning collector's errorReporter, turning each start time into
 * elapsed milliseconds; a passes its message through e, b calls d without one.
 */
package ads.core;

import com.google.android.gms.internal.ads.d33;

final class SignalCallback implements d33 {
    final AdSignalsCollector owner;

    SignalCallback(AdSignalsCollector owner) {
        this.owner = owner;
    }

    @Override
    public final void a(int code, long startTime, String message) {
        AdSignalsCollector.errorReporterOf(this.owner).e(code, System.currentTimeMillis() - startTime, message);
    }

    @Override
    public final void b(int code, long startTime) {
        AdSignalsCollector.errorReporterOf(this.owner).d(code, System.currentTimeMillis() - startTime);
    }
}
