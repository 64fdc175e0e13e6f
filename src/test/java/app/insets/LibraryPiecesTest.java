/*
 * Robolectric tests that call small adapters from the app.audio.effects package with the arguments
 * their callers pass. Many of these classes take a kind number that selects one of several
 * behaviours, so each test builds them with specific kinds and checks the result on real framework
 * objects. The covered adapters are window insets controllers, view properties, comparators, a
 * deferred emoji font load and assorted listeners and callbacks. TestSupport.resetEngine runs
 * before each test.
 */
package app.insets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.WindowInsetsController;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import adapters.CursorListAdapter;
import androidx.recyclerview.widget.RecyclerView;
import app.audio.effects.*;
import compat.WindowInsetsControllerCompatImpl;
import com.google.android.material.chip.Chip;
import emoji.EmojiInitRequest;
import layout.OrderedItem;
import emoji.EmojiUtil;
import messages.MessageHandler;
import model.BandLevel;
import prefetch.PrefetchTask;

import java.util.*;
import java.util.concurrent.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The outside-library pieces the first commit holds, each called as its library caller would. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        com.thirtytwo.steps.TestSupport.resetEngine();
    }

    @Test
    public void windowControllerSetsBarsAndShowsKeyboard() {
        // The activity is created first so that its content can be set before it starts. It is
        // then resumed, made visible and given window focus, which showing the soft keyboard
        // needs.
        ActivityController<Activity> started = Robolectric.buildActivity(Activity.class).create();
        Activity activity = started.get();
        EditText edit = new EditText(activity);
        activity.setContentView(edit);
        started.start().resume().visible().windowFocusChanged(true);
        View decor = activity.getWindow().getDecorView();
        WindowInsetsController insets = decor.getWindowInsetsController();
        InputMethodManager imm = activity.getSystemService(InputMethodManager.class);

        WindowInsetsControllerCompatImpl compat = new WindowControllerCompat(activity.getWindow(), edit).compat;
        compat.setAppearanceLightStatusBars(true);
        compat.setAppearanceLightNavigationBars(true);
        compat.setAppearanceLightStatusBars(false);
        // Setting status light, nav light, then status dark leaves only the navigation flag, both
        // in the legacy flags and in the insets appearance.
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, decor.getSystemUiVisibility());
        assertEquals(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, insets.getSystemBarsAppearance());
        compat.show();
        assertTrue(shadowOf(imm).isSoftInputVisible());

        imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
        // This controller is built from a WindowInsetsController rather than a window and view,
        // and show() still raises the keyboard.
        new WindowControllerCompat(insets).compat.show();
        assertTrue(shadowOf(imm).isSoftInputVisible());

        imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 29 for the duration of the try block. The finally block restores it
        // so that later code sees the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            compat = new WindowControllerCompat(activity.getWindow(), edit).compat;
            compat.setAppearanceLightStatusBars(true);
            compat.setAppearanceLightNavigationBars(false);
            compat.show();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // At level 29, status light with nav dark leaves only the light status bar flag set.
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, decor.getSystemUiVisibility());
        assertTrue(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void viewPropertiesReadAndWrite() {
        View view = new View(context);
        Object[] values = {true, "pane", "tip", true};
        for (int kind = 0; kind < 4; kind++) {
            // The loop index serves as both the first and last constructor argument.
            ViewPropertyAdapter property = new ViewPropertyAdapter(kind, Object.class, 28, 19, kind);
            // Checking that each value differs from the view's current one first makes the write
            // observable.
            assertTrue(property.valuesDiffer(property.getValue(view), values[kind]));
            property.setValue(view, values[kind]);
            // Comparing as strings lets the Boolean and String values share one check.
            assertEquals(String.valueOf(values[kind]), String.valueOf(property.getValue(view)));
        }
    }

    @Test
    public void comparatorsSort() {
        BandLevel none = new BandLevel(null), low = new BandLevel(100), high = new BandLevel(300);
        // Kind 0 orders BandLevels with the null level first, then by ascending value.
        assertEquals(Arrays.asList(none, low, high), sorted(0, high, none, low));
        RecyclerView list = new RecyclerView(context);
        PrefetchTask idle = task(null, true, 9, 0), far = task(list, false, 5, 9), near = task(list, false, 5, 1),
                now = task(list, true, 0, 0);
        // Kind 2 puts the task with no view last even though it is immediate. Among the others,
        // the immediate task comes first, then the task at distance 1 before the task at distance
        // 9.
        assertEquals(Arrays.asList(now, near, far, idle), sorted(2, idle, far, near, now));
        OrderedItem first = new OrderedItem(1), second = new OrderedItem(2);
        assertEquals(Arrays.asList(first, second), sorted(3, second, first));
        View raised = new View(context), flat = new View(context);
        raised.setElevation(5);
        raised.setTop(10);
        // Kind 4 puts the raised view first, and kind 5 orders the same two views the other way.
        assertEquals(Arrays.asList(raised, flat), sorted(4, flat, raised));
        assertEquals(Arrays.asList(flat, raised), sorted(5, raised, flat));
    }

    @Test
    public void emojiFontLoad() throws Exception {
        EmojiUtil util = new EmojiUtil();
        ThreadPoolExecutor executor = executor();
        new DeferredTask(new EmojiInitRequest(context), util, executor, 1).run();
        // Without a font provider, the task records this error and shuts the executor down.
        assertEquals("EmojiCompat font provider not available on this device.", util.error.getMessage());
        assertTrue(executor.isShutdown());

        ProviderInfo provider = new ProviderInfo();
        provider.authority = provider.packageName = "fonts";
        provider.applicationInfo = new ApplicationInfo();
        provider.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        ResolveInfo info = new ResolveInfo();
        info.providerInfo = provider;
        // The provider is resolvable for the font intent but not installed, so loading fails with
        // NameNotFoundException.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent("androidx.content.action.LOAD_EMOJI_FONT"), info);
        util = new EmojiUtil();
        executor = executor();
        executor.execute(new DeferredTask(new EmojiInitRequest(context), util, executor, 1));
        // awaitTermination succeeding shows that the task shut down its own executor.
        assertTrue(executor.awaitTermination(10, TimeUnit.SECONDS));
        assertTrue(util.error instanceof PackageManager.NameNotFoundException);
        // Two completed tasks show that the first task queued another on the same executor.
        assertEquals(2, executor.getCompletedTaskCount());

        provider.name = FontProvider.class.getName();
        shadowOf(context.getPackageManager()).addOrUpdateProvider(provider);
        Robolectric.buildContentProvider(FontProvider.class).create(provider);
        util = new EmojiUtil();
        executor = executor();
        executor.execute(new DeferredTask(new EmojiInitRequest(context), util, executor, 1));
        assertTrue(executor.awaitTermination(10, TimeUnit.SECONDS));
        assertNull(util.error);
        // The font URI carries the _id 7 returned by FontProvider.
        assertEquals(Uri.parse("content://fonts/7"), util.font.getUri());
    }

    /** A system font provider that answers every query with one font. */
    public static class FontProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The only column is _id, so the loader builds the font URI from 7.
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id"});
            cursor.addRow(new Object[] {7});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void callbacksDeliver() {
        Object[] got = new Object[2];
        // SpectrumUpdater passes its what and obj values on to the handler unchanged.
        new SpectrumUpdater(new MessageHandler((what, obj) -> { got[0] = what; got[1] = obj; }), 7, "x").run();
        assertArrayEquals(new Object[] {7, "x"}, got);

        MatrixCursor cursor = new MatrixCursor(new String[] {"a"});
        CursorListAdapter adapter = new CursorListAdapter(cursor, true);
        VolumeObserver observer = new VolumeObserver(adapter);
        adapter.dataValid = false;
        observer.onChange(false);
        // While the cursor is open, onChange marks the adapter valid again; after close it stays
        // invalid.
        assertTrue(adapter.dataValid);
        cursor.close();
        adapter.dataValid = false;
        observer.onChange(false);
        assertFalse(adapter.dataValid);

        List<Object> items = new ArrayList<>();
        kotlin.collections.AbstractCollection<Object> collection = new kotlin.collections.AbstractCollection<Object>() {
            public Iterator<Object> iterator() { return items.iterator(); }
            public int getSize() { return items.size(); }
        };
        AudioServiceCallback printElement = new AudioServiceCallback(2, collection);
        // The collection itself prints as "(this Collection)" and other elements as their string
        // form, e.g. 1 as "1".
        assertEquals("(this Collection)", printElement.invoke(collection));
        assertEquals("1", printElement.invoke(1));

        Chip chip = new Chip(context);
        boolean[] checked = {false};
        chip.i = (button, isChecked) -> checked[0] = isChecked;
        // Kind 1 wraps the chip, and checking the chip must reach the lambda assigned just above.
        chip.setOnCheckedChangeListener(new CheckedChangeListener(chip, 1));
        chip.setChecked(true);
        assertTrue(checked[0]);

        AlertDialog dialog = new AlertDialog.Builder(Robolectric.setupActivity(Activity.class)).create();
        dialog.show();
        // Kind 0 dismisses the dialog on the positive button.
        new DismissDialogListener(0).onClick(dialog, AlertDialog.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
    }

    private static List<Object> sorted(int kind, Object... items) {
        // The items are copied into a mutable list so sort can reorder them.
        List<Object> list = new ArrayList<>(Arrays.asList(items));
        list.sort(new SortComparators(kind));
        return list;
    }

    private static PrefetchTask task(RecyclerView view, boolean immediate, int velocity, int distance) {
        PrefetchTask task = new PrefetchTask();
        task.view = view;
        task.immediate = immediate;
        task.velocity = velocity;
        task.distance = distance;
        return task;
    }

    private static ThreadPoolExecutor executor() {
        // One worker with an unbounded queue runs tasks one at a time in submission order.
        return new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    }
}
