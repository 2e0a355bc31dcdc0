/*
 * Stand-in for the consent service's form error (its shrunk names kept).
 */
package i3;

public class e_2 {
    private final String message;

    e_2(String message) {
        this.message = message;
    }

    /** The message. */
    public String b() {
        return message;
    }
}
