// Stand-in for AppCompat's AppCompatActivity (the screens' base), here the served ComponentActivity.
package e;

public class g extends androidx.activity.ComponentActivity {
}
