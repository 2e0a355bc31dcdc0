/*
 * Stand-in for the consent service's form (its shrunk names kept): the listener that a form calls
 * when it is dismissed, with the error or null.
 */
package i3;

public class b_2 {
    public interface a_2 {
        void a(e_2 formError);
    }
}
