// Stand-in for AppCompat's AlertController.AlertParams: d is the title, f the message.
package e;

public class b {
    public CharSequence d;
    public CharSequence f;
}
