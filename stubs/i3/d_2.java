/*
 * Stand-in for the consent service's request parameters (its shrunk names kept).
 */
package i3;

public class d_2 {
    final i3.a_2 debugSettings;

    d_2(i3.a_2 debugSettings) {
        this.debugSettings = debugSettings;
    }

    /** The builder. */
    public static class a_2 {
        private i3.a_2 debugSettings;

        /** The debug settings. */
        public a_2 b(i3.a_2 settings) {
            debugSettings = settings;
            return this;
        }

        public d_2 a() {
            return new d_2(debugSettings);
        }
    }
}
